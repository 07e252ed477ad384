/*
 * Shows a paged, vertically scrolling list of landscape videos posted by one user, fetched through
 * Retrofit with that user's id and a page token. A full load replaces the list; it runs on
 * creation when the list is empty and on pull to refresh. An endless scroll listener appends later
 * pages while the token is not "0". Both loads fill the same ArrayList the adapter holds. Taps
 * open a profile screen or the player, with an interstitial ad shown between taps based on a
 * shared counter; the ad's close callback then opens the video stored in postion.
 */
package com.dalsanix.screen.videostatus.downloader.userlogin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.FacebookSdk;
import com.dalsanix.screen.videostatus.downloader.Adapter.VideolistAdapter_Landscape;
import com.dalsanix.screen.videostatus.downloader.AppConstant;
import com.dalsanix.screen.videostatus.downloader.Lib.EndlessRecyclerViewScrollListener;
import com.dalsanix.screen.videostatus.downloader.Model.VideoModel;
import com.dalsanix.screen.videostatus.downloader.Model.VideoResponse;
import com.dalsanix.screen.videostatus.downloader.R;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiClient;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiInterface;
import com.dalsanix.screen.videostatus.downloader.Util.Utils;
import com.dalsanix.screen.videostatus.downloader.landscape.Player_Landscape;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings({"unchecked", "ConstantConditions"})
public class User_Fragment_Landscape extends Fragment {

    // Built once in onCreateView over landscape_list_user; both loads mutate that list and then
    // notify this adapter.
    VideolistAdapter_Landscape adapter;
    RecyclerView recyclerview;
    LinearLayoutManager Linearmanager;
    // Shared with the adapter by reference and only cleared or appended to, never reassigned, so
    // the adapter always sees the current rows.
    private ArrayList<VideoModel> landscape_list_user = new ArrayList<>();
    // Page token. "1" asks for the first page and "0" means there are no further pages. The first
    // request, a pull to refresh and each loaded page all overwrite it.
    String responseToken;
    ProgressBar progressBar;
    private InterstitialAd mInterstitial_admob;
    String u_id;
    // Index of the last tapped row. onAdClosed reads it after the interstitial closes, so it must
    // be set before show() is called.
    int postion;
    Button top_btn;

