package com.dalsanix.screen.videostatus.downloader.portrait;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.dalsanix.screen.videostatus.downloader.AppConstant;
import com.dalsanix.screen.videostatus.downloader.Database.db_fvrt;
import com.dalsanix.screen.videostatus.downloader.Database.db_storeid_portrait;
import com.dalsanix.screen.videostatus.downloader.R;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiClient;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiInterface;
import com.dalsanix.screen.videostatus.downloader.Util.Utils;
import com.dalsanix.screen.videostatus.downloader.activity.Dmcapolicy;
import com.dalsanix.screen.videostatus.downloader.activity.PrivacyPolicy;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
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

public class Player_Portrait extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Sent as EXTRA_SUBJECT by every share path in this class, including the two static helpers,
     * which receive it as a parameter.
     */
    public static final String subject = AppConstant.App_name;

    private JzvdStd playerView;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Unit thresholds for bytes2String, each 1024 times the one before, so SPACE_MB is 1,048,576
     * and SPACE_GB is 1,073,741,824.
     */
    private static double SPACE_KB = 1024;
    private static double SPACE_MB = 1024 * SPACE_KB;
    private static double SPACE_GB = 1024 * SPACE_MB;
    private static double SPACE_TB = 1024 * SPACE_GB;
    /**
     * The first three values and video_id come from the launching intent's extras in onCreate;
     * desctiption holds the report text typed in the report dialog.
     */
    String vd_thumb, video_title, video_id,desctiption;
    TextView download_count;
    private FloatingActionButton fab, fab1, fab2, fab3, fab4, fab5;
    NumberProgressBar progressBar;
    LinearLayout progrss_show;
    ImageView image_fvrt;
    /**
     * check_video_title is the file name used under the download folder, taken from the last URL
     * path segment; report_value is set by the report spinner and sent as r_type.
     */
    String VideoURL,check_video_title,report_value;
    /**
     * Reassigned before each use in onClick and video_play_config; completed() passes the current
     * value to Utils.scanMedia.
     */
    File video_file;
    Uri urivideo;
    /**
     * Parsed from video_id; it stays null when there is no id or the id is not numeric, because
     * the parse failure is caught in onCreate.
     */
    Integer notification_id;
    /**
     * Holds the ids of downloads started from this screen; a row for this video makes onCreate
     * show progress and start polling instead of offering download.
     */
    db_storeid_portrait myDb;
    private Animation fab_open, fab_close;
    /**
     * Only animateFAB flips this, so it always tells which animation ran last on the five share
     * buttons.
     */
    private Boolean isFabOpen = false;
    SharedPreferences pref;
    db_fvrt Db_fvrt;
    /**
     * Kept in a field only so onDestroy can cancel the poll started in onCreate; it stays null
     * when no download was recorded for this video.
     */
    Timer timer;

    @SuppressLint({"ClickableViewAccessibility", "ResourceAsColor", "RestrictedApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_portrait);


        fab = findViewById(R.id.fab);
        fab1 = findViewById(R.id.fab1);
        fab2 = findViewById(R.id.fab2);
        fab3 = findViewById(R.id.fab3);
        fab4 = findViewById(R.id.fab4);
        fab5 = findViewById(R.id.fab5);

        // Loaded once here and reused by animateFAB for every open and close.
        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fabopen);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fabclose);
        // All six buttons share this activity's onClick, which dispatches on the view id.
        fab.setOnClickListener(this);
        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        fab3.setOnClickListener(this);
        fab4.setOnClickListener(this);
        fab5.setOnClickListener(this);
        Db_fvrt = new db_fvrt(getApplicationContext());
        // Read only for the "autoplay" flag, which defaults to true when it was never stored.
        pref = getApplicationContext().getSharedPreferences("com.dalsanix.screen.videostatus.downloader", Context.MODE_PRIVATE);
        // Marks the player's mobile network tip as already shown, so the player treats it as
        // already seen.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
        myDb = new db_storeid_portrait(getApplicationContext());

        progressBar = findViewById(R.id.circularProgressbar);
        download_count = findViewById(R.id.download_count);
        progrss_show = findViewById(R.id.progrss_show);
        image_fvrt = findViewById(R.id.image_fvrt);

        Intent intent = getIntent();
        VideoURL = intent.getStringExtra("video_url");
        vd_thumb = intent.getStringExtra("image_url");
        video_title = intent.getStringExtra("video_title");
        video_id = intent.getStringExtra("video_id");
        // A null id leaves notification_id null; a non-numeric id throws NumberFormatException,
        // which is caught here with the same result.
        try {
            notification_id = video_id != null ? Integer.parseInt(video_id) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Takes the file name from the URL path: "/media/clip.mp4" splits into "", "media" and
            // "clip.mp4", and the last piece becomes check_video_title. A null or empty URL leaves
            // the field null.
            if (VideoURL != null && !VideoURL.isEmpty()) {
                URI uri = new URI(VideoURL);
                String path = uri.getPath();
                String[] segments = path.split("/");
                check_video_title = segments[segments.length - 1];
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        urivideo = Uri.parse(VideoURL);

        playerView = findViewById(R.id.video_view);
        // The first setUp uses the remote URL; video_play_config below calls setUp again and may
        // switch the source to the local file.
        playerView.setUp(VideoURL, "", Jzvd.SCREEN_WINDOW_FULLSCREEN);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        Glide.with(getApplicationContext())
            .load(vd_thumb)
            .apply(requestOptions)
            .into(playerView.thumbImageView);

        // Starts playback by clicking the player's own start button when the stored preference is
        // true or missing.
        if (pref.getBoolean("autoplay", true))
        {
            playerView.startButton.performClick();  //Auto Play when activity open
        }

        // Hides player controls that this screen does not use, and pads the total-time label so it
        // keeps its distance from the right edge.
        playerView.backButton.setVisibility(View.GONE);
        playerView.batteryLevel.setVisibility(View.GONE);
        playerView.fullscreenButton.setVisibility(View.GONE);
        playerView.batteryTimeLayout.setVisibility(View.GONE);
        playerView.totalTimeTextView.setPadding(0,0,getResources().getDimensionPixelSize(R.dimen.videotime_padding),0);

        // The back arrow goes through onBackPressed, so it follows the same path as the system
        // back key.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The options arrow opens the bottom sheet built in call_option.
        findViewById(R.id.option_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call_option();
            }
        });

        // The action string must match the one completed() broadcasts; onDestroy unregisters this
        // same receiver instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("custom-event-name"));

        // Runs after the receiver is registered and before the progress check below, so the check
        // can override the button state that this call sets.
        video_play_config();

        // getVideo_id returns a string compared by equals; a match means call_Downloadvideos
        // recorded this id and nothing has removed it yet.
        if (myDb.getVideo_id(video_id).equals(video_id))
        {
            fab.setVisibility(View.INVISIBLE);
            progrss_show.setVisibility(View.VISIBLE);
            fab.setImageResource(R.drawable.download);
            // The same tint video_play_config uses for the download state, so the button looks
            // right when the poll gives it back.
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#fa0027")));

            // Poll the running download once a second and update the progress bar
            final Timer t = new Timer();
            timer = t;
            // The timer starts at delay 0 with a 1000 ms period. Its task posts to the UI thread
            // because progressBar may only be touched there.
            t.scheduleAtFixedRate(
                new TimerTask()
                {
                    public void run()
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try {
                                    // Builds the task id from the same URL and path that
                                    // call_Downloadvideos passes to setPath, so both refer to one
                                    // task; changing the folder in only one place breaks the
                                    // match.
                                    final int id = FileDownloadUtils.generateId(VideoURL, Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Portrait/" + check_video_title);
                                    final byte status = FileDownloader.getImpl().getStatus(id, Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Portrait/" + check_video_title);

                                    // Completed, error, or a download the downloader no longer runs
                                    // (as after the app was killed) ends the poll, because none will
                                    // change again. A running download keeps the timer going once a
                                    // second until onDestroy. A download that is not completed
                                    // drops its record and brings the button back, as error() does.
                                    if (status == FileDownloadStatus.completed) {
                                        t.cancel();
                                    } else if (!FileDownloadStatus.isIng(status)) {
                                        t.cancel();
                                        myDb.deleteData(video_id);
                                        progrss_show.setVisibility(View.GONE);
                                        fab.setVisibility(View.VISIBLE);
                                    } else {
                                        // For example, 3,000,000 of 12,000,000 bytes gives 25. The
                                        // product is taken in long; a total of zero throws
                                        // ArithmeticException, which is caught below, so the bar
                                        // keeps its last value.
                                        final long total = FileDownloader.getImpl().getTotal(id);
                                        final long soFar = FileDownloader.getImpl().getSoFar(id);
                                        long percentage = (soFar * 100) / total;
                                        progressBar.setProgress((int) percentage);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }, 0, 1000);
        }

        // Picks the filled or empty heart by whether Db_fvrt already holds this numeric id; with
        // no id the icon is left as the layout defines it.
        if (video_id != null) {
            if (Db_fvrt.get_id_full(Integer.parseInt(video_id))) {
                // Context.getDrawable exists from API 21, so older versions use the Resources call
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    image_fvrt.setImageDrawable(getApplicationContext().getDrawable(R.drawable.favorite_fill));
                } else {
                    image_fvrt.setImageDrawable(getResources().getDrawable(R.drawable.favorite_fill));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    image_fvrt.setImageDrawable(getApplicationContext().getDrawable(R.drawable.favorite_unfill_full));
                } else {
                    image_fvrt.setImageDrawable(getResources().getDrawable(R.drawable.favorite_unfill_full));
                }
            }
        }

        // Toggles the favorite: when absent it is inserted and the icon fills only if the insert
        // reports success; when present it is deleted and the icon empties without checking the
        // result.
        image_fvrt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video_id != null)
                {
                    if (!Db_fvrt.get_id_full(Integer.parseInt(video_id)))
                    {
                        if (Db_fvrt.insertData_full(Integer.parseInt(video_id),video_title, VideoURL, vd_thumb)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                image_fvrt.setImageDrawable(getApplicationContext().getDrawable(R.drawable.favorite_fill));
                            } else {
                                image_fvrt.setImageDrawable(getResources().getDrawable(R.drawable.favorite_fill));
                            }

                        }
                    } else {
                        Db_fvrt.deleteData_full(Integer.parseInt(video_id));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            image_fvrt.setImageDrawable(getApplicationContext().getDrawable(R.drawable.favorite_unfill_full));
                        } else {
                            image_fvrt.setImageDrawable(getResources().getDrawable(R.drawable.favorite_unfill_full));
                        }
                    }
                }
            }
        });

    }

    /**
     * Shows a list-mode bottom sheet built from the videooption menu; each item id opens a page,
     * the store or the report dialog.
     */
    public void call_option() {
        BottomSheetBuilder bottomSheetBuilder = new BottomSheetBuilder(this, R.style.AppTheme_BottomSheetDialog);
        bottomSheetBuilder.setMode(BottomSheetBuilder.MODE_LIST)
                .setMenu(R.menu.videooption)
                .setItemClickListener(new BottomSheetItemClickListener() {
                    @Override
                    public void onBottomSheetItemClick(MenuItem item) {
                        switch(item.getItemId())
                        {
                            case R.id.Dmcanotice:
                            {
                                Intent i = new Intent(getApplicationContext(), Dmcapolicy.class);
                                startActivity(i);
                                break;
                            }
                            case R.id.Privacy:
                            {
                                Intent i = new Intent(getApplicationContext(), PrivacyPolicy.class);
                                startActivity(i);
                                break;
                            }
                            case R.id.Rate:
                            {
                                // Opens the store details page for this app's own package name;
                                // NEW_TASK and CLEAR_TOP are added to the view intent.
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+getPackageName()));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                break;
                            }
                            case R.id.Report:
                            {
                                // The dialog cannot be cancelled with back or an outside tap, so
                                // only its cancel and ok buttons close it.
                                final Dialog dialog = new Dialog(Player_Portrait.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.setContentView(R.layout.report_dialog);
                                dialog.show();

                                Spinner dynamicSpinner = dialog.findViewById(R.id.spinner1);
                                // Maps spinner positions 0, 1 and 2 to the three report types; any
                                // other position leaves report_value as it was.
                                dynamicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                                {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        if (position==0){
                                            report_value = "Other";
                                        }
                                        else if (position==1){
                                            report_value = "Copyright";
                                        }
                                        else if (position==2){
                                            report_value = "Sexual";
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {}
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
                                            EditText decription = dialog.findViewById(R.id.decription_txt);
                                            desctiption = decription.getText().toString();
                                            // matches("") is true only for an empty string, so
                                            // text made only of spaces passes this check.
                                            if (desctiption.matches(""))
                                            {
                                                Toast.makeText(getApplicationContext(), "You did not enter a Description", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // Posts video_id, r_type and des to the path from
                                            // Utils.callreport, as a Map of parameters.
                                            ApiInterface apiInterface = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
                                            Map<String, String> postParam = new HashMap<>();
                                            postParam.put("video_id",video_id);
                                            postParam.put("r_type",report_value);
                                            postParam.put("des",desctiption);
                                            Call<Void> call = apiInterface.Parameter(Utils.callreport(), postParam);
                                            // The call runs asynchronously: the dialog is
                                            // dismissed right after enqueue, and a success toast
                                            // may appear later once the response arrives.
                                            call.enqueue(new Callback<Void>() {
                                                @Override
                                                public void onResponse(Call<Void> call, Response<Void> response)
                                                {
                                                    if (response.isSuccessful()) {
                                                        Toast.makeText(getApplicationContext(), "Report submited successfully", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        dialog.dismiss();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<Void> call, Throwable t) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            // Closes the dialog without waiting for the response,
                                            // so the callback's own dismiss calls reach a dialog
                                            // that is already closed.
                                            dialog.dismiss();
                                        }
                                });
                                break;
                            }
                        }
                    }
                }).createDialog().show();
    }

    /**
     * Sends id to the path from Utils.calldownloadportrait before a download starts; the reply
     * does not change anything on this screen.
     */
    private void DownloadUser(String id)
    {
        // Guarded by video_id but parses id; a non-numeric value throws here, and
        // call_Downloadvideos's catch then skips the rest of that method, so no download starts.
        if (video_id != null) {
            // The notification id is re-read from id, which is the same video_id string passed by
            // call_Downloadvideos.
            notification_id = Integer.parseInt(id);
        }
        ApiInterface apiInterface = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
        Map<String, String> postParam = new HashMap<>();
        postParam.put("id", id);

        Call<Void> call = apiInterface.Parameter(Utils.calldownloadportrait(), postParam);
        call.enqueue(new Callback<Void>()
        {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response)
            {
                response.isSuccessful();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
    }

    /**
     * Receives the broadcast sent from completed() and reacts only when its title equals this
     * screen's video_title, so any other download with an equal title triggers it too.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @SuppressLint("RestrictedApi")
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try {
                // A missing extra leaves message null; the equals call then throws
                // NullPointerException, which the catch below absorbs.
                String message = intent.getStringExtra("video_title");
                if (message.equals(video_title))
                {
                    // Switches the button to the share state, drops this id from myDb so a
                    // reopened screen will not poll, and opens the share menu through animateFAB.
                    fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#20E260")));
                    fab.setImageResource(R.drawable.share_social);
                    fab.setVisibility(View.VISIBLE);
                    myDb.deleteData(video_id);
                    animateFAB();
                    fab.setVisibility(View.VISIBLE);
                    progrss_show.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Re-derives the file name from VideoURL and checks the download folder: an existing file is
     * played locally in normal orientation with the share button, otherwise the URL is streamed
     * and the download button is shown.
     */
    @SuppressLint("RestrictedApi")
    public void video_play_config()
    {
        try {
            URI uri = new URI(VideoURL);
            if (!Uri.EMPTY.equals(uri) && VideoURL != null && !VideoURL.isEmpty()) {
                String path = uri.getPath();
                String[] segments = path.split("/");
                check_video_title = segments[segments.length - 1];
                urivideo = Uri.parse(VideoURL);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // The same folder string appears in onCreate's poll, onClick and call_Downloadvideos; all
        // of them must agree for the file checks and the task id to match.
        video_file = new File(Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Portrait/" + check_video_title);
        if (video_file.exists()) {
            try {
                fab.setImageResource(R.drawable.share_social);
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#20E260")));
                progrss_show.setVisibility(View.GONE);
                fab.setVisibility(View.VISIBLE);
                // Playback switches to a file Uri, so a downloaded video plays from storage
                // instead of the network.
                urivideo = Uri.fromFile(video_file);
                playerView.setUp(urivideo.toString(), "",Jzvd.NORMAL_ORIENTATION);

                RequestOptions requestOptions = new RequestOptions();
                requestOptions.centerCrop();
                Glide.with(getApplicationContext())
                    .load(vd_thumb)
                    .apply(requestOptions)
                    .into(playerView.thumbImageView);
                // Autoplay is applied again after the second setUp, since that call sets up the
                // player again.
                if (pref.getBoolean("autoplay", true)) {
                    playerView.startButton.performClick();  //Auto Play when activity open
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                progrss_show.setVisibility(View.GONE);
                fab.setVisibility(View.VISIBLE);
                fab.setImageResource(R.drawable.download);
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#fa0027")));

                playerView.setUp(VideoURL, "",Jzvd.FULLSCREEN_ORIENTATION);
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.centerCrop();
                Glide.with(getApplicationContext())
                    .load(vd_thumb)
                    .apply(requestOptions)
                    .into(playerView.thumbImageView);

                if (pref.getBoolean("autoplay", true)) {
                    playerView.startButton.performClick();  //Auto Play when activity open
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds ACTION_SEND video handlers whose package name contains the target package, builds an
     * explicit intent for each and opens a chooser; with no installed target it only shows a
     * toast.
     */
    private static void shareOnMessenger(final Context context, Uri fileUri, String subject, String body_text)
    {
        final List intenting = new ArrayList();
        if (appIsInstalledOrNot(context, "com.facebook.orca")) {
            final PackageManager pm = context.getPackageManager();
            final Intent intent_sh = new Intent(Intent.ACTION_SEND);
            intent_sh.setType("video/*");
            final List resInfo = pm.queryIntentActivities(intent_sh, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                final ResolveInfo ri = (ResolveInfo) resInfo.get(i);
                final String packageName = ri.activityInfo.packageName;
                if (packageName.contains("com.facebook.orca")) {
                    final Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_TEXT,body_text);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    intent.setPackage(packageName);
                    intenting.add(intent);
                }
            }
            if (intenting.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                System.out.println("Have Intent");
                // The first match becomes the chooser's main intent and the remaining ones go in
                // as initial intents; with a single match the array is empty.
                final Intent chooser = Intent.createChooser((Intent) intenting.remove(0), "Choose app to share");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) intenting.toArray(new Parcelable[0]));
                // NEW_TASK is needed because callers pass the application context, which is not an
                // Activity.
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            }
        } else {
            Toast.makeText(context, "Install Facebook Messenger first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as shareOnMessenger, with a different package name and toast.
     */
    private static void shareOnFacebook(final Context context, Uri fileUri, String subject, String body_text)
    {
        final ArrayList intenting = new ArrayList();
        if (appIsInstalledOrNot(context, "com.facebook.katana")) {
            final PackageManager pm = context.getPackageManager();
            final Intent intent_sh = new Intent(Intent.ACTION_SEND);
            intent_sh.setType("video/*");
            final List resInfo = pm.queryIntentActivities(intent_sh, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                final ResolveInfo ri = (ResolveInfo) resInfo.get(i);
                final String packageName = ri.activityInfo.packageName;
                if (packageName.contains("com.facebook.katana")) {
                    final Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_TEXT, body_text);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    intent.setPackage(packageName);
                    intenting.add(intent);
                }
            }
            if (intenting.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                System.out.println("Have Intent");
                final Intent chooser = Intent.createChooser((Intent) intenting.remove(0), "Choose app to share");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) intenting.toArray(new Parcelable[0]));
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            }
        } else {
            Toast.makeText(context, "Install Facebook first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not visible as installed,
     * which is turned into false.
     */
    public static boolean appIsInstalledOrNot(final Context context, final String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player instance, so playback stops whenever this screen leaves the
        // foreground.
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
        super.onBackPressed();
        finish();
    }

    /**
     * Runs the download in order: server ping, notification setup, progress UI, the myDb record,
     * then the FileDownloader task. Any exception in these steps is caught at the end, which also
     * skips every later step.
     */
    @SuppressLint("RestrictedApi")
    public void call_Downloadvideos()
    {
        // Incremented once per download attempt, before any step that can fail.
        AppConstant.InterstitialCounter++;
        try {
            DownloadUser(video_id);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id is video_id, so each video gets its own channel, created on API 26
            // and up with the title as its name and low importance.
            notificationBuilder = new NotificationCompat.Builder(this,video_id)
                .setContentTitle(video_title)
                .setContentText("Download in progress")
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setProgress(100, 0, false);
            notificationBuilder.setContentTitle(video_title);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(video_id, video_title, NotificationManager.IMPORTANCE_LOW));
            }
            // Every update posts under notification_id, so progress, completion and failure
            // replace one notification for this video.
            notificationManager.notify(notification_id, notificationBuilder.build());

            progrss_show.setVisibility(View.VISIBLE);
            fab.setVisibility(View.INVISIBLE);
            // This entry is what makes a reopened screen show progress. It is removed by the
            // completion broadcast, by error, or by the poll of a reopened screen once the
            // downloader no longer runs it.
            myDb.insertData(video_id);

            // setForceReDownload fetches the file again even when the downloader already holds a
            // finished record for this path.
            FileDownloader.getImpl().create(VideoURL)
                .setForceReDownload(true)
                .setPath(Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Portrait/" + check_video_title)
                .setListener(new FileDownloadListener()
                {
                    @Override
                    protected void pending(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                    }

                    @Override
                    protected void progress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                        // The progress value is a percentage of totalBytes. For example, 1,048,576
                        // of 4,194,304 gives 25, and the same value drives both the bar and the
                        // notification. It is computed in long, so files over about 21 MB do not
                        // overflow, and an unknown or zero total gives 0.
                        long percentage = totalBytes > 0 ? ((long) soFarBytes * 100) / totalBytes : 0;
                        progressBar.setProgress((int) percentage);
                        String progress_text = bytes2String(soFarBytes) + " / " + bytes2String(totalBytes);
                        download_count.setText(progress_text);
                        notificationBuilder.setProgress(100, (int) percentage, false);
                        notificationManager.notify(notification_id, notificationBuilder.build());
                    }

                    @Override
                    protected void completed(final BaseDownloadTask task) {
                        if (video_id != null) {
                            Db_fvrt.insertData_download_full(Integer.parseInt(video_id), video_title, VideoURL, vd_thumb, check_video_title);
                        }

                        notificationBuilder.setContentText("Download completed");
                        Intent show_intent = new Intent(getApplicationContext(), Player_Portrait.class);
                        show_intent.putExtra("video_url", VideoURL);
                        show_intent.putExtra("image_url", vd_thumb);
                        show_intent.putExtra("video_title", video_title);
                        show_intent.putExtra("video_id", video_id);
                        // CLEAR_TOP with SINGLE_TOP brings an existing instance of this screen to
                        // the front instead of stacking a new one above it.
                        show_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Request code 0 with FLAG_UPDATE_CURRENT matches any earlier pending
                        // intent for this class, whose extras are replaced by these.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, show_intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        notificationBuilder.setContentIntent(pendingIntent);
                        // A zero max with zero progress removes the bar from the notification.
                        notificationBuilder.setProgress(0, 0, false);
                        notificationManager.notify(notification_id, notificationBuilder.build());
                        progrss_show.setVisibility(View.GONE);
                        fab.setVisibility(View.VISIBLE);
                        // Every registered instance of this screen receives this, and each one
                        // acts only on a matching title.
                        Intent intentsend = new Intent("custom-event-name");
                        intentsend.putExtra("video_title", video_title);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentsend);
                        // video_file was assigned in onClick before the download began, so it
                        // points at the path passed to setPath.
                        Utils.scanMedia(getApplicationContext(), video_file);
                    }

                    @Override
                    protected void paused(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {

                    }

                    @Override
                    protected void error(final BaseDownloadTask task, final Throwable e) {
                        e.printStackTrace();
                        // On error the id is dropped from myDb, so a reopened screen offers
                        // download again instead of waiting on progress. The notification ends
                        // and this screen shows the button again.
                        myDb.deleteData(video_id);
                        notificationBuilder.setContentText("Download failed");
                        notificationBuilder.setProgress(0, 0, false);
                        notificationManager.notify(notification_id, notificationBuilder.build());
                        progrss_show.setVisibility(View.GONE);
                        fab.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void warn(final BaseDownloadTask task) {
                    }

                    @Override
                    protected void started(final BaseDownloadTask task) {

                    }

                    @Override
                    protected void connected(final BaseDownloadTask task, final String etag, final boolean isContinue, final int soFarBytes, final int totalBytes) {

                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }
                }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23 and up a missing permission triggers a request with code 2 and returns false;
     * since callers download only on true, the user must tap again after granting.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Permission is granted", "Permission is granted");
                return true;
            } else {
                Log.v("Permission is revoked", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("Permission is granted", "Permission is granted");
            return true;
        }
    }

    /**
     * Every button first rebuilds video_file and checks it: when the file is missing, any of them
     * starts a download; when it exists, fab toggles the menu and the others share.
     */
    @Override
    public void onClick(final View v)
    {
        switch (v.getId())
        {
            case R.id.fab:
                video_file = new File(Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Portrait/" + check_video_title);
                if (video_file.exists()) {
                    animateFAB();
                } else {
                    if (isStoragePermissionGranted()) {
                        call_Downloadvideos();
                    }
                }
                break;
            case R.id.fab1:
                video_file = new File(Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Portrait/" + check_video_title);
                if (video_file.exists()) {
                    // The authority must match a FileProvider declared for this app; the content
                    // Uri lets the receiving app read the file.
                    final Uri uriinternal = FileProvider.getUriForFile(this, "com.dalsanix.screen.videostatus.downloader.provider", video_file);
                    final Intent share_intent = new Intent(Intent.ACTION_SEND);
                    // setPackage pins the intent to one app; when that app is absent startActivity
                    // throws ActivityNotFoundException, which is shown as a toast.
                    share_intent.setPackage("com.whatsapp");
                    share_intent.setType("video/*");
                    share_intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    share_intent.putExtra(Intent.EXTRA_TEXT, "Get more video status for click here\nhttp://link.example/app");
                    share_intent.putExtra(Intent.EXTRA_STREAM, uriinternal);
                    try {
                        startActivity(share_intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "Install WhatsApp first", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (isStoragePermissionGranted()) {
                        call_Downloadvideos();
                    }
                }
                break;
            case R.id.fab2:
                video_file = new File(Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Portrait/" + check_video_title);
                if (video_file.exists()) {
                    final Uri uriinternal = FileProvider.getUriForFile(this, "com.dalsanix.screen.videostatus.downloader.provider", video_file);
                    final Intent share_intent = new Intent(Intent.ACTION_SEND);
                    share_intent.setPackage("com.instagram.android");
                    share_intent.setType("video/*");
                    share_intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    share_intent.putExtra(Intent.EXTRA_TEXT, "Get more video status for click here\nhttp://link.example/app");
                    share_intent.putExtra(Intent.EXTRA_STREAM, uriinternal);
                    try {
                        startActivity(share_intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "Install Instagram first", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (isStoragePermissionGranted()) {
                        call_Downloadvideos();
                    }
                }
                break;
            case R.id.fab3:
                video_file = new File(Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Portrait/" + check_video_title);
                if (video_file.exists()) {
                    final Uri uriinternal = FileProvider.getUriForFile(this, "com.dalsanix.screen.videostatus.downloader.provider", video_file);
                    // Passes the application context, which is why the helper sets NEW_TASK on its
                    // chooser.
                    shareOnFacebook(getApplicationContext(), uriinternal, subject,"Get more video status for click here\nhttp://link.example/app");
                } else {
                    if (isStoragePermissionGranted()) {
                        call_Downloadvideos();
                    }
                }
                break;
            case R.id.fab4:
                video_file = new File(Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Portrait/" + check_video_title);
                if (video_file.exists()) {
                    final Uri uriinternal = FileProvider.getUriForFile(this, "com.dalsanix.screen.videostatus.downloader.provider", video_file);
                    shareOnMessenger(getApplicationContext(), uriinternal, subject,"Get more video status for click here\nhttp://link.example/app");
                } else {
                    if (isStoragePermissionGranted()) {
                        call_Downloadvideos();
                    }
                }
                break;
            case R.id.fab5:
                video_file = new File(Environment.getExternalStorageDirectory() + "/Full Screen Video Status/Portrait/" + check_video_title);
                if (video_file.exists()) {
                    final Uri uriinternal = FileProvider.getUriForFile(this, "com.dalsanix.screen.videostatus.downloader.provider", video_file);
                    Intent sharing = new Intent(Intent.ACTION_SEND);
                    sharing.setType("video/*");
                    sharing.putExtra(Intent.EXTRA_SUBJECT, subject);
                    sharing.putExtra(Intent.EXTRA_STREAM, uriinternal);
                    sharing.putExtra(Intent.EXTRA_TEXT, "Get more video status for click here\nhttp://link.example/app");
                    startActivity(Intent.createChooser(sharing, "Choose one..."));
                } else {
                    if (isStoragePermissionGranted()) {
                        call_Downloadvideos();
                    }
                }
                break;
        }
    }

    /**
     * Plays the close or open animation on the five share buttons, sets whether they can be
     * clicked to match, and flips isFabOpen.
     */
    public void animateFAB() {

        if (isFabOpen) {
            fab1.startAnimation(fab_close);
            fab2.startAnimation(fab_close);
            fab3.startAnimation(fab_close);
            fab4.startAnimation(fab_close);
            fab5.startAnimation(fab_close);
            fab1.setClickable(false);
            fab2.setClickable(false);
            fab3.setClickable(false);
            fab4.setClickable(false);
            fab5.setClickable(false);
            isFabOpen = false;

        } else {
            fab1.startAnimation(fab_open);
            fab2.startAnimation(fab_open);
            fab3.startAnimation(fab_open);
            fab4.startAnimation(fab_open);
            fab5.startAnimation(fab_open);
            fab1.setClickable(true);
            fab2.setClickable(true);
            fab3.setClickable(true);
            fab4.setClickable(true);
            fab5.setClickable(true);
            isFabOpen = true;
            Log.d("FabMenu", "open");
        }
    }

    /**
     * Picks the largest unit the value reaches and formats it with at most two decimals: 1,572,864
     * gives "1.5 MB", and 5,000,000 gives 4.768... MB, shown as "4.77 MB".
     */
    public static String bytes2String(final long bytes) {
        // DecimalFormat uses the default locale, so the separators follow the device settings, and
        // values under 1024 print without decimals.
        NumberFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(2);
        double tbBytes = bytes, result = tbBytes;
        try {
            // Zero and negative values also take this first branch and print as bytes.
            if (tbBytes < SPACE_KB) {
                return format.format(bytes) + " " + "Byte(s)";
            } else if (tbBytes < SPACE_MB) {
                result = tbBytes / SPACE_KB;
                return format.format(result) + " " + "KB";
            } else if (tbBytes < SPACE_GB) {
                result = tbBytes / SPACE_MB;
                return format.format(result) + " " + "MB";
            } else if (tbBytes < SPACE_TB) {
                result = tbBytes / SPACE_GB;
                return format.format(result) + " " + "GB";
            } else {
                result = tbBytes / SPACE_TB;
                return format.format(result) + " " + "TB";
            }
        } catch (Exception e) {
            return bytes + " " + "Byte(s)";
        }
    }
}
