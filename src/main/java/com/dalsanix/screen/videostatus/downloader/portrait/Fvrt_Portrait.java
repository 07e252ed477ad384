/*
 * Builds the favourites screen once in onCreate: it requests a Facebook interstitial, copies the
 * database's full list into fvrt_full_list through Utils.listAdWrapper, and binds that list to a
 * grid. Row taps and deletes come back through the adapter's DAListener. A tap either opens
 * Player_Portrait at once or shows an interstitial, and then the ad's close callback opens the
 * player for the row saved in postion. AppConstant.InterstitialCounter is a static counter that
 * every non-ad tap raises. An AdMob interstitial is only requested after the Facebook one reports
 * an error.
 */
package com.dalsanix.screen.videostatus.downloader.portrait;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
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
import com.dalsanix.screen.videostatus.downloader.Adapter.VideolistAdapter_Download_Portrait;
import com.dalsanix.screen.videostatus.downloader.AppConstant;
import com.dalsanix.screen.videostatus.downloader.Database.db_fvrt;
import com.dalsanix.screen.videostatus.downloader.Model.VideoModel;
import com.dalsanix.screen.videostatus.downloader.R;
import com.dalsanix.screen.videostatus.downloader.Util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

/**
 * Lists the saved favourite portrait videos in a grid, deletes items from the favourites database,
 * and opens Player_Portrait for a tapped item, sometimes showing an interstitial first. The rows
 * are the portrait download cells, whose delete button removes the favourite.
 */
public class Fvrt_Portrait extends AppCompatActivity {


    RecyclerView recyclerview;
    VideolistAdapter_Download_Portrait adapter;
    /**
     * Backs the adapter; each delete removes its row here and then notifies the adapter, so
     * positions in this list and in the grid must stay the same.
     */
    private ArrayList<VideoModel> fvrt_full_list = new ArrayList<>();
    db_fvrt Db_fvrt;
    LinearLayout nodata;
    GridLayoutManager Gridmanager;
    Button top_btn;
    ProgressBar progressBar;
    /**
     * Released in onDestroy.
     */
    public InterstitialAd Interstitial_fb;
    private com.google.android.gms.ads.InterstitialAd mInterstitial_admob;
    /**
     * Position of the last tapped row, written before any ad is shown, so the ad callbacks know
     * which row to open once the ad closes.
     */
    int postion;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same views as the landscape favourites screen, so its layout is reused.
        setContentView(R.layout.fvrt_landscape);


        // The AdMob listener is only attached in LoadInterstitial_admob, so this ad stays
        // unrequested until the Facebook ad fails.
        mInterstitial_admob = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        mInterstitial_admob.setAdUnitId(AppConstant.Interstitial_admob);

        Interstitial_fb = new InterstitialAd(this, AppConstant.Interstitial_facebook);

