/*
 * Builds a "more" screen whose buttons open favourites, downloads, the policy pages, a share
 * sheet, a store page and a feedback email. An autoplay switch is stored under the "autoplay" key
 * in private shared preferences. onCreateView must run first, because it sets pref and
 * switchCompat, which the click handlers and the receiver rely on. Each autoplay toggle saves the
 * new value and sends a local "autuplay_call_full" broadcast. mMessageReceiver3 is registered in
 * onCreateView and unregistered in onDestroyView, and on each broadcast it reloads the switch from
 * preferences.
 */
package com.dalsanix.screen.videostatus.downloader.landscape;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.dalsanix.screen.videostatus.downloader.AppConstant;
import com.dalsanix.screen.videostatus.downloader.R;
import com.dalsanix.screen.videostatus.downloader.activity.Dmcapolicy;
import com.dalsanix.screen.videostatus.downloader.activity.PrivacyPolicy;
import com.dalsanix.screen.videostatus.downloader.portrait.Download_Portrait;
import com.dalsanix.screen.videostatus.downloader.portrait.Fvrt_Portrait;

public class FragmentMore extends Fragment {

    /**
     * Created when the fragment is constructed and fed every activity result in onActivityResult.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    SwitchCompat switchCompat;
    SharedPreferences pref;


    private BroadcastReceiver mMessageReceiver2 = new BroadcastReceiver() {
        @SuppressLint({"RestrictedApi", "SetTextI18n"})
        @Override
        public void onReceive(Context contenxt, Intent intent) {
            pref.getString("firstname", "");
            pref.getString("lastname", "");
            pref.getString("pic", "");
        }
    };
    /**
     * Copies the stored autoplay flag onto the switch, treating a missing key as on, so any view
     * listening for the broadcast shows the saved value.
     */
    private BroadcastReceiver mMessageReceiver3 = new BroadcastReceiver() {
        @SuppressLint("RestrictedApi")
        @Override
        public void onReceive(Context contenxt, Intent intent) {

            if (pref.getBoolean("autoplay", true)) {

                switchCompat.setChecked(true);
            } else {

                switchCompat.setChecked(false);
            }
        }
    };
    /**
     * Holds the "type" argument: "full" in any letter case selects the portrait screens, and any
     * other value selects the landscape ones.
     */
    private String type;

    public FragmentMore() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_more, container, false);


        // When the fragment has no arguments, type is left as it was.
        Bundle b = getArguments();
        if (b != null) {
            type = b.getString("type");
        }
        // The same preferences file is read by both receivers and written by the autoplay button,
        // so all of them see one "autoplay" value.
        pref = FacebookSdk.getApplicationContext().getSharedPreferences(
                "com.dalsanix.screen.videostatus.downloader", Context.MODE_PRIVATE);


        Button btnFvrt = view.findViewById(R.id.btn_fvrt);
        Button btnAutoplay = view.findViewById(R.id.btn_autoplay);
        Button btnShareApp = view.findViewById(R.id.btn_shareapp);
        Button btnRateUs = view.findViewById(R.id.btn_rateus);
        Button btnFeedback = view.findViewById(R.id.btn_feedback);
        Button btnPrivacyPolicy = view.findViewById(R.id.btn_privacypolicy);
        Button btnDmcaPolicy = view.findViewById(R.id.btn_dmcapolicy);


        Button btnDownload = view.findViewById(R.id.btn_download);
        // Kept in a field rather than a local so that mMessageReceiver3 can update it from outside
        // this method.
        switchCompat = view.findViewById(R.id.switchButton);

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, type "Full" opens Download_Portrait, while "landscape" or any other
                // string opens Downloaded_Landscape.
                if (type.equalsIgnoreCase("full")) {


                    Intent i = new Intent(FacebookSdk.getApplicationContext(), Download_Portrait.class);
                    startActivity(i);
                } else {

                    Intent in = new Intent(FacebookSdk.getApplicationContext(), Downloaded_Landscape.class);
                    startActivity(in);

                }


            }
        });




        btnShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the store listing built from this app's own package name, so
                // it stays correct if the package changes.
                shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id="
                                + getActivity().getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share via"));


            }
        });


        btnRateUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id="
                        + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK starts the viewer in its own task, and CLEAR_TOP removes any activities
                // above an existing instance of it.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goToMarket);
            }
        });

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.setType("message/html");
                // EXTRA_EMAIL takes an array of recipients, which is why the single address is
                // wrapped in a String array.
                Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                Email.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + AppConstant.App_name + " app");


                // If no activity can be started for the chooser, the ActivityNotFoundException is
                // caught and a short toast is shown instead of ending the screen.
                try {
                    startActivity(Intent.createChooser(Email, "Send feedback..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "There are no email installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        btnPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FacebookSdk.getApplicationContext(), PrivacyPolicy.class);
                startActivity(i);
            }
        });

        btnDmcaPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FacebookSdk.getApplicationContext(), Dmcapolicy.class);
                startActivity(i);
            }
        });


        btnFvrt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same rule for type as the download button, choosing between the
                // portrait and landscape favourites screens.
                if (type.equalsIgnoreCase("full")) {

                    Intent i = new Intent(FacebookSdk.getApplicationContext(), Fvrt_Portrait.class);
                    startActivity(i);

                } else {
                    Intent i = new Intent(FacebookSdk.getApplicationContext(), Fvrt_Landscape.class);
                    startActivity(i);

                }
            }
        });

        // Sets the switch's starting state from preferences, so on first run, with no key stored,
        // autoplay shows as on.
        if (pref.getBoolean("autoplay", true)) {

            switchCompat.setChecked(true);
        } else {

            switchCompat.setChecked(false);
        }
        btnAutoplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The switch's current state decides the new value: a checked switch becomes
                // unchecked and false is stored, and an unchecked one becomes checked and true is
                // stored.
                if (switchCompat.isChecked()) {
                    switchCompat.setChecked(false);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("autoplay", false);
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so receivers reading pref right after the broadcast already see the new
                    // value.
                    editor.apply();
                    // This action string must match the IntentFilter used at registration, or
                    // mMessageReceiver3 will not receive the broadcast.
                    Intent in = new Intent("autuplay_call_full");
                    LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).sendBroadcast(in);
                } else {
                    switchCompat.setChecked(true);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("autoplay", true);
                    editor.apply();
                    Intent in = new Intent("autuplay_call_full");
                    LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).sendBroadcast(in);
                }


            }
        });

        // The registration is repeated each time the view is created and undone when it is
        // destroyed, and the receiver uses switchCompat and pref, which are only set above.
        LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).registerReceiver(mMessageReceiver3,
                new IntentFilter("autuplay_call_full"));


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so each created view is registered once and
        // released when it is destroyed.
        LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).unregisterReceiver(mMessageReceiver3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gives the callback manager the result before the default Fragment handling runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


}
