/*
 * Shows a paged, refreshable list of videos for one category passed in the launching Intent, with
 * banner and interstitial ads. CallVideo_Service loads page one. It runs at startup and after a
 * swipe refresh, a retry tap or a filter choice. CallVideo_Service_Loadmore appends later pages
 * when EndlessRecyclerViewScrollListener asks for more. Both requests share responseToken as the
 * page cursor, filter_para as the sort key, and category_arraylist, which the adapter renders
 * directly. Tapping a video counts toward an interstitial, and when one is shown the player opens
 * from the ad's close callback using the stored postion.
 */
package com.dalsanix.screen.videostatus.downloader.landscape;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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
import com.facebook.ads.AdView;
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
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryActivity_Landscape extends AppCompatActivity {

    /**
     * Rows on screen, filled by Utils.listAdWrapper from each response; rows with view type 1 are
     * ad rows. The adapter holds this same instance, so it is cleared and appended in place and
     * never reassigned.
     */
    public ArrayList<VideoModel> category_arraylist = new ArrayList<>();
    /**
     * Page value sent as "page": "1" for a full load, then the server's nextPageToken, or "0" when
     * the server sends none. It stays null until CallVideo_Service first runs.
     */
    String responseToken;
    RecyclerView recyclerview;
    ProgressBar progressBar;
    /**
     * filter_para is the sort key sent as "f": "new" by default, or "old", "high" or "low" from
     * the filter sheet.
     */
    String name, filter_para;
    private EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Index of the last tapped row, kept so the interstitial close callbacks can open the player
     * for that row after the ad.
     */
    int postion;
    LinearLayout internet, nodata;
    Button btn_retry_internet, btn_retry_nodata;

    /**
     * Only loaded when the Facebook interstitial reports an error, so it is the second choice for
     * item taps.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitial_admob;
    public com.facebook.ads.InterstitialAd Interstitial_fb;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayoutManager Linearmanager;
    VideolistAdapter_Landscape adapter;
    int cat_id;

    Button top_btn;
    RelativeLayout banner_layout;
    AdView adView_banner_fb;
    /**
     * Latest load-more request, kept so CallVideo_Service can cancel it and a late page cannot be
     * appended to a freshly reloaded list.
     */
    Call<VideoResponse> loadmoreCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categoryactivity_landscape);

        mInterstitial_admob = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        mInterstitial_admob.setAdUnitId(AppConstant.Interstitial_admob);

        Interstitial_fb = new com.facebook.ads.InterstitialAd(this, AppConstant.Interstitial_facebook);

        // Set before any request is sent, because both request methods read it.
        filter_para = "new";

        // Registers the Facebook listener and starts loading at once, so an ad may be ready by the
        // first qualifying tap; a throw here is logged and the screen still builds.
        try {
            LoadInterstitial_facebook();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        name = intent.getStringExtra("video_title");
        cat_id = intent.getIntExtra("Itemid", 200000000);

        TextView bar_title = findViewById(R.id.bar_title);
        recyclerview = findViewById(R.id.recyclecategory_main);
        internet = findViewById(R.id.internet);
        nodata = findViewById(R.id.nodata);
        progressBar = findViewById(R.id.progress_bar);
        btn_retry_internet = findViewById(R.id.retry_internet);
        btn_retry_nodata = findViewById(R.id.retry_nodata);
        // This bar is only for load-more; full loads use the swipe-refresh spinner instead.
        progressBar.setVisibility(View.GONE);
        bar_title.setText(name);

        try {
            banner_layout = findViewById(R.id.adView_banner);
            // Kept hidden until one of the banner networks reports a loaded ad, so no empty strip
            // shows.
            banner_layout.setVisibility(View.GONE);

            ImageView back_btn = findViewById(R.id.back_btn);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            ImageView filter = findViewById(R.id.filter);
            filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call_filter_option();
                }
            });

            // Facebook banner first; fall back to AdMob when it fails
            adView_banner_fb = new AdView(this, AppConstant.Banner_facebook, AdSize.BANNER_HEIGHT_50);
            adView_banner_fb.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Built only inside the Facebook error callback, so at most one network's
                    // banner is requested per failure.
                    final com.google.android.gms.ads.AdView adView_banner_admob = new com.google.android.gms.ads.AdView(getApplicationContext());
                    adView_banner_admob.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    adView_banner_admob.setAdUnitId(AppConstant.Banner_admob);
                    final AdRequest adRequest = new AdRequest.Builder().build();
                    // Stays hidden while AdMob loads; if AdMob also fails, its empty callback
                    // leaves the strip hidden.
                    banner_layout.setVisibility(View.GONE);
                    adView_banner_admob.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Clearing first keeps exactly one banner in the container even if a
                            // load callback fires again.
                            banner_layout.removeAllViews();
                            banner_layout.addView(adView_banner_admob);
                            banner_layout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdClosed() {
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }
                    });
                    adView_banner_admob.loadAd(adRequest);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    banner_layout.removeAllViews();
                    banner_layout.addView(adView_banner_fb);
                    banner_layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // Called after the listener is attached so that its load and error callbacks are
            // delivered.
            adView_banner_fb.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        top_btn = findViewById(R.id.flote_top);

        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerview.smoothScrollToPosition(0);
            }
        });

        Linearmanager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(Linearmanager);
        // The page and count arguments are ignored; the next page is chosen only by responseToken,
        // which the requests update.
        scrollListener = new EndlessRecyclerViewScrollListener(Linearmanager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // "0" marks that there is no further page
                if (responseToken.equalsIgnoreCase("0") || responseToken.equalsIgnoreCase("0")) {
                } else {
                    // Connectivity is checked before every request; when offline, only the
                    // no-internet panel is shown and the spinner is stopped.
                    ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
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

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any downward scroll (dy > 0) shows the back-to-top button, and any upward or
                // zero scroll hides it.
                if (dy > 0) {
                    top_btn.setVisibility(View.VISIBLE);
                } else {
                    top_btn.setVisibility(View.GONE);
                }
            }
        });


        // Both scroll listeners receive every scroll event; this one drives paging and the one
        // above drives the top button.
        recyclerview.addOnScrollListener(scrollListener);

        // The swipe layout is looked up after the listeners that use it are built; they read the
        // field only when they run, by which time it is set.
        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            mSwipeRefreshLayout.setRefreshing(true);
                            // Emptying the list and resetting the listener before the request lets
                            // paging start over from page one with fresh counts.
                            responseToken = "1";
                            category_arraylist.clear();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            scrollListener.resetState();
                            CallVideo_Service();
                        }
                    }
            );
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        }

        // Both retry buttons repeat the startup check: reload page one when online, otherwise show
        // the no-internet panel again.
        btn_retry_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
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
            public void onClick(View v) {

                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    internet.setVisibility(View.GONE);
                    CallVideo_Service();
                } else {
                    internet.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // The adapter holds the same category_arraylist instance, so every clear and append
        // here must be followed by a notify call.
        adapter = new VideolistAdapter_Landscape(getApplicationContext(), category_arraylist, new VideolistAdapter_Landscape.DAListener() {

            @Override
            public void onUserClick(VideoModel model, int postion) {
                Intent intent = new Intent(getApplicationContext(), User_Profile_Visit.class);
                // The row is read from the list by the clicked position rather than from the
                // passed model.
                VideoModel Item = category_arraylist.get(postion);
                intent.putExtra("firstname", Item.getFirstname());
                intent.putExtra("lastname", Item.getLastname());
                intent.putExtra("pic", Item.getPic());
                intent.putExtra("u_id", Item.getU_id());
                // Also stored in the shared AppConstant field before the profile screen opens.
                AppConstant.u_id_static = Item.getU_id();
                startActivity(intent);
            }

            @Override
            public void onItemClick(final VideoModel model, final int postion) {

                try {
                    // Stored before the view-type check so the ad close callbacks can find the row
                    // the user tapped.
                    CategoryActivity_Landscape.this.postion = postion;

                    // view type 1 is an ad row, not a video
                    if (category_arraylist.get(postion).getViewtype() == 1) {
                        // Ad rows leave here before the counter is incremented, so they never
                        // count toward an interstitial; if the lookup throws, the tap is still
                        // counted below.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The counter lives in AppConstant, so taps are counted across screens. An
                // interstitial is shown only after more than Interstitial_fire taps; for example,
                // with Interstitial_fire = 3, the fourth qualifying tap is the first that can show
                // one.
                AppConstant.InterstitialCounter++;
                if (AppConstant.InterstitialCounter > AppConstant.Interstitial_fire) {
                    // Facebook is tried first. The counter resets only when an ad is really shown.
                    // If neither is ready, it stays above the threshold, so the next tap tries
                    // again.
                    if (Interstitial_fb.isAdLoaded()) {
                        AppConstant.InterstitialCounter = 0;
                        // The player is opened from onInterstitialDismissed in
                        // LoadInterstitial_facebook, which also loads the next Facebook ad.
                        Interstitial_fb.show();
                    } else if (mInterstitial_admob.isLoaded()) {
                        AppConstant.InterstitialCounter = 0;
                        // The player is started from onAdClosed in LoadInterstitial_admob, which
                        // also reloads the next AdMob interstitial.
                        mInterstitial_admob.show();
                    } else {
                        // No ad is ready, so the player opens right away for this tap.
                        try {
                            VideoModel item = category_arraylist.get(postion);
                            Intent intent = new Intent(getApplicationContext(), Player_Landscape.class);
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
                        VideoModel item = category_arraylist.get(postion);
                        Intent intent = new Intent(getApplicationContext(), Player_Landscape.class);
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


        // The first page loads only when online; otherwise responseToken stays null and only the
        // no-internet panel is shown.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            internet.setVisibility(View.GONE);
            CallVideo_Service();
        } else {
            internet.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Loads page one for the current cat_id and filter_para and replaces the list contents when a
     * successful body arrives. It resets the cursor to "1" and starts the spinner. Callers are
     * startup, refresh, retry and the filter sheet.
     */
    public void CallVideo_Service() {
        responseToken = "1";
        // Stops a pending load-more so its page is not appended after this reload. Its onFailure
        // sees the cancel and leaves this spinner running.
        if (loadmoreCall != null) loadmoreCall.cancel();
        mSwipeRefreshLayout.setRefreshing(true);

        ApiInterface apiService = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("type", "category");
        params.put("cat_id", String.valueOf(cat_id));
        params.put("page", responseToken);
        params.put("f", filter_para);

        Call<VideoResponse> videoModelCall = apiService.CallVideoList(Utils.calllandscape(), params);
        videoModelCall.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                if (response.body() != null) {
                    // The list is cleared only once a response body arrives, so a failed request
                    // leaves the old rows on screen; a reply whose success is not "true" empties them
                    // under the no-data panel.
                    category_arraylist.clear();
                    VideoResponse responsee = response.body();
                    if (responsee.success.equalsIgnoreCase("true")) {

                        // For example, a body with nextPageToken "3" makes the next load-more send
                        // page "3"; a missing token stores "0", and onLoadMore then sends nothing
                        // more.
                        if (responsee.nextPageToken != null) {
                            responseToken = responsee.nextPageToken;
                        } else {
                            responseToken = "0";
                        }

                        // Fills the just-cleared list from responsee.items, so the shown rows are
                        // exactly this response's page.
                        Utils.listAdWrapper(responsee.items, category_arraylist);
                        // The adapter is first attached here, so the RecyclerView shows no rows
                        // until page one succeeds.
                        recyclerview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        nodata.setVisibility(View.GONE);
                        internet.setVisibility(View.GONE);
                    } else {
                        // The list was already cleared above, so this notify makes the adapter
                        // show it empty behind the no-data panel.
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
            public void onFailure(Call<VideoResponse> call, Throwable error) {
                mSwipeRefreshLayout.setRefreshing(false);
                nodata.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * Requests the page named by responseToken and appends it to the list without clearing. The
     * bottom progress bar shows while it runs. The call is stored in loadmoreCall so a full reload
     * can cancel it.
     */
    public void CallVideo_Service_Loadmore() {

        progressBar.setVisibility(View.VISIBLE);

        ApiInterface apiService = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("type", "category");
        params.put("cat_id", String.valueOf(cat_id));
        params.put("page", responseToken);
        params.put("f", filter_para);

        Call<VideoResponse> videoModelCall = apiService.CallVideoList(Utils.calllandscape(), params);
        loadmoreCall = videoModelCall;
        videoModelCall.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                if (response.body() != null) {
                    VideoResponse responsee = response.body();
                    // Pages are appended, so with 10 rows shown and 10 more returned, the list
                    // grows to 20 and the adapter is notified once.
                    if (responsee.success.equalsIgnoreCase("true")) {

                        if (responsee.nextPageToken != null) {
                            responseToken = responsee.nextPageToken;
                        } else {
                            responseToken = "0";
                        }

                        Utils.listAdWrapper(responsee.items, category_arraylist);
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        nodata.setVisibility(View.GONE);
                        internet.setVisibility(View.GONE);
                    } else {
                        // An unsuccessful reply leaves responseToken unchanged, so the cursor
                        // still names this page.
                        mSwipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<VideoResponse> call, Throwable error) {
                // A load-more cancelled by a full reload leaves that reload's spinner running.
                if (!call.isCanceled())
                    mSwipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner may be null if onCreate threw before creating it; the interstitial was
        // created outside any try block, so it always exists here.
        if (adView_banner_fb != null) adView_banner_fb.destroy();
        Interstitial_fb.destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Each option stores its sort key and reloads page one. The old rows stay on screen until the
     * new response clears them.
     */
    public void call_filter_option() {
        new BottomSheetBuilder(this, R.style.AppTheme_BottomSheetDialog)
                .setMode(BottomSheetBuilder.MODE_LIST)
                .setMenu(R.menu.filteroption)
                .setItemClickListener(new BottomSheetItemClickListener() {
                    @Override
                    public void onBottomSheetItemClick(MenuItem item) {
                        switch (item.getItemId()) {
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
                })
                .createDialog()
                .show();
    }


    /**
     * Attaches the AdMob interstitial listener and requests an ad. It runs after each Facebook
     * interstitial error and again after each AdMob close, so a fresh AdMob ad is requested each
     * time one is used.
     */
    public void LoadInterstitial_admob() {
        mInterstitial_admob.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                try {
                    // The next ad is requested before the player opens, so it can load while the
                    // video plays.
                    LoadInterstitial_admob();
                    // If the list has shrunk since the tap, get throws; the catch logs it and no
                    // player opens.
                    VideoModel item = category_arraylist.get(postion);
                    Intent intent = new Intent(getApplicationContext(), Player_Landscape.class);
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
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdLoaded() {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitial_admob.loadAd(adRequest);
    }

    /**
     * Attaches the Facebook interstitial listener and starts a load. Closing the ad reloads it and
     * opens the player for postion. A load error hands over to the AdMob interstitial instead.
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
                    // A new Facebook load starts after each dismissal, so isAdLoaded can be true
                    // again by a later qualifying tap.
                    LoadInterstitial_facebook();
                    VideoModel item = category_arraylist.get(postion);
                    Intent intent = new Intent(getApplicationContext(), Player_Landscape.class);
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
                // Each Facebook error calls this, which re-attaches the AdMob listener and sends a
                // new AdMob request.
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
        Interstitial_fb.loadAd();
    }
}
