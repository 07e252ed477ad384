/*
 * Shows another user's profile: a header with that user's name and round picture taken from intent
 * extras, above a tabbed pager of their content. PagerAdapter_Userinfo gets as many pages as the
 * layout's TabLayout has tabs. Two listeners keep the pager and the tabs in step in both
 * directions. The edit area is hidden, and the back arrow and the back key both close the screen.
 */
package com.dalsanix.screen.videostatus.downloader.userlogin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalsanix.screen.videostatus.downloader.Adapter.PagerAdapter_Userinfo;
import com.dalsanix.screen.videostatus.downloader.R;

public class User_Profile_Visit extends AppCompatActivity {

    TextView user_name;
    ViewPager viewPager;
    String firstname, lastname, pic, u_id;
    SharedPreferences pref;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_visiter);
        pref = getApplicationContext().getSharedPreferences("com.dalsanix.screen.videostatus.downloader", MODE_PRIVATE);
        Intent intent = getIntent();
        // These extras are set by the list screens' onUserClick. Any missing extra is null.
        u_id = intent.getStringExtra("u_id");
        firstname = intent.getStringExtra("firstname");
        lastname = intent.getStringExtra("lastname");
        pic = intent.getStringExtra("pic");

        ImageView back = findViewById(R.id.back_btn);
        RelativeLayout edit_view = findViewById(R.id.edit_view);
        edit_view.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        user_name = findViewById(R.id.user_name);
        ImageView user_icon = findViewById(R.id.user_icon);
        TabLayout tabLayout = findViewById(R.id.tabs);

        // The names are joined with string concatenation, so a missing extra shows as the word
        // "null". For example, a firstname of "A" with no lastname shows "A null".
        user_name.setText("" + firstname + " " + lastname);
        viewPager = findViewById(R.id.viewpager);

        // The page count comes from the tabs already declared in the layout, so the pager and the
        // tab bar always have the same number of entries.
        final PagerAdapter_Userinfo adapter = new PagerAdapter_Userinfo
                (getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
            }
        });
        // Swiping the pager moves the tab indicator, and the listener below does the reverse by
        // moving the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The picture is cropped to a circle, and the same placeholder image appears both while
        // loading and when the load fails.
        RequestOptions options = RequestOptions.circleCropTransform().placeholder(R.drawable.user_placeholder).error(R.drawable.user_placeholder);
        Glide.with(getApplicationContext()).load(pic).apply(options)
                .into(user_icon);
    }

    @Override
    public void onBackPressed() {
        // The back arrow also calls this method, so both ways out take the same path.
        super.onBackPressed();
        finish();
    }
}
