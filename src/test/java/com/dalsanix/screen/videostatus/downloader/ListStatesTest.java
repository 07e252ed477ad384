/*
 * Drives the Full Screen category screen through its two error panels and its scroll-to-top
 * button. Each test takes a fresh app from Host.app and builds the screen through start. The two
 * panel tests first force a failure: the ConnectivityManager shadow reports no network, or
 * api.server names a port where nothing listens. They check that only the matching panel shows and
 * that the list is empty, then restore the condition and tap retry. checkLoaded then confirms that
 * the refresh spinner starts and stops, and that the first 12 rows match the server's titles laid
 * out by FeedsTest.
 */
package com.dalsanix.screen.videostatus.downloader;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsanix.screen.videostatus.downloader.portrait.CategoryActivity_Portrait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The panels and the scroll-to-top button every list screen has, on one of them (the Full Screen
 * category screen; the others share this code shape).
 */
@RunWith(RobolectricTestRunner.class)
public class ListStatesTest {

    @BeforeClass
    public static void server() throws Exception {
        // The server has to be running before the first activity is built, so that api.server
        // already names it.
        Host.server();
    }

    @Test
    public void noInternetPanelRetryLoadsOnceConnected() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the second retry can give the shadow back its original connected network.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        CategoryActivity_Portrait screen = start();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.internet).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.nodata).getVisibility());
        assertEquals(0, rows(screen));

        // A retry while still disconnected must leave the panel up and load nothing.
        screen.findViewById(R.id.retry_internet).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.internet).getVisibility());
        assertEquals(0, rows(screen));

        shadowOf(cm).setActiveNetworkInfo(connected);
        screen.findViewById(R.id.retry_internet).performClick();
        checkLoaded(screen);
    }

    @Test
    public void noDataPanelWhenServerUnreachableRetryLoadsOnceBack() throws Exception {
        Host.app();
        // Saved before the override so the finally block can put the shared server back for the
        // retry and for later tests.
        String server = System.getProperty("api.server");
        CategoryActivity_Portrait screen;
        // Binding port 0 takes a free port, and closing the socket at once leaves a port that
        // refuses connections, so the load fails as an unreachable server would.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("api.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            screen = start();
            // The panel only appears once the failed request returns, so the main looper is
            // advanced until it shows.
            assertTrue(Host.waitFor(() -> screen.findViewById(R.id.nodata).getVisibility() == View.VISIBLE));
            assertEquals(View.GONE, screen.findViewById(R.id.internet).getVisibility());
            assertEquals(0, rows(screen));
        } finally {
            System.setProperty("api.server", server);
        }
        // The retry runs after api.server is restored, so it reaches the working server.
        screen.findViewById(R.id.retry_nodata).performClick();
        checkLoaded(screen);
    }

    @Test
    public void scrollToTopButtonShowsOnScrollDownAndGoesBackToTop() throws Exception {
        Host.app();
        CategoryActivity_Portrait screen = start();
        RecyclerView list = screen.findViewById(R.id.recyclecategory_main);
        View top = screen.findViewById(R.id.flote_top);
        // More than 12 rows are awaited so the list is taller than its view and can scroll.
        assertTrue(Host.waitFor(() -> rows(screen) > 12));
        assertEquals(View.GONE, top.getVisibility());
        // Scrolling down by one view height moves the list off its top, which is what shows the
        // button.
        list.scrollBy(0, list.getHeight());
        assertTrue(list.canScrollVertically(-1));
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        // The return to the top is awaited through the looper rather than checked right after the
        // click.
        assertTrue(Host.waitFor(() -> !list.canScrollVertically(-1)));
        assertEquals(View.GONE, top.getVisibility());
    }

    /** The Full Screen category screen for the Hindi language (more than a page of videos). */
    private static CategoryActivity_Portrait start() {
        Intent intent = new Intent().putExtra("Itemid", 101).putExtra("video_title", "Hindi");
        return Robolectric.buildActivity(CategoryActivity_Portrait.class, intent).setup().get();
    }

    private static int rows(CategoryActivity_Portrait screen) {
        RecyclerView list = screen.findViewById(R.id.recyclecategory_main);
        // A screen that has not received data yet has no adapter, and that counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** After a retry: both panels gone and the first page shown. */
    private static void checkLoaded(CategoryActivity_Portrait screen) throws Exception {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_container);
        // Checked before any waiting: the retry itself has to start the spinner.
        assertTrue(swipe.isRefreshing());
        assertTrue(Host.waitFor(() -> !swipe.isRefreshing()));
        assertEquals(View.GONE, screen.findViewById(R.id.internet).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.nodata).getVisibility());
        // The expected rows are the server's titles for category 101 under the same query values,
        // with ad rows placed by FeedsTest.withAds. Only the first 12 are compared.
        List<String> expected = FeedsTest.withAds(FeedsTest.serverTitles("portrait", "type", "category", "cat_id", "101", "f", "new"));
        assertEquals(expected.subList(0, 12), FeedsTest.shown(screen.findViewById(R.id.recyclecategory_main)).subList(0, 12));
    }
}
