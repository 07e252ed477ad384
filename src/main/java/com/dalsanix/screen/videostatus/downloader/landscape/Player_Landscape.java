/*
 * Plays one landscape status video given by intent extras, loads videos related to it, and lets
 * the user favorite, report, download and share it. The file name taken from the end of the video
 * URL fixes one local path that the share buttons, the download button, video_play_config, the
 * poll and the broadcast receiver all test, so whether that file exists decides between sharing
 * and downloading and between file and stream playback. A download is recorded in
 * db_storeid_landscape and drives a notification and the progress bar through FileDownloader
 * callbacks. On completion a local broadcast lets each open player screen whose title matches drop
 * the record and refresh its buttons, while a screen reopened mid-download finds the record and
 * polls FileDownloader once a second instead. Related-video taps share an app-wide counter with
 * downloads, and once it passes AppConstant.Interstitial_fire a loaded interstitial is shown and
 * its close callback opens the tapped video.
 */
package com.dalsanix.screen.videostatus.downloader.landscape;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.dalsanix.screen.videostatus.downloader.Adapter.VideolistAdapter_Landscape;
import com.dalsanix.screen.videostatus.downloader.AppConstant;
import com.dalsanix.screen.videostatus.downloader.Database.db_fvrt;
import com.dalsanix.screen.videostatus.downloader.Database.db_storeid_landscape;
import com.dalsanix.screen.videostatus.downloader.Model.VideoModel;
import com.dalsanix.screen.videostatus.downloader.Model.VideoResponse;
import com.dalsanix.screen.videostatus.downloader.R;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiClient;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiInterface;
import com.dalsanix.screen.videostatus.downloader.Util.Utils;
import com.dalsanix.screen.videostatus.downloader.activity.Dmcapolicy;
import com.dalsanix.screen.videostatus.downloader.activity.MainActivity;
import com.dalsanix.screen.videostatus.downloader.activity.PrivacyPolicy;
import com.dalsanix.screen.videostatus.downloader.userlogin.User_Profile_Visit;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetMenuDialog;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance serves the single video named by its launch extras; a related-video tap, a tap on
 * a finished-download notification and the ad callbacks all reopen this same activity with a new
 * set of the four extras video_url, image_url, video_title and video_id.
 */
public class Player_Landscape extends AppCompatActivity {
    private NativeAdLayout nativeAdLayout;

    /**
     * Two interstitial objects are held: onItemClick shows whichever is loaded, trying
     * Interstitial_fb first, and mInterstitial_admob is only asked to load after the
     * Interstitial_fb listener reports a load error.
     */
    public InterstitialAd Interstitial_fb;
    public com.google.android.gms.ads.InterstitialAd mInterstitial_admob;
    /**
     * App-private preferences; only the autoplay flag is read here, and it counts as on when it
     * was never stored.
     */
    SharedPreferences pref;

    /**
     * Report dialog input: desctiption comes from the text box when OK is tapped, and report_value
     * from the spinner listener, which maps positions 0, 1 and 2 to the three report types.
     */
    String desctiption;
    String report_value;
    /**
     * Static, so every instance of this screen shares one page token; CallVideo_Service_related
     * sets it to "1" before each request and replaces it with the reply's nextPageToken, or "0"
     * when the reply has none.
     */
    static String responseToken;

    /**
     * Db_fvrt holds favorites and finished downloads; myDb holds only the ids of downloads started
     * but not yet ended, which onCreate checks to restore the progress view.
     */
    db_fvrt Db_fvrt;
    db_storeid_landscape myDb;

    String video_title;
    /**
     * urivideo starts as the stream address and becomes a file URI when video_play_config finds
     * the saved copy; video_file is rebuilt from check_video_title by each handler before it is
     * tested.
     */
    Uri urivideo;
    File video_file;

    String VideoURL;
    String vd_thumb;
    TextView txt_name;
    String video_id;
    /**
     * Last path segment of VideoURL, used as the saved file's name; every local path in this class
     * is the landscape folder under external storage plus this name, so the download, the share
     * buttons and the existence checks all refer to one file.
     */
    String check_video_title;

    RecyclerView recyclerview;
    TextView download_count;
    LinearLayoutManager Linearmanager;
    /**
     * The adapter is built once over RelatedList, so refilling that list and calling
     * notifyDataSetChanged is enough to refresh the rows.
     */
    VideolistAdapter_Landscape adapter;
    NumberProgressBar progressBar;

    ImageView image_fvrt;
    ImageView download_image, complete_download;

    /**
     * Binary size steps for bytes2String, each 1024 times the previous one: SPACE_MB is 1048576
     * bytes and SPACE_GB is 1073741824 bytes.
     */
    public static final String subject = AppConstant.App_name;
    private static double SPACE_KB = 1024;
    private static double SPACE_MB = 1024 * SPACE_KB;
    private static double SPACE_GB = 1024 * SPACE_MB;
    private static double SPACE_TB = 1024 * SPACE_GB;

