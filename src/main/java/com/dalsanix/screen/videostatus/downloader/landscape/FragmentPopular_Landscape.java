/*
 * Shows a paged, vertically scrolling list of popular landscape videos fetched with Retrofit, and
 * puts an interstitial ad before some taps reach the player. onCreateView wires the views, the
 * adapter and the listeners, then fetches page one through CallVideo_Service only when the static
 * list is empty, so a recreated view reuses rows already loaded. Later pages come from
 * CallVideo_Service_Loadmore, which the endless scroll listener triggers; it sends the static
 * responseToken as the page parameter, and loading stops once that token is "0". Swipe-to-refresh
 * and both retry buttons restart from page "1". A tap stores its row in postion, and the
 * ad-dismissal callbacks read it to open Player_Landscape for that row and to request the next ad.
 */
package com.dalsanix.screen.videostatus.downloader.landscape;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dalsanix.screen.videostatus.downloader.Adapter.VideolistAdapter_Landscape;
import com.dalsanix.screen.videostatus.downloader.AppConstant;
import com.dalsanix.screen.videostatus.downloader.Lib.EndlessRecyclerViewScrollListener;
import com.dalsanix.screen.videostatus.downloader.Model.VideoModel;
import com.dalsanix.screen.videostatus.downloader.Model.VideoResponse;
import com.dalsanix.screen.videostatus.downloader.R;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiClient;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiInterface;
import com.dalsanix.screen.videostatus.downloader.Util.Utils;
import com.dalsanix.screen.videostatus.downloader.userlogin.User_Profile_Visit;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentPopular_Landscape extends Fragment {

    RecyclerView recyclerview;
    /**
     * Static, so the rows outlive the fragment's view and are shared by every instance of this
     * class. The adapter is given this same list object, so clear() and the appends made after
     * each response reach the screen once notifyDataSetChanged runs.
     */
    private static ArrayList<VideoModel> popular_video_list = new ArrayList<>();
    LinearLayout internet, nodata;
    VideolistAdapter_Landscape adapter;
    /**
     * Page token sent as the "page" parameter: "1" asks for the first page, a server nextPageToken
     * asks for a later page, and "0" means no further pages exist, which makes onLoadMore do
     * nothing.
     */
    static String responseToken;
    /**
     * Holds the most recent load-more request so that CallVideo_Service can cancel it before a
     * full reload.
     */
    Call<VideoResponse> loadmoreCall;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayoutManager Linearmanager;
    ProgressBar progressBar;
    Button top_btn;
    Button btn_retry_internet, btn_retry_nodata;

    private com.google.android.gms.ads.InterstitialAd mInterstitial_admob;
    public com.facebook.ads.InterstitialAd Interstitial_fb;
    /**
     * Index of the last tapped row. The ad-closed callbacks use it to start the player after the
     * ad is dismissed.
     */
    int postion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_landscape, container, false);

        // admob
        mInterstitial_admob = new com.google.android.gms.ads.InterstitialAd(getContext());
        mInterstitial_admob.setAdUnitId(AppConstant.Interstitial_admob);

        // fb
        Interstitial_fb = new com.facebook.ads.InterstitialAd(getContext(), AppConstant.Interstitial_facebook);
        // Starts the first Facebook ad request; any exception is printed and the view is still
        // built.
        try {
            LoadInterstitial_facebook();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerview = view.findViewById(R.id.recyclepopular);
        internet = view.findViewById(R.id.internet);
        nodata = view.findViewById(R.id.nodata);
        progressBar = view.findViewById(R.id.progress_bar);
        btn_retry_internet = view.findViewById(R.id.retry_internet);
        btn_retry_nodata = view.findViewById(R.id.retry_nodata);
        progressBar.setVisibility(View.GONE);

        top_btn = view.findViewById(R.id.flote_top);

        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerview.smoothScrollToPosition(0);
            }
        });

        // The endless scroll listener below is built on this same layout manager, which it uses to
        // measure how far the list has scrolled.
        Linearmanager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(Linearmanager);
        // The adapter shares popular_video_list with this fragment, so it shows whatever the
        // service calls put in that list.
        adapter = new VideolistAdapter_Landscape(FacebookSdk.getApplicationContext(), popular_video_list, new VideolistAdapter_Landscape.DAListener() {
            @Override
            public void onUserClick(VideoModel model, int position) {
                // Reads the row from the static list by position, not from the model argument, and
                // also stores the user id in AppConstant.u_id_static before opening the profile
                // screen.
                Intent intent = new Intent(FacebookSdk.getApplicationContext(), User_Profile_Visit.class);
                VideoModel videoModel = popular_video_list.get(position);
                intent.putExtra("firstname", videoModel.getFirstname());
                intent.putExtra("lastname", videoModel.getLastname());
                intent.putExtra("pic", videoModel.getPic());
                intent.putExtra("u_id", videoModel.getU_id());
                AppConstant.u_id_static = videoModel.getU_id();

                startActivity(intent);
            }

            @Override
            public void onItemClick(VideoModel videoModel, int postion) {

                // A row whose view type is 1 ends the tap here, with no count and no player. Any
                // other type falls through. If the lookup throws, the trace is printed and the tap
                // still goes on to the counter.
                try {
                    FragmentPopular_Landscape.this.postion = postion;
                    if (popular_video_list.get(postion).getViewtype() != 1) {
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The counter lives in AppConstant, so taps from every screen that uses it add to
                // the same count. With Interstitial_fire at 3, the fourth counted tap is the first
                // that can show an ad.
                AppConstant.InterstitialCounter++;
                // Above the threshold, the Facebook ad is tried first, then AdMob, and with
                // neither ready the player opens directly. The counter resets only when an ad is
                // actually shown, so if no ad is ready the count keeps rising (4, 5, ...) and
                // every later tap tries again.
                if (AppConstant.InterstitialCounter > AppConstant.Interstitial_fire) {
                    if (Interstitial_fb.isAdLoaded()) {
                        AppConstant.InterstitialCounter = 0;
                        // Showing the ad does not open the player here; onInterstitialDismissed
                        // does that later, using postion.
                        Interstitial_fb.show();
                    } else {
                        if (mInterstitial_admob.isLoaded()) {
                            AppConstant.InterstitialCounter = 0;
                            // As with the Facebook ad, onAdClosed opens the player once this ad is
                            // dismissed.
                            mInterstitial_admob.show();
                        } else {
                            try {
                                VideoModel viewModel = popular_video_list.get(postion);
                                // The player receives the video URL, thumbnail, title and id of
                                // the tapped row; the same four extras are built in both ad-close
                                // callbacks.
                                Intent intent = new Intent(getActivity(), Player_Landscape.class);
                                intent.putExtra("video_url", viewModel.getVid_url());
                                intent.putExtra("image_url", viewModel.getVid_thumb());
                                intent.putExtra("video_title", viewModel.getVid_name());
                                intent.putExtra("video_id", viewModel.getId());
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    try {
                        VideoModel viewModel = popular_video_list.get(postion);
                        Intent intent = new Intent(getActivity(), Player_Landscape.class);
                        intent.putExtra("video_url", viewModel.getVid_url());
                        intent.putExtra("image_url", viewModel.getVid_thumb());
                        intent.putExtra("video_title", viewModel.getVid_name());
                        intent.putExtra("video_id", viewModel.getId());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });


        // The back-to-top button shows only while the list is moving down (dy > 0); an upward
        // scroll or a dy of zero hides it.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) {
                    top_btn.setVisibility(View.VISIBLE);
                } else {
                    top_btn.setVisibility(View.GONE);
                }
            }
        });
        // A response without a nextPageToken sets responseToken to "0", after which this callback
        // makes no request. Otherwise it loads the next page only if a network is connected, and
        // shows the offline panel if not.
        scrollListener = new EndlessRecyclerViewScrollListener(Linearmanager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                if (!responseToken.equalsIgnoreCase("0")) {
                    ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        internet.setVisibility(View.GONE);
                        CallVideo_Service_Loadmore();
                    } else {
                        internet.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                        // mSwipeRefreshLayout is assigned further down in onCreateView, but this
                        // callback only runs on later scrolls, so by then it is set.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        };
        recyclerview.addOnScrollListener(scrollListener);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);

        // Only this wiring checks for a missing swipe container; the other uses of
        // mSwipeRefreshLayout assume the layout provides it.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The reset runs in this order: the token goes back to "1", the list is
                    // emptied and the adapter is told at once so the old rows disappear, and the
                    // scroll listener's paging state is reset before page one is requested.
                    mSwipeRefreshLayout.setRefreshing(true);
                    responseToken = "1";
                    popular_video_list.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();

                    scrollListener.resetState();

                    CallVideo_Service();
                }
            });

            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        }

        // Both retry buttons run the same check: with a connection they hide the offline panel and
        // reload page one, and without one they show the offline panel and stop the spinner.
        btn_retry_nodata.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    internet.setVisibility(View.GONE);
                    CallVideo_Service();
                } else {
                    internet.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);

                }
            }
        });

        btn_retry_internet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    internet.setVisibility(View.GONE);
                    CallVideo_Service();
                } else {
                    internet.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);

                }
            }
        });
        // Initial load. Online with an empty list, page one is fetched; online with rows already
        // held, the adapter is attached and refreshed without a request. Offline, only the offline
        // panel is shown and the adapter is not attached, even when the list holds rows.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            internet.setVisibility(View.GONE);
            if (popular_video_list.isEmpty()) {
                CallVideo_Service();
            } else {
                recyclerview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else {
            internet.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);

        }

        return view;
    }

    private EndlessRecyclerViewScrollListener scrollListener;

    public void CallVideo_Service() {
        // Resetting the token and cancelling any pending load-more first keeps an older page from
        // being appended to the list that this call is about to replace.
        responseToken = "1";
        if (loadmoreCall != null) loadmoreCall.cancel();
        mSwipeRefreshLayout.setRefreshing(true);
        ApiInterface apiService = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "popular");
        // For a first load the request carries type=popular and page=1.
        params.put("page", responseToken);

        Call<VideoResponse> call = apiService.CallVideoList(Utils.calllandscape(), params);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                if (response.body() != null) {
                    // A successful first-page response replaces the list rather than appending to
                    // it. The list is cleared only once a body has arrived, so a failed call
                    // leaves the old rows in place; a success that is not "true" empties them.
                    popular_video_list.clear();
                    VideoResponse model_result = response.body();
                    // The token for the next request comes from the response. For example, a
                    // nextPageToken of "2" makes the next load-more send page=2, while a missing
                    // token stores "0" and ends paging.
                    if (model_result.success.equalsIgnoreCase("true")) {
                        if (model_result.nextPageToken != null) {
                            responseToken = model_result.nextPageToken;
                        } else {
                            responseToken = "0";
                        }
                        // The response items and the shared list go to Utils.listAdWrapper, and
                        // the adapter is then refreshed to show the list.
                        Utils.listAdWrapper(model_result.items, popular_video_list);
                        // The adapter is attached here because on a first launch the RecyclerView
                        // has none until page one succeeds.
                        recyclerview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        nodata.setVisibility(View.GONE);
                        internet.setVisibility(View.GONE);
                    } else {
                        // The list was already cleared above, so this refresh leaves the screen
                        // empty beneath the no-data panel.
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        nodata.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A response with no body leaves the current rows and token unchanged and only
                    // shows the no-data panel.
                    mSwipeRefreshLayout.setRefreshing(false);
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<VideoResponse> call, Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Appends the page named by responseToken without clearing the list, and keeps the call in
     * loadmoreCall so that a full reload can cancel it.
     */
    public void CallVideo_Service_Loadmore() {
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "popular");
        params.put("page", responseToken);

        Call<VideoResponse> call = apiService.CallVideoList(Utils.calllandscape(), params);
        loadmoreCall = call;
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                if (response.body() != null) {
                    VideoResponse model_result = response.body();
                    // Same token rule as the first-page load: the next token or "0".
                    if (model_result.success.equalsIgnoreCase("true")) {
                        if (model_result.nextPageToken != null) {
                            responseToken = model_result.nextPageToken;
                        } else {
                            responseToken = "0";
                        }
                        Utils.listAdWrapper(model_result.items, popular_video_list);
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        nodata.setVisibility(View.GONE);
                        internet.setVisibility(View.GONE);
                    } else {
                        // When success is not "true", responseToken keeps its value, so the next
                        // onLoadMore asks for the same page again.
                        mSwipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<VideoResponse> call, Throwable throwable) {
                // A load-more cancelled by a full reload leaves that reload's spinner running.
                if (!call.isCanceled())
                    mSwipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the Facebook interstitial along with the view; the next onCreateView creates
        // and loads a new one.
        Interstitial_fb.destroy();
    }

    /**
     * Sets the AdMob listener and requests an ad. Each request replaces the listener, whose
     * onAdClosed requests the next ad and then opens the player for the row stored in postion.
     */
    public void LoadInterstitial_admob() {
        mInterstitial_admob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {

                try {
                    // The next ad is requested before the player starts, so a new ad can load
                    // while the video plays; if the row lookup or startActivity throws, the trace
                    // is printed.
                    LoadInterstitial_admob();
                    VideoModel viewModel = popular_video_list.get(postion);
                    Intent intent = new Intent(getActivity(), Player_Landscape.class);
                    intent.putExtra("video_url", viewModel.getVid_url());
                    intent.putExtra("image_url", viewModel.getVid_thumb());
                    intent.putExtra("video_title", viewModel.getVid_name());
                    intent.putExtra("video_id", viewModel.getId());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitial_admob.loadAd(adRequest);
    }

    /**
     * Sets the Facebook listener and starts loading. Dismissing the ad requests a new one and
     * opens the player for postion, and a load error switches to requesting an AdMob ad.
     */
    public void LoadInterstitial_facebook() {
        Interstitial_fb.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("", "Interstitial ad dismissed.");
                try {
                    // Requesting the next ad first means isAdLoaded can be true again by the time
                    // the counter next passes the threshold.
                    LoadInterstitial_facebook();
                    VideoModel viewModel = popular_video_list.get(postion);
                    Intent intent = new Intent(getActivity(), Player_Landscape.class);
                    intent.putExtra("video_url", viewModel.getVid_url());
                    intent.putExtra("image_url", viewModel.getVid_thumb());
                    intent.putExtra("video_title", viewModel.getVid_name());
                    intent.putExtra("video_id", viewModel.getId());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
                // Every Facebook load error starts a fresh AdMob request, which onItemClick then
                // uses as the fallback ad.
                LoadInterstitial_admob();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("", "Interstitial ad impression logged!");
            }
        });

        // The load runs in the background; onItemClick checks isAdLoaded instead of waiting for
        // it.
        Interstitial_fb.loadAd();
    }
}
