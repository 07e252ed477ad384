package com.dalsanix.screen.videostatus.downloader.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalsanix.screen.videostatus.downloader.R;

/**
 * Shows the DMCA notice; opened from the More tab and the players' option sheets. The screen is
 * PrivacyPolicy's with another title and text.
 */
public class Dmcapolicy extends PrivacyPolicy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate has already set the shared layout and the privacy text, so these two
        // calls replace that text.
        TextView title = findViewById(R.id.policy_title);
        TextView text = findViewById(R.id.policy_text);
        title.setText(R.string.dmca_title);
        text.setText(R.string.dmca_text);
    }
}
