/*
 * Shows one category's portrait videos in a paged grid, fetched over Retrofit by category id, page
 * token and sort filter, and opens the player or an uploader profile on a tap. onCreate wires
 * views, ads and listeners, then CallVideo_Service loads page one; scrolling toward the end calls
 * CallVideo_Service_Loadmore, and both fill the same category_arraylist the adapter shows.
 * responseToken carries paging state between them, and loadmoreCall lets a full reload cancel a
 * pending page. A tap may first show a Facebook or AdMob interstitial whose close callback opens
 * the player for the position saved in postion.
 */
package com.dalsanix.screen.videostatus.downloader.portrait;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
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
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every network callback, ad callback and view listener reads and writes the fields below, all on
 * the one activity instance, so they form the screen's whole shared state.
 */
public class CategoryActivity_Portrait extends AppCompatActivity {

    RecyclerView recyclerview;
    VideolistAdapter_Portrait adapter;
    /**
     * The adapter is given this same list instance, so every load changes it in place and then
     * calls notifyDataSetChanged; assigning a new list to this field would leave the adapter
     * showing the old one.
     */
    public ArrayList<VideoModel>category_arraylist = new ArrayList<>();
    /**
     * Page token for the next request. "1" starts a fresh list and "0" means the server sent no
     * next page, so load-more stops.
     */
    String responseToken;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout internet, nodata;
    /**
     * Built in onCreate with 4 columns on tablets and 2 otherwise, and also passed to the endless
     * scroll listener, which uses it to tell when the end is near.
     */
    GridLayoutManager Gridmanager;
    ProgressBar progressBar;
    String name;
    /**
     * Sent as cat_id in every request; onCreate falls back to 200000000 when the launching intent
     * has no Itemid extra.
     */
    int cat_id;
    /**
     * Reset on pull-to-refresh so its page counting starts over together with the emptied list.
     */
    private EndlessRecyclerViewScrollListener scrollListener;
    RelativeLayout banner_layout;
    com.facebook.ads.AdView adView_banner_fb;
    /**
     * The latest load-more request, kept so CallVideo_Service can cancel it before fetching page
     * one; without that, a late page could land in the freshly loaded list.
     */
    Call<VideoResponse> loadmoreCall;
    Button btn_retry_nodata, btn_retry_internet, top_btn;
    private com.google.android.gms.ads.InterstitialAd mInterstitial_admob;
    /**
     * Position of the last tapped item; the interstitial close and dismiss callbacks read it to
     * open the player for that item once the ad is gone.
     */
    int postion;
    public InterstitialAd Interstitial_fb;
    /**
     * Sort option sent as f with each request; only the bottom-sheet menu changes it after
     * onCreate.
     */
    String filter_para;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categoryactivity_portrait);

        // The AdMob interstitial is only configured here; LoadInterstitial_admob loads it, and
        // that runs only after the Facebook interstitial reports an error, so until then it has no
        // ad to show.
        mInterstitial_admob = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        mInterstitial_admob.setAdUnitId(AppConstant.Interstitial_admob);

        Interstitial_fb = new InterstitialAd(this, AppConstant.Interstitial_facebook);
        filter_para = "new";

        // Starts loading the Facebook interstitial right away so it may be ready by the first tap
        // that passes the threshold; an exception is printed and the screen still opens.
        try {
            LoadInterstitial_facebook();
        }catch (Exception e){
            e.printStackTrace();
        }

        Intent intent = getIntent();
        name = intent.getStringExtra("video_title");
        cat_id = intent.getIntExtra("Itemid",200000000);

        TextView bar_title = findViewById(R.id.bar_title);
        recyclerview = findViewById(R.id.recyclecategory_main);
        internet = findViewById(R.id.internet);
        nodata = findViewById(R.id.nodata);
        progressBar = findViewById(R.id.progress_bar);
        // Both click handlers do the same thing, so either button retries the first page.
        btn_retry_internet = findViewById(R.id.retry_internet);
        btn_retry_nodata = findViewById(R.id.retry_nodata);
        // The load-more spinner stays hidden until CallVideo_Service_Loadmore shows it.
        progressBar.setVisibility(View.GONE);

        bar_title.setText(name);

        try {

            ImageView back = findViewById(R.id.back_btn);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            ImageView filter = findViewById(R.id.filter);
            filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    call_filter_option();
                }
            });

            // The banner slot stays hidden until one of the two networks delivers an ad, so no
            // empty band shows while loading or after both fail.
            banner_layout = findViewById(R.id.adView_banner);
            banner_layout.setVisibility(View.GONE);
            adView_banner_fb = new com.facebook.ads.AdView(this, AppConstant.Banner_facebook, AdSize.BANNER_HEIGHT_50);
            adView_banner_fb.setAdListener(new AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {
                    // The Facebook banner failed, so a standard-size AdMob banner is built and
                    // loaded in its place; it enters the slot only once it loads.
                    final com.google.android.gms.ads.AdView adView_banner_admob = new com.google.android.gms.ads.AdView(getApplicationContext());
                    adView_banner_admob.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    adView_banner_admob.setAdUnitId(AppConstant.Banner_admob);
                    com.google.android.gms.ads.AdRequest request = new com.google.android.gms.ads.AdRequest.Builder().build();
                    banner_layout.setVisibility(View.GONE);
                    adView_banner_admob.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Clearing the slot first keeps it to a single banner view.
                            banner_layout.removeAllViews();
                            banner_layout.addView(adView_banner_admob);
                            banner_layout.setVisibility(View.VISIBLE);
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }
                    });
                    adView_banner_admob.loadAd(request);
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // Same swap as the AdMob path: the Facebook banner becomes the only child of
                    // the slot, which is then revealed.
                    banner_layout.removeAllViews();
                    banner_layout.addView(adView_banner_fb);
                    banner_layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });
            adView_banner_fb.loadAd();

        }catch (Exception e){e.printStackTrace();}

        // Floating button that scrolls the grid back to the first item; the scroll listener below
        // controls when it is visible.
        top_btn = findViewById(R.id.flote_top);
        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerview.smoothScrollToPosition(0);
            }
        });

        // The span lookup below sizes each cell by the adapter's view type: type 0 takes one
        // column and type 1 takes two, so on a phone a type 1 cell fills its row and on a tablet
        // half of it.
        if (getResources().getBoolean(R.bool.isTablet)) {

            Gridmanager = new GridLayoutManager(getApplicationContext(), 4);
            Gridmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = -1;
                    try {
                        viewType = adapter.getItemViewType(position);
                    } catch (Exception e) {e.printStackTrace();
                    }
                    switch (viewType) {
                        case 0: return 1;
                        case 1: return 2;
                        default:
                            return -1;
                    }
                }
            });

        } else {
            Gridmanager = new GridLayoutManager(getApplicationContext(),2,GridLayoutManager.VERTICAL,false);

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
                        case 0: return 1;
                        case 1: return 2;
                        default:
                            return -1;
                    }
                }
            });
        }

        recyclerview.setLayoutManager(Gridmanager);
        // The adapter gets the application context, the shared list and a listener for taps on the
        // uploader and on the video.
        adapter = new VideolistAdapter_Portrait(getApplicationContext(),category_arraylist, new VideolistAdapter_Portrait.DAListener() {
            @Override
            public void onUserClick(VideoModel video, int position) {

                Intent i = new Intent(getApplicationContext(), User_Profile_Visit.class);
                // The model is read from the shared list by position rather than from the video
                // argument. The uploader id is also stored in AppConstant.u_id_static, where other
                // screens can read it.
                VideoModel model = category_arraylist.get(position);
                i.putExtra("firstname",model.getFirstname());
                i.putExtra("lastname",model.getLastname());
                i.putExtra("pic",model.getPic());
                i.putExtra("u_id",model.getU_id());
                AppConstant.u_id_static = model.getU_id();
                startActivity(i);
            }

            @Override
            public void onItemClick(VideoModel video, int position) {
                try {
                    // The position is saved before any ad shows, because the ad callbacks open the
                    // player for it later. Taps on view type 1 items end here, before the counter
                    // rises, so they never count toward an interstitial.
                    postion = position;
                    VideoModel videoModel = category_arraylist.get(position);
                    if (videoModel.getViewtype() == 1)
                        return;
                }catch (Exception e){e.printStackTrace();}

                // The counter lives in AppConstant, so taps on any screen that uses it add to the
                // same count. An ad is tried only once the count passes Interstitial_fire. For
                // example, with Interstitial_fire 3, the fourth counted tap tries an ad.
                AppConstant.InterstitialCounter = AppConstant.InterstitialCounter + 1;

                // Past the threshold, a loaded Facebook ad wins over a loaded AdMob ad; showing
                // either resets the counter and leaves opening the player to that ad's close
                // callback. If neither is ready the player opens at once and the counter is not
                // reset, so with Interstitial_fire 3 and no ad loaded, taps 4, 5 and 6 each open
                // the player directly and each retries the ad check.
                if (AppConstant.InterstitialCounter > AppConstant.Interstitial_fire) {

                    if (Interstitial_fb.isAdLoaded()){
                        AppConstant.InterstitialCounter = 0;
                        Interstitial_fb.show();
                    }
                    else if (mInterstitial_admob.isLoaded()){
                        AppConstant.InterstitialCounter = 0;
                        mInterstitial_admob.show();

                    }
                    else {

                        // Player launch shared with the ad callbacks: URL, thumbnail, title and id
                        // go to Player_Portrait as extras.
                        try {
                            VideoModel model = category_arraylist.get(position);
                            Intent intent = new Intent(getApplicationContext(), Player_Portrait.class);
                            intent.putExtra("video_url", model.getVid_url());
                            intent.putExtra("image_url", model.getVid_thumb());
                            intent.putExtra("video_title", model.getVid_name());
                            intent.putExtra("video_id",model.getId());
                            startActivity(intent);
                        }catch (Exception e){e.printStackTrace();}
                    }
                } else {

                    try {
                        VideoModel model = category_arraylist.get(position);
                        Intent intent = new Intent(getApplicationContext(), Player_Portrait.class);
                        intent.putExtra("video_url", model.getVid_url());
                        intent.putExtra("image_url", model.getVid_thumb());
                        intent.putExtra("video_title", model.getVid_name());
                        intent.putExtra("video_id",model.getId());
                        startActivity(intent);
                    }catch (Exception e){e.printStackTrace();}
                }
            }
        });


        // Called by the endless scroll listener as the grid nears its last item. A token of "0"
        // means the server sent no further page, so nothing is requested; otherwise the next page
        // loads only when a network is connected, and without one the offline view replaces the
        // no-data view.
        scrollListener = new EndlessRecyclerViewScrollListener(Gridmanager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                if (responseToken.equalsIgnoreCase("0"))
                    return;

                if (responseToken.equalsIgnoreCase("0"))
                    return;

                ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                if (networkInfo != null && networkInfo.isConnected()) {

                    internet.setVisibility(View.GONE);
                    CallVideo_Service_Loadmore();
                }
                else {
                    internet.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        };
        // Shows the back-to-top button while the grid scrolls down and hides it on any upward
        // scroll or a scroll with no vertical movement.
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

        // Adds the scroll listener to RecyclerView
        recyclerview.addOnScrollListener(scrollListener);

        // mSwipeRefreshLayout is assigned only here, yet every network path and retry button calls
        // its methods, so no load may start before this line.
        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh starts from nothing: the token goes back to "1", the items
                    // are cleared and the adapter told, and the scroll listener is reset so its
                    // page count matches before CallVideo_Service fetches page one.
                    mSwipeRefreshLayout.setRefreshing(true);
                    responseToken = "1";
                    category_arraylist.clear();

                    if (adapter != null)
                    adapter.notifyDataSetChanged();
                    scrollListener.resetState();
                    CallVideo_Service();
                }
            });
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        }

        // Rechecks connectivity on each press; with no network it shows the offline view, hides
        // the no-data view and stops the refresh spinner instead of sending a request.
        btn_retry_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    internet.setVisibility(View.GONE);
                    CallVideo_Service();
                }else {
                    internet.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        btn_retry_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    internet.setVisibility(View.GONE);
                    CallVideo_Service();
                }else {
                    internet.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // First load on opening: with a connection and an empty list, page one is requested;
        // without one, only the offline view shows and nothing is fetched until a retry or a
        // pull-to-refresh.
        ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            internet.setVisibility(View.GONE);
            if (category_arraylist.isEmpty())
                CallVideo_Service();
            else{
                recyclerview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }else {
            internet.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Loads page one for the current category and filter. The token is forced to "1" and any
     * pending load-more is cancelled first, so a late next page cannot be added to the new list.
     * On success the server's nextPageToken becomes the token for load-more; a reply whose success
     * is not "true", a null body, and a failed call each show the no-data view.
     */
    public void CallVideo_Service() {

        responseToken = "1";
        if (loadmoreCall != null) loadmoreCall.cancel();
        mSwipeRefreshLayout.setRefreshing(true);
        ApiInterface apiInterface = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
        Map<String, String> callMap = new HashMap<String, String>();
        callMap.put("type","category");
        callMap.put("cat_id",String.valueOf(cat_id));
        callMap.put("page",responseToken);
        callMap.put("f",filter_para);

        // Utils.callportrait() supplies the first argument of CallVideoList, and the map carries
        // type, cat_id, page and f as the request's parameters.
        Call<VideoResponse> call = apiInterface.CallVideoList(Utils.callportrait(), callMap);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {

                VideoResponse videoResponse = response.body();
                if (videoResponse != null){

                // The list is cleared only after a non-null body arrives. A failed call leaves the
                // old items on screen behind the no-data view; a success that is not "true" empties
                // them.
                category_arraylist.clear();

                // success is compared as text ignoring case, so "true" and "TRUE" both count as
                // success.
                if (videoResponse.success.equalsIgnoreCase("true")) {

                    // A missing nextPageToken becomes "0", which onLoadMore treats as the end of
                    // the list.
                    if (videoResponse.nextPageToken != null) {
                        responseToken = videoResponse.nextPageToken;
                    } else {
                        responseToken = "0";
                    }

                    Utils.listAdWrapper(videoResponse.items, category_arraylist);

                    // Setting the adapter here attaches it on the first successful load; later
                    // reloads set the same adapter again before the notify.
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
     * Fetches the page named by responseToken and adds it to the shared list. It neither clears
     * the list nor cancels other calls, and it records itself in loadmoreCall so a full reload can
     * cancel it. On success the token advances, or becomes "0" when the server sends none; on a
     * rejected reply, a null body or a failure only the spinners stop and the token is left
     * unchanged.
     */
    public void CallVideo_Service_Loadmore() {

        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
        Map<String, String> callMap = new HashMap<String, String>();
        callMap.put("type","category");
        callMap.put("cat_id",String.valueOf(cat_id));
        callMap.put("page",responseToken);
        callMap.put("f",filter_para);


        Call<VideoResponse> call = apiInterface.CallVideoList(Utils.callportrait(), callMap);
        loadmoreCall = call;
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {

                VideoResponse videoResponse = response.body();
                if (videoResponse != null){
                if (videoResponse.success.equalsIgnoreCase("true")) {

                    if (videoResponse.nextPageToken != null) {
                        responseToken = videoResponse.nextPageToken;
                    } else {
                        responseToken = "0";
                    }

                    // Unlike in CallVideo_Service, the list is not cleared before
                    // Utils.listAdWrapper fills it, so earlier pages stay in place.
                    Utils.listAdWrapper(videoResponse.items,category_arraylist);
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
                // A load-more cancelled by a full reload leaves that reload's spinner running.
                if (!call.isCanceled())
                    mSwipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the AdMob interstitial's listener and requests an ad. It runs when the Facebook
     * interstitial errors and again from onAdClosed, so each AdMob ad that closes is followed by a
     * new request.
     */
    public void LoadInterstitial_admob(){

        mInterstitial_admob.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {


                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                // After the ad closes, a new one is requested and the player opens for the saved
                // postion, finishing the tap that brought up the ad.
                super.onAdClosed();

                try {
                    LoadInterstitial_admob();

                    VideoModel model = category_arraylist.get(postion);
                    Intent intent = new Intent(getApplicationContext(), Player_Portrait.class);
                    intent.putExtra("video_url", model.getVid_url());
                    intent.putExtra("image_url", model.getVid_thumb());
                    intent.putExtra("video_title", model.getVid_name());
                    intent.putExtra("video_id",model.getId());
                    startActivity(intent);
                }catch (Exception e){e.printStackTrace();}
            }
        });

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        mInterstitial_admob.loadAd(adRequest);
    }

    /**
     * Releases the Facebook banner and interstitial together with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView_banner_fb != null) adView_banner_fb.destroy();
        Interstitial_fb.destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Shows a bottom-sheet list built from the filteroption menu; each of its four choices sets
     * filter_para to new, old, high or low and reloads page one, which replaces the list on
     * success. Any other item id does nothing.
     */
    public void call_filter_option(){

        new BottomSheetBuilder(this, R.style.AppTheme_BottomSheetDialog)
                .setMode(BottomSheetBuilder.MODE_LIST)
                .setMenu(R.menu.filteroption)
                .setItemClickListener(new BottomSheetItemClickListener() {
                    @Override
                    public void onBottomSheetItemClick(MenuItem item) {

                        switch (item.getItemId()){

                            case R.id.new_new:
                                filter_para = "new";
                                CallVideo_Service();
                                break;
                            case R.id.old:
                                filter_para = "old";
                                CallVideo_Service();
                                break;
                            case R.id.highpopular:
                                filter_para = "high";
                                CallVideo_Service();
                                break;
                            case R.id.lowpopular:
                                filter_para = "low";
                                CallVideo_Service();
                                break;
                        }
                    }
                }).createDialog().show();
    }

    /**
     * Sets the Facebook interstitial's listener and starts a load. An error hands over to the
     * AdMob interstitial; a dismissal loads a fresh Facebook ad and opens the player for postion,
     * so the tap that showed the ad still reaches its video.
     */
    public void LoadInterstitial_facebook(){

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
                    // Requesting the next ad before opening the player gives it time to load, so a
                    // later tap past the threshold can find it ready.
                    LoadInterstitial_facebook();

                    VideoModel model = category_arraylist.get(postion);
                    Intent intent = new Intent(getApplicationContext(), Player_Portrait.class);
                    intent.putExtra("video_url", model.getVid_url());
                    intent.putExtra("image_url", model.getVid_thumb());
                    intent.putExtra("video_title", model.getVid_name());
                    intent.putExtra("video_id",model.getId());
                    startActivity(intent);
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
                // A Facebook load error is the only path in this class that first starts loading
                // the AdMob interstitial.
                LoadInterstitial_admob();
            }

            @Override
            public void onAdLoaded(Ad ad) {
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
        Interstitial_fb.loadAd();
    }

}
