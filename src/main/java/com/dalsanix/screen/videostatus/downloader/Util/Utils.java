/*
 * Builds every server URL from one base string, appends fetched pages to a list with ad rows
 * spaced evenly through it, and wraps two file operations. The two wrappers keep the ad rhythm
 * across pages by counting the video rows already in the target list before adding new ones, so
 * the caller passes the same list for every page.
 */
package com.dalsanix.screen.videostatus.downloader.Util;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.dalsanix.screen.videostatus.downloader.AppConstant;
import com.dalsanix.screen.videostatus.downloader.Model.TextStutusModel;
import com.dalsanix.screen.videostatus.downloader.Model.VideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's URLs, the ad-row wrappers for the lists, and small file helpers.
 */
public class Utils {

    private static final String BASE = "http://api.example/fullscreenvideostatus/statusdownloader/";

    public static String calllandscape() {
        return BASE + "landscape.php";
    }

    public static String callportrait() {
        return BASE + "portrait.php";
    }

    public static String callcategory() {
        return BASE + "category.php";
    }

    public static String calladsfire() {
        return BASE + "adsfire.php";
    }

    public static String callnativeads() {
        return BASE + "nativeads.php";
    }

    public static String callreport() {
        return BASE + "report.php";
    }

    public static String calldownloadlandscape() {
        return BASE + "downloadlandscape.php";
    }

    public static String calldownloadportrait() {
        return BASE + "downloadportrait.php";
    }

    public static String usergetdatafull() {
        return BASE + "usergetdatafull.php";
    }

    public static String usergetdatavideostatus() {
        return BASE + "usergetdatavideostatus.php";
    }

    /**
     * Appends items to list, with an ad row (view type 1) after every AppConstant.ITEMS_PER_AD
     * video rows. Rows already in the list count too, so later pages keep the same rhythm.
     */
    public static void listAdWrapper(List<VideoModel> items, ArrayList<VideoModel> list) {
        // A missing page leaves the list unchanged.
        if (items == null) {
            return;
        }
        // Worked example, with ITEMS_PER_AD at 5: the list already holds 3 videos and one ad, so
        // count starts at 3. Adding 4 items takes count to 4, 5 (an ad follows), 6 and 7.
        // ITEMS_PER_AD must be non-zero, because the modulo divides by it.
        int count = 0;
        for (VideoModel model : list) {
            if (model.getViewtype() != 1) {
                count++;
            }
        }
        for (VideoModel model : items) {
            list.add(model);
            count++;
            if (count % AppConstant.ITEMS_PER_AD == 0) {
                VideoModel ad = new VideoModel();
                ad.setViewtype(1);
                list.add(ad);
            }
        }
    }

    /**
     * Same as listAdWrapper, for text statuses.
     */
    public static void listAdWrapper_textstatus(List<TextStutusModel> items, ArrayList<TextStutusModel> list) {
        if (items == null) {
            return;
        }
        int count = 0;
        for (TextStutusModel model : list) {
            if (model.getViewtype() != 1) {
                count++;
            }
        }
        for (TextStutusModel model : items) {
            list.add(model);
            count++;
            if (count % AppConstant.ITEMS_PER_AD == 0) {
                TextStutusModel ad = new TextStutusModel();
                ad.setViewtype(1);
                list.add(ad);
            }
        }
    }

    /**
     * Asks the system media scanner to index the file, with no MIME type and no completion
     * callback. The scan runs asynchronously.
     */
    public static void scanMedia(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * File.delete returns false rather than throwing when the file does not exist or cannot be
     * removed.
     */
    public static boolean deletevideoFile(String path) {
        return new File(path).delete();
    }
}
