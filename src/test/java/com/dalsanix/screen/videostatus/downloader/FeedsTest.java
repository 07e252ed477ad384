package com.dalsanix.screen.videostatus.downloader;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.dalsanix.screen.videostatus.downloader.activity.MainActivity;
import com.dalsanix.screen.videostatus.downloader.landscape.FragmentCategory_Landscape;
import com.dalsanix.screen.videostatus.downloader.landscape.FragmentHome_Landscape;
import com.dalsanix.screen.videostatus.downloader.landscape.FragmentMore;
import com.dalsanix.screen.videostatus.downloader.landscape.FragmentPopular_Landscape;
import com.dalsanix.screen.videostatus.downloader.landscape.FragmentSearch_Landscape;
import com.dalsanix.screen.videostatus.downloader.portrait.FragmentCategory_Portrait;
import com.dalsanix.screen.videostatus.downloader.portrait.FragmentHome_Portrait;
import com.dalsanix.screen.videostatus.downloader.portrait.FragmentPopular_Portrait;
import com.dalsanix.screen.videostatus.downloader.portrait.FragmentSearch_Portrait;
import com.dalsanix.screen.videostatus.downloader.textstatus.Fragment_English;
import com.dalsanix.screen.videostatus.downloader.textstatus.Fragment_Hindi;
import com.dalsanix.screen.videostatus.downloader.userlogin.User_Profile_Visit;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's sections and tabs and the video feeds they show, compared with what the
 * server stand-in answers now. The helpers are shared with the other screen tests.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, so serverJson and serverTitles reach it from every test.
        Host.server();
    }

    @Test
    public void startShowsSectionsTabsAndTakesAdSettings() throws Exception {
        // The app's ad-settings answer is still queued; Host.app() lets it arrive.
        AppConstant.Native_facebook = AppConstant.Banner_native_facebook = AppConstant.Banner_admob = null;
        AppConstant.Interstitial_admob = AppConstant.admob_app_id = null;
        AppConstant.Interstitial_fire = -1;
        MainActivity activity = start();

        checkSection(activity, R.id.btn_fullscreen, FragmentCategory_Portrait.class, FragmentHome_Portrait.class,
                FragmentPopular_Portrait.class, FragmentSearch_Portrait.class, FragmentMore.class);
        activity.findViewById(R.id.btn_videostatus).performClick();
        checkSection(activity, R.id.btn_videostatus, FragmentCategory_Landscape.class, FragmentHome_Landscape.class,
                FragmentPopular_Landscape.class, FragmentSearch_Landscape.class, FragmentMore.class);
        activity.findViewById(R.id.btn_textstatus).performClick();
        checkSection(activity, R.id.btn_textstatus, Fragment_Hindi.class, Fragment_English.class);

        JsonObject ads = serverJson("adsfire");
        assertEquals(ads.get("industrial").getAsString(), String.valueOf(AppConstant.Interstitial_fire));
        assertEquals(ads.get("native_ads").getAsString(), String.valueOf(AppConstant.ITEMS_PER_AD));
        assertEquals(ads.get("Banner_native_facebook").getAsString(), AppConstant.Banner_native_facebook);
        assertEquals(ads.get("Native_facebook").getAsString(), AppConstant.Native_facebook);
        assertEquals(ads.get("Banner_admob").getAsString(), AppConstant.Banner_admob);
        assertEquals(ads.get("Interstitial_admob").getAsString(), AppConstant.Interstitial_admob);
        assertEquals(ads.get("admob_app_id").getAsString(), AppConstant.admob_app_id);

        // Settings without a numeric count keep the counts the app had.
        try (AutoCloseable server = Host.answering(200, "{\"industrial\":\"often\"}")) {
            ((MyApplication) activity.getApplication()).Call_Interstitial_fire();
            // The answer has no admob_app_id, so that value turning null shows the answer was
            // handled.
            assertTrue(Host.waitFor(() -> AppConstant.admob_app_id == null));
        }
        // "often" is not a number, so both counts keep what the first answer gave them.
        assertEquals(ads.get("industrial").getAsString(), String.valueOf(AppConstant.Interstitial_fire));
        assertEquals(ads.get("native_ads").getAsString(), String.valueOf(AppConstant.ITEMS_PER_AD));
    }

    /** The section's button alone is selected, its tabs show with the default one selected, and each tab tap shows its page. */
    private static void checkSection(MainActivity activity, int button, Class<?>... pages) throws Exception {
        // Exactly one section button is selected.
        for (int id : new int[]{R.id.btn_fullscreen, R.id.btn_videostatus, R.id.btn_textstatus}) {
            assertEquals(id == button, activity.findViewById(id).isSelected());
        }
        // Two pages means the text section, where Hindi is the default tab; with five, Home is.
        assertEquals(pages.length == 2 ? "[Hindi] English" : "Category [Home] Popular Search More", tabs(activity));
        assertTrue(pages[pages.length == 2 ? 0 : 1].isInstance(page(activity)));
        // Going from the last tab to the first makes every tap a change of tab, including the one
        // onto the default.
        for (int i = pages.length - 1; i >= 0; i--) {
            tapTab(activity, i);
            // Lets the tap's pending work run before the page is checked.
            Host.waitFor(() -> true);
            assertTrue(pages[i].getSimpleName(), pages[i].isInstance(page(activity)));
            assertTrue(((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(i).isSelected());
        }
    }

    @Test
    public void homeFeedsShowLatestPagedAndRefresh() throws Exception {
        MainActivity activity = start();
        RecyclerView list = list(activity, FragmentHome_Portrait.class);
        checkFeed(list, "portrait", "type", "latest");
        checkRefused(page(activity), list);
        activity.findViewById(R.id.btn_videostatus).performClick();
        list = list(activity, FragmentHome_Landscape.class);
        checkFeed(list, "landscape", "type", "latest");
        checkRefused(page(activity), list);
    }

    @Test
    public void popularTabsShowMostDownloadedFirst() throws Exception {
        MainActivity activity = start();
        tapTab(activity, 2);
        RecyclerView list = list(activity, FragmentPopular_Portrait.class);
        refresh(list);
        // Ten first-page titles make 12 rows only when the server's ad spacing is 4 or 5 (10 + 10
        // / N = 12).
        assertEquals(withAds(serverTitles("portrait", "type", "popular").subList(0, 10)), shown(list).subList(0, 12));
        checkRefused(page(activity), list);
        activity.findViewById(R.id.btn_videostatus).performClick();
        tapTab(activity, 2);
        list = list(activity, FragmentPopular_Landscape.class);
        refresh(list);
        assertEquals(withAds(serverTitles("landscape", "type", "popular").subList(0, 10)), shown(list).subList(0, 12));
        checkRefused(page(activity), list);
    }

    @Test
    public void searchTabsFindByWord() throws Exception {
        MainActivity activity = start();
        checkSearch(activity, FragmentSearch_Portrait.class, "portrait", "love");
        activity.findViewById(R.id.btn_videostatus).performClick();
        checkSearch(activity, FragmentSearch_Landscape.class, "landscape", "friend");
    }

    private static void checkSearch(MainActivity activity, Class<? extends Fragment> page, String name, String word) throws Exception {
        tapTab(activity, 3);
        RecyclerView list = list(activity, page);
        ((SearchView) list.getRootView().findViewById(R.id.SearchView)).setQuery(word, true);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // The spinner starts as soon as the query is submitted, before any answer.
        assertTrue(swipe.isRefreshing());
        assertTrue(Host.waitFor(() -> !swipe.isRefreshing()));
        List<String> found = serverTitles(name, "type", "search", "s", word);
        // The word has to match several videos, or the comparison below proves little.
        assertTrue(found.size() > 1);
        assertEquals(withAds(found), shown(list));
        checkRefused(page(activity), list);
        // A word that matches nothing: the server answers no success, and the no-data panel shows.
        View nodata = ((View) swipe.getParent()).findViewById(R.id.nodata);
        // The panel stays hidden while results show.
        assertEquals(View.GONE, nodata.getVisibility());
        ((SearchView) list.getRootView().findViewById(R.id.SearchView)).setQuery("zzq", true);
        assertTrue(Host.waitFor(() -> nodata.getVisibility() == View.VISIBLE));
    }

    @Test
    public void uploaderNameOpensTheirPortraitAndLandscapeVideos() throws Exception {
        MainActivity activity = start();
        RecyclerView list = list(activity, FragmentHome_Portrait.class);
        refresh(list);
        // The first video whose uploader has videos in both orientations.
        String[] names = {"usergetdatafull", "usergetdatavideostatus"};
        JsonArray items = serverJson("portrait", "type", "latest", "page", "1").getAsJsonArray("items");
        int k = -1;
        JsonObject video;
        do {
            video = items.get(++k).getAsJsonObject();
        } while (serverTitles(names[0], "u_id", video.get("u_id").getAsString()).size() < 2
                || serverTitles(names[1], "u_id", video.get("u_id").getAsString()).size() < 2);
        // Row index counts the ad rows before video k: with N = 5 and k = 7, one ad comes first,
        // so row 8.
        row(list, k + k / AppConstant.ITEMS_PER_AD).findViewById(R.id.row_user_name).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(User_Profile_Visit.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records the intent, so the profile is built from it here.
        ActivityController<User_Profile_Visit> visit = Robolectric.buildActivity(User_Profile_Visit.class, intent).setup();
        User_Profile_Visit profile = visit.get();
        assertEquals(video.get("firstname").getAsString() + " " + video.get("lastname").getAsString(),
                ((TextView) profile.findViewById(R.id.user_name)).getText().toString());
        for (int i = 0; i < 2; i++) {
            assertEquals(withAds(serverTitles(names[i], "u_id", video.get("u_id").getAsString())), shown(videos(profile, i)));
        }
        // Pages that all have a next one; then another uploader's profile opens and loads.
        String page = "{\"success\":\"true\",\"nextPageToken\":\"2\",\"items\":[" + "{},".repeat(29) + "{}]}";
        try (AutoCloseable server = Host.answering(200, page)) {
            refresh(videos(profile, 0));
            refresh(videos(profile, 1));
        }
        // The next video's row, with its own count of ad rows in front of it.
        row(list, k + 1 + (k + 1) / AppConstant.ITEMS_PER_AD).findViewById(R.id.row_user_name).performClick();
        User_Profile_Visit other = Robolectric.buildActivity(User_Profile_Visit.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        videos(other, 0);
        videos(other, 1);
        for (int i = 0; i < 2; i++) {
            RecyclerView videos = videos(profile, i);
            ViewPager pager = profile.findViewById(R.id.viewpager);
            Object tab = pager.getAdapter().instantiateItem(pager, i);
            // Scrolled down, it asks for its own next page.
            try (AutoCloseable server = Host.answering(200, page)) {
                // Taken before scrolling; the wait ends only once a further page has been
                // appended.
                int rows = videos.getAdapter().getItemCount();
                assertTrue(Host.waitFor(() -> {
                    videos.scrollToPosition(videos.getAdapter().getItemCount() - 1);
                    return videos.getAdapter().getItemCount() > rows;
                }));
            }
            // The same late-page and error-status checks as on the main screen, run on the profile
            // tab's fragment.
            checkLatePageDropped(tab, videos);
            checkErrorStatus(tab, videos);
        }
        // Rebuilt (turned), the first profile still shows its own uploader's videos.
        visit.recreate();
        for (int i = 0; i < 2; i++) {
            assertEquals(withAds(serverTitles(names[i], "u_id", video.get("u_id").getAsString())), shown(videos(visit.get(), i)));
        }
    }

    /** The list on the profile's tab at that position, once it shows rows. */
    private static RecyclerView videos(User_Profile_Visit profile, int tab) throws Exception {
        ViewPager pager = profile.findViewById(R.id.viewpager);
        ((ViewGroup) ((TabLayout) profile.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(tab).performClick();
        // instantiateItem hands back the fragment already at that position.
        RecyclerView videos = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView().findViewById(R.id.recyclepopular);
        assertTrue(Host.waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() > 0));
        return videos;
    }

    // ---- helpers, shared with the other screen tests ----

    /** The app started as a user starts it: its launcher screen. */
    static MainActivity start() {
        Host.app();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Pull to refresh (first page again, list emptied meanwhile), then the first page as the
     * server answers it, then scrolling to the end until every page is appended.
     */
    static void checkFeed(RecyclerView list, String name, String... headers) throws Exception {
        refresh(list);
        List<String> all = withAds(serverTitles(name, headers));
        // The first 12 rows come from the first page; the rest need paging.
        assertEquals(all.subList(0, 12), shown(list).subList(0, 12));
        // toEnd stops at the expected row count, so surplus rows would show as a mismatch here.
        assertEquals(all, toEnd(list, all.size()));
    }

    /**
     * On the list screen showing rows: a next page that comes after a reload began is not added, a
     * next page answered with an error status hides the bottom progress bar, a reload answered so
     * stops the spinner under the no-data panel, and a reload the server refuses (success not
     * "true") takes the rows away. Ends with the first page again.
     */
    static void checkRefused(Object owner, RecyclerView list) throws Exception {
        // The list sits in the swipe layout, which sits in the screen holding the panels.
        View screen = (View) list.getParent().getParent(), nodata = screen.findViewById(R.id.nodata);
        checkLatePageDropped(owner, list);
        checkErrorStatus(owner, list);
        refresh(list);
        try (AutoCloseable server = Host.answering(200, "{\"success\":\"false\"}")) {
            // The no-data panel's retry reloads, and this answer refuses it.
            screen.findViewById(R.id.retry_nodata).performClick();
            assertTrue(Host.waitFor(() -> nodata.getVisibility() == View.VISIBLE && list.getChildCount() == 0));
        }
        // Brings back the first page, which later checks and tests expect.
        refresh(list);
    }

    /**
     * A next page answered with an error status hides the bottom progress bar; a reload answered so
     * stops the spinner under the no-data panel.
     */
    static void checkErrorStatus(Object owner, RecyclerView list) throws Exception {
        View screen = (View) list.getParent().getParent(), progress = screen.findViewById(R.id.progress_bar);
        try (AutoCloseable server = Host.answering(500, "error")) {
            // What the list's scroll listener calls at the end of the rows.
            ReflectionHelpers.callInstanceMethod(owner, "CallVideo_Service_Loadmore");
            // The bottom progress bar shows as soon as load-more starts, before the answer.
            assertEquals(View.VISIBLE, progress.getVisibility());
            assertTrue(Host.waitFor(() -> progress.getVisibility() == View.GONE));
            // The 500 answer is still in force, so the reload fails too and the no-data panel
            // shows.
            refresh(list);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.nodata).getVisibility());
        }
    }

    /** A next page that the server answers only after a reload (to no rows) began is not added. */
    static void checkLatePageDropped(Object owner, RecyclerView list) throws Exception {
        View progress = ((View) list.getParent().getParent()).findViewById(R.id.progress_bar);
        // Port 0 takes any free port. The socket accepts and holds the request unanswered, and the
        // timeout stops accept from hanging.
        try (ServerSocket slow = new ServerSocket(0)) {
            slow.setSoTimeout(10000);
            // The redirect covers only the load-more request; the property is reset once it is
            // accepted.
            String server = System.getProperty("api.server");
            System.setProperty("api.server", "http://127.0.0.1:" + slow.getLocalPort());
            ReflectionHelpers.callInstanceMethod(owner, "CallVideo_Service_Loadmore");
            Socket late = slow.accept();
            System.setProperty("api.server", server);
            // The reload finds no rows, so any row seen afterwards came from the late page.
            try (AutoCloseable empty = Host.answering(200, "{\"success\":\"true\",\"items\":[]}")) {
                refresh(list);
            }
            String page = "{\"success\":\"true\",\"items\":[{}]}";
            try {
                // Content-Length uses the character count, which equals the byte count for this
                // ASCII body.
                late.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + page.length() + "\r\n\r\n" + page).getBytes());
            } catch (IOException hungUp) {
                // The app gave that request up.
            }
            assertTrue(Host.waitFor(() -> progress.getVisibility() == View.GONE));
            // Still empty: the late page was not appended.
            assertEquals(0, list.getAdapter().getItemCount());
            late.close();
        }
    }

    /** Scrolls the list to its end until it holds that many rows (or time is up); what it shows. */
    static List<String> toEnd(RecyclerView list, int rows) throws Exception {
        // The wait result is not checked, and the caller's comparison reports a shortfall.
        Host.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() >= rows;
        });
        return shown(list);
    }

    /** The page the main screen's pager shows. */
    static Fragment page(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** The list (id recyclepopular) of the main screen's fragment of that class. */
    static RecyclerView list(MainActivity activity, Class<? extends Fragment> type) throws Exception {
        // An array, so the lambda can store what it finds.
        RecyclerView[] found = new RecyclerView[1];
        assertTrue(Host.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A fragment has no view until it is created, so the wait retries.
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView().findViewById(R.id.recyclepopular);
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** The tab titles, the selected one in brackets. */
    static String tabs(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            s.append(i == 0 ? "" : " ").append(tab.isSelected() ? "[" + tab.getText() + "]" : tab.getText());
        }
        return s.toString();
    }

    /** Taps the main screen's tab at that position. */
    static void tapTab(MainActivity activity, int position) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
    }

    /**
     * Pull to refresh: what SwipeRefreshLayout does when a pull ends (its release animation, which
     * calls the listener, does not run to its end under Robolectric); the list empties at once,
     * then the load ends.
     */
    static void refresh(RecyclerView list) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The list must empty before the answer comes; before the first load there is no adapter,
        // which counts as empty.
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
        assertTrue(Host.waitFor(() -> !swipe.isRefreshing()));
    }

    /** The row view at that position, scrolled into view and laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Measuring and laying out at the current size binds the holder for the position just
        // scrolled to; without it the lookup below can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The rows the list shows, in order: each video's title, "ad" for an ad row. */
    static List<String> shown(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = row(list, i).findViewById(R.id.row_title);
            // Ad rows have no row_title view.
            out.add(title == null ? "ad" : title.getText().toString());
        }
        return out;
    }

    /** The titles with an "ad" after every AppConstant.ITEMS_PER_AD. */
    static List<String> withAds(List<String> titles) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            out.add(titles.get(i));
            // Example with N = 3: titles 1..7 give 1 2 3 ad 4 5 6 ad 7, the same as
            // Utils.listAdWrapper.
            if ((i + 1) % AppConstant.ITEMS_PER_AD == 0) {
                out.add("ad");
            }
        }
        return out;
    }

    /** The server's answer now to NAME.php with these request headers. */
    static JsonObject serverJson(String name, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Host.server().url()
                + "/fullscreenvideostatus/statusdownloader/" + name + ".php").openConnection();
        // Headers come in name-value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < headers.length; i += 2) {
            c.setRequestProperty(headers[i], headers[i + 1]);
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** Every page's video titles that the server answers now to NAME.php with these headers. */
    static List<String> serverTitles(String name, String... headers) throws Exception {
        List<String> titles = new ArrayList<>();
        // Two extra slots for the page header, reused for every page.
        String[] all = java.util.Arrays.copyOf(headers, headers.length + 2);
        all[headers.length] = "page";
        // Each page is a fresh request, and the loop ends only at an answer without nextPageToken.
        for (int page = 1; ; page++) {
            all[headers.length + 1] = String.valueOf(page);
            JsonObject o = serverJson(name, all);
            for (JsonElement e : o.getAsJsonArray("items")) {
                titles.add(e.getAsJsonObject().get("vid_name").getAsString());
            }
            if (!o.has("nextPageToken")) {
                return titles;
            }
        }
    }
}
