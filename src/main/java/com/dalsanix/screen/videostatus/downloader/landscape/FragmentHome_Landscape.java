/*
 * Shows a vertical feed of landscape videos that is fetched one page at a time from a Retrofit
 * API, with pull-to-refresh, paging as the user scrolls, and retry views for when there is no
 * connection or no data. CallVideo_Service fetches the first page and replaces the list.
 * CallVideo_Service_Loadmore appends the page named by the static responseToken, which each
 * successful reply either advances or sets to "0" to stop paging. The video list and the token are
 * static, so they outlive the view, and a rebuilt view reuses the list without making a request.
 * Each tap on a video counts toward an interstitial: the Facebook ad is tried first, and the AdMob
 * ad is requested only after the Facebook ad reports an error. The player opens either at once or
 * when the shown ad is dismissed, using the stored tap position.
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

public class FragmentHome_Landscape extends Fragment {

    RecyclerView recyclerview;
    LinearLayoutManager Linearmanager;
    /**
     * Static, so every instance of this fragment shares it and it survives when the view is
     * rebuilt. It is handed to the adapter, and each clear or append below is followed by
     * notifyDataSetChanged so the rows match it.
     */
    private static ArrayList<VideoModel> latest_video_list = new ArrayList<>();
    VideolistAdapter_Landscape adapter;
    LinearLayout internet, nodata;
    Button btn_retry_internet, btn_retry_nodata;
    /**
     * Sent as the "page" header. "1" asks for the first page, a server nextPageToken asks for the
     * next one, and "0" means no further pages, which makes onLoadMore do nothing.
     */
    static String responseToken;
    /**
     * Holds the latest load-more request so a full reload can cancel it before it appends items
     * from the old page sequence.
     */
    Call<VideoResponse> loadmoreCall;
    private EndlessRecyclerViewScrollListener scrollListener;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progressBar;
    /**
     * Position of the last tapped video. The ad dismiss and close callbacks read it later to open
     * that same video.
     */
    int postion;
    Button top_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_landscape, container, false);

        // The AdMob interstitial is only created and given its unit id here. It is loaded in
        // LoadInterstitial_admob, which runs only when the Facebook ad fails.
        mInterstitial_admob = new com.google.android.gms.ads.InterstitialAd(getContext());
        mInterstitial_admob.setAdUnitId(AppConstant.Interstitial_admob);

        // Created and loaded straight away. Any exception from loading is caught and printed so
        // the rest of the view still builds.
        Interstitial_fb = new com.facebook.ads.InterstitialAd(getContext(), AppConstant.Interstitial_facebook);
        try {
            LoadInterstitial_facebook();
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerview = rootView.findViewById(R.id.recyclepopular);
        internet = rootView.findViewById(R.id.internet);
        nodata = rootView.findViewById(R.id.nodata);
        progressBar = rootView.findViewById(R.id.progress_bar);
        btn_retry_internet = rootView.findViewById(R.id.retry_internet);
        btn_retry_nodata = rootView.findViewById(R.id.retry_nodata);

        top_btn = rootView.findViewById(R.id.flote_top);
        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerview.smoothScrollToPosition(0);
            }
        });

        // The paging spinner stays hidden until a load-more request starts.
        progressBar.setVisibility(View.GONE);
        Linearmanager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(Linearmanager);

        adapter = new VideolistAdapter_Landscape(FacebookSdk.getApplicationContext(), latest_video_list, new
                VideolistAdapter_Landscape.DAListener() {
                    @Override
                    public void onUserClick(VideoModel model, int position) {
                        // Besides the extras, the tapped user's id is written to
                        // AppConstant.u_id_static, which is app-wide static state.
                        Intent intent = new Intent(FacebookSdk.getApplicationContext(), User_Profile_Visit.class);
                        VideoModel item = latest_video_list.get(position);
                        intent.putExtra("firstname", item.getFirstname());
                        intent.putExtra("lastname", item.getLastname());
                        intent.putExtra("pic", item.getPic());
                        intent.putExtra("u_id", item.getU_id());
                        AppConstant.u_id_static = item.getU_id();
                        startActivity(intent);
                    }

                    @Override
                    public void onItemClick(VideoModel model, final int postion) {

                        try {
                            // Stored before the view type check so the ad callbacks know which
                            // item to open. Taps on items with view type 1 return here and never
                            // count toward an ad.
                            FragmentHome_Landscape.this.postion = postion;
                            if (latest_video_list.get(postion).getViewtype() == 1) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Counts taps on videos. Once the count exceeds Interstitial_fire, an ad is
                        // shown if one is ready. For example, with Interstitial_fire = 3, the fourth
                        // tap is the first that can show an ad. The counter resets only when an ad
                        // actually shows. If no ad is ready, the player opens and the count keeps
                        // growing, so the next tap tries again.
                        AppConstant.InterstitialCounter++;
                        if (AppConstant.InterstitialCounter > AppConstant.Interstitial_fire) {

                            // Facebook is tried first, then AdMob. When an ad shows, the player is
                            // not started here; the ad's dismiss or close callback starts it using
                            // postion.
                            if (Interstitial_fb.isAdLoaded()) {
                                AppConstant.InterstitialCounter = 0;
                                Interstitial_fb.show();
                            } else {

                                if (mInterstitial_admob.isLoaded()) {
                                    AppConstant.InterstitialCounter = 0;
                                    mInterstitial_admob.show();
                                } else {

                                    try {

                                        VideoModel item = latest_video_list.get(postion);
                                        Intent intent = new Intent(FragmentHome_Landscape.this.getActivity(),
                                                Player_Landscape.class);
                                        intent.putExtra("video_url", item.getVid_url());
                                        intent.putExtra("image_url", item.getVid_thumb());
                                        intent.putExtra("video_title", item.getVid_name());
                                        intent.putExtra("video_id", item.getId());
                                        startActivity(intent);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {

                            try {

                                VideoModel item = latest_video_list.get(postion);
                                Intent intent = new Intent(FragmentHome_Landscape.this.getActivity(), Player_Landscape.class);
                                intent.putExtra("video_url", item.getVid_url());
                                intent.putExtra("image_url", item.getVid_thumb());
                                intent.putExtra("video_title", item.getVid_name());
                                intent.putExtra("video_id", item.getId());
                                startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Shown only while scrolling down (dy > 0); any upward scroll, or a zero dy, hides
                // it again.
                if (dy > 0) {
                    top_btn.setVisibility(View.VISIBLE);
                } else {
                    top_btn.setVisibility(View.GONE);
                }
            }
        });

        scrollListener = new EndlessRecyclerViewScrollListener(Linearmanager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // A token of "0" means the last page has arrived, so no request is made until a
                // refresh or reload sets the token back to "1". Without a connection, the internet
                // view replaces the request.
                if (!responseToken.equalsIgnoreCase("0")) {
                    ConnectivityManager cm = (ConnectivityManager) getActivity()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        internet.setVisibility(View.GONE);
                        CallVideo_Service_Loadmore();
                    } else {
                        internet.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                        // mSwipeRefreshLayout is assigned further down in this method, but
                        // onLoadMore only runs later, while the user scrolls.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        };
        recyclerview.addOnScrollListener(scrollListener);

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The order matters: the token goes back to "1", the list is emptied and the
                    // adapter told, the scroll listener's paging state is reset for the new list,
                    // and only then is the first page requested.
                    mSwipeRefreshLayout.setRefreshing(true);
                    responseToken = "1";
                    latest_video_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    scrollListener.resetState();
                    CallVideo_Service();
                }
            });
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color
                    .colorPrimary, R.color.colorPrimary);
        }

        // Both retry buttons behave the same way: with a connection they reload the first page,
        // and without one they show the internet view.
        btn_retry_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context
                        .CONNECTIVITY_SERVICE);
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
            @Override
            public void onClick(View arg0) {

                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context
                        .CONNECTIVITY_SERVICE);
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

        // Initial load. With a connection and an empty list, the first page is fetched. If the
        // static list still holds items from an earlier view, they are reattached with no request.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            internet.setVisibility(View.GONE);

            if (latest_video_list.isEmpty()) {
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
        return rootView;
    }

    public void CallVideo_Service() {

        // The token is reset and any pending load-more is cancelled, so a page from the old
        // sequence cannot be appended after this reload arrives.
        responseToken = "1";
        if (loadmoreCall != null) loadmoreCall.cancel();
        mSwipeRefreshLayout.setRefreshing(true);
        ApiInterface apiService = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);

        Map<String, String> headers = new HashMap<>();
        headers.put("type", "latest");
        // Paging travels as two headers, "type" and "page", on the path returned by
        // Utils.calllandscape(). Both CallVideo_Service and CallVideo_Service_Loadmore send them
        // the same way.
        headers.put("page", responseToken);

        Call<VideoResponse> call = apiService.CallVideoList(Utils.calllandscape(), headers);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                if (response.body() != null) {
                    // The list is cleared only once a body arrives, so on retry the old items stay
                    // visible while the request is in flight. It is cleared even when success is
                    // not "true", and then the emptied list and the no-data view show.
                    latest_video_list.clear();
                    VideoResponse videoResponse = response.body();
                    // Compared ignoring case, so "TRUE" also counts as success. For example, a
                    // reply to page "1" that carries nextPageToken "2" makes the next load-more
                    // send "2", while a null token stores "0" and ends paging.
                    if (videoResponse.success.equalsIgnoreCase("true")) {
                        if (videoResponse.nextPageToken != null) {
                            responseToken = videoResponse.nextPageToken;
                        } else {
                            responseToken = "0";
                        }
                        // The reply's items and the list are passed to Utils.listAdWrapper. The
                        // adapter is attached only at this point, so on a cold start the
                        // RecyclerView has no adapter until the first page arrives.
                        Utils.listAdWrapper(videoResponse.items, latest_video_list);
                        recyclerview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        nodata.setVisibility(View.GONE);
                        internet.setVisibility(View.GONE);
                    } else {
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        nodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null body, which Retrofit returns for a non-success HTTP status, leaves
                    // the current list untouched and shows the no-data view.
                    mSwipeRefreshLayout.setRefreshing(false);
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<VideoResponse> call, Throwable t) {
                // A network failure is shown the same way as an empty result: the spinner stops
                // and the no-data view appears.
                mSwipeRefreshLayout.setRefreshing(false);
                nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    public void CallVideo_Service_Loadmore() {

        // The paging spinner appears here, and every callback branch below hides it again.
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);

        Map<String, String> headers = new HashMap<>();
        headers.put("type", "latest");
        headers.put("page", responseToken);

        Call<VideoResponse> call = apiService.CallVideoList(Utils.calllandscape(), headers);
        // Kept so that CallVideo_Service can cancel this request if a full reload starts first.
        loadmoreCall = call;
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                if (response.body() != null) {
                    VideoResponse videoResponse = response.body();
                    if (videoResponse.success.equalsIgnoreCase("true")) {
                        if (videoResponse.nextPageToken != null) {
                            responseToken = videoResponse.nextPageToken;
                        } else {
                            responseToken = "0";
                        }
                        // Appended to the existing items without clearing them. The swipe spinner
                        // is also stopped in case a refresh was showing.
                        Utils.listAdWrapper(videoResponse.items, latest_video_list);
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        nodata.setVisibility(View.GONE);
                        internet.setVisibility(View.GONE);
                    } else {
                        // On a reply that is not a success the token is left unchanged, so a later
                        // load-more asks for the same page again.
                        mSwipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<VideoResponse> call, Throwable t) {
                // A load-more cancelled by a full reload leaves that reload's spinner running.
                if (!call.isCanceled())
                    mSwipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Both ad objects are created in onCreateView and used by the tap handler and the two loader
     * methods below.
     */
    public InterstitialAd Interstitial_fb;
    private com.google.android.gms.ads.InterstitialAd mInterstitial_admob;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The Facebook ad is released together with the view; onCreateView creates and loads a new
        // one when the view is rebuilt.
        Interstitial_fb.destroy();
    }

    /**
     * Sets the listener, then requests an ad. It runs when the Facebook ad reports an error, and
     * again from onAdClosed so the next ad is ready.
     */
    public void LoadInterstitial_admob() {

        mInterstitial_admob.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdOpened() {

            }

            // After an AdMob ad closes, the next one is requested and then the player opens for
            // the tap that triggered the ad, read from postion.
            public void onAdClosed() {

                try {
                    LoadInterstitial_admob();

                    VideoModel item = latest_video_list.get(postion);
                    Intent intent = new Intent(FragmentHome_Landscape.this.getActivity(), Player_Landscape.class);
                    intent.putExtra("video_url", item.getVid_url());
                    intent.putExtra("image_url", item.getVid_thumb());
                    intent.putExtra("video_title", item.getVid_name());
                    intent.putExtra("video_id", item.getId());
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onAdLeftApplication() {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitial_admob.loadAd(adRequest);
    }

    /**
     * Runs once from onCreateView and again after each dismissal. Each time it sets a fresh
     * listener before calling loadAd.
     */
    public void LoadInterstitial_facebook() {
        Interstitial_fb.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("", "Interstitial ad dismissed.");
                try {
                    // The next Facebook ad is requested before the player opens, so a later tap
                    // past the threshold may find it ready.
                    LoadInterstitial_facebook();

                    VideoModel item = latest_video_list.get(postion);
                    Intent intent = new Intent(FragmentHome_Landscape.this.getActivity(), Player_Landscape.class);
                    intent.putExtra("video_url", item.getVid_url());
                    intent.putExtra("image_url", item.getVid_thumb());
                    intent.putExtra("video_title", item.getVid_name());
                    intent.putExtra("video_id", item.getId());
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
                // A Facebook error hands over to AdMob. The Facebook ad is not requested again
                // here, so later taps fall back to AdMob whenever its ad is ready.
                LoadInterstitial_admob();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("", "Interstitial ad impression logged!");
            }
        });
        Interstitial_fb.loadAd();
    }
}
