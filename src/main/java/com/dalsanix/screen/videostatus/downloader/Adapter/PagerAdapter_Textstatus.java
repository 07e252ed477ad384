/*
 * Backs a two-page pager in which position 0 builds a new Fragment_Hindi and position 1 a new
 * Fragment_English, and any other position gets null. getCount returns the count given to the
 * constructor, so that count should not exceed 2.
 */
package com.dalsanix.screen.videostatus.downloader.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalsanix.screen.videostatus.downloader.textstatus.Fragment_English;
import com.dalsanix.screen.videostatus.downloader.textstatus.Fragment_Hindi;

public class PagerAdapter_Textstatus extends FragmentStatePagerAdapter {
    private int TabNummber;

    public PagerAdapter_Textstatus(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        this.TabNummber = tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {

            case 0:
                return new Fragment_Hindi();
            case 1:
                return new Fragment_English();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return TabNummber;
    }
}