    LinearLayout internet, nodata;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private EndlessRecyclerViewScrollListener scrollListener;
    // The latest load-more request, kept so a full load can cancel it before resetting the list.
    Call<VideoResponse> loadmoreCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user, container, false);

        // The id this profile screen was opened with. Later changes to AppConstant.u_id_static,
        // such as the one made on a profile tap, do not affect this fragment's requests.
        u_id = getActivity().getIntent().getStringExtra("u_id");

        // The first ad load starts before the list is built, so an ad may be ready by the time the
        // tap counter passes its threshold.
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
        top_btn = view.findViewById(R.id.flote_top) ;

        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerview.smoothScrollToPosition(0);
            }
        });


        progressBar.setVisibility(View.GONE);

        Linearmanager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(Linearmanager);

        // Both callbacks look up rows by index in landscape_list_user rather than using the obj
        // argument.
        adapter = new VideolistAdapter_Landscape(FacebookSdk.getApplicationContext(), landscape_list_user, new VideolistAdapter_Landscape.DAListener() {
            @Override
            public void onUserClick(VideoModel obj, int p) {
                Intent intent = new Intent(FacebookSdk.getApplicationContext(), User_Profile_Visit.class);

                VideoModel video = landscape_list_user.get(p);
                intent.putExtra("firstname", video.getFirstname());
                intent.putExtra("lastname", video.getLastname());
                intent.putExtra("pic", video.getPic());
                intent.putExtra("u_id", video.getU_id());
                // This changes the global user id; the visited profile's fragments take its id from
                // that screen's intent.
                AppConstant.u_id_static = video.getU_id();
                startActivity(intent);
            }

            @Override
            public void onItemClick(VideoModel obj, int postion) {

                try {
                    // The index is stored before the view-type check. Rows with view type 1 return
                    // here without advancing the ad counter. An out-of-range index is caught and
                    // printed, and the tap then carries on to the code below.
                    User_Fragment_Landscape.this.postion = postion;
                    if (landscape_list_user.get(postion).getViewtype() == 1) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The counter is shared through AppConstant and counts taps across screens. The ad
                // is shown only once the counter exceeds Interstitial_fire and an ad is ready. For
                // example, with Interstitial_fire at 3, the fourth tap shows it. The counter is
                // reset only when the ad is actually shown, so while no ad is loaded every later
                // tap goes straight to the player.
                AppConstant.InterstitialCounter++;
                if (AppConstant.InterstitialCounter > AppConstant.Interstitial_fire) {
                    if (mInterstitial_admob.isLoaded()) {
                        AppConstant.InterstitialCounter = 0;
                        // Navigation waits for onAdClosed, which requests the next ad and opens
                        // the player for postion.
                        mInterstitial_admob.show();
                    } else {
                        // No ad is ready, so the player opens directly. The counter stays above
                        // the threshold, so the next tap checks for an ad again.
                        try {
                            final VideoModel node = landscape_list_user.get(postion);
                            Intent intent = new Intent(getActivity(), Player_Landscape.class);
                            intent.putExtra("video_url", node.getVid_url());
                            intent.putExtra("image_url", node.getVid_thumb());
                            intent.putExtra("video_title", node.getVid_name());
                            intent.putExtra("video_id", node.getId());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        final VideoModel node = landscape_list_user.get(postion);
                        Intent intent = new Intent(getActivity(), Player_Landscape.class);
                        intent.putExtra("video_url", node.getVid_url());
                        intent.putExtra("image_url", node.getVid_thumb());
                        intent.putExtra("video_title", node.getVid_name());
                        intent.putExtra("video_id", node.getId());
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
                // A downward scroll (positive dy) shows the back-to-top button; an upward or
                // zero-delta scroll hides it.
                if(dy > 0) {
                    top_btn.setVisibility(View.VISIBLE);
                } else {
                    top_btn.setVisibility(View.GONE);
                }
            }
        });

        scrollListener = new EndlessRecyclerViewScrollListener(Linearmanager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // "0" means the last response had no next page token, so further scrolling sends
                // no request.
                if (!responseToken.equalsIgnoreCase("0")) {
                    ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        internet.setVisibility(View.GONE);
                        CallVideo_Service_Loadmore();
                    } else {
                        internet.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                        // This callback only runs after scrolling, by which time
                        // mSwipeRefreshLayout has been assigned below.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        };
        recyclerview.addOnScrollListener(scrollListener);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mSwipeRefreshLayout.setRefreshing(true);
                    // Order matters: the list is cleared and the adapter notified before the
                    // scroll listener's state is reset, so its page and item counts restart from
                    // an empty list. CallVideo_Service sets the token to "1" again itself.
                    responseToken = "1";
                    nodata.setVisibility(View.GONE);
                    landscape_list_user.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    scrollListener.resetState();
                    CallVideo_Service();
                }
            });
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                    R.color.colorPrimary,
                    R.color.colorPrimary,
                    R.color.colorPrimary
            );
        }

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {

            internet.setVisibility(View.GONE);
            // The list is a fragment field, so a recreated view with items already held reattaches
            // the adapter without a network call.
            if (landscape_list_user.isEmpty()) {
                CallVideo_Service();
            } else {
                // Until this line or a successful full-load response runs, the RecyclerView has no
                // adapter.
                recyclerview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else {
            internet.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            // Offline at start: only the offline view shows and no request is made; a pull to
            // refresh retries.
            mSwipeRefreshLayout.setRefreshing(false);

        }
        return view;
    }

    // Loads the first page and replaces the list. It sets the page token to "1" before building
    // the request, so the "page" parameter always asks for the start.
    public void CallVideo_Service() {
        responseToken = "1";
        // Cancelling first stops a pending page from being appended onto the new first page. The
        // cancelled call's onFailure sees isCanceled() and leaves this load's spinner running.
        if (loadmoreCall != null) loadmoreCall.cancel();
        mSwipeRefreshLayout.setRefreshing(true);
        nodata.setVisibility(View.GONE);

        // A client and ApiInterface are built again on every call.
        ApiInterface request = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        // The request carries two fields: the id taken from this screen's intent and the page
        // token, which is always "1" here.
        params.put("u_id", u_id);
        params.put("page", responseToken);
        Call<VideoResponse> videocall = request.CallVideoList(Utils.usergetdatavideostatus(), params);
        videocall.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                if (response.body() != null) {
                    // The list is cleared as soon as any body arrives, before success is checked.
                    // An unsuccessful body therefore leaves the list empty with the no-data view
                    // shown.
                    landscape_list_user.clear();
                    VideoResponse apiResponse = response.body();
                    if (apiResponse.success.equalsIgnoreCase("true")) {
                        // Example: a nextPageToken of "2" is stored, and the next load-more sends
                        // page "2". A missing token becomes "0", which ends paging.
                        if (apiResponse.nextPageToken != null) {
                            responseToken = apiResponse.nextPageToken;
                        } else {
                            responseToken = "0";
                        }
                        // Items reach landscape_list_user through Utils.listAdWrapper rather than
                        // by a direct addAll.
                        Utils.listAdWrapper(apiResponse.items,landscape_list_user);
                        // The adapter is set again on every successful full load, which also
                        // attaches it the first time.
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
                // Any network error shows the no-data view. The list keeps whatever it held, which
                // is empty after a refresh.
                mSwipeRefreshLayout.setRefreshing(false);
                nodata.setVisibility(View.VISIBLE);
            }
        });

    }

    // Appends the page named by responseToken without clearing the list. It shows the bottom
    // progress bar instead of the swipe spinner and stores the call in loadmoreCall so a full load
    // can cancel it.
    public void CallVideo_Service_Loadmore() {
        progressBar.setVisibility(View.VISIBLE);
        nodata.setVisibility(View.GONE);
        ApiInterface request = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("u_id", u_id);
        params.put("page", responseToken);
        Call<VideoResponse> videocall = request.CallVideoList(Utils.usergetdatavideostatus(), params);
        // Only the newest load-more is tracked; an earlier one still in flight is no longer
        // reachable for cancelling.
        loadmoreCall = videocall;
        videocall.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                if (response.body() != null) {
                    VideoResponse apiResponse = response.body();
                    // A successful page replaces the token and extends the same list, so the
                    // adapter keeps earlier rows and their positions.
                    if (apiResponse.success.equalsIgnoreCase("true")) {
                        if (apiResponse.nextPageToken != null) {
                            responseToken = apiResponse.nextPageToken;
                        } else {
                            responseToken = "0";
                        }
                        Utils.listAdWrapper(apiResponse.items,landscape_list_user);
                        adapter.notifyDataSetChanged();
                        // The swipe spinner is also stopped here, in case a refresh started while
                        // this page was in flight.
                        mSwipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        nodata.setVisibility(View.GONE);
                        internet.setVisibility(View.GONE);
                    } else {
                        // An unsuccessful or empty body leaves the token unchanged, so any later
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
                // A load-more cancelled by a full load leaves that load's spinner running.
                if (!call.isCanceled())
                    mSwipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    // Sets the listener and requests an ad. onAdClosed calls this method again, so each shown ad
    // is followed by a new load with a fresh listener.
    public void LoadInterstitial_admob() {
        mInterstitial_admob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                try {
                    // The next ad is requested before the player opens, so it can load while the
                    // video plays.
                    LoadInterstitial_admob();
                    // Uses the index saved at tap time. If a refresh changed the list meanwhile,
                    // the row may differ or the lookup may throw; any exception is caught and
                    // printed.
                    final VideoModel node = landscape_list_user.get(postion);
                    Intent intent = new Intent(getActivity(), Player_Landscape.class);
                    intent.putExtra("video_url", node.getVid_url());
                    intent.putExtra("image_url", node.getVid_thumb());
                    intent.putExtra("video_title", node.getVid_name());
                    intent.putExtra("video_id", node.getId());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitial_admob.loadAd(adRequest);
    }
}