        try {
            LoadInterstitial_facebook();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Db_fvrt = new db_fvrt(getApplicationContext());

        // With no saved favourites the list stays empty and the empty view is shown at the end of
        // onCreate.
        if (!Db_fvrt.getAllData_full().isEmpty()) {
            Utils.listAdWrapper(Db_fvrt.getAllData_full(), fvrt_full_list);
        }

        ImageView back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        adapter = new VideolistAdapter_Download_Portrait(getApplicationContext(), fvrt_full_list, new VideolistAdapter_Download_Portrait.DAListener() {
            @Override
            public void onDeleteClick(VideoModel data, int position) {
                // A row with a null id is only taken out of the list; only rows that have an id
                // are deleted from the database, using that id parsed as an int.
                VideoModel VideoModel = fvrt_full_list.get(position);
                if (VideoModel.getId() != null) {
                    Db_fvrt.deleteData_full(Integer.parseInt(VideoModel.getId()));
                }

                fvrt_full_list.remove(position);
                adapter.notifyItemRemoved(position);
                // Rebinds the rows from the removed position on so they pick up their shifted
                // positions; for example, deleting row 2 of 6 leaves 5 rows and rebinds from 2 on.
                adapter.notifyItemRangeChanged(position, fvrt_full_list.size());

                // Deleting the last row brings back the empty view.
                if (fvrt_full_list.isEmpty()) {
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onItemClick(VideoModel data, int position) {

                try {
                    // Saved even for ad rows; if the lookup throws, the exception is printed and
                    // the tap goes on as a video tap.
                    postion = position;
                    // Rows with view type 1 are ad rows and open nothing.
                    if (fvrt_full_list.get(position).getViewtype() == 1) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With Interstitial_fire at 3, for example, taps 1 to 3 open the player directly
                // and tap 4 tries an ad. The counter is reset only when an ad is actually shown,
                // so if nothing is loaded the next tap tries again.
                AppConstant.InterstitialCounter++;
                if (AppConstant.InterstitialCounter > AppConstant.Interstitial_fire) {

                    // When an ad is shown the player is not started here; the ad's dismissed or
                    // closed callback starts it using postion.
                    if (Interstitial_fb.isAdLoaded()) {
                        AppConstant.InterstitialCounter = 0;
                        Interstitial_fb.show();

                    } else if (mInterstitial_admob.isLoaded()) {
                        AppConstant.InterstitialCounter = 0;
                        mInterstitial_admob.show();
                    } else {

                        // No ad is ready, so the player opens straight away even though the
                        // counter is over the limit.
                        try {
                            VideoModel VideoModel = fvrt_full_list.get(position);
                            // Passes the row's video URL, thumbnail, title and id to the player
                            // under these extra keys; the ad callbacks below send the same four
                            // extras.
                            Intent player_portrait = new Intent(getApplicationContext(), Player_Portrait.class);
                            player_portrait.putExtra("video_url", VideoModel.getVid_url());
                            player_portrait.putExtra("image_url", VideoModel.getVid_thumb());
                            player_portrait.putExtra("video_title", VideoModel.getVid_name());
                            player_portrait.putExtra("video_id", VideoModel.getId());
                            startActivity(player_portrait);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {

                    try {
                        VideoModel VideoModel = fvrt_full_list.get(position);
                        Intent player_portrait = new Intent(getApplicationContext(), Player_Portrait.class);
                        player_portrait.putExtra("video_url", VideoModel.getVid_url());
                        player_portrait.putExtra("image_url", VideoModel.getVid_thumb());
                        player_portrait.putExtra("video_title", VideoModel.getVid_name());
                        player_portrait.putExtra("video_id", VideoModel.getId());
                        startActivity(player_portrait);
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
        // Tablets get a 4-column grid in which an ad row spans 2 columns; phones get 2 columns, so
        // an ad row fills a whole line.
        if (getResources().getBoolean(R.bool.isTablet)) {
            /*tab*/
            Gridmanager = new GridLayoutManager(getApplicationContext(), 4);
            Gridmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    int ViewType = -1;
                    try {
                        // The span comes from the adapter's view type for that position: 0 is a
                        // video cell of one column, and 1 is an ad row.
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
        } else {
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

        // Shows the scroll-to-top button while the list moves down and hides it on any upward or
        // zero move. top_btn is assigned a few lines below, which is fine because this runs only
        // when a scroll happens.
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

        top_btn = findViewById(R.id.flote_top);
        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerview.smoothScrollToPosition(0);
            }
        });


        // Shows the empty view when nothing was loaded from the database.
        if (fvrt_full_list.isEmpty()) {
            nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases the Facebook interstitial together with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Interstitial_fb.destroy();
    }

    /**
     * Also reached from the bar's back button; the screen is finished after the default back
     * handling.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();

    }

    /**
     * Attaches a listener and requests a new AdMob interstitial. It is called when the Facebook ad
     * errors and again after each AdMob ad closes, so a fresh ad is requested every time.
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
                try {
                    // The next ad is requested before the player opens for the row in postion; any
                    // failure is only printed.
                    LoadInterstitial_admob();
                    VideoModel VideoModel = fvrt_full_list.get(postion);

                    Intent player_activity = new Intent(getApplicationContext(), Player_Portrait.class);
                    player_activity.putExtra("video_url", VideoModel.getVid_url());
                    player_activity.putExtra("image_url", VideoModel.getVid_thumb());
                    player_activity.putExtra("video_title", VideoModel.getVid_name());
                    player_activity.putExtra("video_id", VideoModel.getId());
                    startActivity(player_activity);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitial_admob.loadAd(adRequest);

    }

    /**
     * Attaches a listener and requests a Facebook interstitial. It is called from onCreate and
     * again after each dismissal.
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
                    // Requests the next Facebook ad, then opens the player for the row in postion,
                    // the same way the AdMob close does.
                    LoadInterstitial_facebook();
                    VideoModel VideoModel = fvrt_full_list.get(postion);

                    Intent player_activity = new Intent(getApplicationContext(), Player_Portrait.class);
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

                // After a Facebook error nothing requests Facebook again; the screen switches to
                // AdMob, which then reloads itself after each close.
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
