/*
 * Each test starts MainActivity through FeedsTest.start, waits for a Category tab grid to show the
 * server's answer, and taps a cell with real touch events. Robolectric records a started activity
 * instead of launching it, so the tests take the intent from
 * shadowOf(activity).getNextStartedActivity() and build that screen themselves. Lists are compared
 * in full against the server's titles, with ad rows added by FeedsTest.withAds.
 * checkCategoryScreen then runs every filter of the sheet in turn.
 */
package com.dalsanix.screen.videostatus.downloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsanix.screen.videostatus.downloader.activity.MainActivity;
import com.dalsanix.screen.videostatus.downloader.landscape.CategoryActivity_Landscape;
import com.dalsanix.screen.videostatus.downloader.portrait.CategoryActivity_Portrait;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Category tab's grids, the category screens they open, those screens' paged lists and their
 * filter sheet, in both sections.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @BeforeClass
    public static void server() throws Exception {
        // One server for the whole class.
        Host.server();
    }

    @Test
    public void fullScreenCategoryTabOpensPortraitCategoryScreen() throws Exception {
        MainActivity activity = FeedsTest.start();
        JsonObject server = FeedsTest.serverJson("category");
        RecyclerView categories = grid(activity, R.id.recyclecategory);
        RecyclerView languages = grid(activity, R.id.recyclelanguage);
        // Both grids must show the server's names in the server's order.
        assertEquals(names(server.getAsJsonArray("category")), names(categories));
        assertEquals(names(server.getAsJsonArray("language")), names(languages));

        // Position 1 is the second category, so the intent's Itemid and video_title must match the
        // second entry of the server's category array.
        tap(categories, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        JsonObject second = server.getAsJsonArray("category").get(1).getAsJsonObject();
        assertEquals(CategoryActivity_Portrait.class.getName(), intent.getComponent().getClassName());
        assertEquals(second.get("id").getAsInt(), intent.getIntExtra("Itemid", -1));
        assertEquals(second.get("cat_name").getAsString(), intent.getStringExtra("video_title"));

        tap(languages, 0);
        Intent language = shadowOf(activity).getNextStartedActivity();
        // A screen left at its first page still pages on after another category screen loaded.
        ActivityController<CategoryActivity_Portrait> left = Robolectric.buildActivity(CategoryActivity_Portrait.class, language).create().start().resume();
        RecyclerView leftList = left.get().findViewById(R.id.recyclecategory_main);
        assertTrue(Host.waitFor(() -> leftList.getAdapter() != null && leftList.getAdapter().getItemCount() > 0));
        loaded(CategoryActivity_Portrait.class, intent);
        // Read after the other screen loaded, so the left screen is compared with what the server
        // answers now.
        List<String> newest = serverTitles("portrait", String.valueOf(language.getIntExtra("Itemid", -1)), "new");
        // Attaches the screen to its window, so its list can lay out and page to the end.
        left.visible();
        assertEquals(newest, FeedsTest.toEnd(leftList, newest.size()));

        // The language screen then gets the full check: title, paging and all filters.
        checkCategoryScreen(language, CategoryActivity_Portrait.class, "portrait");
    }

    @Test
    public void videoStatusCategoryTabOpensLandscapeCategoryScreen() throws Exception {
        MainActivity activity = FeedsTest.start();
        // The click runs setSection(1), so the grids read below belong to the Video Status section
        // and their taps start the landscape screen.
        activity.findViewById(R.id.btn_videostatus).performClick();
        tap(grid(activity, R.id.recyclelanguage), 0);
        RecyclerView first = checkCategoryScreen(shadowOf(activity).getNextStartedActivity(), CategoryActivity_Landscape.class, "landscape");
        List<String> own = FeedsTest.shown(first);

        // A second category screen keeps its own list: the first one still shows its rows.
        tap(grid(activity, R.id.recyclecategory), 1);
        loaded(CategoryActivity_Landscape.class, shadowOf(activity).getNextStartedActivity());
        // The first screen's rows, read before the second screen loaded, must not change.
        assertEquals(own, FeedsTest.shown(first));
    }

    /**
     * The screen the tap started: its title, its category's videos newest first and paged, then
     * each filter of the sheet reorders them from the first page on. Returns the screen's list.
     */
    private static RecyclerView checkCategoryScreen(Intent intent, Class<? extends Activity> screen, String name) throws Exception {
        // The intent must name the expected screen; its Itemid becomes the cat_id in the server
        // queries.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        String id = String.valueOf(intent.getIntExtra("Itemid", -1));
        Activity activity = loaded(screen, intent);
        assertEquals(intent.getStringExtra("video_title"), ((TextView) activity.findViewById(R.id.bar_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclecategory_main);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        FeedsTest.checkRefused(activity, list);
        List<String> newest = serverTitles(name, id, "new");
        // Requires more than 12 rows, ad rows included, before comparing the whole list.
        assertTrue(newest.size() > 12);
        assertEquals(newest, FeedsTest.toEnd(list, newest.size()));

        // Options and filters are paired by index, so "Oldest" is checked against f=old, and so
        // on. Newest comes last, which leaves the list in its first order.
        String[] options = {"Oldest", "Most popular", "Least popular", "Newest"};
        String[] filters = {"old", "high", "low", "new"};
        for (int i = 0; i < options.length; i++) {
            activity.findViewById(R.id.filter).performClick();
            // The sheet opened by the filter click is the latest dialog.
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            // Choosing an option must close the sheet and start a refresh; after the refresh ends,
            // the whole list from the first page is compared with the server's order for that
            // filter. The message names the option that failed.
            text(sheet.getWindow().getDecorView(), options[i]).performClick();
            assertFalse(sheet.isShowing());
            assertTrue(swipe.isRefreshing());
            assertTrue(Host.waitFor(() -> !swipe.isRefreshing()));
            List<String> expected = serverTitles(name, id, filters[i]);
            assertEquals(options[i], expected, FeedsTest.toEnd(list, expected.size()));
        }
        return list;
    }

    /** The screen that intent starts, once its first load has finished. */
    private static Activity loaded(Class<? extends Activity> screen, Intent intent) throws Exception {
        // setup() runs the full start-up, including making the screen visible; the first load
        // counts as finished when the swipe layout stops refreshing.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        assertTrue(Host.waitFor(() -> !swipe.isRefreshing()));
        return activity;
    }

    /** The category's titles, every page, with the ad rows, as the server answers now. */
    private static List<String> serverTitles(String name, String id, String filter) throws Exception {
        // Query pairs type=category, cat_id=id and f=filter, taken from every page.
        return FeedsTest.withAds(FeedsTest.serverTitles(name, "type", "category", "cat_id", id, "f", filter));
    }

    /** The Category tab's grid with that id, once it shows the server's answer. */
    private static RecyclerView grid(MainActivity activity, int id) throws Exception {
        // Selects the Category tab, then polls the current page until its view exists and the grid
        // with that id has items. The one-element array lets the lambda hand the grid out.
        FeedsTest.tapTab(activity, 0);
        RecyclerView[] grid = new RecyclerView[1];
        assertTrue(Host.waitFor(() -> {
            Fragment page = FeedsTest.page(activity);
            // A page whose view is not created yet gives null, and the wait goes on.
            grid[0] = page.getView() == null ? null : page.getView().findViewById(id);
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getItemCount() > 0;
        }));
        return grid[0];
    }

    private static List<String> names(JsonArray items) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : items) {
            names.add(e.getAsJsonObject().get("cat_name").getAsString());
        }
        return names;
    }

    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // Counts from the adapter and reads each position through FeedsTest.row, not only the
        // cells already on screen.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) FeedsTest.row(grid, i).findViewById(R.id.name_category)).getText().toString());
        }
        return names;
    }

    /** A finger's tap on the grid's cell at that position. */
    private static void tap(RecyclerView grid, int position) {
        // Sends a down and an up 50 ms apart at the cell's centre, in the grid's coordinates; a
        // cell at left 0 and width 180 gets x = 90.
        View cell = FeedsTest.row(grid, position);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The view under root that shows exactly that text. */
    private static View text(View root, String text) {
        // Searches depth first in child order and returns the first view whose whole text equals
        // the string, or null if none does.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
