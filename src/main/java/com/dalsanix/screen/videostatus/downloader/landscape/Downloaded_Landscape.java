/*
 * Shows the videos stored in the download table as a vertical list, where a user can delete an
 * entry or open it in Player_Landscape. Deleting removes the database row, the list item and the
 * video file in external storage. Opening a video counts the tap in the shared
 * AppConstant.InterstitialCounter. Past the threshold it first shows a loaded Facebook or AdMob
 * interstitial, and the ad's close callback later opens the player using the remembered postion
 * field. A Facebook load error triggers the AdMob load, so AdMob serves as the fallback.
 */
package com.dalsanix.screen.videostatus.downloader.landscape;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dalsanix.screen.videostatus.downloader.Adapter.VideolistAdapter_Download_Landscape;
import com.dalsanix.screen.videostatus.downloader.AppConstant;
import com.dalsanix.screen.videostatus.downloader.Database.db_fvrt;
import com.dalsanix.screen.videostatus.downloader.Model.VideoModel;
import com.dalsanix.screen.videostatus.downloader.R;
import com.dalsanix.screen.videostatus.downloader.Util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class Downloaded_Landscape extends AppCompatActivity {


    /**
     * Made visible when the list is empty, either at startup or after the last item is deleted.
     */
    LinearLayout nodata;
    RecyclerView recyclerview;
    VideolistAdapter_Download_Landscape adapter;
    LinearLayoutManager Linearmanager;
    private com.google.android.gms.ads.InterstitialAd mInterstitial_admob;
    public com.facebook.ads.InterstitialAd Interstitial_fb;
    ProgressBar progressBar;
    Button top_btn;
    db_fvrt Db_fvrt;
    /**
     * Index of the last tapped row, set in onItemClick. Both ad close callbacks read it to know
     * which video to open once the ad is dismissed.
     */
    int postion ;

    /**
     * This same list instance is handed to the adapter, so removals made here must be followed by
     * the adapter notify calls to keep the RecyclerView in step.
     */
    private ArrayList<VideoModel> download_videostatus_list = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloaded_landscape);


        //Admob_Fecebook
        mInterstitial_admob = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        // Only the ad unit is set here. No AdMob request is made until LoadInterstitial_admob runs
        // after a Facebook error.
        mInterstitial_admob.setAdUnitId(AppConstant.Interstitial_admob);

        Interstitial_fb = new com.facebook.ads.InterstitialAd(this, AppConstant.Interstitial_facebook);

        // Starts the Facebook load at once so an ad may be ready by the time the tap counter
        // passes its threshold.
        try {
            LoadInterstitial_facebook();
        } catch (Exception e) {
            e.printStackTrace();
        }


        Db_fvrt = new db_fvrt(getApplicationContext());

        // The table is queried twice. When it is empty the list stays empty and the nodata view is
        // shown further down.
        if (!Db_fvrt.getAll_download_videostatus().isEmpty()) {
            Utils.listAdWrapper(Db_fvrt.getAll_download_videostatus(), download_videostatus_list);
        }

        ImageView back = findViewById(R.id.back_btn);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Downloaded_Landscape.this.onBackPressed();
            }
        });

        VideolistAdapter_Download_Landscape.DAListener listener = new VideolistAdapter_Download_Landscape.DAListener() {
            @Override
            public void onDeleteClick(final VideoModel model, final int position) {


                // The dialog is built fresh on each delete tap, and its buttons capture this
                // call's position.
                final Dialog dialog_delete = new Dialog(Downloaded_Landscape.this);
                dialog_delete.setCancelable(true);
                dialog_delete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog_delete.setContentView(R.layout.deletedialog);
                final TextView deletebtn = dialog_delete.findViewById(R.id.delete_btn);
                final TextView cancelbtn = dialog_delete.findViewById(R.id.cancel_btn);

                deletebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The row is re-read from the list by the captured position, not taken
                        // from the model parameter.
                        VideoModel model = download_videostatus_list.get(position);

                        // Rows without an id have no database record to remove. A non-numeric id
                        // would make parseInt throw NumberFormatException.
                        if (model.getId() != null)
                            Db_fvrt.deleteData_download_videostatus(Integer.parseInt(model.getId()));

                        download_videostatus_list.remove(position);
                        adapter.notifyItemRemoved(position);
                        // Rows after the removed one shift up, so they are rebound to refresh
                        // their positions. For example, removing index 2 from 5 items leaves size
                        // 4, and rows from 2 onward are updated.
                        adapter.notifyItemRangeChanged(position, download_videostatus_list.size());
                        // The file name comes from the model's video source, inside the Landscape
                        // folder of external storage. Failure is only logged, and by then the row
                        // is already gone.
                        if (Utils.deletevideoFile(Environment.getExternalStorageDirectory()+"/Full Screen Video Status/Landscape/"+model.getVid_videosrc())) {
                            Log.d("success delete", model.getVid_videosrc());
                        } else {
                            Log.d("fail delete", model.getVid_videosrc());
                        }

                        // Deleting the last item brings back the empty-state view.
                        if (download_videostatus_list.isEmpty()) {
                            nodata.setVisibility(View.VISIBLE);
                        }
                        dialog_delete.dismiss();

                    }
                });
                cancelbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_delete.dismiss();
                    }
                });


                dialog_delete.show();


            }

            // The position is stored before anything else so that ad callbacks firing later can
            // open the same row.
            public void onItemClick(final VideoModel model, final int postion) {


                try {
                Downloaded_Landscape.this.postion = postion;

                // Rows with view type 1 do nothing when tapped. An index error here is swallowed
                // and the code falls through to the counter logic.
                if (download_videostatus_list.get(postion).getViewtype() == 1) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The shared counter counts taps across screens; an ad is shown only once it exceeds
            // Interstitial_fire, and it is reset to zero only when an ad is actually shown.
            AppConstant.InterstitialCounter++;
            // If Interstitial_fire were 3, taps 1 to 3 open the player directly, and tap 4 is the
            // first to try an ad.
            if(AppConstant.InterstitialCounter>AppConstant.Interstitial_fire){
            // The Facebook ad is preferred over AdMob. When an ad is shown the player is not
            // started here, because onInterstitialDismissed or onAdClosed starts it.
            if(Interstitial_fb.isAdLoaded()){
                AppConstant.InterstitialCounter=0;
                Interstitial_fb.show();
            }else if (mInterstitial_admob.isLoaded()) {
                AppConstant.InterstitialCounter=0;
                mInterstitial_admob.show();
            }else{
                // No ad is ready, so the counter is not reset and the next tap tries again. The
                // video still opens directly.
                try {
                    VideoModel model1 = download_videostatus_list.get(postion);
                Intent intent = new Intent(getApplicationContext(),Player_Landscape.class);
                intent.putExtra("video_url", model1.getVid_url());
                intent.putExtra("image_url", model1.getVid_thumb());
                intent.putExtra("video_title", model1.getVid_name());
                intent.putExtra("video_id", model1.getId());
                startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            }else{
                // Below the threshold the same extras are passed to the player as in the ad
                // callbacks.
                try {
                    VideoModel model1 = download_videostatus_list.get(postion);
                    Intent intent = new Intent(getApplicationContext(),Player_Landscape.class);
                    intent.putExtra("video_url", model1.getVid_url());
                    intent.putExtra("image_url", model1.getVid_thumb());
                    intent.putExtra("video_title", model1.getVid_name());
                    intent.putExtra("video_id", model1.getId());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            }


        };

        adapter = new VideolistAdapter_Download_Landscape(getApplicationContext(), download_videostatus_list, listener);
        recyclerview = findViewById(R.id.recyclefvrt);
        nodata = findViewById(R.id.nodata);
        progressBar = findViewById(R.id.progress_bar);
        // The list is filled synchronously before this point, so no loading indicator is needed.
        progressBar.setVisibility(View.GONE);

        recyclerview.setAdapter(adapter);
        Linearmanager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(Linearmanager);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the list moves toward later items. Any other scroll,
                // including back toward the top, hides the button.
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

        // Covers the case where the download table held nothing at startup.
        if (download_videostatus_list.isEmpty()) {
            nodata.setVisibility(View.VISIBLE);
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the Facebook ad is released here, since the AdMob interstitial has no destroy call
        // in this code.
        Interstitial_fb.destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs after the default back handling, which also ends the activity when nothing
        // else handles back.
        finish();
    }

    /**
     * Attaches the close handler and requests an ad. It is called after a Facebook error and again
     * from onAdClosed, so each shown ad is followed by a new request.
     */
    public void LoadInterstitial_admob() {


        mInterstitial_admob.setAdListener(new AdListener() {


            public void onAdLoaded() {

            }

            public void onAdFailedToLoad(int errorCode) {

            }

            public void onAdOpened() {

            }

            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

                try {
                    // The next ad is requested before opening the player, so one is loading while
                    // the video plays.
                    LoadInterstitial_admob();
                    // postion may point at a different row than when the ad was triggered if the
                    // list changed since. The try block swallows an out-of-range index.
                    VideoModel model = download_videostatus_list.get(postion);
                    Intent intent = new Intent(getApplicationContext(),Player_Landscape.class);
                    intent.putExtra("video_url", model.getVid_url());
                    intent.putExtra("image_url", model.getVid_thumb());
                    intent.putExtra("video_title", model.getVid_name());
                    intent.putExtra("video_id", model.getId());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A plain request with no targeting options.
        AdRequest adRequest_int = new AdRequest.Builder()



                .build();

        mInterstitial_admob.loadAd(adRequest_int);
    }
    /**
     * Sets the listener before calling loadAd, so the dismissal and error callbacks are in place
     * for the request made below.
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

                    // Requests a fresh Facebook ad for a later tap before opening the video the
                    // user selected.
                    LoadInterstitial_facebook();
                    VideoModel model = download_videostatus_list.get(postion);
                    Intent intent = new Intent(getApplicationContext(),Player_Landscape.class);
                    intent.putExtra("video_url", model.getVid_url());
                    intent.putExtra("image_url", model.getVid_thumb());
                    intent.putExtra("video_title", model.getVid_name());
                    intent.putExtra("video_id", model.getId());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
                // Each Facebook failure starts an AdMob request, so the next tap past the
                // threshold may show an AdMob ad instead.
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

        // The load is asynchronous. isAdLoaded stays false until onAdLoaded fires, so early taps
        // open the player without an ad.
        Interstitial_fb.loadAd();
    }

}
