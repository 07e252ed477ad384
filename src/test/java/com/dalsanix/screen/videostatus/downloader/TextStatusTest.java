/*
 * Exercises the text-status tabs end to end: open builds a fresh MainActivity, taps Text Status,
 * selects the Hindi or English tab and returns that fragment. Tests poll with Host.waitFor until
 * idle reports no spinner or progress bar, then compare the list with what get, statuses and items
 * fetch straight from Host's server over the same PHP endpoints. texts reads the adapter rather
 * than the screen, binding each position into a new holder, so rows that are off screen are
 * counted too. refresh fires the swipe layout's listener through reflection. The error test
 * narrows the server's replies with Host.answering for the length of a try block.
 */
package com.dalsanix.screen.videostatus.downloader;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalsanix.screen.videostatus.downloader.activity.MainActivity;
import com.dalsanix.screen.videostatus.downloader.textstatus.Fragment_English;
import com.dalsanix.screen.videostatus.downloader.textstatus.Fragment_Hindi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Text statuses: MainActivity, its Text Status button, then the Hindi and English tabs.
 * The lists are static in the fragments and outlive a test, so each test waits for its tab to
 * settle and compares with what the server stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStatusTest {

    /**
     * Reassigned by every call to open; the copy and share checks read the clipboard and the
     * started activities from it.
     */
    private MainActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    @Test
    public void hindiPullToRefreshListsAllNewestFirstAndPagesOnScroll() throws Exception {
        Fragment tab = open(Fragment_Hindi.class);
        RecyclerView list = tab.getView().findViewById(R.id.recycletextstatus);
        // Waits for the first load to finish; the assertion fails if waitFor returns false.
        assertTrue(Host.waitFor(() -> idle(tab) && list.getAdapter() != null && list.getAdapter().getItemCount() > 0));

        // Right after the refresh call the adapter already holds zero items, so a refresh clears
        // the list before any new page arrives.
        refresh(tab);
        assertEquals(0, list.getAdapter().getItemCount());
        List<String> all = statuses("Hindi", "New");
        // Requires more than 20 statuses so that the scroll loop below has real paging to do.
        assertTrue(all.size() > 20);
        // Each poll scrolls to the current last row, which asks for the next page, and stops once
        // the bound texts reach the server's count; the result is not asserted, because the check
        // after it covers both a short list and a wrong order.
        Host.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(list, R.id.status_text).size() >= all.size();
        });
        // Must match the server's pages in order, with no row missing or repeated.
        assertEquals(all, texts(list, R.id.status_text));
    }

    @Test
    public void categoryChipListsThatCategoryOnly() throws Exception {
        Fragment tab = open(Fragment_Hindi.class);
        RecyclerView chips = tab.getView().findViewById(R.id.recycle_category);
        RecyclerView list = tab.getView().findViewById(R.id.recycletextstatus);
        // chip finds only chips that are attached as children, so the wait covers both loading and
        // layout.
        assertTrue(Host.waitFor(() -> idle(tab) && chip(chips, "Love") != null));

        chip(chips, "Love").performClick();
        List<String> love = statuses("Hindi", "Love");
        // The wait's result is ignored; the assertion after it repeats the comparison and prints
        // both lists if it fails.
        Host.waitFor(() -> idle(tab) && texts(list, R.id.status_text).equals(love));
        assertEquals(love, texts(list, R.id.status_text));
    }

    @Test
    public void copyShareAndSaveTheRowsText() throws Exception {
        Fragment tab = open(Fragment_Hindi.class);
        RecyclerView list = tab.getView().findViewById(R.id.recycletextstatus);
        assertTrue(Host.waitFor(() -> idle(tab) && list.findViewHolderForAdapterPosition(0) != null));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        TextView status = row.findViewById(R.id.status_text);
        String text = status.getText().toString();
        assertFalse(text.isEmpty());

        // Copy must put the row's exact text into the first item of the primary clip.
        row.findViewById(R.id.status_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row.findViewById(R.id.status_share).performClick();
        // Share goes through a chooser; the ACTION_SEND intent with the text travels inside its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));

        row.findViewById(R.id.status_save).performClick();
        // listFiles returns null when the folder does not exist, which assertNotNull reports.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Full Screen Video Status/Text Status").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        // The file name, used as the failure message, must be "TextStatus-", digits, then ".jpg".
        assertTrue(saved[0].getName(), saved[0].getName().matches("TextStatus-\\d+\\.jpg"));
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        // decodeByteArray fills outMimeType in the options; the class's native graphics mode makes
        // this a real decode, and the image's size must equal the status view's, so the saved
        // picture is that view drawn at its own size.
        Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, jpeg);
        assertEquals("image/jpeg", jpeg.outMimeType);
        assertEquals(status.getWidth(), image.getWidth());
        assertEquals(status.getHeight(), image.getHeight());
    }

    /** The English tab has its own URLs and language: its first page and its chips are English. */
    @Test
    public void englishTabAsksForEnglish() throws Exception {
        Fragment tab = open(Fragment_English.class);
        RecyclerView list = tab.getView().findViewById(R.id.recycletextstatus);
        RecyclerView chips = tab.getView().findViewById(R.id.recycle_category);
        assertTrue(Host.waitFor(() -> idle(tab) && list.getAdapter() != null && list.getAdapter().getItemCount() > 0));

        refresh(tab);
        // Waits for ten rows only, so the check below needs no scrolling and never loads past the
        // first page.
        Host.waitFor(() -> idle(tab) && texts(list, R.id.status_text).size() >= 10);
        assertEquals(statuses("English", "New").subList(0, 10), texts(list, R.id.status_text).subList(0, 10));
        // The chips must match, in order, the categories the server lists for header type English.
        assertEquals(items(get("textstatus_category", "type", "English")), texts(chips, R.id.chip_name));
    }

    /**
     * On both tabs: a page or full load answered 500 ends on the no-data panel; one answered with
     * no success empties the shown rows; a new view of the emptied tab loads again.
     */
    @Test
    public void serverErrorsEndTheLoadsAndNoSuccessEmptiesTheRows() throws Exception {
        // Runs the same sequence on each tab, so each tab's own error handling is checked.
        for (Class<? extends Fragment> type : Arrays.asList(Fragment_Hindi.class, Fragment_English.class)) {
            Fragment tab = open(type);
            RecyclerView list = tab.getView().findViewById(R.id.recycletextstatus);
            View nodata = tab.getView().findViewById(R.id.nodata);
            // Starts from a refreshed list with rows shown, so the later checks can see whether
            // those rows are kept or emptied.
            refresh(tab);
            assertTrue(Host.waitFor(() -> idle(tab) && list.getChildCount() > 0));
            // Inside this block the loads are answered 500 through Host.answering; the resource is
            // closed at the end of the block.
            try (AutoCloseable s = Host.answering(500, "error")) {
                // Scrolling to the last row asks for the next page, which fails and must bring up
                // the no-data panel.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                assertTrue(Host.waitFor(() -> idle(tab) && nodata.getVisibility() == View.VISIBLE));
                // The retry makes a full load, which also gets 500; the rows already shown must
                // stay, as the next check confirms.
                tab.getView().findViewById(R.id.retry_nodata).performClick();
                assertTrue(Host.waitFor(() -> idle(tab) && nodata.getVisibility() == View.VISIBLE));
                assertTrue(list.getChildCount() > 0);
            }
            // A 200 whose success field is the string "false" counts as a reply without success.
            try (AutoCloseable s = Host.answering(200, "{\"success\":\"false\"}")) {
                tab.getView().findViewById(R.id.retry_nodata).performClick();
                // This retry must empty the shown rows rather than keep them.
                assertTrue(Host.waitFor(() -> idle(tab) && list.getChildCount() == 0));
            }
            FeedsTest.checkLatePageDropped(tab, list);
            // A new activity and tab view must load again after the emptying and show rows.
            Fragment again = open(type);
            RecyclerView shown = again.getView().findViewById(R.id.recycletextstatus);
            assertTrue(Host.waitFor(() -> idle(again) && shown.getChildCount() > 0));
        }
    }

    // ---- helpers ----

    /** Starts the app, taps Text Status, picks the fragment's tab and returns that fragment. */
    private Fragment open(Class<? extends Fragment> type) throws Exception {
        Host.app();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_textstatus).performClick();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(type == Fragment_Hindi.class ? 0 : 1).select();
        // The condition is already true; the call only lets Host.waitFor run once before the
        // fragment manager is searched.
        Host.waitFor(() -> true);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // Reached when no added fragment is of the requested type, for example when the tab switch
        // did not take place.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * A tab counts as idle only when neither indicator is showing, since a load may show either
     * the swipe spinner or the progress bar.
     */
    private static boolean idle(Fragment tab) {
        return !((SwipeRefreshLayout) tab.getView().findViewById(R.id.swipe_container)).isRefreshing()
                && tab.getView().findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE;
    }

    /** What a pull-down of the list ends in: the layout calls its refresh listener. */
    private static void refresh(Fragment tab) throws Exception {
        // Reads the private mListener field of the support SwipeRefreshLayout; if that field is
        // renamed, this throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.getView().findViewById(R.id.swipe_container))).onRefresh();
    }

    /**
     * Returns the attached row whose chip_name text equals name, or null when no attached row
     * matches.
     */
    private static View chip(RecyclerView chips, String name) {
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView chip = chips.getChildAt(i).findViewById(R.id.chip_name);
            if (chip.getText().toString().equals(name)) {
                return chips.getChildAt(i);
            }
        }
        return null;
    }

    /** The text the list's adapter binds at each of its rows (ad rows, view type 1, skipped). */
    @SuppressWarnings("unchecked")
    private static List<String> texts(RecyclerView list, int id) {
        // The adapter is raw because its type is not known here, hence the unchecked warning being
        // suppressed.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // View type 1 rows are skipped, so the returned list holds only text rows.
            if (adapter.getItemViewType(i) != 1) {
                // Every position gets a new holder of view type 0 that is never attached, so the
                // result does not depend on scrolling or layout.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(holder, i);
                out.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
            }
        }
        return out;
    }

    /** Every page of the server's statuses for a language and category. */
    private static List<String> statuses(String language, String category) throws Exception {
        List<String> out = new ArrayList<>();
        // Paging starts at "1" and follows nextPageToken until an answer lacks it; for example,
        // page 1 naming "2" and page 2 naming none makes two requests.
        String page = "1";
        while (page != null) {
            JsonObject answer = get("text_status", "language", language, "category", category, "page", page);
            for (JsonElement item : answer.getAsJsonArray("items")) {
                out.add(item.getAsJsonObject().get("text").getAsString());
            }
            // An answer with no nextPageToken ends the loop, which is the only way out of it.
            page = answer.has("nextPageToken") ? answer.get("nextPageToken").getAsString() : null;
        }
        return out;
    }

    /**
     * Expects an items array of plain strings; an entry that is an object would throw in
     * getAsString.
     */
    private static List<String> items(JsonObject answer) {
        List<String> out = new ArrayList<>();
        for (JsonElement item : answer.getAsJsonArray("items")) {
            out.add(item.getAsString());
        }
        return out;
    }

    /**
     * The request names go in the URL as the server's url, then
     * "/fullscreenvideostatus/statusdownloader/", the name and ".php"; the filters go as request
     * headers.
     */
    private static JsonObject get(String name, String... headers) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(Host.server().url()
                + "/fullscreenvideostatus/statusdownloader/" + name + ".php").openConnection();
        // headers are read in name, value pairs, so get("text_status", "language", "Hindi",
        // "page", "1") sets two headers; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < headers.length; i += 2) {
            http.setRequestProperty(headers[i], headers[i + 1]);
        }
        // getInputStream throws IOException on an error status, so a 500 reply fails the calling
        // test instead of being parsed.
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }
}
