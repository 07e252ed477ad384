/*
 * Drives the four saved-video screens, favourites and downloads in each orientation, in
 * Robolectric over a real database. Each test calls saved with its orientation's feed url and
 * writes the two videos into the matching db_fvrt table, older first. It then starts the screen
 * and uses opens to check the order and the player intent. Favourite tests delete with the row's
 * button and check the table by id. Download tests confirm in the dialog and check the files left
 * on external storage and the rows left in the table. The list helpers measure and lay out the
 * RecyclerView by hand so that view holders exist to read and click.
 */
package com.dalsanix.screen.videostatus.downloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalsanix.screen.videostatus.downloader.Database.db_fvrt;
import com.dalsanix.screen.videostatus.downloader.Model.VideoModel;
import com.dalsanix.screen.videostatus.downloader.Util.Utils;
import com.dalsanix.screen.videostatus.downloader.landscape.Downloaded_Landscape;
import com.dalsanix.screen.videostatus.downloader.landscape.Fvrt_Landscape;
import com.dalsanix.screen.videostatus.downloader.landscape.Player_Landscape;
import com.dalsanix.screen.videostatus.downloader.portrait.Download_Portrait;
import com.dalsanix.screen.videostatus.downloader.portrait.Fvrt_Portrait;
import com.dalsanix.screen.videostatus.downloader.portrait.Player_Portrait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The favourites and downloads screens, opened as the More tab opens them, over two saved videos
 * of the server stand-in: the list (newest first), a tap opens the player with the row's video,
 * delete removes the row (and a download's file).
 */
@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest {

    /**
     * Set by saved at the start of each test; older and newer name only the order in which the
     * tests insert the two videos.
     */
    private db_fvrt db;
    private VideoModel older, newer;

    /**
     * Runs once for the class, before any test, so Host's server is up when the screens load.
     */
    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    /**
     * Host.app runs before db_fvrt is built on the application, and both videos come from
     * PlayersTest.video for the same url.
     */
    private void saved(String url) throws Exception {
        Host.app();
        db = new db_fvrt(RuntimeEnvironment.getApplication());
        older = PlayersTest.video(url, 3);
        newer = PlayersTest.video(url, 4);
    }

    @Test
    public void landscapeFavourites() throws Exception {
        saved(Utils.calllandscape());
        // Older is saved first, so the screen should list newer at row 0.
        for (VideoModel v : new VideoModel[]{older, newer}) {
            db.insertData_videostatus(id(v), v.getVid_name(), v.getVid_url(), v.getVid_thumb());
        }
        Activity screen = start(Fvrt_Landscape.class);
        opens(screen, Player_Landscape.class);
        // A favourite's delete button acts at once, with no dialog, unlike a download's; row 0 is
        // the newer video.
        row(screen, 0).findViewById(R.id.row_delete).performClick();
        // get_id_videostatus reports whether the id is stored; only the tapped row's id must be
        // gone.
        assertFalse(db.get_id_videostatus(id(newer)));
        assertTrue(db.get_id_videostatus(id(older)));
        // The screen is not restarted, so its adapter must drop the row itself.
        assertEquals(Arrays.asList(older.getVid_name()), titles(screen));
    }

    @Test
    public void portraitFavourites() throws Exception {
        saved(Utils.callportrait());
        for (VideoModel v : new VideoModel[]{older, newer}) {
            db.insertData_full(id(v), v.getVid_name(), v.getVid_url(), v.getVid_thumb());
        }
        Activity screen = start(Fvrt_Portrait.class);
        opens(screen, Player_Portrait.class);
        row(screen, 0).findViewById(R.id.row_delete).performClick();
        assertFalse(db.get_id_full(id(newer)));
        assertTrue(db.get_id_full(id(older)));
        assertEquals(Arrays.asList(older.getVid_name()), titles(screen));
    }

    @Test
    public void landscapeDownloads() throws Exception {
        saved(Utils.calllandscape());
        for (VideoModel v : new VideoModel[]{older, newer}) {
            // The file is written first and only its name goes into the table, as a finished
            // download leaves it.
            db.insertData_download_videostatus(id(v), v.getVid_name(), v.getVid_url(), v.getVid_thumb(), file(v, "Landscape", true).getName());
        }
        Activity screen = start(Downloaded_Landscape.class);
        opens(screen, Player_Landscape.class);
        delete(screen);
        // The newer file is gone and the older one remains, so a delete removes only the file of
        // the row it belongs to.
        assertFalse(file(newer, "Landscape", false).exists());
        assertTrue(file(older, "Landscape", false).exists());
        // Exactly one row is left in the table, and its id is the older video's.
        assertEquals(1, db.getAll_download_videostatus().size());
        assertEquals(older.getId(), db.getAll_download_videostatus().get(0).getId());
    }

    @Test
    public void portraitDownloads() throws Exception {
        saved(Utils.callportrait());
        for (VideoModel v : new VideoModel[]{older, newer}) {
            db.insertData_download_full(id(v), v.getVid_name(), v.getVid_url(), v.getVid_thumb(), file(v, "Portrait", true).getName());
        }
        Activity screen = start(Download_Portrait.class);
        opens(screen, Player_Portrait.class);
        delete(screen);
        assertFalse(file(newer, "Portrait", false).exists());
        assertTrue(file(older, "Portrait", false).exists());
        assertEquals(1, db.getAll_download_full().size());
        assertEquals(older.getId(), db.getAll_download_full().get(0).getId());
    }

    /**
     * VideoModel keeps ids as strings while the table methods take int; a non-numeric id throws
     * NumberFormatException here.
     */
    private static int id(VideoModel v) {
        return Integer.parseInt(v.getId());
    }

    /** Where a video's download lies; with write, a file is put there as a download leaves it. */
    private static File file(VideoModel v, String folder, boolean write) throws Exception {
        // Path is external storage, then "Full Screen Video Status/", the folder, and the part of
        // the video url that PlayersTest.last returns.
        File file = new File(Environment.getExternalStorageDirectory(), "Full Screen Video Status/" + folder + "/" + PlayersTest.last(v.getVid_url()));
        if (write) {
            // mkdirs makes the folder tree so the first write cannot fail for a missing parent;
            // the bytes written are the video's name, just to give the file content.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), v.getVid_name().getBytes());
        }
        return file;
    }

    private static Activity start(Class<? extends Activity> screen) {
        // The intent names the screen class, and setup() takes it through create, start and resume
        // so the list is filled before the test reads it.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The rows show the newest first; a tap on the first opens the player with its video. */
    private void opens(Activity screen, Class<?> player) {
        assertEquals(Arrays.asList(newer.getVid_name(), older.getVid_name()), titles(screen));
        row(screen, 0).performClick();
        // getNextStartedActivity returns the intent the tap recorded; if the tap started nothing,
        // the null result fails the next line.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(player.getName(), intent.getComponent().getClassName());
        // The four extras keys are what the player is checked to receive: url, thumbnail, title
        // and id, all from the newer row.
        assertEquals(newer.getVid_url(), intent.getStringExtra("video_url"));
        assertEquals(newer.getVid_thumb(), intent.getStringExtra("image_url"));
        assertEquals(newer.getVid_name(), intent.getStringExtra("video_title"));
        assertEquals(newer.getId(), intent.getStringExtra("video_id"));
    }

    /** A download's delete asks first; the dialog's delete button removes the first row. */
    private void delete(Activity screen) {
        row(screen, 0).findViewById(R.id.row_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        // The dialog must close itself after its delete button acts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList(older.getVid_name()), titles(screen));
    }

    private static RecyclerView list(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclefvrt);
        // The list is measured and laid out at 1000 by 4000 pixels on every call so that rows are
        // bound after data changes; without a layout, findViewHolderForAdapterPosition finds no
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static View row(Activity screen, int position) {
        // Throws NullPointerException if the position has no laid-out holder, for example a
        // position past the end of the list.
        return list(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(Activity screen) {
        RecyclerView list = list(screen);
        List<String> titles = new ArrayList<>();
        // Reads row_title from every adapter position, which works only while all the rows fit in
        // the 4000-pixel layout.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.row_title)).getText().toString());
        }
        return titles;
    }
}
