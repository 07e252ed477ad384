package com.dalsanix.screen.videostatus.downloader.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.dalsanix.screen.videostatus.downloader.Adapter.PagerAdapter_Landscape;
import com.dalsanix.screen.videostatus.downloader.Adapter.PagerAdapter_Portrait;
import com.dalsanix.screen.videostatus.downloader.Adapter.PagerAdapter_Textstatus;
import com.dalsanix.screen.videostatus.downloader.R;

/**
 * The launcher. Three buttons under the bar switch between the sections Full Screen, Video Status
 * and Text Status; each switch rebuilds the tabs and gives the pager that section's adapter.
 */
public class MainActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    Button btn_fullscreen, btn_videostatus, btn_textstatus;
    /**
     * The section shown: 0 Full Screen, 1 Video Status, 2 Text Status.
     */
    int section;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        btn_fullscreen = findViewById(R.id.btn_fullscreen);
        btn_videostatus = findViewById(R.id.btn_videostatus);
        btn_textstatus = findViewById(R.id.btn_textstatus);

        // Swipes select the tab and tab taps move the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Selecting a tab moves the pager. This includes the select() call at the end of
        // setSection, which shows the section's start page.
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

        btn_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSection(0);
            }
        });
        btn_videostatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSection(1);
            }
        });
        btn_textstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSection(2);
            }
        });

        // After a recreation (rotation) the pager gets back the fragments of the section that was
        // shown, so that section is built again instead of the first one.
        if (savedInstanceState != null) {
            // getInt gives 0 when the key is absent, which is Full Screen.
            section = savedInstanceState.getInt("section");
        }
        // On a first start section is still 0, so Full Screen is built with its Home tab selected.
        setSection(section);
    }

    /**
     * Marks the section's button, sets its tabs and a new adapter for that many tabs, then selects
     * Home (video sections) or Hindi (text section).
     */
    public void setSection(int section) {
        // Kept so that onSaveInstanceState can store it for a recreation.
        this.section = section;
        btn_fullscreen.setSelected(section == 0);
        btn_videostatus.setSelected(section == 1);
        btn_textstatus.setSelected(section == 2);

        // Tabs are added unselected, so no tab moves the pager before the new adapter is set.
        tabLayout.removeAllTabs();
        // The Text Status section has two tabs and the video sections have five. The adapters
        // below get this count from getTabCount, so the tabs must be added first.
        if (section == 2) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_hindi), false);
            tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_english), false);
        } else {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_category), false);
            tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_home), false);
            tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_popular), false);
            tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_search), false);
            tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_more), false);
        }

        FragmentStatePagerAdapter adapter;
        if (section == 0) {
            // Full Screen uses the portrait adapter and Video Status the landscape one. The tab
            // count is 5 in both.
            adapter = new PagerAdapter_Portrait(getSupportFragmentManager(), tabLayout.getTabCount());
        } else if (section == 1) {
            adapter = new PagerAdapter_Landscape(getSupportFragmentManager(), tabLayout.getTabCount());
        } else {
            adapter = new PagerAdapter_Textstatus(getSupportFragmentManager(), tabLayout.getTabCount());
        }
        // Setting a new adapter removes the fragments of the previous section.
        viewPager.setAdapter(adapter);

        // Index 1 is Home in the five-tab sections and index 0 is Hindi in the text section.
        // Because the tabs were added unselected, this select() fires onTabSelected and moves the
        // new adapter's pager.
        tabLayout.getTabAt(section == 2 ? 0 : 1).select();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putInt("section", section);
    }
}
