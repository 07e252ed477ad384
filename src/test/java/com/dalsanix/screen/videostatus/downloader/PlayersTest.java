/*
 * Opens each player with the Intent a list row would use, for a video fetched straight from the
 * server through the app's own Retrofit client. favourite checks the icon and the favourites table
 * across two taps. downloaded follows a download click to the file on external storage, the
 * downloads table row, the notification text and the server's count. shared checks that chooser
 * Intents carry a FileProvider URI, and options walks the options sheet dialog. stalled covers
 * downloads that have a stale record or whose server never answers, using Timer threads to see a
 * screen's polling start and stop. The static server is shared by every test so they can read
 * counts and reports.
 */
package com.dalsanix.screen.videostatus.downloader;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalsanix.screen.videostatus.downloader.Database.db_fvrt;
import com.dalsanix.screen.videostatus.downloader.Database.db_storeid_landscape;
import com.dalsanix.screen.videostatus.downloader.Database.db_storeid_portrait;
import com.dalsanix.screen.videostatus.downloader.Model.VideoModel;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiClient;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiInterface;
import com.dalsanix.screen.videostatus.downloader.Util.Utils;
import com.dalsanix.screen.videostatus.downloader.activity.Dmcapolicy;
import com.dalsanix.screen.videostatus.downloader.activity.MainActivity;
import com.dalsanix.screen.videostatus.downloader.activity.PrivacyPolicy;
import com.dalsanix.screen.videostatus.downloader.landscape.Player_Landscape;
import com.dalsanix.screen.videostatus.downloader.portrait.Player_Portrait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.StatusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two players, opened as a list row opens them, with a video of the server stand-in:
 * favourite, download (file, downloads table, notification, server count), share, options sheet
 * (report, rate, privacy, DMCA); the landscape player's related list and home button.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /**
     * Set once per class; downloaded and options read from it what the app sent to the server.
     */
    private static StatusServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = Host.server();
    }

    /** The server's first page of videos at that URL for a request type (with the related id). */
    static List<VideoModel> videos(String url, String type, String id) throws Exception {
        // The parameters are handed to CallVideoList as a map. Page is fixed at 1, so only the
        // first page is ever seen.
        Map<String, String> headers = new HashMap<>();
        headers.put("type", type);
        headers.put("page", "1");
        // The id is only added for requests that need one, such as the related list.
        if (id != null) {
            headers.put("id", id);
        }
        // body().items is read without a check, so a failed request ends the test with an
        // exception.
        return ApiClient.getClient("http://api.example/").create(ApiInterface.class)
                .CallVideoList(url, headers).execute().body().items;
    }

    static VideoModel video(String url, int index) throws Exception {
        // The index must be below the size of the first latest page, or get throws.
        return videos(url, "latest", null).get(index);
    }

    /** The Intent a list row uses to open a player. */
    static Intent open(Class<?> player, VideoModel v) {
        // Built on the application context rather than an activity, so a test can create it before
        // any player exists.
        return new Intent(RuntimeEnvironment.getApplication(), player)
                .putExtra("video_url", v.getVid_url())
                .putExtra("image_url", v.getVid_thumb())
                .putExtra("video_title", v.getVid_name())
                .putExtra("video_id", v.getId());
    }

    @Test
    public void landscapeFavouriteRelatedOptionsAndHome() throws Exception {
        Host.app();
        VideoModel v = video(Utils.calllandscape(), 0);
        Player_Landscape p = Robolectric.buildActivity(Player_Landscape.class, open(Player_Landscape.class, v)).setup().get();
        // The landscape player keeps its favourite in the videostatus table, so full is false.
        favourite(p, R.drawable.favorite_unfill, Integer.parseInt(v.getId()), false);

        // Related: what the server answers for this video (its category, not itself), as rows.
        List<String> expected = new ArrayList<>();
        // The related list is fetched separately, with type related and this video's id, giving
        // the titles in server order.
        for (VideoModel r : videos(Utils.calllandscape(), "related", v.getId())) {
            expected.add(r.getVid_name());
        }
        final RecyclerView list = p.findViewById(R.id.recyclerelated);
        // The related rows arrive asynchronously, so the looper runs until the adapter has at
        // least one item.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        // A manual measure and a tall fixed layout make the list bind its rows, so
        // findViewHolderForAdapterPosition has holders to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.row_title);
            // Rows without a row_title view are skipped, so titles holds only video rows.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        assertFalse(expected.isEmpty());
        assertEquals(expected, titles);
        // The playing video itself must not appear among its related rows.
        assertFalse(titles.contains(v.getVid_name()));

        options(p, v.getId());
        p.findViewById(R.id.home_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void portraitFavouriteAndOptions() throws Exception {
        Host.app();
        VideoModel v = video(Utils.callportrait(), 0);
        Player_Portrait p = Robolectric.buildActivity(Player_Portrait.class, open(Player_Portrait.class, v)).setup().get();
        // The portrait player starts from its own unfilled drawable and stores favourites in the
        // full table.
        favourite(p, R.drawable.favorite_unfill_full, Integer.parseInt(v.getId()), true);
        options(p, v.getId());
    }

    private static void favourite(Activity p, int unfilled, int id, boolean full) {
        ImageView icon = p.findViewById(R.id.image_fvrt);
        db_fvrt db = new db_fvrt(p);
        // getCreatedFromResId tells which drawable resource the icon currently shows.
        assertEquals(unfilled, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertEquals(R.drawable.favorite_fill, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The ternary picks the table that matches the player's type.
        assertTrue(full ? db.get_id_full(id) : db.get_id_videostatus(id));
        icon.performClick();
        assertEquals(unfilled, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(full ? db.get_id_full(id) : db.get_id_videostatus(id));
    }

    @Test
    public void landscapeDownloadAndShare() throws Exception {
        Host.app();
        VideoModel v = video(Utils.calllandscape(), 1);
        Player_Landscape p = Robolectric.buildActivity(Player_Landscape.class, open(Player_Landscape.class, v)).setup().get();
        // The count is read before the click so that downloaded can wait for exactly one more.
        int before = server.downloads("landscape", v.getId());
        p.findViewById(R.id.download_image).performClick();
        // The progress panel must show right after the click, before any bytes arrive.
        assertEquals(View.VISIBLE, p.findViewById(R.id.progrss_show).getVisibility());
        // downloaded also blocks until the download has finished.
        File file = downloaded(p, v, "Landscape", before);
        assertEquals(View.VISIBLE, p.findViewById(R.id.complete_download).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.bottomlin).getVisibility());

        // The generic share button opens a chooser whose send Intent carries the file.
        p.findViewById(R.id.share_more).performClick();
        shared(shadowOf(p).getNextStartedActivity(), file);
        p.findViewById(R.id.share_facebook).performClick();
        // With no Facebook package installed, the Facebook button only shows a toast.
        assertEquals("Install Facebook first", ShadowToast.getTextOfLatestToast());
        // Stores an id as if a download had started, without any matching downloader task, which
        // stalled then opens.
        new db_storeid_landscape(p).insertData("9901");
        stalled(Player_Landscape.class, R.id.download_image, "9901");
    }

    @Test
    public void portraitDownloadAndShare() throws Exception {
        Host.app();
        VideoModel v = video(Utils.callportrait(), 1);
        Player_Portrait p = Robolectric.buildActivity(Player_Portrait.class, open(Player_Portrait.class, v)).setup().get();
        // Read before the click so the server's count can be checked to rise by exactly one.
        int before = server.downloads("portrait", v.getId());
        p.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.progrss_show).getVisibility());
        File file = downloaded(p, v, "Portrait", before);
        // Unlike in the landscape player, the portrait progress panel hides once the download
        // completes.
        assertEquals(View.GONE, p.findViewById(R.id.progrss_show).getVisibility());

        // The finished download turns the fab into share and opens its menu (the last button
        // shares to any app).
        assertEquals(R.drawable.share_social, shadowOf(((ImageView) p.findViewById(R.id.fab)).getDrawable()).getCreatedFromResId());
        // An animation on the last menu button shows that the share menu has opened.
        assertNotNull(p.findViewById(R.id.fab5).getAnimation());
        p.findViewById(R.id.fab5).performClick();
        shared(shadowOf(p).getNextStartedActivity(), file);
        p.findViewById(R.id.fab3).performClick();
        assertEquals("Install Facebook first", ShadowToast.getTextOfLatestToast());

        // Facebook installed with two share activities: one chooser, the second as an initial intent.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(p.getPackageManager()).installPackage(facebook);
        for (String activity : new String[]{"ShareVideo", "ShareStory"}) {
            ResolveInfo share = new ResolveInfo();
            share.activityInfo = new ActivityInfo();
            share.activityInfo.packageName = facebook.packageName;
            share.activityInfo.name = facebook.packageName + "." + activity;
            shadowOf(p.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), share);
        }
        p.findViewById(R.id.fab3).performClick();
        Intent chooser = shadowOf(p).getNextStartedActivity();
        shared(chooser, file);
        // Of the two Facebook activities, exactly one is passed as an initial intent.
        assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        // The chooser was the only start, so nothing else is queued after it.
        assertNull(shadowOf(p).getNextStartedActivity());
        new db_storeid_portrait(p).insertData("9911");
        stalled(Player_Portrait.class, R.id.fab, "9911");
    }

    /**
     * A record the downloader does not know (app killed): the poll ends, the button is back. A
     * stalled download reopened and closed: that screen's poll and receiver end. The download
     * fails: the button is back, the notification done.
     */
    private static void stalled(Class<? extends Activity> player, int button, String id) throws Exception {
        // Snapshot of the Timer threads before; any thread not in it was started by a player in
        // this method.
        Set<Thread> before = timers();
        // A player opened with the stored id on a URL with no file behind it: its poll must end
        // and its button must show again.
        Activity k = Robolectric.buildActivity(player, at(player, "http://127.0.0.1:9/k.mp4", id)).setup().get();
        // containsAll holds once every new Timer thread has ended.
        assertTrue(Host.waitFor(() -> before.containsAll(timers()) && k.findViewById(button).getVisibility() == View.VISIBLE));
        // The socket is bound but never accepts, so a request to it gets no answer and the
        // download stalls.
        try (ServerSocket stall = new ServerSocket(0)) {
            // Appending 1 gives a new id distinct from the stored record, so 9901 becomes 99011.
            Intent in = at(player, "http://127.0.0.1:" + stall.getLocalPort() + "/s.mp4", id + "1");
            Activity p = Robolectric.buildActivity(player, in).setup().get();
            p.findViewById(button).performClick();
            // A second screen on the same Intent while the download is stalled. The wait below
            // expects a new Timer thread from it.
            ActivityController<? extends Activity> again = Robolectric.buildActivity(player, in).setup();
            assertTrue(Host.waitFor(() -> !before.containsAll(timers())));
            // Pausing, stopping and destroying that screen must end its timer and bring the thread
            // set back to the snapshot.
            again.pause().stop().destroy();
            assertTrue(Host.waitFor(() -> before.containsAll(timers())));
            // Closing the listening socket breaks the stalled connection, so the download fails.
            stall.close();
            assertTrue(Host.waitFor(() -> p.findViewById(R.id.progrss_show).getVisibility() == View.GONE));
            assertEquals(View.VISIBLE, p.findViewById(button).getVisibility());
            NotificationManager nm = p.getSystemService(NotificationManager.class);
            // The notification is posted under the numeric id, and after the failure it has a
            // progress maximum of 0.
            assertEquals(0, shadowOf(nm).getNotification(Integer.parseInt(id + "1")).extras.getInt(Notification.EXTRA_PROGRESS_MAX));
            // A broadcast sent after destroy must leave the closed screen's progress panel as it
            // was, which shows its receiver is gone.
            LocalBroadcastManager.getInstance(p).sendBroadcast(new Intent("custom-event-name").putExtra("video_title", "T"));
            // A condition that is already true runs one 50 ms step of the main looper, enough to
            // deliver the broadcast.
            Host.waitFor(() -> true);
            assertEquals(View.VISIBLE, again.get().findViewById(R.id.progrss_show).getVisibility());
        }
    }

    private static Intent at(Class<?> player, String url, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), player).putExtra("video_url", url).putExtra("video_title", "T").putExtra("video_id", id);
    }

    /**
     * java.util.Timer names its threads Timer- followed by a number, which is how the polls are
     * told apart from other threads.
     */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-")) {
                timers.add(t);
            }
        }
        return timers;
    }

    /**
     * Waits for the started download to finish; checks the file, the downloads table, the
     * notification and the server's count.
     */
    private static File downloaded(Activity p, VideoModel v, String folder, int before) throws Exception {
        boolean full = folder.equals("Portrait");
        NotificationManager nm = (NotificationManager) p.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification and relies on it being this download's.
        Notification started = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(v.getVid_name(), String.valueOf(started.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Download in progress", String.valueOf(started.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // A notification channel is created under the video's id.
        assertNotNull(nm.getNotificationChannel(v.getId()));

        db_fvrt db = new db_fvrt(p);
        // A row appearing in the downloads table is the signal that the download finished.
        assertTrue(Host.waitFor(() -> !(full ? db.getAll_download_full() : db.getAll_download_videostatus()).isEmpty()));
        // For a URL ending in a.mp4 and folder Portrait, the file is Full Screen Video
        // Status/Portrait/a.mp4 under external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "Full Screen Video Status/" + folder + "/" + last(v.getVid_url()));
        // The served file is 131072 bytes, and the whole of it must be on disk.
        assertEquals(128 * 1024, file.length());
        VideoModel row = (full ? db.getAll_download_full() : db.getAll_download_videostatus()).get(0);
        assertEquals(v.getId(), row.getId());
        assertEquals(file.getName(), row.getVid_videosrc());
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Download completed", String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The server's count is updated asynchronously, so the test waits for exactly one more
        // than before.
        assertTrue(Host.waitFor(() -> server.downloads(full ? "portrait" : "landscape", v.getId()) == before + 1));
        return file;
    }

    private static void shared(Intent chooser, File file) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI must come from the app's FileProvider authority, not be a raw file path.
        assertEquals("com.dalsanix.screen.videostatus.downloader.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/" + file.getName()));
    }

    static String last(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static void options(Activity p, String id) throws Exception {
        pick(p, R.string.menu_report);
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.ok_btn).performClick();
        // An empty description is rejected with a toast, and the dialog stays open.
        assertEquals("You did not enter a Description", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
        ((Spinner) report.findViewById(R.id.spinner1)).setSelection(1);
        // A description unique to this video and player, so this report can be told apart among
        // all the reports the shared server holds.
        String des = "Reported " + id + " " + p.getClass().getSimpleName();
        ((EditText) report.findViewById(R.id.decription_txt)).setText(des);
        // One looper step lets the text change settle before submit.
        Host.waitFor(() -> true);
        report.findViewById(R.id.ok_btn).performClick();
        assertTrue(Host.waitFor(() -> "Report submited successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(report.isShowing());
        Map<String, String> sent = null;
        // Every stored report is scanned, and the last one with this description is kept.
        for (Map<String, String> r : server.reports()) {
            if (r.get("des").equals(des)) {
                sent = r;
            }
        }
        assertEquals(id, sent.get("video_id"));
        assertEquals("Copyright", sent.get("r_type"));

        pick(p, R.string.menu_rate);
        Intent rate = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + p.getPackageName(), rate.getDataString());
        pick(p, R.string.menu_privacy);
        assertEquals(PrivacyPolicy.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        pick(p, R.string.menu_dmca);
        assertEquals(Dmcapolicy.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the options sheet and taps the row with that title. */
    private static void pick(Activity p, int title) {
        p.findViewById(R.id.option_btn).performClick();
        // The sheet's rows are found by their visible text, searching the dialog's whole view
        // tree.
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), p.getString(title));
        assertNotNull(row);
        row.performClick();
    }

    /**
     * Depth-first search: the view itself is checked before its children, and the first match in
     * child order is returned.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
