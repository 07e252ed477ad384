/*
 * Shows a grid of portrait videos loaded page by page from a remote list API, with
 * pull-to-refresh, endless scrolling and an interstitial ad placed between some item taps and the
 * player. onCreateView builds the grid, the listeners and both ad objects, then either starts a
 * first fetch or rebinds items already held from an earlier view. CallVideo_Service replaces the
 * list with page one, and CallVideo_Service_Loadmore appends the page named by responseToken. The
 * static latest_list and responseToken outlive the view, so a recreated view reuses them. A tap
 * either opens Player_Portrait directly or shows an ad, and the ad's dismiss listener then opens
 * the player for the remembered position.
 */
package com.dalsanix.screen.videostatus.downloader.portrait;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.dalsanix.screen.videostatus.downloader.Adapter.VideolistAdapter_Portrait;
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

public class FragmentHome_Portrait extends Fragment {

    GridLayoutManager Gridmanager;
    RecyclerView recyclerview;
    LinearLayout internet, nodata;
    VideolistAdapter_Portrait adapter;
    ProgressBar progressBar;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Page token sent as the "page" parameter. "1" starts a fresh listing, "0" means the server
     * returned no next page so onLoadMore does nothing, and any other value is the server's
     * nextPageToken. It is static, so it is shared by every instance.
     */
    static String responseToken;
    /**
     * Most recent load-more request, kept so that a full reload can cancel it before the list is
     * replaced.
     */
    Call<VideoResponse> loadmoreCall;
     Button btn_retry_nodata, btn_retry_internet, top_btn;

    /**
     * Static backing list given to the adapter. Both fetch methods fill it, taps index into it,
     * and it survives view recreation, which lets onCreateView skip the network when it is
     * non-empty.
     */
    private static ArrayList<VideoModel> latest_list = new ArrayList<>();

    public InterstitialAd Interstitial_fb;
    private com.google.android.gms.ads.InterstitialAd mInterstitial_admob;

    /**
     * Position of the last tapped item. The ad close and dismiss listeners read it later to choose
     * which video to open once the ad goes away.
     */
    int postion;

