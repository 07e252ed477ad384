/*
 * Runs a landscape video search screen. Submitting a query checks connectivity and fetches page
 * "1" through Retrofit. The results go into a static list that a VideolistAdapter_Landscape shows
 * in a RecyclerView. Scrolling to the end fetches the next page using responseToken, which holds
 * the server's next-page token, or "0" once no more pages exist. Tapping a video opens
 * Player_Landscape, either directly or, once a shared tap counter passes its threshold, after a
 * loaded interstitial closes. A Facebook interstitial is loaded when the view is created, and its
 * load error triggers an AdMob load as a fallback.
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
import android.widget.SearchView;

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

public class FragmentSearch_Landscape extends Fragment {
    /**
     * Static, so every instance of this fragment shares it and it outlives view recreation. The
     * adapter is built with it and every click handler indexes it by adapter position, so any
     * change to its contents must be followed by notifyDataSetChanged.
     */
    private static ArrayList<VideoModel> search_video_list = new ArrayList<VideoModel>();

    SearchView serachview;
    /**
     * The last submitted query, reused by refresh, both retry buttons and load more. It stays null
     * until the first submit.
     */
    String search_word;
    RecyclerView recyclerview;
    LinearLayoutManager Linearmanager;
    Button btn_retry_internet,btn_retry_nodata;
    LinearLayout nodata,internet;
    VideolistAdapter_Landscape adapter;
    Button top_btn;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progressBar;
    /**
     * Remembers the tapped position so the ad close and dismiss callbacks can open that item's
     * player after the ad is gone.
     */
    int postion;

    private com.google.android.gms.ads.InterstitialAd mInterstitial_admob;
    public InterstitialAd Interstitial_fb;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_search_landscape, container, false);

        // This AdMob interstitial is created here but only loaded through LoadInterstitial_admob,
        // which runs only when the Facebook ad reports an error.
        mInterstitial_admob = new com.google.android.gms.ads.InterstitialAd(getContext());
        mInterstitial_admob.setAdUnitId(AppConstant.Interstitial_admob);

        Interstitial_fb = new InterstitialAd(getContext(), AppConstant.Interstitial_facebook);
        // The Facebook load is wrapped so an exception there is printed and does not stop the rest
        // of the view setup.
        try {
            LoadInterstitial_facebook();
        }catch (Exception e){
            e.printStackTrace();
        }
        recyclerview = rootView.findViewById(R.id.recyclepopular);
        internet = rootView.findViewById(R.id.internet);
        nodata = rootView.findViewById(R.id.nodata);
        progressBar = rootView.findViewById(R.id.progress_bar);
        btn_retry_internet = rootView.findViewById(R.id.retry_internet);
        btn_retry_nodata = rootView.findViewById(R.id.retry_nodata);
        // The progress bar belongs only to load more; first-page loads use the swipe-refresh
        // spinner instead.
        progressBar.setVisibility(View.GONE);

        serachview=rootView.findViewById(R.id.SearchView);
        serachview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                // Stores the query before the network check so refresh and retry can reuse it even
                // when this submit finds no connection.
                search_word = text;

                ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    internet.setVisibility(View.GONE);
                    CallVideo_Service();
                } else {

                    internet.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    // mSwipeRefreshLayout is assigned further down in this method, which returns
                    // before any query can be submitted.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing changes nothing; a search runs only on submit.
                return true;
            }
        });

        top_btn =  rootView.findViewById(R.id.flote_top);
        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerview.smoothScrollToPosition(0);
            }
        });

        Linearmanager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(Linearmanager);
        // The adapter is built once here but is attached to the RecyclerView only after the first
        // successful search response.
        adapter = new VideolistAdapter_Landscape(FacebookSdk.getApplicationContext(),
                search_video_list,
                new VideolistAdapter_Landscape.DAListener() {
                    @Override
                    public void onUserClick(VideoModel model, int position) {
                        Intent intent = new Intent(FacebookSdk.getApplicationContext(), User_Profile_Visit.class);
                        // The item is read from search_video_list by position rather than from the
                        // model argument. The user id is also written to AppConstant.u_id_static
                        // before the profile screen starts.
                        VideoModel item = search_video_list.get(position);
                        intent.putExtra("firstname", item.getFirstname());
                        intent.putExtra("lastname", item.getLastname());
                        intent.putExtra("pic", item.getPic());
                        intent.putExtra("u_id", item.getU_id());
                        AppConstant.u_id_static = item.getU_id();
                        startActivity(intent);
                    }
                    @Override
                    public void onItemClick(VideoModel model, int position) {
                        try {
                            postion = position;

                            // Items whose view type is 1 do nothing when tapped. If this lookup
                            // throws, the exception is printed and the tap still goes on to the ad
                            // counter below.
                            int adType = search_video_list.get(position).getViewtype();

                            if (adType == 1) {
                                return;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // The counter is shared through AppConstant. An ad is shown only once the
                        // counter goes past Interstitial_fire. For example, with Interstitial_fire =
                        // 3, the fourth tap tries to show an ad.
                        AppConstant.InterstitialCounter =AppConstant.InterstitialCounter+1;

                        if(AppConstant.InterstitialCounter>AppConstant.Interstitial_fire) {
                            // Facebook is tried before AdMob. In either branch the player is not
                            // started here; the ad's close or dismiss callback opens it for
                            // postion.
                            if(Interstitial_fb.isAdLoaded()){
                                AppConstant.InterstitialCounter =0;
                                Interstitial_fb.show();

                            }else if(mInterstitial_admob.isLoaded()){
                                AppConstant.InterstitialCounter =0;
                                mInterstitial_admob.show();
                            }else {
                                // With neither ad loaded the counter is not reset, so the next tap
                                // past the threshold tries to show an ad again.
                                try {
                                    VideoModel item = search_video_list.get(position);
                                    Intent intent = new Intent(getActivity(), Player_Landscape.class);
                                    intent.putExtra("video_url", item.getVid_url());
                                    intent.putExtra("image_url", item.getVid_thumb());
                                    intent.putExtra("video_title", item.getVid_name());
                                    intent.putExtra("video_id", item.getId());
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            try {
                                VideoModel item = search_video_list.get(position);
                                Intent intent = new Intent(getActivity(), Player_Landscape.class);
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
                // The jump-to-top button shows while scrolling down and hides on any upward or
                // zero vertical scroll.
                if (dy > 0) {
                    top_btn.setVisibility(View.VISIBLE);
                } else {
                    top_btn.setVisibility(View.GONE);
                }
            }
        });

        scrollListener=new EndlessRecyclerViewScrollListener(Linearmanager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
               // A token of "0" means the last response had no next page, so nothing more is
               // requested.
               if(!responseToken.equalsIgnoreCase("0")){
                   ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                   NetworkInfo info = cm.getActiveNetworkInfo();
                   if (info != null && info.isConnected()) {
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

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_container);

        // The refresh listener and colours are set only if the layout contains the swipe
        // container.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mSwipeRefreshLayout.setRefreshing(true);
                    // Refresh restarts from page "1", empties the shared list and resets the
                    // endless listener's paging state before reloading the current query.
                    responseToken = "1";
                    search_video_list.clear();
                    if(adapter!=null)
                        adapter.notifyDataSetChanged();

                    scrollListener.resetState();
                    CallVideo_Service();
                }
            });

            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                    R.color.colorPrimary,
                    R.color.colorPrimary,
                    R.color.colorPrimary);
        }

        // Both retry buttons repeat the first-page search with the stored query, or show the
        // no-connection panel again if still offline.
        btn_retry_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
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
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    internet.setVisibility(View.GONE);
                    CallVideo_Service();
                } else {

                    internet.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        return rootView;
    }

    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Static, so it is shared by every instance: "1" for the first page, the server's
     * nextPageToken after a success, or "0" when no next page exists.
     */
    static String responseToken ;
    /**
     * Holds the latest load-more request so a new first-page search can cancel it.
     */
    Call<VideoResponse> loadmoreCall;
    public void CallVideo_Service() {

        responseToken = "1";
        // Cancelling a pending load more stops a late page of the old results from being appended
        // to the new list.
        if (loadmoreCall != null) loadmoreCall.cancel();

        mSwipeRefreshLayout.setRefreshing(true);

        ApiInterface apiService =
                ApiClient.getClient("https://www.google.com").create(ApiInterface.class);

        // Both requests send the same three query keys; only the page value differs between the
        // first load and load more.
        Map<String, String> query = new HashMap<>();
        query.put("type", "search");
        query.put("s", search_word);
        query.put("page", responseToken);

        Call<VideoResponse> call = apiService.CallVideoList(Utils.calllandscape(), query);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {

                // In Retrofit a null body covers non-success HTTP responses, which fall through to
                // the no-data panel here.
                if(response.body()!=null) {
                    // The shared list is cleared only once a body arrives. A failed request
                    // leaves the previous results on screen.
                    search_video_list.clear();

                    VideoResponse json = response.body();

                    if (json.success.equalsIgnoreCase("true")) {

                        // For example, a nextPageToken of "2" makes the next load more ask for
                        // page "2"; a null token stores "0" and onLoadMore stops fetching.
                        if(json.nextPageToken!=null){
                            responseToken = json.nextPageToken;
                        }else{
                            responseToken = "0";
                        }

                        // Utils.listAdWrapper receives the response items and the emptied list,
                        // and the adapter then shows that list.
                        Utils.listAdWrapper(json.items,search_video_list);//Set Video
                        // Setting the adapter on every success also covers the first response,
                        // since the adapter is not attached at creation.
                        recyclerview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        nodata.setVisibility(View.GONE);
                        internet.setVisibility(View.GONE);
                    } else {
                        // A response that does not report success shows the no-data panel over
                        // the emptied list.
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
                // A network failure keeps the current list on screen and shows the no-data panel
                // over it.
                mSwipeRefreshLayout.setRefreshing(false);
                nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    public void CallVideo_Service_Loadmore() {

        // Unlike CallVideo_Service, this neither resets the token nor clears the list, so each
        // page is added after the earlier ones.
        progressBar.setVisibility(View.VISIBLE);

        ApiInterface apiService =
                ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
        Map<String, String> query = new HashMap<>();
        query.put("type", "search");
        query.put("s", search_word);
        query.put("page", responseToken);

        Call<VideoResponse> call = apiService.CallVideoList(Utils.calllandscape(), query);
        // Kept so CallVideo_Service can cancel this request if a new search starts while it is in
        // flight.
        loadmoreCall = call;
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {

                if(response.body()!=null) {

                    VideoResponse json = response.body();

                    // A non-success body only hides the spinners; responseToken keeps its value
                    // and the list is unchanged.
                    if (json.success.equalsIgnoreCase("true")) {
                        if(json.nextPageToken!=null){
                            responseToken = json.nextPageToken;
                        }else{
                            responseToken = "0";
                        }

                        // The new page is handed to Utils.listAdWrapper with the existing list,
                        // and the adapter is refreshed in place without reattaching.
                        Utils.listAdWrapper(json.items,search_video_list);//Set Video
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        nodata.setVisibility(View.GONE);
                        internet.setVisibility(View.GONE);
                    } else {
                        // No no-data panel is shown here, so a failed extra page leaves the
                        // results already loaded in view.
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
        // Only the Facebook interstitial is destroyed with the view; the AdMob one has no matching
        // call here.
        Interstitial_fb.destroy();
    }

    /**
     * Sets the listener and starts an AdMob load. Only onAdClosed acts: it loads the next ad and
     * then opens the player for the item stored in postion.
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
                    // Reloading before starting the player means an ad may be ready for the next
                    // tap past the threshold.
                    LoadInterstitial_admob();
                    VideoModel item = search_video_list.get(postion);
                    Intent intent = new Intent(getActivity(), Player_Landscape.class);
                    intent.putExtra("video_url", item.getVid_url());
                    intent.putExtra("image_url", item.getVid_thumb());
                    intent.putExtra("video_title", item.getVid_name());
                    intent.putExtra("video_id", item.getId());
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
     * Sets the listener and starts a Facebook load. Dismissal reloads and opens the player for
     * postion, and a load error starts the AdMob fallback. The other callbacks only log.
     */
    public void  LoadInterstitial_facebook(){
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
                    // The dismissed ad is replaced by a fresh load so isAdLoaded can become true
                    // again for a later tap.
                    LoadInterstitial_facebook();
                    VideoModel item = search_video_list.get(postion);
                    Intent intent = new Intent(getActivity(), Player_Landscape.class);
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
                // Ad error callback
                Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
                // Each Facebook load error, including one after a reload on dismiss, starts an
                // AdMob load, so the AdMob ad can be the one shown on the next qualifying tap.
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
