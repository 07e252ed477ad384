package com.dalsanix.screen.videostatus.downloader.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsanix.screen.videostatus.downloader.R;

/**
 * Shows the privacy policy text; opened from the More tab and the players' option sheets.
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with Dmcapolicy, which sets its own title and text.
        setContentView(R.layout.policy);

        // The back arrow acts like the system back key.
        ImageView back = findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Dmcapolicy overwrites these two views after this method returns, so both ids must stay
        // in R.layout.policy.
        TextView title = findViewById(R.id.policy_title);
        TextView text = findViewById(R.id.policy_text);
        title.setText(R.string.privacy_title);
        text.setText(R.string.privacy_text);
    }
}