    public FragmentHome_Portrait() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_portrait, container, false);

        // The unit id is set here, but this ad is first requested only when the Facebook
        // interstitial reports a load error and LoadInterstitial_admob runs.
        mInterstitial_admob = new com.google.android.gms.ads.InterstitialAd(getContext());
        mInterstitial_admob.setAdUnitId(AppConstant.Interstitial_admob);

        // Created per view and requested at once. Its listener falls back to the gms interstitial
        // on error, and onDestroyView destroys it.
        Interstitial_fb = new InterstitialAd(getContext(), AppConstant.Interstitial_facebook);
        try {
            LoadInterstitial_facebook();
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerview = v.findViewById(R.id.recyclepopular);
        internet = v.findViewById(R.id.internet);
        nodata = v.findViewById(R.id.nodata);
        progressBar = v.findViewById(R.id.progress_bar);
        btn_retry_internet = v.findViewById(R.id.retry_internet);
        btn_retry_nodata = v.findViewById(R.id.retry_nodata);
        progressBar.setVisibility(View.GONE);

        top_btn = v.findViewById(R.id.flote_top);
        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerview.smoothScrollToPosition(0);
            }
        });

        // Tablets get 4 columns and phones 2. Both lookups give view type 0 one column and view
        // type 1 two columns, so on a phone a type 1 entry fills its row, while on a tablet it
        // fills half a row.
        if (getResources().getBoolean(R.bool.isTablet)) {
            Gridmanager = new GridLayoutManager(getContext(), 4);
            Gridmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // Starts at -1, so when the adapter lookup throws, the switch falls to the
                    // default branch.
                    int viewType = -1;
                    try {
                        viewType = adapter.getItemViewType(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (viewType) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });
        } else {
            // Phone grid: same span rules as the tablet branch, but with 2 columns and a vertical
            // orientation.
            Gridmanager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
            Gridmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    int viewType = -1;
                    try {
                        viewType = adapter.getItemViewType(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (viewType) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });
        }
        recyclerview.setLayoutManager(Gridmanager);

        // Item callbacks from the adapter. Both handlers look the item up again in latest_list by
        // position rather than using the model that is passed in.
        VideolistAdapter_Portrait.DAListener daListener = new VideolistAdapter_Portrait.DAListener() {
            @Override
            public void onUserClick(VideoModel model, int postion) {
                Intent i = new Intent(FacebookSdk.getApplicationContext(), User_Profile_Visit.class);
                // The user id is passed both as an extra and through the static
                // AppConstant.u_id_static.
                VideoModel model1 = latest_list.get(postion);
                i.putExtra("firstname", model1.getFirstname());
                i.putExtra("lastname", model1.getLastname());
                i.putExtra("pic", model1.getPic());
                i.putExtra("u_id", model1.getU_id());
                AppConstant.u_id_static = model1.getU_id();
                startActivity(i);
            }

            @Override
            public void onItemClick(final VideoModel model, final int postion) {

                try {
                    // Stored before the view-type check so the ad listeners can find the tapped
                    // item. Entries of view type 1 return here, so they neither count towards an
                    // ad nor open the player.
                    FragmentHome_Portrait.this.postion = postion;
                    int viewType = latest_list.get(postion).getViewtype();
                    if (viewType == 1)
                        return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Every counted tap raises the shared counter. An ad is tried only after it passes
                // Interstitial_fire. The counter goes back to 0 only when an ad is actually shown.
                // If neither network has an ad ready, the player opens directly and the counter
                // keeps climbing, so the next tap tries again.
                AppConstant.InterstitialCounter++;

                // Counter example: starting at 0 with Interstitial_fire at 2, taps raise the
                // counter to 1, 2 and 3, and only the third tap passes the test and tries an ad.
                if (AppConstant.InterstitialCounter > AppConstant.Interstitial_fire) {
                    // Facebook is checked first. After show(), the player is not started here; the
                    // matching dismiss or close listener opens it for postion.
                    if (Interstitial_fb.isAdLoaded()) {
                        AppConstant.InterstitialCounter = 0;
                        Interstitial_fb.show();
                    } else if (mInterstitial_admob.isLoaded()) {
                        AppConstant.InterstitialCounter = 0;
                        mInterstitial_admob.show();
                    } else {
                        // No ad is ready, so the player opens exactly as it does below the
                        // threshold.
                        try {
                            VideoModel model1 = latest_list.get(postion);
                            Intent myIntent = new Intent(getActivity(), Player_Portrait.class);
                            myIntent.putExtra("video_url", model1.getVid_url());
                            myIntent.putExtra("image_url", model1.getVid_thumb());
                            myIntent.putExtra("video_title", model1.getVid_name());
                            myIntent.putExtra("video_id", model1.getId());
                            startActivity(myIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        VideoModel model1 = latest_list.get(postion);
                        Intent myIntent = new Intent(getActivity(), Player_Portrait.class);
                        myIntent.putExtra("video_url", model1.getVid_url());
                        myIntent.putExtra("image_url", model1.getVid_thumb());
                        myIntent.putExtra("video_title", model1.getVid_name());
                        myIntent.putExtra("video_id", model1.getId());
                        startActivity(myIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Built once per view over the static list. It is attached to the RecyclerView only when a
        // first page succeeds or when items are already present.
        adapter = new VideolistAdapter_Portrait(FacebookSdk.getApplicationContext(), latest_list, daListener);

        // The scroll-to-top button appears while the grid moves down and hides on any upward move,
        // or when dy is 0.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) // scrolling down
                {
                    top_btn.setVisibility(View.VISIBLE);
                } else // scrolling up
                {
                    top_btn.setVisibility(View.GONE);
                }
            }
        });

        // The page and count arguments are ignored; paging is driven entirely by responseToken.
        // Once a response leaves it at "0", further end-of-list triggers are no-ops.
        scrollListener = new EndlessRecyclerViewScrollListener(Gridmanager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                if (!responseToken.equalsIgnoreCase("0")) {
                    // Offline: the internet panel replaces the no-data panel instead of loading
                    // more.
                    NetworkInfo activeNetwork = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                    if (isConnected) {
                        internet.setVisibility(View.GONE);
                        CallVideo_Service_Loadmore();
                    } else {
                        internet.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        };
        recyclerview.addOnScrollListener(scrollListener);

        // The listeners created above use this field only when they fire later, after this
        // assignment.
        mSwipeRefreshLayout = v.findViewById(R.id.swipe_container);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Order matters: the token is reset and the list emptied and redrawn before
                    // the fetch, and resetState restarts the endless listener's bookkeeping to
                    // match the empty list.
                    mSwipeRefreshLayout.setRefreshing(true);
                    responseToken = "1";
                    latest_list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    scrollListener.resetState();
                    CallVideo_Service();
                }
            });
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        }

        // Both retry buttons behave the same: check connectivity, then reload page one or show the
        // internet panel.
        btn_retry_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkInfo activeNetwork = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                if (isConnected) {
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
            public void onClick(View view) {
                NetworkInfo activeNetwork = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                if (isConnected) {
                    internet.setVisibility(View.GONE);
                    CallVideo_Service();
                } else {
                    internet.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // First display. When online with an empty list, page one is fetched. When items remain
        // from an earlier view, they are rebound with no request. When offline, only the internet
        // panel is shown.
        NetworkInfo activeNetwork = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected) {
            internet.setVisibility(View.GONE);
            if (latest_list.isEmpty()) {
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
        return v;
    }

    /**
     * Full reload of page one. A load-more still in flight is cancelled first, so its result is
     * not appended to the list this call is about to replace.
     */
    public void CallVideo_Service() {
        responseToken = "1";
        if (loadmoreCall != null) loadmoreCall.cancel();
        mSwipeRefreshLayout.setRefreshing(true);
        ApiInterface apiService = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);

        Map<String, String> map = new HashMap<>();
        // "type" is fixed to "latest", and "page" carries responseToken, which is "1" at this
        // point.
        map.put("type", "latest");
        map.put("page", responseToken);

        Call<VideoResponse> call = apiService.CallVideoList(Utils.callportrait(), map);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                // A null body is handled as a failure. The list is cleared only once a body has
                // arrived, so a failed request keeps the old items on screen; a success that is not
                // "true" empties them.
                if (response.body() != null) {
                    latest_list.clear();
                    VideoResponse responseData = response.body();
                    if (responseData.success.equalsIgnoreCase("true")) {

                        // A missing nextPageToken becomes "0", which stops onLoadMore from asking
                        // for more.
                        if (responseData.nextPageToken != null)
                            responseToken = responseData.nextPageToken;
                        else
                            responseToken = "0";

                        // The list was cleared above, so the page's items that Utils.listAdWrapper
                        // puts into latest_list replace the previous contents.
                        Utils.listAdWrapper(responseData.items, latest_list);
                        // The adapter is set here because this may be the first successful load
                        // for this view.
                        recyclerview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        nodata.setVisibility(View.GONE);
                        internet.setVisibility(View.GONE);
                    } else {
                        // The list was already cleared, so the notify empties the grid before the
                        // no-data panel appears.
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        nodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<VideoResponse> call, Throwable t) {
                mSwipeRefreshLayout.setRefreshing(false);
                nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Appends the page named by responseToken to latest_list without clearing it. The request is
     * stored in loadmoreCall so CallVideo_Service can cancel it. Progress shows in the bottom
     * progress bar, not the swipe spinner.
     */
    public void CallVideo_Service_Loadmore() {

        progressBar.setVisibility(View.VISIBLE);

        ApiInterface apiService = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);

        Map<String, String> map = new HashMap<>();
        map.put("type", "latest");
        map.put("page", responseToken);

        Call<VideoResponse> call = apiService.CallVideoList(Utils.callportrait(), map);
        loadmoreCall = call;
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                if (response.body() != null) {
                    VideoResponse responseData = response.body();
                    if (responseData.success.equalsIgnoreCase("true")) {

                        // Same token rule as the full reload: a missing token ends paging with
                        // "0".
                        if (responseData.nextPageToken != null)
                            responseToken = responseData.nextPageToken;
                        else
                            responseToken = "0";

                        // No clear before this, so the new page is added after the items already
                        // shown.
                        Utils.listAdWrapper(responseData.items, latest_list);
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        nodata.setVisibility(View.GONE);
                        internet.setVisibility(View.GONE);

                    } else {
                        // On an unsuccessful reply, responseToken keeps its value and the list is
                        // untouched.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The Facebook interstitial is tied to this view; the next onCreateView creates and loads
        // a new one.
        Interstitial_fb.destroy();
    }

    /**
     * Sets the gms close listener and requests an ad. Each call replaces the listener and starts a
     * new load.
     */
    public void LoadInterstitial_admob() {
        mInterstitial_admob.setAdListener(new AdListener() {
            public void onAdClosed() {
                try {
                    // The next ad is requested before the player opens, so a later tap past the
                    // threshold can find one ready.
                    LoadInterstitial_admob();
                    VideoModel model = latest_list.get(postion);
                    Intent myIntent = new Intent(getActivity(), Player_Portrait.class);
                    myIntent.putExtra("video_url", model.getVid_url());
                    myIntent.putExtra("image_url", model.getVid_thumb());
                    myIntent.putExtra("video_title", model.getVid_name());
                    myIntent.putExtra("video_id", model.getId());
                    startActivity(myIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdLeftApplication() {
            }

            public void onAdOpened() {
            }

            public void onAdLoaded() {
            }
        });
        mInterstitial_admob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Sets the Facebook listener and starts a load. A dismissal reloads and then opens the player
     * for postion, and a load error hands over to the gms interstitial.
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
                    // Requests a fresh ad before opening the player for the tapped item.
                    LoadInterstitial_facebook();
                    VideoModel model = latest_list.get(postion);
                    Intent myIntent = new Intent(getActivity(), Player_Portrait.class);
                    myIntent.putExtra("video_url", model.getVid_url());
                    myIntent.putExtra("image_url", model.getVid_thumb());
                    myIntent.putExtra("video_title", model.getVid_name());
                    myIntent.putExtra("video_id", model.getId());
                    startActivity(myIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
                // Each Facebook load error starts a gms load, so the gms ad can be ready when the
                // next tap passes the threshold.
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
