/*
 * Lists the downloaded portrait videos stored in the local database in a grid, and lets the user
 * delete one or open it in Player_Portrait, sometimes after an interstitial ad. onCreate builds
 * the list, adapter, delete dialog, click handling and layout. The click handler and the ad
 * listeners share the list and the postion field, so a dismissed ad can still open the video that
 * was clicked. A Facebook interstitial is requested at start, and an AdMob one is requested only
 * after the Facebook load reports an error. A static counter in AppConstant decides how many item
 * clicks pass before an ad is tried.
 */
package com.dalsanix.screen.videostatus.downloader.portrait;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dalsanix.screen.videostatus.downloader.Adapter.VideolistAdapter_Download_Portrait;
import com.dalsanix.screen.videostatus.downloader.AppConstant;
import com.dalsanix.screen.videostatus.downloader.Database.db_fvrt;
import com.dalsanix.screen.videostatus.downloader.Model.VideoModel;
import com.dalsanix.screen.videostatus.downloader.R;
import com.dalsanix.screen.videostatus.downloader.Util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

 public class Download_Portrait extends AppCompatActivity {
    /*list*/
    private ArrayList<VideoModel> download_full_list=new ArrayList<VideoModel>();
    /*view*/
    RecyclerView recyclerview;
    LinearLayout nodata;
    ProgressBar progressBar;
    Button top_btn;
    /*adapters*/
    VideolistAdapter_Download_Portrait adapter;
    /*database*/
    db_fvrt Db_fvrt;
    GridLayoutManager Gridmanager;
    /*admob interstitial ad*/
    private com.google.android.gms.ads.InterstitialAd mInterstitial_admob;
    public com.facebook.ads.InterstitialAd Interstitial_fb;
    /**
     * Index of the last clicked item, kept in a field because the ad close and dismiss callbacks
     * run later and must open that same video.
     */
    int postion;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloaded_portrait);
        /*admob ad*/
        mInterstitial_admob = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        mInterstitial_admob.setAdUnitId(AppConstant.Interstitial_admob);
        /*fb ad*/
        Interstitial_fb=new com.facebook.ads.InterstitialAd(Download_Portrait.this, AppConstant.Interstitial_facebook);
        // A failure while setting up or requesting the Facebook ad is printed and ignored, so the
        // screen still loads without ads.
        try {
            LoadInterstitial_facebook();
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*database*/
        Db_fvrt=new db_fvrt(getApplicationContext());
        // The list is passed to Utils.listAdWrapper only when the database returns rows; with none
        // it stays empty and the no-data view is shown at the end of onCreate.
        if(!Db_fvrt.getAll_download_full().isEmpty()) {
            Utils.listAdWrapper(Db_fvrt.getAll_download_full(), download_full_list);
        }
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter=new VideolistAdapter_Download_Portrait(getApplicationContext(), download_full_list, new VideolistAdapter_Download_Portrait.DAListener() {
            @Override
            public void onDeleteClick(VideoModel model, final int position) {
                // The position comes from the adapter callback when the dialog opens, and the
                // Delete handler below uses it later. The transparent window background lets the
                // dialog layout draw its own frame.
                final Dialog dialog_delete = new Dialog(Download_Portrait.this);
                dialog_delete.setCancelable(true);
                dialog_delete.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog_delete.setContentView(R.layout.deletedialog);
                /*view*/
                TextView delete=dialog_delete.findViewById(R.id.delete_btn);
                TextView cancel=dialog_delete.findViewById(R.id.cancel_btn);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final VideoModel video= download_full_list.get(position);
                        // A null id skips the database delete; a non-null id must parse as an int,
                        // or Integer.parseInt throws and the rest of the handler does not run.
                        if(video.getId()!=null) {
                            Db_fvrt.deleteData_download_full(Integer.parseInt(video.getId()));}
                        // After the removal, notifyItemRangeChanged rebinds the following rows so
                        // each one has its new, shifted position. For example, deleting index 2 of
                        // 5 leaves 4 items, and rows from index 2 on are refreshed.
                        download_full_list.remove(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, download_full_list.size());
                        // The file path is the external storage root plus a fixed portrait folder
                        // plus the video's source name. The result is only logged, so the database
                        // row and list entry stay removed even if the file could not be deleted.
                        Boolean success = Utils.deletevideoFile(Environment.getExternalStorageDirectory()+"/Full Screen Video Status/Portrait/"+video.getVid_videosrc());
                        if (success){
                            Log.d("success delete",video.getVid_videosrc());
                        }else{
                            Log.d("fail delete",video.getVid_videosrc());
                        }
                        // When the last item is removed, the no-data view is shown.
                        if(download_full_list.isEmpty()){
                            nodata.setVisibility(View.VISIBLE);
                        }

                        dialog_delete.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_delete.dismiss();
                    }
                });
                dialog_delete.show();
            }

            @Override
            public void onItemClick(VideoModel model, int postion) {
                try {
                    // The index is stored before any early return, so an ad shown below can open
                    // this video when it closes.
                    Download_Portrait.this.postion = postion;
                    // Rows of view type 1 (the span lookups treat them as ads) ignore clicks. An
                    // out-of-range index throws here; the exception is printed, and the counter
                    // logic still runs.
                    if(download_full_list.get(postion).getViewtype()==1){
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Worked example: if Interstitial_fire is 2, clicks one and two open the player
                // directly, and click three (counter 3) tries an ad. The counter resets only when
                // an ad is actually shown.
                AppConstant.InterstitialCounter++;
                if(AppConstant.InterstitialCounter> AppConstant.Interstitial_fire){
                    // Facebook is preferred. When an ad is shown, the player is opened by that
                    // ad's dismiss or close listener, not here.
                    if(Interstitial_fb.isAdLoaded()){
                        AppConstant.InterstitialCounter=0;
                        Interstitial_fb.show();

                    }else if(mInterstitial_admob.isLoaded()){
                        AppConstant.InterstitialCounter=0;
                        mInterstitial_admob.show();
                    }else {
                        // No ad is ready, so the player opens directly and the counter is not
                        // reset; the next click tries for an ad again.
                        try {
                            final VideoModel video = download_full_list.get(postion);

                            Intent i = new Intent(getApplicationContext(), Player_Portrait.class);
                            i.putExtra("video_url", video.getVid_url());
                            i.putExtra("image_url", video.getVid_thumb());
                            i.putExtra("video_title", video.getVid_name());
                            i.putExtra("video_id", video.getId());
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    try {
                        final VideoModel video = download_full_list.get(postion);

                        Intent i = new Intent(getApplicationContext(), Player_Portrait.class);
                        i.putExtra("video_url", video.getVid_url());
                        i.putExtra("image_url", video.getVid_thumb());
                        i.putExtra("video_title", video.getVid_name());
                        i.putExtra("video_id", video.getId());
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        recyclerview=findViewById(R.id.recyclefvrt);
            nodata=findViewById(R.id.nodata);
        progressBar=findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        recyclerview.setAdapter(adapter);
        // Tablets use 4 columns and phones 2. In both, a type 0 video cell spans 1 column and a
        // type 1 row spans 2, which fills a whole row on phones and half a row on tablets.
        if(getResources().getBoolean(R.bool.isTablet)){
            /*tab*/
            Gridmanager = new GridLayoutManager(getApplicationContext(), 4);
            Gridmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    int ViewType = -1;
                    try {
                        // If the adapter throws, ViewType stays -1 and falls through to the
                        // default case.
                        ViewType = adapter.getItemViewType(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (ViewType) {
                        case 0: {
                            return 1;
                        }
                        case 1: {
                            return 2; // the ad takes 2 columns
                        }
                        default: {
                            return -1;
                        }
                    }

                }
            });
        }else {
            Gridmanager = new GridLayoutManager(getApplicationContext(), 2, LinearLayoutManager.VERTICAL, false);
            Gridmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    int ViewType = -1;
                    try {
                        ViewType = adapter.getItemViewType(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (ViewType) {
                        case 0: {
                            return 1;
                        }
                        case 1: {
                            return 2; // the ad takes a whole row (2 columns)
                        }
                        default: {
                            return -1;
                        }
                    }

                }
            });
        }
        recyclerview.setLayoutManager(Gridmanager);
        // The scroll-to-top button shows while the list scrolls down (dy > 0) and hides on upward
        // or zero scroll. top_btn is assigned a few lines below, before any scroll event can be
        // delivered.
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
        top_btn=findViewById(R.id.flote_top);
        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerview.smoothScrollToPosition(0);
            }
        });
        // Covers the case where the database had no downloads, so nothing was added to the list.
        if(download_full_list.isEmpty()){
            nodata.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the Facebook interstitial, which was created with this activity as its context.
        Interstitial_fb.destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Sets a listener that, when the AdMob ad closes, requests a fresh ad and opens the player for
     * the item at postion. It then starts loading. It is called only from the Facebook error
     * callback and again from its own close handler.
     */
    public void LoadInterstitial_admob() {
        mInterstitial_admob.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                try {
                    // The next ad is requested before the player starts, so a later click past the
                    // threshold can find one loaded; any exception, such as a stale index, is
                    // printed and ignored.
                    LoadInterstitial_admob();
                    final VideoModel video = download_full_list.get(postion);
                    Intent i = new Intent(getApplicationContext(), Player_Portrait.class);
                    i.putExtra("video_url", video.getVid_url());
                    i.putExtra("image_url", video.getVid_thumb());
                    i.putExtra("video_title", video.getVid_name());
                    i.putExtra("video_id", video.getId());
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mInterstitial_admob.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Sets a listener that opens the player for the item at postion when the ad is dismissed,
     * falls back to AdMob on error, and then starts loading. It is called once from onCreate and
     * again after each dismissal.
     */
    public void LoadInterstitial_facebook(){
        Interstitial_fb.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked
                Log.d("", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged
                Log.d("", "Interstitial ad impression logged!");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("", "Interstitial ad dismissed.");
                try {
                    // The request for the next Facebook ad is made first. The rest matches the
                    // AdMob close path, reading the index saved when the item was clicked.
                    LoadInterstitial_facebook();
                    VideoModel model = download_full_list.get(postion);
                    Intent i = new Intent(getApplicationContext(), Player_Portrait.class);
                    i.putExtra("video_url", model.getVid_url());
                    i.putExtra("image_url", model.getVid_thumb());
                    i.putExtra("video_title", model.getVid_name());
                    i.putExtra("video_id", model.getId());
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
                // A failed Facebook load triggers the only AdMob request, so
                // mInterstitial_admob.isLoaded() in the click handler can be true only after this
                // runs.
                LoadInterstitial_admob();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("", "Interstitial ad displayed.");

            }
        });
        Interstitial_fb.loadAd();
    }

}
