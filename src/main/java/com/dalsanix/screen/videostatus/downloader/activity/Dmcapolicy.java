package com.dalsanix.screen.videostatus.downloader.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsanix.screen.videostatus.downloader.R;

/**
 * Shows the DMCA notice; opened from the More tab and the players' option sheets.
 */
public class Dmcapolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with PrivacyPolicy; only the title and the text differ.
        setContentView(R.layout.policy);

        ImageView back = (ImageView) findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = (TextView) findViewById(R.id.policy_title);
        TextView text = (TextView) findViewById(R.id.policy_text);
        title.setText(R.string.screens_dmca_title);
        text.setText(R.string.screens_dmca_text);
    }
}
