/*
 * Shows a pull-to-refresh, endlessly scrolling grid of portrait videos fetched with the "popular"
 * type, and opens a player when a row is tapped. onCreateView wires the views, the two
 * interstitials, the grid spans, the adapter and the listeners, then loads page one or reuses rows
 * cached from an earlier view. CallVideo_Service rebuilds the list from page one, and
 * CallVideo_Service_Loadmore, driven by the endless scroll listener, appends the next page until
 * the token becomes "0". Both share the static popular_list and responseToken. Clicks sometimes
 * show an interstitial whose close handler opens the video at the stored postion.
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

public class FragmentPopular_Portrait extends Fragment {
    /**
     * Static, so it is shared by every instance of this fragment and outlives a destroyed view.
     * The adapter, the click handlers and both fetch methods all read or change this one list, so
     * a recreated view can show rows without a new request.
     */
    private static ArrayList<VideoModel> popular_list = new ArrayList();
    GridLayoutManager Gridmanager;
    public InterstitialAd Interstitial_fb;
    VideolistAdapter_Portrait adapter;
    Button btn_retry_nodata;
    Button btn_retry_internet;
    LinearLayout internet;
    private com.google.android.gms.ads.InterstitialAd mInterstitial_admob;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout nodata;
    /**
     * Position of the last clicked row. The ad close handlers read it to open that row's video
     * once the interstitial goes away.
     */
    int postion;
    ProgressBar progressBar;
    RecyclerView recyclerview;
    /**
     * Sent as the "page" parameter: "1" starts from the top, and "0" means the last page has
     * arrived, so onLoadMore asks for nothing. Static, so it stays in step with the static list.
     */
    static String responseToken;
    /**
     * Kept so a full reload can cancel a load-more still in flight, and that load-more's reply
     * does not append to the list the reload is rebuilding.
     */
    Call<VideoResponse> loadmoreCall;
    private EndlessRecyclerViewScrollListener scrollListener;
    Button top_btn;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_portrait, container, false);
        // Both interstitials are created here, but only the Facebook one is loaded now; the AdMob
        // one is loaded only from the Facebook error handler and after its own close.
        this.mInterstitial_admob = new com.google.android.gms.ads.InterstitialAd(getContext());
        this.mInterstitial_admob.setAdUnitId(AppConstant.Interstitial_admob);
        this.Interstitial_fb = new InterstitialAd(getContext(), AppConstant.Interstitial_facebook);
        try {
            LoadInterstitial_facebook();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.recyclerview = view.findViewById(R.id.recyclepopular);
        this.internet = view.findViewById(R.id.internet);
        this.nodata = view.findViewById(R.id.nodata);
        this.progressBar = view.findViewById(R.id.progress_bar);
        this.btn_retry_internet = view.findViewById(R.id.retry_internet);
        this.btn_retry_nodata = view.findViewById(R.id.retry_nodata);
        // Only load-more shows this bar; full reloads use the swipe spinner instead.
        this.progressBar.setVisibility(View.GONE);
        this.top_btn = view.findViewById(R.id.flote_top);
        this.top_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentPopular_Portrait.this.recyclerview.smoothScrollToPosition(0);
            }
        });
        // A boolean resource picks the column count: 4 spans on tablets, 2 otherwise.
        if (getResources().getBoolean(R.bool.isTablet)) {
            this.Gridmanager = new GridLayoutManager(getContext(), 4);
            this.Gridmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // Maps the adapter's view type to a width in spans: type 0 takes one span, type 1
                // takes two. With 4 spans that is four type 0 cells per row, or a type 1 cell
                // filling half a row.
                public int getSpanSize(int position) {
                    int viewType = -1;
                    try {
                        viewType = FragmentPopular_Portrait.this.adapter.getItemViewType(position);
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
            // Arguments are 2 spans, vertical, and not reversed.
            this.Gridmanager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
            this.Gridmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // With 2 spans, type 0 cells sit two per row and a type 1 cell fills the whole
                // row.
                public int getSpanSize(int position) {
                    int viewType = -1;
                    try {
                        viewType = FragmentPopular_Portrait.this.adapter.getItemViewType(position);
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

        this.recyclerview.setLayoutManager(this.Gridmanager);
        // The adapter holds the static list itself, so rows change by editing that list and
        // calling notifyDataSetChanged. The adapter is attached to the RecyclerView later, when a
        // first page arrives or cached rows exist.
        this.adapter = new VideolistAdapter_Portrait(FacebookSdk.getApplicationContext(), popular_list, new VideolistAdapter_Portrait.DAListener() {
            public void onUserClick(VideoModel videoModel, int position) {
                Intent mainIntent = new Intent(FacebookSdk.getApplicationContext(), User_Profile_Visit.class);
                // The row is read again from the shared list by position, not taken from the model
                // passed in.
                VideoModel model = FragmentPopular_Portrait.popular_list.get(position);
                mainIntent.putExtra("firstname", model.getFirstname());
                mainIntent.putExtra("lastname", model.getLastname());
                mainIntent.putExtra("pic", model.getPic());
                mainIntent.putExtra("u_id", model.getU_id());
                // This changes the global user id; the visited profile's fragments take its id from
                // that screen's intent.
                AppConstant.u_id_static = model.getU_id();
                FragmentPopular_Portrait.this.startActivity(mainIntent);
            }

            public void onItemClick(VideoModel videoModel, int postion) {
                try {
                    FragmentPopular_Portrait.this.postion = postion;
                    // Position is stored before this check so the ad handlers can use it. Rows of
                    // view type 1 open nothing. If the lookup throws, the click still goes on to
                    // the counter.
                    if (FragmentPopular_Portrait.popular_list.get(postion).getViewtype() == 1) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Show an interstitial once enough clicks have passed, otherwise open the player directly
                AppConstant.InterstitialCounter++;
                // The click counter is static, so clicks count across screens that use it. With
                // Interstitial_fire at 3, the fourth click is the first one that tries an ad. The
                // counter resets only when an ad is actually shown. If neither ad is loaded, the
                // video opens and the counter keeps climbing, so the next click tries an ad again.
                if (AppConstant.InterstitialCounter > AppConstant.Interstitial_fire) {
                    // Facebook is tried before AdMob. The chosen ad's dismiss or close handler
                    // opens the video later, so this returns at once.
                    if (FragmentPopular_Portrait.this.Interstitial_fb.isAdLoaded()) {
                        AppConstant.InterstitialCounter = 0;
                        FragmentPopular_Portrait.this.Interstitial_fb.show();
                        return;
                    } else if (FragmentPopular_Portrait.this.mInterstitial_admob.isLoaded()) {
                        AppConstant.InterstitialCounter = 0;
                        FragmentPopular_Portrait.this.mInterstitial_admob.show();
                        return;
                    } else {
                        // No interstitial is ready, so the video opens right away with the same
                        // extras the ad handlers send.
                        try {
                            VideoModel model = FragmentPopular_Portrait.popular_list.get(postion);
                            Intent mainIntent = new Intent(FragmentPopular_Portrait.this.getActivity(), Player_Portrait.class);
                            mainIntent.putExtra("video_url", model.getVid_url());
                            mainIntent.putExtra("image_url", model.getVid_thumb());
                            mainIntent.putExtra("video_title", model.getVid_name());
                            mainIntent.putExtra("video_id", model.getId());
                            FragmentPopular_Portrait.this.startActivity(mainIntent);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
                // Below the threshold, the player opens with no ad.
                try {
                    VideoModel model = FragmentPopular_Portrait.popular_list.get(postion);
                    Intent mainIntent = new Intent(FragmentPopular_Portrait.this.getActivity(), Player_Portrait.class);
                    mainIntent.putExtra("video_url", model.getVid_url());
                    mainIntent.putExtra("image_url", model.getVid_thumb());
                    mainIntent.putExtra("video_title", model.getVid_name());
                    mainIntent.putExtra("video_id", model.getId());
                    FragmentPopular_Portrait.this.startActivity(mainIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Shows the scroll-to-top button only while the list moves down (dy > 0); any call with dy
        // zero or negative hides it.
        this.recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    FragmentPopular_Portrait.this.top_btn.setVisibility(View.VISIBLE);
                } else {
                    FragmentPopular_Portrait.this.top_btn.setVisibility(View.GONE);
                }
            }
        });
        // The endless listener, built on the same grid manager, calls onLoadMore as scrolling
        // nears the end of the loaded rows.
        this.scrollListener = new EndlessRecyclerViewScrollListener(this.Gridmanager) {
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // A token of "0" means the last page has arrived, so further scrolling sends no
                // request.
                if (!FragmentPopular_Portrait.responseToken.equalsIgnoreCase("0")) {
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) FragmentPopular_Portrait.this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    // When offline, this shows the internet panel, hides the no-data panel and
                    // stops the spinner without making a request.
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                        FragmentPopular_Portrait.this.internet.setVisibility(View.VISIBLE);
                        FragmentPopular_Portrait.this.nodata.setVisibility(View.GONE);
                        FragmentPopular_Portrait.this.mSwipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    FragmentPopular_Portrait.this.internet.setVisibility(View.GONE);
                    FragmentPopular_Portrait.this.CallVideo_Service_Loadmore();
                }
            }
        };
        this.recyclerview.addOnScrollListener(this.scrollListener);
        this.mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        if (this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                // Unlike a retry button, refresh clears the list and notifies the adapter at once,
                // so the rows vanish before the reply arrives. The scroll listener is reset before
                // the reload starts for the new list.
                public void onRefresh() {
                    FragmentPopular_Portrait.this.mSwipeRefreshLayout.setRefreshing(true);
                    FragmentPopular_Portrait.responseToken = "1";
                    FragmentPopular_Portrait.popular_list.clear();
                    if (FragmentPopular_Portrait.this.adapter != null) {
                        FragmentPopular_Portrait.this.adapter.notifyDataSetChanged();
                    }
                    FragmentPopular_Portrait.this.scrollListener.resetState();
                    FragmentPopular_Portrait.this.CallVideo_Service();
                }
            });
            // All four colours are the same, so the spinner keeps one colour as it turns.
            this.mSwipeRefreshLayout.setColorSchemeResources(new int[]{R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary});
        }
        // The no-data retry checks the connection and, if online, runs a full reload from page
        // one.
        this.btn_retry_nodata.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) FragmentPopular_Portrait.this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                    FragmentPopular_Portrait.this.internet.setVisibility(View.VISIBLE);
                    FragmentPopular_Portrait.this.nodata.setVisibility(View.GONE);
                    FragmentPopular_Portrait.this.mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                FragmentPopular_Portrait.this.internet.setVisibility(View.GONE);
                FragmentPopular_Portrait.this.CallVideo_Service();
            }
        });
        // Does the same as the no-data retry, but from the no-internet panel.
        this.btn_retry_internet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) FragmentPopular_Portrait.this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                    FragmentPopular_Portrait.this.internet.setVisibility(View.VISIBLE);
                    FragmentPopular_Portrait.this.nodata.setVisibility(View.GONE);
                    FragmentPopular_Portrait.this.mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                FragmentPopular_Portrait.this.internet.setVisibility(View.GONE);
                FragmentPopular_Portrait.this.CallVideo_Service();
            }
        });
        // Initial load: offline shows the internet panel; online with an empty list fetches page
        // one; otherwise the cached rows are reattached and the stored token is kept, so scrolling
        // goes on from where the earlier view stopped.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            this.internet.setVisibility(View.VISIBLE);
            this.nodata.setVisibility(View.GONE);
            this.mSwipeRefreshLayout.setRefreshing(false);
        } else {
            this.internet.setVisibility(View.GONE);
            if (popular_list.isEmpty()) {
                CallVideo_Service();
            } else {
                this.recyclerview.setAdapter(this.adapter);
                this.adapter.notifyDataSetChanged();
            }
        }

        return view;
    }

    /**
     * Appends the next page to the shared list using the current token. On success the token moves
     * to the server's nextPageToken, or to "0" when none is sent. A non-success reply, an error status
     * or a failure only stops the spinners, so the list and token stay as they were.
     */
    public void CallVideo_Service_Loadmore() {
        // Shows the bottom progress bar while the next page loads.
        this.progressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("type", "popular");
        // The current token is sent as is; once a reply has come back with no nextPageToken it is
        // "0", and onLoadMore no longer reaches this method.
        params.put("page", FragmentPopular_Portrait.responseToken);
        (loadmoreCall = ApiClient.getClient("https://www.google.com").create(ApiInterface.class).CallVideoList(Utils.callportrait(), params)).enqueue(new Callback<VideoResponse>() {
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                if (response.body() != null) {
                    VideoResponse res = response.body();
                    // success is a string field, compared with "true" without regard to case.
                    if (res.success.equalsIgnoreCase("true")) {
                        if (res.nextPageToken != null) {
                            FragmentPopular_Portrait.responseToken = res.nextPageToken;
                        } else {
                            FragmentPopular_Portrait.responseToken = "0";
                        }
                        // listAdWrapper adds this page's items to the end of the shared list, and
                        // the whole adapter is then notified.
                        Utils.listAdWrapper(res.items, FragmentPopular_Portrait.popular_list);
                        FragmentPopular_Portrait.this.adapter.notifyDataSetChanged();
                        FragmentPopular_Portrait.this.mSwipeRefreshLayout.setRefreshing(false);
                        FragmentPopular_Portrait.this.progressBar.setVisibility(View.GONE);
                        FragmentPopular_Portrait.this.nodata.setVisibility(View.GONE);
                        FragmentPopular_Portrait.this.internet.setVisibility(View.GONE);
                        return;
                    }
                    FragmentPopular_Portrait.this.mSwipeRefreshLayout.setRefreshing(false);
                    FragmentPopular_Portrait.this.progressBar.setVisibility(View.GONE);
                } else {
                    FragmentPopular_Portrait.this.mSwipeRefreshLayout.setRefreshing(false);
                    FragmentPopular_Portrait.this.progressBar.setVisibility(View.GONE);
                }
            }

            // A load-more failure leaves the list, the token and both panels as they were.
            public void onFailure(Call<VideoResponse> call, Throwable t) {
                // A load-more cancelled by a full reload leaves that reload's spinner running.
                if (!call.isCanceled())
                    FragmentPopular_Portrait.this.mSwipeRefreshLayout.setRefreshing(false);
                // The bottom bar is hidden whether or not the call was cancelled.
                FragmentPopular_Portrait.this.progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Always restarts from page "1". The old list is cleared only once a response body arrives, so
     * earlier rows stay visible while the request runs. A non-success reply, an error status or a
     * network failure shows the no-data panel.
     */
    public void CallVideo_Service() {
        // Resets the token first, so this request always asks for page "1".
        responseToken = "1";
        // Cancels any pending load-more so its page cannot land in the list this reload replaces.
        if (loadmoreCall != null) loadmoreCall.cancel();
        this.mSwipeRefreshLayout.setRefreshing(true);
        Map<String, String> params = new HashMap<>();
        params.put("type", "popular");
        params.put("page", FragmentPopular_Portrait.responseToken);
        ApiClient.getClient("https://www.google.com").create(ApiInterface.class).CallVideoList(Utils.callportrait(), params).enqueue(new Callback<VideoResponse>() {
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                if (response.body() != null) {
                    // Any reply with a body clears the list, even one whose success is not "true".
                    // That case ends with an empty grid and the no-data panel.
                    FragmentPopular_Portrait.popular_list.clear();
                    VideoResponse res = response.body();
                    // On success the token moves to nextPageToken, or to "0" when there is none,
                    // and only then do load-more calls go on from there.
                    if (res.success.equalsIgnoreCase("true")) {
                        if (res.nextPageToken != null) {
                            FragmentPopular_Portrait.responseToken = res.nextPageToken;
                        } else {
                            FragmentPopular_Portrait.responseToken = "0";
                        }
                        Utils.listAdWrapper(res.items, FragmentPopular_Portrait.popular_list);
                        // The adapter is attached here on the first successful reload; later
                        // reloads attach the same adapter again.
                        FragmentPopular_Portrait.this.recyclerview.setAdapter(FragmentPopular_Portrait.this.adapter);
                        FragmentPopular_Portrait.this.adapter.notifyDataSetChanged();
                        FragmentPopular_Portrait.this.mSwipeRefreshLayout.setRefreshing(false);
                        FragmentPopular_Portrait.this.nodata.setVisibility(View.GONE);
                        FragmentPopular_Portrait.this.internet.setVisibility(View.GONE);
                        return;
                    }
                    // Notifies the adapter so the cleared list shows as empty behind the no-data
                    // panel.
                    FragmentPopular_Portrait.this.adapter.notifyDataSetChanged();
                    FragmentPopular_Portrait.this.mSwipeRefreshLayout.setRefreshing(false);
                    FragmentPopular_Portrait.this.nodata.setVisibility(View.VISIBLE);
                } else {
                    FragmentPopular_Portrait.this.mSwipeRefreshLayout.setRefreshing(false);
                    FragmentPopular_Portrait.this.nodata.setVisibility(View.VISIBLE);
                }
            }

            // A network failure does not touch the list, so earlier rows stay in it.
            public void onFailure(Call<VideoResponse> call, Throwable t) {
                FragmentPopular_Portrait.this.mSwipeRefreshLayout.setRefreshing(false);
                FragmentPopular_Portrait.this.nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Only the Facebook interstitial is destroyed; the AdMob one is left as it is.
        this.Interstitial_fb.destroy();
    }

    /**
     * Sets the AdMob listener and requests an ad. It runs after a Facebook load error and again
     * after each AdMob close, so a new ad can be ready for the next threshold click.
     */
    public void LoadInterstitial_admob() {
        this.mInterstitial_admob.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            // The next ad is requested first, and then the video opens at the stored position. If
            // a refresh has since emptied the list, get throws, the catch logs it and no player
            // opens.
            public void onAdClosed() {
                try {
                    FragmentPopular_Portrait.this.LoadInterstitial_admob();
                    VideoModel model = FragmentPopular_Portrait.popular_list.get(FragmentPopular_Portrait.this.postion);
                    Intent mainIntent = new Intent(FragmentPopular_Portrait.this.getActivity(), Player_Portrait.class);
                    mainIntent.putExtra("video_url", model.getVid_url());
                    mainIntent.putExtra("image_url", model.getVid_thumb());
                    mainIntent.putExtra("video_title", model.getVid_name());
                    mainIntent.putExtra("video_id", model.getId());
                    FragmentPopular_Portrait.this.startActivity(mainIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed AdMob load does nothing here, so clicks past the threshold open videos
            // directly until an ad is ready.
            public void onAdFailedToLoad(int i) {
            }

            public void onAdLeftApplication() {
            }

            public void onAdOpened() {
            }
        });
        this.mInterstitial_admob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Called once from onCreateView and again after each dismissal, each time with a new listener
     * and load request.
     */
    public void LoadInterstitial_facebook() {
        this.Interstitial_fb.setAdListener(new InterstitialAdListener() {
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("", "Interstitial ad displayed.");
            }

            public void onInterstitialDismissed(Ad ad) {
                Log.e("", "Interstitial ad dismissed.");
                try {
                    // The next Facebook ad is requested before the player starts, so a later click
                    // past the threshold may find it loaded.
                    FragmentPopular_Portrait.this.LoadInterstitial_facebook();
                    VideoModel model = FragmentPopular_Portrait.popular_list.get(FragmentPopular_Portrait.this.postion);
                    Intent mainIntent = new Intent(FragmentPopular_Portrait.this.getActivity(), Player_Portrait.class);
                    mainIntent.putExtra("video_url", model.getVid_url());
                    mainIntent.putExtra("image_url", model.getVid_thumb());
                    mainIntent.putExtra("video_title", model.getVid_name());
                    mainIntent.putExtra("video_id", model.getId());
                    FragmentPopular_Portrait.this.startActivity(mainIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A Facebook load error switches to loading an AdMob ad, which the click handler
            // checks second.
            public void onError(Ad ad, AdError adError) {
                Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
                FragmentPopular_Portrait.this.LoadInterstitial_admob();
            }

            // Only logs; the click handler checks whether an ad is ready with isAdLoaded.
            public void onAdLoaded(Ad ad) {
                Log.d("", "Interstitial ad is loaded and ready to be displayed!");
            }

            public void onAdClicked(Ad ad) {
                Log.d("", "Interstitial ad clicked!");
            }

            public void onLoggingImpression(Ad ad) {
                Log.d("", "Interstitial ad impression logged!");
            }
        });
        this.Interstitial_fb.loadAd();
    }
}
