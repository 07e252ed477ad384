/*
 * Checks the storage and formatting rules that the saved-video screens depend on, with no screen
 * involved. The first test fills all four db_fvrt tables with the same ids and refuses a duplicate
 * in each. It then deletes and re-saves one id, and reads every list back through rows so that
 * each whole list is compared in one assertion. The second test runs one table of byte counts
 * through both players' bytes2String, so the landscape and portrait formats cannot drift apart.
 */
package com.dalsanix.screen.videostatus.downloader;

import com.dalsanix.screen.videostatus.downloader.Database.db_fvrt;
import com.dalsanix.screen.videostatus.downloader.Model.VideoModel;
import com.dalsanix.screen.videostatus.downloader.landscape.Player_Landscape;
import com.dalsanix.screen.videostatus.downloader.portrait.Player_Portrait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules under the favourites, downloads and download progress: one row per video id in each
 * table, lists newest first (by when saved, not by id), a download keeps its file name; the
 * players' byte counts in 1024-based units.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedRulesTest {

    @Test
    public void tablesRefuseDuplicatesAndListNewestFirst() {
        db_fvrt db = new db_fvrt(RuntimeEnvironment.getApplication());
        // Ids go in as 5, 3, 9, an order that is neither ascending nor descending, so a list
        // sorted by id could not pass the later order checks by chance.
        for (int id : new int[]{5, 3, 9}) {
            assertTrue(db.insertData_full(id, "f" + id, "u" + id, "t" + id));
            assertTrue(db.insertData_videostatus(id, "v" + id, "u" + id, "t" + id));
            assertTrue(db.insertData_download_full(id, "f" + id, "u" + id, "t" + id, "p" + id + ".mp4"));
            assertTrue(db.insertData_download_videostatus(id, "v" + id, "u" + id, "t" + id, "l" + id + ".mp4"));
        }
        // Id 3 is already in each table, so every insert returns false; the lists below still show
        // "3 f3 u3 t3", so the refused row did not overwrite the stored one.
        assertFalse(db.insertData_full(3, "again", "u", "t"));
        assertFalse(db.insertData_videostatus(3, "again", "u", "t"));
        assertFalse(db.insertData_download_full(3, "again", "u", "t", "x.mp4"));
        assertFalse(db.insertData_download_videostatus(3, "again", "u", "t", "x.mp4"));

        // Removed and saved again, a video is the newest.
        db.deleteData_full(5);
        db.deleteData_videostatus(5);
        db.deleteData_download_full(5);
        db.deleteData_download_videostatus(5);
        // Each re-insert of 5 must succeed, which shows that the deletes above freed the id in all
        // four tables.
        assertTrue(db.insertData_full(5, "f5", "u5", "t5"));
        assertTrue(db.insertData_videostatus(5, "v5", "u5", "t5"));
        assertTrue(db.insertData_download_full(5, "f5", "u5", "t5", "p5.mp4"));
        assertTrue(db.insertData_download_videostatus(5, "v5", "u5", "t5", "l5.mp4"));

        // Worked order: saves ran 3, then 9, then 5 again, so newest first is 5, 9, 3; sorting by
        // id would give 9, 5, 3 or 3, 5, 9.
        assertEquals(Arrays.asList("5 f5 u5 t5", "9 f9 u9 t9", "3 f3 u3 t3"), rows(db.getAllData_full(), false));
        assertEquals(Arrays.asList("5 v5 u5 t5", "9 v9 u9 t9", "3 v3 u3 t3"), rows(db.getAllData_videostatus(), false));
        // Download lists carry a fifth column, the file name given at insert time, so the re-saved
        // id 5 shows its new "p5.mp4".
        assertEquals(Arrays.asList("5 f5 u5 t5 p5.mp4", "9 f9 u9 t9 p9.mp4", "3 f3 u3 t3 p3.mp4"), rows(db.getAll_download_full(), true));
        assertEquals(Arrays.asList("5 v5 u5 t5 l5.mp4", "9 v9 u9 t9 l9.mp4", "3 v3 u3 t3 l3.mp4"), rows(db.getAll_download_videostatus(), true));
    }

    /**
     * Flattens each VideoModel to "id name url thumb", adding the file name only when download is
     * true, so a failing check prints readable rows.
     */
    private static List<String> rows(List<VideoModel> list, boolean download) {
        List<String> rows = new ArrayList<>();
        for (VideoModel v : list) {
            rows.add(v.getId() + " " + v.getVid_name() + " " + v.getVid_url() + " " + v.getVid_thumb()
                    + (download ? " " + v.getVid_videosrc() : ""));
        }
        return rows;
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void bytesInUnits() {
        // Units are powers of 1024: kb 1024, mb 1,048,576, gb 1,073,741,824 and tb about 1.1e12,
        // all held in long.
        long kb = 1024, mb = kb * kb, gb = mb * kb, tb = gb * kb;
        // Worked cases: 1536/1024 gives "1.5 KB"; mb-1 is 1023.999 KB, which rounds to "1,024 KB"
        // and stays in KB; 1234567/1048576 is about 1.177, shown with two decimals as "1.18 MB";
        // 2048*tb stays in TB, the largest unit.
        Object[][] cases = {
                {0L, "0 Byte(s)"}, {1023L, "1,023 Byte(s)"}, {kb, "1 KB"}, {1536L, "1.5 KB"},
                {mb - 1, "1,024 KB"}, {mb, "1 MB"}, {1234567L, "1.18 MB"}, {gb - 1, "1,024 MB"},
                {gb, "1 GB"}, {5 * gb / 2, "2.5 GB"}, {tb, "1 TB"}, {3 * tb / 2, "1.5 TB"},
                {2048 * tb, "2,048 TB"}};
        for (Object[] c : cases) {
            // The casts are needed because the case table holds Objects; each case is checked
            // against both players, which must give the same text.
            assertEquals(c[1], Player_Landscape.bytes2String((Long) c[0]));
            assertEquals(c[1], Player_Portrait.bytes2String((Long) c[0]));
        }
    }
}
