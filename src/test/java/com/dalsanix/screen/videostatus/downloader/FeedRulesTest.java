/*
 * Checks three rules the video feeds rely on: how Utils.listAdWrapper places ad rows across pages,
 * when EndlessRecyclerViewScrollListener asks for the next page, and how the api.server system
 * property changes where CallVideoList requests go. Tests that change shared static state
 * (AppConstant.ITEMS_PER_AD, the api.server property) save it first and put it back in a finally
 * block, so the other tests that read it are unaffected. The paging tests drive the listener
 * through Paging, which sets the row count and the last visible row the layout manager reports,
 * and records the page onLoadMore asks for.
 */
package com.dalsanix.screen.videostatus.downloader;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalsanix.screen.videostatus.downloader.Lib.EndlessRecyclerViewScrollListener;
import com.dalsanix.screen.videostatus.downloader.Model.VideoModel;
import com.dalsanix.screen.videostatus.downloader.Model.VideoResponse;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiClient;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiInterface;
import com.dalsanix.screen.videostatus.downloader.Util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;

/**
 * The rules the feeds rest on: ad rows among the videos, paging on scroll, and where requests go.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

    @Test
    public void adRowAfterEveryItemsPerAdVideosCountedAcrossPages() {
        // FeedsTest.withAds and the feed screens read this static too, so it is restored even when
        // an assertion fails.
        int saved = AppConstant.ITEMS_PER_AD;
        AppConstant.ITEMS_PER_AD = 3;
        try {
            ArrayList<VideoModel> list = new ArrayList<>();
            Utils.listAdWrapper(videos(1, 4), list);
            assertEquals("1 2 3 ad 4", ids(list));
            // The video count carries across calls: the ad comes after 6, the sixth video overall,
            // not after the second video of this page.
            Utils.listAdWrapper(videos(5, 7), list);
            assertEquals("1 2 3 ad 4 5 6 ad 7", ids(list));
            // Null and empty pages must add no rows and leave the count alone, so the next ad
            // still comes after video 9.
            Utils.listAdWrapper(null, list);
            Utils.listAdWrapper(Collections.<VideoModel>emptyList(), list);
            Utils.listAdWrapper(videos(8, 9), list);
            assertEquals("1 2 3 ad 4 5 6 ad 7 8 9 ad", ids(list));
        } finally {
            AppConstant.ITEMS_PER_AD = saved;
        }
    }

    @Test
    public void loadMoreFiresOnceWithinThresholdThenWaitsForMoreRows() {
        Paging linear = new Paging(false);
        assertEquals(0, linear.scroll(12, 2));   // first page in; 2 + 10 rows is not past 12
        assertEquals(1, linear.scroll(12, 3));   // within 10 rows of the end
        assertEquals(0, linear.scroll(12, 11));  // still loading
        assertEquals(0, linear.scroll(24, 11));  // next page in
        // 15 + 10 = 25 is past 24, and the request is for the next page, 2.
        assertEquals(2, linear.scroll(24, 15));

        Paging grid = new Paging(true);          // 3 columns: within 30 rows
        // 10 + 30 = 40 is not past 40 rows, but 11 + 30 = 41 on the next line is.
        assertEquals(0, grid.scroll(40, 10));
        assertEquals(1, grid.scroll(40, 11));
    }

    @Test
    public void resetStateOrShrinkingCountRestartsPaging() {
        Paging paging = new Paging(false);
        // Leaves the listener waiting on page 2, which the reset must then clear.
        paging.scroll(12, 3);
        paging.scroll(24, 15);
        paging.listener.resetState();            // pull to refresh: the rows count as a first load
        // After the reset, the 24 rows are a first load again, so the trigger asks for page 1, not
        // 3.
        assertEquals(1, paging.scroll(24, 15));
        // The list replaced by a shorter one (a filter) while the last load-more is still marked.
        assertEquals(1, paging.scroll(12, 3));
        // A last visible row of -1 with no rows is how an empty list reports itself.
        assertEquals(0, paging.scroll(0, -1));   // emptied: nothing to page
        // Rows that come back after the list was emptied start paging again from page 1.
        assertEquals(1, paging.scroll(12, 3));
    }

    @Test
    public void apiServerSetsHostAndPortKeepingPathAndQuery() throws Exception {
        String server = Host.server().url();
        String path = "/fullscreenvideostatus/statusdownloader/portrait.php?x=1";
        Map<String, String> headers = new HashMap<>();
        headers.put("type", "latest");
        headers.put("page", "2");
        // The base URL is only there to build the client; each call below passes a full URL, and
        // the assertions check which host that request went to.
        ApiInterface api = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
        String saved = System.getProperty("api.server");
        try {
            System.setProperty("api.server", server);
            Response<VideoResponse> answer = api.CallVideoList("http://api.example" + path, headers).execute();
            assertEquals(server + path, answer.raw().request().url().toString());
            // The page header of 2 selects the second page, and its first title is the eleventh of
            // all titles, so this expects ten videos to a page.
            assertEquals(FeedsTest.serverTitles("portrait", "type", "latest").get(10), answer.body().items.get(0).getVid_name());

            // Unset: the URL's own host (here the stand-in's, so nothing leaves this machine).
            System.clearProperty("api.server");
            // The URL already names the local server, so the request still gets an answer after
            // the property is cleared.
            answer = api.CallVideoList(server + path, headers).execute();
            assertEquals(server + path, answer.raw().request().url().toString());
            assertEquals(200, answer.code());
        } finally {
            System.setProperty("api.server", saved);
        }
    }

    /**
     * Both ends are included, and each video's id is its number as a string.
     */
    private static List<VideoModel> videos(int from, int to) {
        List<VideoModel> videos = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            videos.add(new VideoModel(String.valueOf(i), "v" + i, null, null));
        }
        return videos;
    }

    /**
     * A view type of 1 marks an ad row; every other row is shown by its id.
     */
    private static String ids(List<VideoModel> list) {
        StringBuilder s = new StringBuilder();
        for (VideoModel m : list) {
            s.append(s.length() == 0 ? "" : " ").append(m.getViewtype() == 1 ? "ad" : m.getId());
        }
        return s.toString();
    }

    /** The listener on a layout manager whose row count and last visible row the test sets. */
    private static final class Paging {
        /**
         * The layout managers below read count and last, and onLoadMore writes fired, so scroll()
         * can set up a case and read the result.
         */
        int count, last, fired;
        final EndlessRecyclerViewScrollListener listener;

        Paging(boolean grid) {
            Context context = RuntimeEnvironment.getApplication();
            // The two branches differ only in the layout manager, so the grid and linear cases
            // share scroll().
            listener = grid
                    ? new EndlessRecyclerViewScrollListener(new GridLayoutManager(context, 3) {
                        @Override
                        public int getItemCount() {
                            return count;
                        }

                        @Override
                        public int findLastVisibleItemPosition() {
                            return last;
                        }
                    }) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                            fired = page;
                        }
                    }
                    : new EndlessRecyclerViewScrollListener(new LinearLayoutManager(context) {
                        @Override
                        public int getItemCount() {
                            return count;
                        }

                        @Override
                        public int findLastVisibleItemPosition() {
                            return last;
                        }
                    }) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                            fired = page;
                        }
                    };
        }

        /** One scroll with that many rows and that last visible row; the page it asked for, or 0. */
        int scroll(int count, int last) {
            this.count = count;
            this.last = last;
            // Cleared first because pages start at 1, so 0 means that this scroll asked for
            // nothing.
            fired = 0;
            // A dy of 1 reports a downward scroll; the view is null, and the onLoadMore overrides
            // never use it.
            listener.onScrolled(null, 0, 1);
            return fired;
        }
    }
}
