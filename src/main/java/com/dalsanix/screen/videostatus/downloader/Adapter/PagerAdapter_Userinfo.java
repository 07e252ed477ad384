/*
 * Backs a two-page pager whose pages are a new User_Fragment_Portrait at position 0 and a new
 * User_Fragment_Landscape at position 1, with null for any other position. The page count is
 * whatever the constructor receives, so it should be at most 2.
 */
package com.dalsanix.screen.videostatus.downloader.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalsanix.screen.videostatus.downloader.userlogin.User_Fragment_Landscape;
import com.dalsanix.screen.videostatus.downloader.userlogin.User_Fragment_Portrait;

public class PagerAdapter_Userinfo extends FragmentStatePagerAdapter {
    private int TabNummber;

    public PagerAdapter_Userinfo(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        this.TabNummber = tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {

            case 0:
                return new User_Fragment_Portrait();
            case 1:
                return new User_Fragment_Landscape();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return TabNummber;
    }
}
