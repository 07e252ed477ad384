/*
 * Shows the user's saved landscape videos from the local favourites database in a vertical list,
 * letting them delete entries or open one in Player_Landscape, sometimes with a full-screen ad
 * shown first. onCreate creates both interstitials, starts only the Facebook load, fills the list
 * from the database and wires the adapter's delete and tap callbacks. A tap saves its position in
 * postion; when the shared counter passes its threshold and an ad is ready, the ad is shown and
 * the player is opened later from that ad's close callback using postion. A Facebook load error
 * starts the AdMob load, and closing either ad reloads that same network.
 */
package com.dalsanix.screen.videostatus.downloader.landscape;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dalsanix.screen.videostatus.downloader.Adapter.VideolistAdapter_Fvrt_Landscape;
import com.dalsanix.screen.videostatus.downloader.AppConstant;
import com.dalsanix.screen.videostatus.downloader.Database.db_fvrt;
import com.dalsanix.screen.videostatus.downloader.Model.VideoModel;
import com.dalsanix.screen.videostatus.downloader.R;
import com.dalsanix.screen.videostatus.downloader.Util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class Fvrt_Landscape extends AppCompatActivity {


    RecyclerView recyclerview;
    VideolistAdapter_Fvrt_Landscape adapter;
    /**
     * Rows handed to the adapter; the delete callback removes from this list and then notifies the
     * adapter, so the list and the adapter must stay in step.
     */
    private ArrayList<VideoModel> fvrt_videostatus_list = new ArrayList<>();
    db_fvrt Db_fvrt;
    LinearLayout nodata;
    LinearLayoutManager Linearmanager;
    Button top_btn;
    ProgressBar progressBar;
    public InterstitialAd Interstitial_fb;
    private com.google.android.gms.ads.InterstitialAd mInterstitial_admob;
    /**
     * Position of the most recently tapped row, read by the ad close callbacks to choose which
     * video to open after the ad.
     */
    int postion;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fvrt_landscape);


        // Only created here, not loaded: LoadInterstitial_admob runs only after a Facebook error
        // or after an AdMob ad closes, so until then isLoaded stays false and the Facebook ad or
        // the direct path is used.
        mInterstitial_admob = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        mInterstitial_admob.setAdUnitId(AppConstant.Interstitial_admob);

        Interstitial_fb = new InterstitialAd(this, AppConstant.Interstitial_facebook);

        // Wrapped so that a failure while starting the ad load does not stop the rest of the
        // screen from being set up.
        try {
            LoadInterstitial_facebook();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Db_fvrt = new db_fvrt(getApplicationContext());

        // The list is filled only when the database has rows; otherwise it stays empty and the
        // no-data view is shown at the end of onCreate.
        if (!Db_fvrt.getAllData_videostatus().isEmpty()) {
            Utils.listAdWrapper(Db_fvrt.getAllData_videostatus(), fvrt_videostatus_list);
        }

        ImageView back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        adapter = new VideolistAdapter_Fvrt_Landscape(getApplicationContext(), fvrt_videostatus_list, new VideolistAdapter_Fvrt_Landscape.DAListener() {
            @Override
            public void onDeleteClick(VideoModel data, int position) {
                // The row is looked up by position, not taken from the data argument; a null id
                // skips the database delete, so the row leaves only the screen.
                VideoModel VideoModel = fvrt_videostatus_list.get(position);
                if (VideoModel.getId() != null) {
                    // Integer.parseInt throws NumberFormatException on a non-numeric id, and that
                    // is not caught here.
                    Db_fvrt.deleteData_videostatus(Integer.parseInt(VideoModel.getId()));
                }

                // The row is removed from the list before notifying, so the adapter sees the new
                // size; the range update renumbers the rows below, for example deleting position 2
                // of 5 calls notifyItemRangeChanged(2, 4).
                fvrt_videostatus_list.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, fvrt_videostatus_list.size());

                // Shown once the last row is deleted; nothing in this screen hides it again.
                if (fvrt_videostatus_list.isEmpty()) {
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onItemClick(VideoModel data, int position) {

                try {
                    // Saved before the type check so the ad callbacks know the row; rows whose
                    // viewtype is 1 return here and neither count toward the ad nor open the
                    // player.
                    postion = position;
                    if (fvrt_videostatus_list.get(position).getViewtype() != 1) {

                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The counter is static in AppConstant, so taps on other screens count toward it
                // as well. An ad is tried only once it exceeds AppConstant.Interstitial_fire.
                AppConstant.InterstitialCounter++;
                if (AppConstant.InterstitialCounter > AppConstant.Interstitial_fire) {

                    // Facebook is tried before AdMob; the counter resets only when an ad is really
                    // shown, and the player is then started from the ad's close callback rather
                    // than here.
                    if (Interstitial_fb.isAdLoaded()) {
                        AppConstant.InterstitialCounter = 0;
                        Interstitial_fb.show();

                    } else if (mInterstitial_admob.isLoaded()) {
                        AppConstant.InterstitialCounter = 0;
                        mInterstitial_admob.show();
                    } else {

                        try {
                            VideoModel VideoModel = fvrt_videostatus_list.get(position);
                            Intent player_landscape = new Intent(getApplicationContext(), Player_Landscape.class);
                            player_landscape.putExtra("video_url", VideoModel.getVid_url());
                            player_landscape.putExtra("image_url", VideoModel.getVid_thumb());
                            player_landscape.putExtra("video_title", VideoModel.getVid_name());
                            player_landscape.putExtra("video_id", VideoModel.getId());
                            startActivity(player_landscape);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {

                    try {
                        VideoModel VideoModel = fvrt_videostatus_list.get(position);
                        Intent player_landscape = new Intent(getApplicationContext(), Player_Landscape.class);
                        player_landscape.putExtra("video_url", VideoModel.getVid_url());
                        player_landscape.putExtra("image_url", VideoModel.getVid_thumb());
                        player_landscape.putExtra("video_title", VideoModel.getVid_name());
                        player_landscape.putExtra("video_id", VideoModel.getId());
                        startActivity(player_landscape);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });


        recyclerview = findViewById(R.id.recyclefvrt);
        nodata = findViewById(R.id.nodata);

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        recyclerview.setAdapter(adapter);
        Linearmanager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

        recyclerview.setLayoutManager(Linearmanager);

        // The listener uses top_btn, which is assigned further down; this works because scroll
        // events come only after onCreate has returned.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener()//RecyclerView.OnScrollListener is a abstract class
        {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Positive dy means scrolling toward later rows, so the button appears; scrolling
                // back up or a zero dy hides it.
                if (dy > 0) {
                    top_btn.setVisibility(View.VISIBLE);
                } else {
                    top_btn.setVisibility(View.GONE);
                }
            }

        });

        top_btn = findViewById(R.id.flote_top);
        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to the first row with animation.
                recyclerview.smoothScrollToPosition(0);
            }
        });


        // Covers the case where the database had no rows.
        if (fvrt_videostatus_list.isEmpty()) {
            nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Facebook interstitial along with the activity.
        Interstitial_fb.destroy();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();

    }

    /**
     * Replaces the AdMob listener and requests a fresh ad; it is called from the Facebook error
     * callback and again from its own onAdClosed, so once AdMob is in use it keeps a new ad
     * loading after each close.
     */
    public void LoadInterstitial_admob() {

        mInterstitial_admob.setAdListener(new AdListener() {
                                              @Override
                                              public void onAdLoaded() {

                                              }

                                              @Override
                                              public void onAdFailedToLoad(int error) {
                                              }

                                              @Override
                                              public void onAdOpened() {

                                              }

                                              @Override
                                              public void onAdLeftApplication() {
                                              }

                                              @Override
                                              public void onAdClosed() {
                                                  // The next ad is requested before the player opens,
                                                  // so one may be ready for a later tap; the video
                                                  // comes from postion, saved by the last tap.
                                                  try {
                                                      LoadInterstitial_admob();
                                                      VideoModel VideoModel = fvrt_videostatus_list.get(postion);

                                                      Intent player_activity = new Intent(getApplicationContext(), Player_Landscape.class);
                                                      player_activity.putExtra("video_url", VideoModel.getVid_url());
                                                      player_activity.putExtra("image_url", VideoModel.getVid_thumb());
                                                      player_activity.putExtra("video_title", VideoModel.getVid_name());
                                                      player_activity.putExtra("video_id", VideoModel.getId());
                                                      startActivity(player_activity);

                                                  } catch (Exception e) {
                                                      e.printStackTrace();
                                                  }

                                              }
                                          }
        );

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitial_admob.loadAd(adRequest);

    }

    /**
     * Sets the Facebook listener and starts the load; after a dismissal this runs again to fetch
     * the next ad.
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

                // The reload is started first, then the player opens for the row at postion; an
                // exception here, such as the row being gone, is printed and the player does not
                // open.
                try {
                    LoadInterstitial_facebook();
                    VideoModel VideoModel = fvrt_videostatus_list.get(postion);

                    Intent player_activity = new Intent(getApplicationContext(), Player_Landscape.class);
                    player_activity.putExtra("video_url", VideoModel.getVid_url());
                    player_activity.putExtra("image_url", VideoModel.getVid_thumb());
                    player_activity.putExtra("video_title", VideoModel.getVid_name());
                    player_activity.putExtra("video_id", VideoModel.getId());
                    startActivity(player_activity);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());

                // Falls back to AdMob; this can happen again whenever a Facebook reload fails,
                // each time starting a new AdMob request.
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
