/*
 * Shows one user's portrait videos in a paged grid, fetched through Retrofit with that user's id
 * and a page token, and opens the player or another profile when an item is tapped. onCreateView
 * sets up the grid, the adapter, two scroll listeners and pull-to-refresh. If the network is up
 * and the list is empty, it then starts CallVideo_Service for the first page. CallVideo_Service
 * replaces the list and CallVideo_Service_Loadmore appends to it; both set responseToken from the
 * server's next-page token, and the endless listener asks for more only while that token is not
 * "0". Video taps count toward an interstitial threshold kept in AppConstant, and the tapped
 * position is saved in postion so onAdClosed can open the player after the ad.
 */
package com.dalsanix.screen.videostatus.downloader.userlogin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.FacebookSdk;
import com.dalsanix.screen.videostatus.downloader.Adapter.VideolistAdapter_Portrait;
import com.dalsanix.screen.videostatus.downloader.AppConstant;
import com.dalsanix.screen.videostatus.downloader.Lib.EndlessRecyclerViewScrollListener;
import com.dalsanix.screen.videostatus.downloader.Model.VideoModel;
import com.dalsanix.screen.videostatus.downloader.Model.VideoResponse;
import com.dalsanix.screen.videostatus.downloader.R;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiClient;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiInterface;
import com.dalsanix.screen.videostatus.downloader.Util.Utils;
import com.dalsanix.screen.videostatus.downloader.portrait.Player_Portrait;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class User_Fragment_Portrait extends Fragment {

    String u_id;
    RecyclerView recyclerview;
    /**
     * The one list the adapter shows. A full load or refresh clears it, load-more appends to it,
     * and the click handlers and onAdClosed index it by position, so positions stay valid only
     * until the next clear.
     */
    private ArrayList<VideoModel> portrait_list_user = new ArrayList<>();
    VideolistAdapter_Portrait adapter;
    ProgressBar progressBar;
    LinearLayout internet, nodata;
    GridLayoutManager Gridmanager;
    Button top_btn;
    private EndlessRecyclerViewScrollListener scrollListener;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The paging token. "1" asks for the first page and "0" means there is nothing more to load.
     * Any other value is the token the server returned.
     */
    String responseToken;
    private InterstitialAd mInterstitial_admob;
    /**
     * Position of the last tapped item. onAdClosed reads it to know which video to open once the
     * ad is dismissed.
     */
    int postion;
    /**
     * The latest load-more request, kept so CallVideo_Service can cancel it before reloading page
     * one.
     */
    Call<VideoResponse> loadmoreCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        // The user id is the one this profile screen was opened with, whatever profile was
        // visited since.
        u_id = getActivity().getIntent().getStringExtra("u_id");

        // One interstitial per view. LoadInterstitial_admob attaches its listener and starts the
        // first load, and any exception is printed so the rest of the view is still built.
        mInterstitial_admob = new InterstitialAd(getContext());
        mInterstitial_admob.setAdUnitId(AppConstant.Interstitial_admob);
        try {
            LoadInterstitial_admob();
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerview = view.findViewById(R.id.recyclepopular);
        internet = view.findViewById(R.id.internet);
        nodata = view.findViewById(R.id.nodata);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        top_btn = view.findViewById(R.id.flote_top);

        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerview.smoothScrollToPosition(0);
            }
        });
        // Tablets get four columns and phones two. In both, a type 0 item takes one column and a
        // type 1 item, which onItemClick ignores, takes two. For example, on a phone a type 1 item
        // fills the whole row, and on a tablet it fills half.
        if (getResources().getBoolean(R.bool.isTablet)) {
            Gridmanager = new GridLayoutManager(getContext(), 4);
            Gridmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // Starts at -1 so that an exception from the adapter falls through to the
                    // default branch.
                    int type = -1;
                    try {
                        type = adapter.getItemViewType(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    switch (type) {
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
            Gridmanager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
            Gridmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    int type = -1;
                    try {
                        type = adapter.getItemViewType(position);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (type) {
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

        // The adapter is built over portrait_list_user itself, so later changes to that list
        // appear after notifyDataSetChanged without building a new adapter.
        adapter = new VideolistAdapter_Portrait(FacebookSdk.getApplicationContext(),
                portrait_list_user, new VideolistAdapter_Portrait.DAListener() {
            @Override
            public void onUserClick(VideoModel video, int pos) {
                Intent intent = new Intent(FacebookSdk.getApplicationContext(), User_Profile_Visit.class);

                // The item is read from this fragment's list at pos, not from the video argument.
                VideoModel item = portrait_list_user.get(pos);
                intent.putExtra("firstname", item.getFirstname());
                intent.putExtra("lastname", item.getLastname());
                intent.putExtra("pic", item.getPic());
                intent.putExtra("u_id", item.getU_id());
                // This changes the global user id; the visited profile's fragments take its id from
                // that screen's intent.
                AppConstant.u_id_static = item.getU_id();
                startActivity(intent);
            }

            @Override
            public void onItemClick(VideoModel video, int postion) {
                try {
                    // The position is saved before the type check so it is set even if the lookup
                    // throws. Type 1 items return here and do not add to the ad counter.
                    User_Fragment_Portrait.this.postion = postion;

                    VideoModel item = portrait_list_user.get(postion);
                    if (item.getViewtype() == 1) {
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                AppConstant.InterstitialCounter++;
                // The interstitial is shown only after the tap count passes
                // AppConstant.Interstitial_fire and the ad is loaded. For example, with a threshold
                // of 3, the fourth tap shows the ad. If the ad is not loaded, the counter is not
                // reset and the video opens directly. When the ad is shown, the player is started
                // later from onAdClosed.
                if (AppConstant.InterstitialCounter > AppConstant.Interstitial_fire) {
                    if (mInterstitial_admob.isLoaded()) {
                        AppConstant.InterstitialCounter = 0;
                        mInterstitial_admob.show();
                    } else {
                        try {

                            VideoModel item = portrait_list_user.get(postion);
                            // All three ways of opening the player (here, the path below the
                            // threshold and onAdClosed) pass the same four extra keys, so a key
                            // renamed for Player_Portrait must be renamed in all three.
                            Intent intent = new Intent(getActivity(), Player_Portrait.class);
                            intent.putExtra("video_url", item.getVid_url());
                            intent.putExtra("image_url", item.getVid_thumb());
                            intent.putExtra("video_title", item.getVid_name());
                            intent.putExtra("video_id", item.getId());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {

                    try {
                        VideoModel item = portrait_list_user.get(postion);
                        Intent intent = new Intent(getActivity(), Player_Portrait.class);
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
                // The jump-to-top button shows only while the list moves down (dy > 0). Scrolling
                // back up, or a call with dy of 0, hides it.
                if (dy > 0) {
                    top_btn.setVisibility(View.VISIBLE);
                } else {
                    top_btn.setVisibility(View.GONE);
                }
            }
        });
        scrollListener = new EndlessRecyclerViewScrollListener(Gridmanager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // A token of "0" means there are no more pages
                if (!responseToken.equalsIgnoreCase("0")) {
                    // The network is checked before each extra page. When offline, the internet
                    // panel is shown and the spinner is stopped. mSwipeRefreshLayout is assigned
                    // only further down, but this callback runs after onCreateView returns.
                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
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
        // This is the second scroll listener; both receive every scroll event.
        recyclerview.addOnScrollListener(scrollListener);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The token is reset and the list cleared before the request, so old items
                    // disappear at once. The adapter is notified of the empty list, and the
                    // endless listener is reset so it starts over from the emptied list.
                    mSwipeRefreshLayout.setRefreshing(true);
                    responseToken = "1";
                    nodata.setVisibility(View.GONE);
                    portrait_list_user.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    scrollListener.resetState();
                    CallVideo_Service();
                }
            });
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                    R.color.colorPrimary,
                    R.color.colorPrimary,
                    R.color.colorPrimary);
        }
        // The first load runs only when the list is empty. If the view is recreated on the same
        // fragment instance, the field still holds the earlier items, so the adapter is reattached
        // without a new request.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            internet.setVisibility(View.GONE);
            if (portrait_list_user.isEmpty()) {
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

    /**
     * This loads the first page and replaces the list. A response with a null body leaves the list
     * unchanged and shows the no-data panel, as a failure does.
     */
    public void CallVideo_Service() {
        responseToken = "1";
        // Cancelling a pending load-more stops a late page from being appended to the list after
        // this call clears it. That cancelled call's onFailure then leaves the spinner set on the
        // next line running.
        if (loadmoreCall != null) loadmoreCall.cancel();
        mSwipeRefreshLayout.setRefreshing(true);
        nodata.setVisibility(View.GONE);
        ApiInterface apiService = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);

        final Map<String, String> map = new HashMap<>();
        // The first request always sends page "1" together with the user id from the opening
        // intent.
        map.put("u_id", u_id);
        map.put("page", responseToken);
        Call<VideoResponse> call = apiService.CallVideoList(Utils.usergetdatafull(), map);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                if (response.body() != null) {
                    // The list is cleared as soon as any body arrives, before success is checked.
                    portrait_list_user.clear();
                    VideoResponse videoResponse = response.body();
                    if (videoResponse.success.equalsIgnoreCase("true")) {
                        // A missing next token becomes "0", which stops onLoadMore from asking
                        // again. For example, if the server returns "2", the next load-more sends
                        // page "2", and if it then returns no token, paging stops.
                        if (videoResponse.nextPageToken != null) {
                            responseToken = videoResponse.nextPageToken;
                        } else {
                            responseToken = "0";
                        }

                        // Utils.listAdWrapper receives the new items and the list the adapter
                        // shows. The adapter is set here because onCreateView attaches it only
                        // when the list already had items.
                        Utils.listAdWrapper(videoResponse.items, portrait_list_user);
                        recyclerview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        nodata.setVisibility(View.GONE);
                        internet.setVisibility(View.GONE);
                    } else {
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
     * This appends the next page using responseToken. It hides the footer progress bar on any
     * result, and on failure.
     */
    public void CallVideo_Service_Loadmore() {
        // The footer progress bar shows while the page loads. Every response path and onFailure
        // hide it again.
        progressBar.setVisibility(View.VISIBLE);
        nodata.setVisibility(View.GONE);
        ApiInterface apiService = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
        final Map<String, String> map = new HashMap<>();
        map.put("u_id", u_id);
        map.put("page", responseToken);
        Call<VideoResponse> call = apiService.CallVideoList(Utils.usergetdatafull(), map);
        // Stored before enqueue so that a full load started meanwhile can cancel this request.
        loadmoreCall = call;
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                if (response.body() != null) {

                    VideoResponse videoResponse = response.body();
                    if (videoResponse.success.equalsIgnoreCase("true")) {
                        if (videoResponse.nextPageToken != null) {
                            // The token moves forward before the items are appended, so the next
                            // onLoadMore asks for the following page.
                            responseToken = videoResponse.nextPageToken;
                        } else {
                            responseToken = "0";
                        }
                        // Items are appended with no clear, and the adapter is already attached
                        // from the first load, so notifying is enough.
                        Utils.listAdWrapper(videoResponse.items, portrait_list_user);
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        nodata.setVisibility(View.GONE);
                        internet.setVisibility(View.GONE);
                    } else {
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
                // A load-more cancelled by a full load leaves that load's spinner running.
                if (!call.isCanceled())
                    mSwipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Attaches the listener and requests an ad. onAdClosed calls this again, so a new ad starts
     * loading each time one is dismissed.
     */
    public void LoadInterstitial_admob() {
        mInterstitial_admob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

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
                    // The next ad is requested before the player opens, which gives it time to
                    // load before the next threshold is reached.
                    LoadInterstitial_admob();
                    VideoModel item = portrait_list_user.get(postion);
                    Intent intent = new Intent(getActivity(), Player_Portrait.class);
                    intent.putExtra("video_url", item.getVid_url());
                    intent.putExtra("image_url", item.getVid_thumb());
                    intent.putExtra("video_title", item.getVid_name());
                    intent.putExtra("video_id", item.getId());
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // loadAd completes asynchronously, so isLoaded in onItemClick stays false until the ad
        // arrives and until then the video opens directly.
        mInterstitial_admob.loadAd(new AdRequest.Builder().build());
    }

}
