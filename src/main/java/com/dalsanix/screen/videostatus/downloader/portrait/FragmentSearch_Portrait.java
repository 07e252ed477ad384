/*
 * Shows portrait video search results in a grid that pages through a Retrofit service, and puts
 * interstitial ads between some video taps. Submitting a query runs CallVideo_Service. It restarts
 * at page "1", replaces the shared list and stores the server's next-page token in responseToken.
 * Scrolling near the end runs CallVideo_Service_Loadmore, which appends the page named by that
 * token until the token becomes "0". Video taps feed a global counter. Once the counter passes its
 * threshold, a loaded Facebook interstitial is shown first, otherwise a loaded AdMob one, and the
 * ad's close callback opens the player for the remembered position.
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
import android.widget.SearchView;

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

public class FragmentSearch_Portrait  extends Fragment {

    /**
     * Facebook interstitial. It is created and first loaded in onCreateView and destroyed in
     * onDestroyView, and the tap handler checks it before the AdMob ad.
     */
    public InterstitialAd Interstitial_fb;
    /**
     * AdMob interstitial. It is loaded only through LoadInterstitial_admob, which runs after a
     * Facebook load error and again after each AdMob close.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitial_admob;

    RecyclerView recyclerview;
    GridLayoutManager Gridmanager;
    /**
     * Static, so the results outlive this fragment's view and are shared by every instance of the
     * class. The adapter reads this list directly, so each change must be followed by
     * notifyDataSetChanged.
     */
    private static ArrayList<VideoModel> search_list = new ArrayList<>();
    VideolistAdapter_Portrait adapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Paging token. It is "1" when a new search starts, the server's nextPageToken after each
     * successful page, and "0" once the server sends none. onLoadMore requests nothing while it is
     * "0".
     */
    static String responseToken;
    /**
     * Holds only the latest load-more request, so CallVideo_Service can cancel it when a new
     * search begins.
     */
    Call<VideoResponse> loadmoreCall;
    /**
     * Calls onLoadMore when the grid nears its end. Pull-to-refresh resets its state so paging
     * counts from an empty list again.
     */
    private EndlessRecyclerViewScrollListener scrollListener;
    ProgressBar progressBar;
    LinearLayout internet,nodata;
    Button btn_retry_nodata,btn_retry_internet;

    /**
     * Last submitted query. Both the first-page and the load-more requests send it as "s", so
     * appended pages continue the same search.
     */
    String search_word;
    SearchView serachview;
    Button top_btn ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sets up the ads, views, grid, adapter and every listener, then returns the inflated root
        // view.
        final View rootView = inflater.inflate(R.layout.fragment_search_portrait, container, false);


        mInterstitial_admob = new com.google.android.gms.ads.InterstitialAd(getContext());
        mInterstitial_admob.setAdUnitId(AppConstant.Interstitial_admob);

        Interstitial_fb  = new InterstitialAd(getContext(),AppConstant.Interstitial_facebook);

        // Only the Facebook ad is requested here. The AdMob ad is requested later, if the Facebook
        // load reports an error.
        try{
            LoadInterstitial_facebook();
        }catch (Exception e){
            e.printStackTrace();
        }

        recyclerview = rootView.findViewById(R.id.recyclepopular);
        internet = rootView.findViewById(R.id.internet);
        nodata = rootView.findViewById(R.id.nodata);
        progressBar = rootView.findViewById(R.id.progress_bar);
        btn_retry_internet  = rootView.findViewById(R.id.retry_internet);
        btn_retry_nodata  = rootView.findViewById(R.id.retry_nodata);
        // The bottom progress bar is shown only while a load-more request is running.
        progressBar.setVisibility(View.GONE);


        serachview = rootView.findViewById(R.id.SearchView);

        serachview.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is stored before the connectivity check, so the retry buttons reuse it
                // even when this submit found no network.
                search_word = query;

                ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // The device counts as online only when an active network exists and reports
                // connected. Offline, the internet panel replaces the no-data panel and the
                // refresh spinner stops.
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                if(isConnected){
                    internet.setVisibility(View.GONE);
                    CallVideo_Service();

                }else {
                    internet.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);

                }

                return true;
            }

            @Override
            public boolean onQueryTextChange(String query)
            {
                // Typing alone starts no request; only a submit searches.
                return true;
            }

        });


        top_btn =rootView.findViewById(R.id.flote_top);
        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerview.smoothScrollToPosition(0);
            }
        });

        // The isTablet resource picks the column count: four on tablets, two otherwise.
        if (getResources().getBoolean(R.bool.isTablet))
        {
            Gridmanager = new GridLayoutManager(getContext(), 4);
            Gridmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    // Span comes from the adapter's view type. Type 0 takes one column and type 1
                    // takes two, so a type 1 row fills a phone's width but half a tablet's. If the
                    // adapter throws, type stays -1 and the default branch is taken.
                    int type = -1 ;
                    try {
                        type = adapter.getItemViewType(position);
                    }catch (Exception e){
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
        else
        {
            Gridmanager = new GridLayoutManager(getActivity(), 2,GridLayoutManager.VERTICAL,false);
            Gridmanager .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    // Same span rule as the tablet branch, applied to the two-column phone grid.
                    int type = -1 ;
                    try {
                        type = adapter.getItemViewType(position);
                    }catch (Exception e){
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

        // The adapter keeps a reference to search_list, so list updates appear after a notify. It
        // is built once here but attached to the grid only after the first successful search
        // reply.
        adapter = new VideolistAdapter_Portrait(FacebookSdk.getApplicationContext(), search_list, new VideolistAdapter_Portrait.DAListener()
        {
            @Override
            public void onUserClick(VideoModel model, int position) {
                // The profile screen receives the tapped item's first name, last name, picture and
                // user id as extras.
                Intent intent = new Intent(FacebookSdk.getApplicationContext(), User_Profile_Visit.class);
                VideoModel item = search_list.get(position);
                intent.putExtra("firstname",item.getFirstname());
                intent.putExtra("lastname",item.getLastname());
                intent.putExtra("pic",item.getPic());
                intent.putExtra("u_id",item.getU_id());
                // This changes the global user id; the visited profile's fragments take its id from
                // that screen's intent.
                AppConstant.u_id_static = item.getU_id();
                startActivity(intent);
            }

            @Override
            public void onItemClick(final VideoModel model, final int postion) {
                try
                {
                    // Stored before the view-type check so the ad close callbacks later open this
                    // same item. Taps on view type 1 return here before the counter changes. If
                    // the lookup throws, it is logged and the tap is handled normally.
                    FragmentSearch_Portrait.this.postion = postion;
                    int ViewType = search_list.get(postion).getViewtype();
                    if(ViewType == 1){return;}
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Every counted tap raises the shared counter, including taps that open the player
                // at once.
                AppConstant.InterstitialCounter++;

                // Ads show only when the click counter passes Interstitial_fire. With
                // Interstitial_fire = 3, the fourth counted click is the first to try an ad. The
                // counter resets to 0 only when an ad is actually shown, so while no ad is loaded
                // it keeps climbing and every later click tries again.
                if(AppConstant.InterstitialCounter > AppConstant.Interstitial_fire ) {

                    if (Interstitial_fb.isAdLoaded()) {
                        AppConstant.InterstitialCounter = 0;
                        Interstitial_fb.show();
                    } else if (mInterstitial_admob.isLoaded()) {
                        AppConstant.InterstitialCounter = 0;
                        mInterstitial_admob.show();
                    } else {
                        // No ad is ready, so the player opens directly with the same four extras
                        // used on every other path.
                        try {
                            VideoModel item = search_list.get(postion);

                            Intent mI = new Intent(getActivity(), Player_Portrait.class);
                            mI.putExtra("video_url", item.getVid_url());
                            mI.putExtra("image_url", item.getVid_thumb());
                            mI.putExtra("video_title", item.getVid_name());
                            mI.putExtra("video_id", item.getId());
                            startActivity(mI);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // Counter at or below the threshold: the player opens without an ad.
                    try {
                        VideoModel item = search_list.get(postion);

                        Intent mI = new Intent(getActivity(), Player_Portrait.class);
                        mI.putExtra("video_url", item.getVid_url());
                        mI.putExtra("image_url", item.getVid_thumb());
                        mI.putExtra("video_title", item.getVid_name());
                        mI.putExtra("video_id", item.getId());
                        startActivity(mI);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });


        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recycle, int dx, int dy)
            {
                super.onScrolled(recycle, dx, dy);

                // The top button shows only while scrolling down (dy > 0). Any upward scroll, or
                // dy of 0, hides it.
                if(dy >0)
                {
                    top_btn.setVisibility(View.VISIBLE);
                }
                else
                {
                    top_btn.setVisibility(View.GONE);
                }

            }
        });

        scrollListener = new EndlessRecyclerViewScrollListener(Gridmanager)
        {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // "0" means the last reply had no next page, so further scrolling requests
                // nothing.
                if(!responseToken.equalsIgnoreCase("0")){

                    ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                    if(isConnected){
                        internet.setVisibility(View.GONE);
                        CallVideo_Service_Loadmore();
                    }else {
                        internet.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                }
            }
        };
        recyclerview.addOnScrollListener(scrollListener);


        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
        // The refresh layout is null-checked only here. Every other use calls it directly.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                    // Refresh resets the token, empties the list and notifies the adapter before
                    // resetting the scroll listener, so paging restarts cleanly for the current
                    // search_word.
                    mSwipeRefreshLayout.setRefreshing(true);
                        responseToken = "1";

                    search_list.clear();

                        if(adapter!=null){adapter.notifyDataSetChanged();}

                        scrollListener.resetState();
                        CallVideo_Service();
                }
            });

            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,R.color.colorPrimary,R.color.colorPrimary,R.color.colorPrimary);

        }


        btn_retry_nodata.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

                if(isConnected){
                    internet.setVisibility(View.GONE);
                    CallVideo_Service();
                }else {
                    internet.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        btn_retry_internet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {


                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

                if(isConnected){
                    internet.setVisibility(View.GONE);
                    CallVideo_Service();
                }else {
                    internet.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }
        });


        return rootView;
    }

    /**
     * Loads the first page of the current search. It cancels any pending load-more first, so a
     * late page from the previous search cannot be appended to the new results.
     */
    public void CallVideo_Service() {

        responseToken = "1";
        if (loadmoreCall != null) loadmoreCall.cancel();
        mSwipeRefreshLayout.setRefreshing(true);

        // Both request methods build the same map: type "search", s as the query and page as the
        // current token.
        ApiInterface apiInterface = ApiClient.getClient("https://www.google.com" ).create(ApiInterface.class);

        Map<String, String> data = new HashMap<>();
        data.put("type","search");
        data.put("s",search_word);
        data.put("page",responseToken);

        Call<VideoResponse> call = apiInterface.CallVideoList(Utils.callportrait(),data);

        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse>call, Response<VideoResponse> response) {
            VideoResponse mResponse = response.body();
                if (mResponse != null) {
                    // The list is emptied before the success check, so a reply that is not a
                    // success leaves the grid empty.
                    search_list.clear();

                    // success is compared as the text "true", ignoring case. Any other value shows
                    // the no-data panel over the emptied list.
                    if (mResponse.success.equalsIgnoreCase("true")) {
                        if (mResponse.nextPageToken != null) {
                            responseToken = mResponse.nextPageToken;
                        } else {
                            responseToken = "0";
                        }

                        // listAdWrapper fills search_list from the response items. The adapter is
                        // then attached to the grid and notified.
                        Utils.listAdWrapper(mResponse.items,search_list);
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
                    // With Retrofit, an unsuccessful HTTP status gives a null body, which lands
                    // here and shows the no-data panel.
                    mSwipeRefreshLayout.setRefreshing(false);
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<VideoResponse> call, Throwable t) {
                // Network errors and cancelled calls both show the no-data panel and stop the
                // spinner.
                mSwipeRefreshLayout.setRefreshing(false);
                nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Appends the page named by responseToken while the bottom progress bar shows. The request is
     * kept in loadmoreCall so a new search can cancel it.
     */
    public void CallVideo_Service_Loadmore() {
        progressBar.setVisibility(View.VISIBLE);

        ApiInterface apiInterface = ApiClient.getClient("https://www.google.com" ).create(ApiInterface.class);

        Map<String, String> data = new HashMap<>();
        data.put("type","search");
        data.put("s",search_word);
        // The page is the token from the previous reply. After a reply with nextPageToken "2",
        // this requests "2".
        data.put("page",responseToken);

        Call<VideoResponse> call = apiInterface.CallVideoList(Utils.callportrait(),data);
        loadmoreCall = call;

        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse>call, Response<VideoResponse> response) {
            VideoResponse mResponse = response.body();
                if (mResponse != null) {

                    // A reply that is not a success leaves the list and the token unchanged, so
                    // any later load-more asks for the same page again.
                    if (mResponse.success.equalsIgnoreCase("true")) {
                        if (mResponse.nextPageToken != null) {
                            responseToken = mResponse.nextPageToken;
                        } else {
                            responseToken = "0";
                        }

                        // Items are appended without clearing, unlike the first-page request.
                        Utils.listAdWrapper(mResponse.items,search_list);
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
                // A load-more cancelled by a new search leaves that search's spinner running.
                if (!call.isCanceled())
                    mSwipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the Facebook interstitial is destroyed when the view goes away.
        Interstitial_fb.destroy();
    }

    /**
     * Position of the last video tap. It is read by the ad close callbacks, which open the player
     * only after the ad has been shown.
     */
    int postion;
    /**
     * Sets the close listener and then requests an AdMob ad. Each close reloads the ad and opens
     * the player for postion.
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
                    // The reload starts before the player opens, so a later threshold crossing can
                    // find an ad ready.
                    LoadInterstitial_admob();
                    VideoModel item = search_list.get(postion);

                    Intent mI = new Intent(getActivity(), Player_Portrait.class);
                    mI.putExtra("video_url", item.getVid_url());
                    mI.putExtra("image_url", item.getVid_thumb());
                    mI.putExtra("video_title", item.getVid_name());
                    mI.putExtra("video_id", item.getId());
                    startActivity(mI);

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitial_admob.loadAd(adRequest);
    }
    /**
     * Sets the listener and then requests a Facebook ad. A dismissal reloads the ad and opens the
     * player for postion, and a load error falls back to AdMob.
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
                    // Reloading sets the listener again and requests a fresh ad.
                    LoadInterstitial_facebook();
                            VideoModel item = search_list.get(postion);

                            Intent mI = new Intent(getActivity(), Player_Portrait.class);
                            mI.putExtra("video_url", item.getVid_url());
                            mI.putExtra("image_url", item.getVid_thumb());
                            mI.putExtra("video_title", item.getVid_name());
                            mI.putExtra("video_id", item.getId());
                            startActivity(mI);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
                // Every Facebook load error starts an AdMob load, including errors from the reload
                // that follows a dismissal.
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