    private JzvdStd playerView;
    LinearLayout progrss_show, bottomlin;
    /**
     * Index of the related row tapped last; the ad dismiss and close callbacks read it to open
     * that row's video once the ad is gone.
     */
    int postion;
    /**
     * Used as the notification id so each video's download has its own notification; it stays null
     * when video_id is missing or not a number.
     */
    Integer notification_id;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Set only when onCreate starts polling a download recorded earlier, so onDestroy can cancel
     * it; it stays null otherwise.
     */
    Timer timer;


    /**
     * Sets up the screen in a fixed order: stores and ad objects, the related adapter, the share
     * and download handlers, then the extras, the player, the in-progress check, the related
     * request and the favorite icon. The handlers can be attached before the extras are read
     * because they read the fields only when tapped.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility", "ResourceAsColor", "RestrictedApi"})
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_landscape);

        Db_fvrt = new db_fvrt(getApplicationContext());
        pref = getApplicationContext().getSharedPreferences("com.dalsanix.screen.videostatus.downloader", MODE_PRIVATE);
        // The adapter and the related request share this one list object, so it is emptied in
        // place rather than replaced.
        RelatedList.clear();
        recyclerview = findViewById(R.id.recyclerelated);
        recyclerview.setNestedScrollingEnabled(true);
        nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        image_fvrt = findViewById(R.id.image_fvrt);
        download_count = findViewById(R.id.download_count);

        // Marks the player's mobile-network warning as already shown, so playback, autoplay
        // included, starts without that prompt.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;

        // The admob interstitial gets its unit id here but is not loaded until the Interstitial_fb
        // listener reports a load error.
        mInterstitial_admob = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        mInterstitial_admob.setAdUnitId(AppConstant.Interstitial_admob);
        Interstitial_fb = new InterstitialAd(this, AppConstant.Interstitial_facebook);

        // A failing ad setup is only logged, so the rest of the screen is still built.
        try {
            LoadInterstitial_facebook();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Linearmanager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(Linearmanager);
        recyclerview.setNestedScrollingEnabled(false);

        adapter = new VideolistAdapter_Landscape(getApplicationContext(), RelatedList, new VideolistAdapter_Landscape.DAListener() {
            @Override
            public void onUserClick(VideoModel model, int postion) {
                // Opens the uploader's profile with name, picture and user id from the tapped row,
                // and also stores that id in AppConstant.u_id_static for code that reads it from
                // there.
                Intent intent = new Intent(getApplicationContext(), User_Profile_Visit.class);

                VideoModel vdo = RelatedList.get(postion);
                intent.putExtra("firstname", vdo.getFirstname());
                intent.putExtra("lastname", vdo.getLastname());
                intent.putExtra("pic", vdo.getPic());
                intent.putExtra("u_id", vdo.getU_id());
                AppConstant.u_id_static = vdo.getU_id();
                startActivity(intent);
            }

            @Override
            public void onItemClick(VideoModel model, int postion) {
                try {
                    // The index is saved before the check so the ad callbacks can open this row
                    // later. A row with view type 1 ends the tap with no action; if the lookup
                    // throws, the error is logged and the tap goes on.
                    Player_Landscape.this.postion = postion;
                    if (RelatedList.get(postion).getViewtype() == 1) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Related video: show an interstitial once enough clicks were counted, else open directly
                AppConstant.InterstitialCounter++;
                // The counter is shared app-wide through AppConstant, so clicks here and in other
                // screens add up toward Interstitial_fire. It resets only when an ad is actually
                // shown.
                if (AppConstant.InterstitialCounter > AppConstant.Interstitial_fire) {
                    // When an ad is shown, the counter resets and this method opens nothing; the
                    // ad's dismiss or close callback then opens RelatedList at postion. Counting
                    // from zero with Interstitial_fire at 3, clicks one to three open directly and
                    // the fourth tries an ad.
                    if (Interstitial_fb.isAdLoaded()) {
                        AppConstant.InterstitialCounter = 0;
                        Interstitial_fb.show();
                    } else if (mInterstitial_admob.isLoaded()) {
                        AppConstant.InterstitialCounter = 0;
                        mInterstitial_admob.show();
                    } else {
                        // With neither ad ready the video opens at once and the counter is not
                        // reset, so the next click tries an ad again.
                        try {
                            VideoModel mov = RelatedList.get(postion);
                            Intent intent1 = new Intent(getApplicationContext(), Player_Landscape.class);

                            intent1.putExtra("video_url", mov.getVid_url());
                            intent1.putExtra("image_url", mov.getVid_thumb());
                            intent1.putExtra("video_title", mov.getVid_name());
                            intent1.putExtra("video_id", mov.getId());

                            startActivity(intent1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Below the threshold the related video opens directly, with the same four
                    // extras this screen reads in onCreate.
                    try {
                        VideoModel mov = RelatedList.get(postion);
                        Intent intent1 = new Intent(getApplicationContext(), Player_Landscape.class);

                        intent1.putExtra("video_url", mov.getVid_url());
                        intent1.putExtra("image_url", mov.getVid_thumb());
                        intent1.putExtra("video_title", mov.getVid_name());
                        intent1.putExtra("video_id", mov.getId());

                        startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        myDb = new db_storeid_landscape(getApplicationContext());
        progressBar = findViewById(R.id.circularProgressbar);
        txt_name = findViewById(R.id.txt_name);
        download_image = findViewById(R.id.download_image);
        complete_download = findViewById(R.id.complete_download);
        bottomlin = findViewById(R.id.bottomlin);
        progrss_show = findViewById(R.id.progrss_show);


        // Each share button follows one pattern: build the local path from check_video_title,
        // share that file when it exists, otherwise start a download if storage permission is
        // held, so a first tap downloads and a later tap shares.
        ImageView share_whatsapp = findViewById(R.id.share_whatsapp);
        ImageView share_instagram = findViewById(R.id.share_instagram);
        ImageView share_facebook = findViewById(R.id.share_facebook);
        ImageView share_messenger = findViewById(R.id.share_messenger);
        ImageView share_more = findViewById(R.id.share_more);

        share_whatsapp.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                video_file = new File(Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Landscape/" + check_video_title);
                if (video_file.exists()) {
                    // The file is wrapped in a content URI from the app's FileProvider authority
                    // because a plain file URI handed to another app is refused on newer Android
                    // versions.
                    Uri fileUri = FileProvider.getUriForFile(Player_Landscape.this, "com.dalsanix.screen.videostatus.downloader.provider", video_file);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    // setPackage limits the send to one app; when that app is absent,
                    // startActivity throws ActivityNotFoundException and a toast asks the user to
                    // install it.
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.setType("video/*");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Get more video status for click here\nhttps://videostatus.example/app");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    try {
                        startActivity(sendIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "Install WhatsApp first", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // If permission is missing, isStoragePermissionGranted opens the request and
                    // returns false, so this tap ends and the user taps again after granting.
                    if (isStoragePermissionGranted()) {
                        call_Downloadvideos();
                    }
                }
            }
        });

        share_instagram.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                video_file = new File(Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Landscape/" + check_video_title);
                if (video_file.exists()) {
                    Uri fileUri = FileProvider.getUriForFile(Player_Landscape.this, "com.dalsanix.screen.videostatus.downloader.provider", video_file);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setPackage("com.instagram.android");
                    sendIntent.setType("video/*");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Get more video status for click here\nhttps://videostatus.example/app");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    try {
                        startActivity(sendIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Install Instagram first", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (isStoragePermissionGranted()) {
                        call_Downloadvideos();
                    }
                }
            }
        });


        share_facebook.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                video_file = new File(Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Landscape/" + check_video_title);
                if (video_file.exists()) {
                    Uri fileUri = FileProvider.getUriForFile(Player_Landscape.this, "com.dalsanix.screen.videostatus.downloader.provider", video_file);
                    // shareOnFacebook receives the application context and so starts its chooser
                    // as a new task; it checks by itself whether the app is installed.
                    shareOnFacebook(getApplicationContext(), fileUri, subject, "Get more video status for click here\nhttps://videostatus.example/app");
                } else {
                    if (isStoragePermissionGranted()) {
                        call_Downloadvideos();
                    }
                }
            }
        });

        share_messenger.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                video_file = new File(Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Landscape/" + check_video_title);
                if (video_file.exists()) {
                    Uri fileUri = FileProvider.getUriForFile(Player_Landscape.this, "com.dalsanix.screen.videostatus.downloader.provider", video_file);
                    // Same flow as the previous button, but shareOnMessenger filters for the
                    // messenger package instead.
                    shareOnMessenger(getApplicationContext(), fileUri, subject, "Get more video status for click here\nhttps://videostatus.example/app");
                } else {
                    if (isStoragePermissionGranted()) {
                        call_Downloadvideos();
                    }
                }
            }
        });

        share_more.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                video_file = new File(Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Landscape/" + check_video_title);
                if (video_file.exists()) {
                    Uri fileUri = FileProvider.getUriForFile(Player_Landscape.this, "com.dalsanix.screen.videostatus.downloader.provider", video_file);

                    // Unlike the other buttons, no package is set, so the system chooser lists
                    // every app that accepts a video send.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    intent.putExtra(Intent.EXTRA_TEXT, "Get more video status for click here\nhttps://videostatus.example/app");
                    Player_Landscape.this.startActivity(Intent.createChooser(intent, "Choose one..."));

                } else {
                    if (isStoragePermissionGranted()) {
                        call_Downloadvideos();
                    }
                }
            }
        });

        // These four extras define the video; every launcher in this class, the notification and
        // ad callbacks included, sets the same keys.
        Intent intent = getIntent();
        VideoURL = intent.getStringExtra("video_url");
        vd_thumb = intent.getStringExtra("image_url");
        video_title = intent.getStringExtra("video_title");

        video_id = intent.getStringExtra("video_id");
        try {
            if (video_id != null) {
                // A non-numeric id throws here and is only logged, leaving notification_id null.
                notification_id = Integer.parseInt(video_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        txt_name.setText(video_title);
        try {
            if (VideoURL != null && !VideoURL.isEmpty()) {
                // Only the URI path is split, so a query string never ends up in the file name:
                // the path /videos/clip1.mp4 splits into "", "videos" and "clip1.mp4", and the
                // last part becomes check_video_title.
                String str[] = new URI(VideoURL).getPath().split("/");
                check_video_title = str[str.length - 1];
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        urivideo = Uri.parse(VideoURL);
        playerView = findViewById(R.id.video_view);
        // The player first points at the stream URL; video_play_config, called below, may switch
        // it to the saved file.
        playerView.setUp(VideoURL, "", Jzvd.SCREEN_WINDOW_NORMAL);
        RequestOptions requestOptions = new RequestOptions().centerCrop();
        // Glide loads the thumbnail, center-cropped, into the player's own thumbnail view, which
        // shows until playback starts.
        Glide.with(getApplicationContext()).load(vd_thumb).apply(requestOptions).into(playerView.thumbImageView);
        // Autoplay works by clicking the player's start button in code; with no stored value it is
        // on.
        if (pref.getBoolean("autoplay", true)) {
            playerView.startButton.performClick();
        }

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the player can leave full screen before the
                // activity closes.
                onBackPressed();
            }
        });

        findViewById(R.id.option_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call_option();
            }
        });

        findViewById(R.id.home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main screen without finishing this one.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        // Registered here and unregistered in onDestroy; it reacts to the completion broadcast
        // that any player screen's download sends.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("custom-event-name"));
        video_play_config();

        // The call chain needs a non-null return value here, because equals is called on it
        // directly.
        // The store returns the id only while a download for this video is recorded:
        // call_Downloadvideos inserts it, and the error callback, the "custom-event-name"
        // receiver or the poll below deletes it. A match means a download may still be running,
        // so the progress row replaces the share row.
        if (myDb.getVideo_id(video_id).equals(video_id)) {
            download_image.setVisibility(View.GONE);
            complete_download.setVisibility(View.GONE);
            progrss_show.setVisibility(View.VISIBLE);
            bottomlin.setVisibility(View.GONE);
            // The field copy lets onDestroy stop the poll, and the local final copy lets the task
            // cancel itself from inside run.
            final Timer t = new Timer();
            timer = t;
            t.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, and views can only be changed on
                    // the main thread, so each tick is posted there.
                    runOnUiThread(new Runnable() {
                        @SuppressLint("RestrictedApi")
                        @Override
                        public void run() {
                            try {
                                // The id comes from the same URL and path that call_Downloadvideos
                                // gives FileDownloader, so a new instance of this screen finds the
                                // task started by an earlier one.
                                final int id = FileDownloadUtils.generateId(VideoURL, Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Landscape/" + check_video_title);
                                final byte status = FileDownloader.getImpl().getStatus(id, Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Landscape/" + check_video_title);

                                // A completed or failed download, or one the downloader no longer
                                // runs (as after the app was killed), stops the timer, which
                                // otherwise ticks every 1000 ms from the start until onDestroy.
                                // A download that is not completed drops its record and brings the
                                // buttons back, as error() does.
                                if (status == FileDownloadStatus.completed) {
                                    t.cancel();
                                } else if (!FileDownloadStatus.isIng(status)) {
                                    t.cancel();
                                    myDb.deleteData(video_id);
                                    progrss_show.setVisibility(View.GONE);
                                    bottomlin.setVisibility(View.VISIBLE);
                                    download_image.setVisibility(View.VISIBLE);
                                } else {
                                    // getTotal and getSoFar return longs, so this product stays in
                                    // range: 5000000 of 20000000 bytes gives 500000000 / 20000000
                                    // = 25 percent.
                                    final long total = FileDownloader.getImpl().getTotal(id);
                                    final long soFar = FileDownloader.getImpl().getSoFar(id);
                                    final long percent = soFar * 100 / total;
                                    progressBar.setProgress((int) percent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, 0, 1000);
        }

        // Starts a download only when no saved copy exists; with a saved copy the tap does
        // nothing.
        download_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video_file = new File(Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Landscape/" + check_video_title);
                if (!video_file.exists()) {
                    if (isStoragePermissionGranted()) {
                        call_Downloadvideos();
                    }
                }
            }
        });

        // The related list loads in the background, and its rows appear when the reply arrives.
        CallVideo_Service_related();
        // The heart shows whether the favorites table already holds this id; the two getDrawable
        // branches exist because the one-argument Context.getDrawable is only on Lollipop and
        // later.
        if (video_id != null) {
            if (Db_fvrt.get_id_videostatus(Integer.parseInt(video_id))) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    image_fvrt.setImageDrawable(getApplicationContext().getDrawable(R.drawable.favorite_fill));
                } else
                    image_fvrt.setImageDrawable(getResources().getDrawable(R.drawable.favorite_fill));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    image_fvrt.setImageDrawable(getApplicationContext().getDrawable(R.drawable.favorite_unfill));
                } else
                    image_fvrt.setImageDrawable(getResources().getDrawable(R.drawable.favorite_unfill));
            }
        }

        // Toggles the favorite: when absent it inserts id, title, URL and thumbnail and fills the
        // heart only if the insert reports success; when present it deletes the row and empties
        // the heart.
        image_fvrt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video_id != null) {
                    if (!Db_fvrt.get_id_videostatus(Integer.parseInt(video_id))) {
                        if (Db_fvrt.insertData_videostatus(Integer.parseInt(video_id), video_title, VideoURL, vd_thumb)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                image_fvrt.setImageDrawable(getApplicationContext().getDrawable(R.drawable.favorite_fill));
                            } else
                                image_fvrt.setImageDrawable(getResources().getDrawable(R.drawable.favorite_fill));

                        }
                    } else {
                        Db_fvrt.deleteData_videostatus(Integer.parseInt(video_id));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            image_fvrt.setImageDrawable(getApplicationContext().getDrawable(R.drawable.favorite_unfill));
                        } else
                            image_fvrt.setImageDrawable(getResources().getDrawable(R.drawable.favorite_unfill));
                    }
                }
            }
        });
    }

    /**
     * Shows a bottom-sheet menu from R.menu.videooption; each handled item starts its own action,
     * and an item id not listed in the switch does nothing.
     */
    public void call_option() {
        new BottomSheetBuilder(this, R.style.AppTheme_BottomSheetDialog)
                .setMode(BottomSheetBuilder.MODE_LIST)
                .setMenu(R.menu.videooption)
                .setItemClickListener(new BottomSheetItemClickListener() {
                    @Override
                    public void onBottomSheetItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.Report:
                                // Not cancelable, so back and outside taps don't close it; only
                                // the cancel button or a sent report does.
                                final Dialog dialog = new Dialog(Player_Landscape.this);
                                dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.setContentView(R.layout.report_dialog);
                                dialog.show();


                                Spinner spinner1 = dialog.findViewById(R.id.spinner1);
                                spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                        // Positions map to report types; any other position leaves
                                        // report_value as it was, which is null before the first
                                        // selection.
                                        if (position == 0) {
                                            report_value = "Other";
                                        } else if (position == 1) {
                                            report_value = "Copyright";
                                        } else if (position == 2) {
                                            report_value = "Sexual";
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parentView) {
                                    }
                                });

                                TextView cancel_btn = dialog.findViewById(R.id.cancel_btn);
                                cancel_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                TextView ok_btn = dialog.findViewById(R.id.ok_btn);
                                ok_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EditText decription_txt = dialog.findViewById(R.id.decription_txt);
                                        desctiption = decription_txt.getText().toString();
                                        // matches("") is true only for an empty string, so a text
                                        // of only spaces passes and is sent.
                                        if (desctiption.matches("")) {
                                            Toast.makeText(getApplicationContext(), "You did not enter a Description", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            // Sends video_id, report type and description as a
                                            // map; the dialog closes right after the request is
                                            // queued, a success shows a toast, and a failure is
                                            // ignored.
                                            ApiInterface apiService = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
                                            Map<String, String> map = new HashMap<>();
                                            map.put("video_id", video_id);
                                            map.put("r_type", report_value);
                                            map.put("des", desctiption);

                                            Call<Void> call = apiService.Parameter(Utils.callreport(), map);
                                            call.enqueue(new Callback<Void>() {
                                                @Override
                                                public void onResponse(Call<Void> call, Response<Void> response) {
                                                    if (response.isSuccessful()) {
                                                        Toast.makeText(getApplicationContext(), "Report submited successfully", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<Void> call, Throwable t) {
                                                }
                                            });
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                break;

                            case R.id.Rate:
                                // Opens this app's store page by package name, with the new-task
                                // and clear-top flags on the view intent.
                                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent2);
                                break;

                            case R.id.Privacy:
                                Intent intent1 = new Intent(getApplicationContext(), PrivacyPolicy.class);
                                startActivity(intent1);
                                break;

                            case R.id.Dmcanotice:
                                Intent intent4 = new Intent(getApplicationContext(), Dmcapolicy.class);
                                startActivity(intent4);
                                break;

                        }
                    }
                }).createDialog().show();
    }

    /**
     * Tells the server that this id was downloaded; the reply is not used. It also sets
     * notification_id from id, and since call_Downloadvideos passes video_id, a non-numeric id
     * throws NumberFormatException here, which call_Downloadvideos catches before any download
     * starts.
     */
    private void DownloadUser(String id) {
        if (video_id != null) {
            notification_id = Integer.parseInt(id);
        }

        ApiInterface apiService = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        Call<Void> call = apiService.Parameter(Utils.calldownloadlandscape(), map);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                response.isSuccessful();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }

    /**
     * Chooses the source: if the saved file exists it plays the file and shows the completed icon,
     * otherwise it plays the stream; either way the progress row is hidden and the share row
     * shown. onCreate runs the in-progress check after this, so a recorded download overrides the
     * buttons set here.
     */
    public void video_play_config() {
        txt_name.setText(video_title);
        try {
            // check_video_title and urivideo are recomputed the same way as in onCreate; a URI
            // syntax error is logged and leaves the earlier values.
            URI uri = new URI(VideoURL);
            if (!Uri.EMPTY.equals(uri)) {
                if (VideoURL != null && !VideoURL.isEmpty()) {
                    String str[] = uri.getPath().split("/");
                    check_video_title = str[str.length - 1];
                    urivideo = Uri.parse(VideoURL);
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        video_file = new File(Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Landscape/" + check_video_title);
        if (video_file.exists()) {
            try {
                download_image.setVisibility(View.GONE);
                complete_download.setVisibility(View.VISIBLE);
                progrss_show.setVisibility(View.GONE);
                bottomlin.setVisibility(View.VISIBLE);

                // Plays from the file URI, so a saved video plays without the network.
                urivideo = Uri.fromFile(video_file);
                playerView.setUp(urivideo.toString(), "", Jzvd.SCREEN_WINDOW_NORMAL);
                RequestOptions requestOptions = new RequestOptions().centerCrop();
                Glide.with(getApplicationContext()).load(vd_thumb).apply(requestOptions).into(playerView.thumbImageView);
                if (pref.getBoolean("autoplay", true)) {
                    playerView.startButton.performClick();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                progrss_show.setVisibility(View.GONE);
                bottomlin.setVisibility(View.VISIBLE);

                playerView.setUp(VideoURL, "", Jzvd.SCREEN_WINDOW_NORMAL);
                RequestOptions requestOptions = new RequestOptions().centerCrop();
                Glide.with(getApplicationContext()).load(vd_thumb).apply(requestOptions).into(playerView.thumbImageView);
                if (pref.getBoolean("autoplay", true)) {
                    playerView.startButton.performClick();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds a targeted share: it lists every activity that takes a video send, keeps those whose
     * package name contains the messenger id, and opens a chooser limited to them. If the app is
     * missing a toast shows; if it is installed but no activity matched, only a console line is
     * printed and nothing opens.
     */
    private static void shareOnMessenger(Context context, Uri fileUri, String subject, String msg) {
        List<Intent> targetedShareIntents = new ArrayList<>();
        if (appIsInstalledOrNot(context, "com.facebook.orca")) {
            PackageManager pm = context.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);

            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo resolveInfo = resInfo.get(i);
                String packageName = resolveInfo.activityInfo.packageName;
                // contains rather than equals, so any package whose name includes that id also
                // matches.
                if (packageName.contains("com.facebook.orca")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    intent.setPackage(packageName);
                    targetedShareIntents.add(intent);
                }
            }
            if (targetedShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                System.out.println("Have Intent");
                // The first match becomes the chooser's main intent and the rest go in as initial
                // intents; with one match the chooser lists only that target.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                // NEW_TASK is required because the context here is the application context, not an
                // activity.
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooserIntent);
            }
        } else {
            Toast.makeText(context, "Install Facebook Messenger first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same targeted share as shareOnMessenger, filtered by its own package id, with every package
     * name found also written to the log.
     */
    private static void shareOnFacebook(Context context, Uri fileUri, String subject, String msg) {
        ArrayList<Intent> targetedShareIntents = new ArrayList<Intent>();
        if (appIsInstalledOrNot(context, "com.facebook.katana")) {
            PackageManager pm = context.getPackageManager();
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo resolveInfo = resInfo.get(i);
                String packageName = resolveInfo.activityInfo.packageName;
                Log.i("Package Name", packageName);
                if (packageName.contains("com.facebook.katana")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    intent.setPackage(packageName);
                    targetedShareIntents.add(intent);
                }
            }
            if (targetedShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                System.out.println("Have Intent");
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooserIntent);
            }
        } else {
            Toast.makeText(context, "Install Facebook first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the package manager for the package; NameNotFoundException means it is absent, which is
     * logged and gives false.
     */
    public static boolean appIsInstalledOrNot(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Releases every player when the screen leaves the foreground, so playback stops when the
     * screen is left.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver and the poll timer from onCreate would otherwise keep this closed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when it handled the key itself, such as leaving full screen,
        // and then the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    /**
     * Starts downloading this video to the landscape folder. It counts toward the interstitial
     * threshold, reports the download to the server, shows the progress row, posts a progress
     * notification, records the id, then starts the task whose callbacks update the bar, the
     * notification and the stores.
     */
    public void call_Downloadvideos() {
        // Downloads raise the same shared counter as related-video clicks, though no ad is shown
        // from here.
        AppConstant.InterstitialCounter++;
        try {
            DownloadUser(video_id);
            progrss_show.setVisibility(View.VISIBLE);
            bottomlin.setVisibility(View.GONE);

            download_image.setVisibility(View.GONE);
            complete_download.setVisibility(View.GONE);

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // video_id serves as the channel id; on Android O and later that channel is created
            // below, named after the title at low importance so progress updates make no sound.
            notificationBuilder = new NotificationCompat.Builder(this, video_id);
            notificationBuilder.setContentTitle(video_title).setContentText("Download in progress").setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setProgress(100, 0, false);
            notificationBuilder.setContentTitle(video_title);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(video_id, video_title, NotificationManager.IMPORTANCE_LOW));
            }
            notificationManager.notify(notification_id, notificationBuilder.build());

            // This record marks the download as in progress for the check in onCreate. It is
            // removed again by error(), by the broadcast that completed() sends, or by the poll
            // of a reopened screen once the downloader no longer runs it.
            myDb.insertData(video_id);

            // setForceReDownload(true) makes the downloader fetch again even when a finished file
            // is at the path; the path is the same one the share buttons and checks test.
            FileDownloader.getImpl().create(VideoURL).setForceReDownload(true).setPath(Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Landscape/" + check_video_title)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFar, int total) {
                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFar, int total) {
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFar, int total) {
                            // Casting to long before multiplying keeps the product from
                            // overflowing int on files over about 21 MB. For example, 30000000 *
                            // 100 fits in a long but not in an int. An unknown or zero total
                            // gives 0 instead of a division by it.
                            final long progress = total > 0 ? (long) soFar * 100 / total : 0;
                            progressBar.setProgress((int) progress);

                            // Shows both sizes in readable units, for example "5.5 MB / 20 MB".
                            String string = bytes2String(soFar) + " / " + bytes2String(total);
                            download_count.setText(string);

                            // Posting with the same notification_id replaces the notification
                            // rather than adding another one.
                            notificationBuilder.setProgress(100, (int) progress, false);
                            notificationManager.notify(notification_id, notificationBuilder.build());
                        }

                        @SuppressLint("StringFormatInvalid")
                        @Override
                        protected void completed(BaseDownloadTask task) {
                            notificationBuilder.setContentText("Download completed");

                            // Tapping the finished notification reopens this screen for the same
                            // video; CLEAR_TOP with SINGLE_TOP brings an existing instance to the
                            // top instead of stacking another.
                            Intent intent = new Intent(getApplicationContext(), Player_Landscape.class);
                            intent.putExtra("video_url", VideoURL);
                            intent.putExtra("image_url", vd_thumb);
                            intent.putExtra("video_title", video_title);
                            intent.putExtra("video_id", video_id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                            notificationBuilder.setContentIntent(pIntent);
                            // Progress 0 of 0 removes the bar and leaves the completed text.
                            notificationBuilder.setProgress(0, 0, false);
                            notificationManager.notify(notification_id, notificationBuilder.build());

                            progrss_show.setVisibility(View.GONE);
                            bottomlin.setVisibility(View.VISIBLE);

                            download_image.setVisibility(View.GONE);
                            complete_download.setVisibility(View.VISIBLE);

                            // Adds the video to the downloads table with its file name; the result
                            // only decides a log line.
                            if (video_id != null && Db_fvrt.insertData_download_videostatus(Integer.parseInt(video_id), video_title, VideoURL, vd_thumb, check_video_title)) {
                                Log.d("tag", "succefull insert");
                            }

                            // The broadcast names the video by title; every registered player
                            // screen, this one included, compares it with its own title, drops the
                            // in-progress record and refreshes its buttons.
                            Intent intent_delete = new Intent("custom-event-name");
                            intent_delete.putExtra("video_title", video_title);
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent_delete);

                            Utils.scanMedia(getApplicationContext(), video_file);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFar, int total) {
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // On failure, the in-progress record is removed, the notification
                            // ends, and the buttons come back so the download can be retried.
                            myDb.deleteData(video_id);
                            notificationBuilder.setContentText("Download failed");
                            notificationBuilder.setProgress(0, 0, false);
                            notificationManager.notify(notification_id, notificationBuilder.build());
                            progrss_show.setVisibility(View.GONE);
                            bottomlin.setVisibility(View.VISIBLE);
                            download_image.setVisibility(View.VISIBLE);
                        }

                        @Override
                        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                        }
                    }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the completion broadcast: it matches on title, not id, deletes this screen's
     * in-progress record and shows the completed or the download button depending on whether the
     * saved file exists. A missing title extra makes equals throw, which is caught and logged.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @SuppressLint("RestrictedApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getStringExtra("video_title").equals(video_title)) {
                    myDb.deleteData(video_id);
                    video_file = new File(Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Landscape/" + check_video_title);
                    if (video_file.exists()) {
                        progrss_show.setVisibility(View.GONE);
                        bottomlin.setVisibility(View.VISIBLE);

                        download_image.setVisibility(View.GONE);
                        complete_download.setVisibility(View.VISIBLE);
                    } else {
                        progrss_show.setVisibility(View.GONE);
                        bottomlin.setVisibility(View.VISIBLE);

                        download_image.setVisibility(View.VISIBLE);
                        complete_download.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Below Android M storage permission is granted at install, so true is returned at once; from
     * M on it checks at run time and, when the permission is missing, opens the request with
     * request code 2 and returns false.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("Permission is granted", "Permission is granted");
                return true;
            } else {

                Log.v("Permission is revoked", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return false;
            }
        } else {
            Log.v("Permission is granted", "Permission is granted");
            return true;
        }
    }

    /**
     * Rows for the related list, filled by CallVideo_Service_related and read by the click and ad
     * callbacks through postion.
     */
    private ArrayList<VideoModel> RelatedList = new ArrayList<>();

    /**
     * Requests page "1" of videos related to video_id. A reply with a body empties the list, and
     * only when success is "true" are the items wrapped into it by Utils.listAdWrapper and the
     * adapter attached and notified. A failed call leaves the list as it was.
     */
    @SuppressLint("NewApi")
    public void CallVideo_Service_related() {
        responseToken = "1";

        ApiInterface apiService = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("type", "related");
        map.put("id", video_id);
        map.put("page", responseToken);
        Call<VideoResponse> call = apiService.CallVideoList(Utils.calllandscape(), map);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                if (response.body() != null) {
                    RelatedList.clear();

                    VideoResponse videoResponse = response.body();
                    if (videoResponse.success.equalsIgnoreCase("true")) {
                        if (videoResponse.nextPageToken != null) {
                            responseToken = videoResponse.nextPageToken;
                        } else {
                            responseToken = "0";
                        }

                        Utils.listAdWrapper(videoResponse.items, RelatedList);
                        recyclerview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Sets the listener and starts loading. On dismissal it loads the next ad and opens the
     * related row at postion; on a load error it hands over to LoadInterstitial_admob, so the
     * admob ad is only requested after this one fails.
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
                    // Reloading before navigating keeps an ad ready for the next threshold; the
                    // navigation sits in the same try, so a bad postion only logs.
                    LoadInterstitial_facebook();
                    VideoModel mov = RelatedList.get(postion);
                    Intent intent1 = new Intent(getApplicationContext(), Player_Landscape.class);

                    intent1.putExtra("video_url", mov.getVid_url());
                    intent1.putExtra("image_url", mov.getVid_thumb());
                    intent1.putExtra("video_title", mov.getVid_name());
                    intent1.putExtra("video_id", mov.getId());

                    startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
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

    /**
     * Sets the close listener and loads an admob ad. Closing an ad loads the next one and opens
     * the related row at postion; a failed load does nothing further.
     */
    public void LoadInterstitial_admob() {
        mInterstitial_admob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {// Load the next interstitial.
                try {
                    LoadInterstitial_admob();
                    VideoModel mov = RelatedList.get(postion);
                    Intent intent1 = new Intent(getApplicationContext(), Player_Landscape.class);

                    intent1.putExtra("video_url", mov.getVid_url());
                    intent1.putExtra("image_url", mov.getVid_thumb());
                    intent1.putExtra("video_title", mov.getVid_name());
                    intent1.putExtra("video_id", mov.getId());

                    startActivity(intent1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
        mInterstitial_admob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Formats a byte count with at most two decimals in the largest binary unit not above it: 1536
     * gives "1.5 KB" and 5767168 gives "5.5 MB". Values under 1024, negatives included, stay in
     * bytes. DecimalFormat follows the device locale, so grouping and decimal marks vary, and 1000
     * can print as "1,000 Byte(s)".
     */
    public static String bytes2String(long sizeInBytes) {
        NumberFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(2);

        try {
            if (sizeInBytes < SPACE_KB) {
                return nf.format(sizeInBytes) + " Byte(s)";
            } else if (sizeInBytes < SPACE_MB) {
                return nf.format(sizeInBytes / SPACE_KB) + " KB";
            } else if (sizeInBytes < SPACE_GB) {
                return nf.format(sizeInBytes / SPACE_MB) + " MB";
            } else if (sizeInBytes < SPACE_TB) {
                return nf.format(sizeInBytes / SPACE_GB) + " GB";
            } else {
                return nf.format(sizeInBytes / SPACE_TB) + " TB";
            }
        } catch (Exception e) {
            return sizeInBytes + " Byte(s)";
        }
    }
}
