/*
 * Supplies the fragments for a pager built from the portrait fragment classes, mapping positions 0
 * to 4 to category, home, popular, search and the shared FragmentMore page.
 * FragmentStatePagerAdapter calls getItem whenever a page needs a new fragment, and getCount sets
 * the number of pages.
 */
package com.dalsanix.screen.videostatus.downloader.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalsanix.screen.videostatus.downloader.landscape.FragmentMore;
import com.dalsanix.screen.videostatus.downloader.portrait.FragmentCategory_Portrait;
import com.dalsanix.screen.videostatus.downloader.portrait.FragmentHome_Portrait;
import com.dalsanix.screen.videostatus.downloader.portrait.FragmentPopular_Portrait;
import com.dalsanix.screen.videostatus.downloader.portrait.FragmentSearch_Portrait;

public class PagerAdapter_Portrait extends FragmentStatePagerAdapter {
    /**
     * Page count from the caller; only positions 0 to 4 return a fragment, so a count above 5
     * reaches the null default.
     */
    private int TabNummber;

    public PagerAdapter_Portrait(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        this.TabNummber = tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {

            case 0:
                return new FragmentCategory_Portrait();
            case 1:
                return new FragmentHome_Portrait();
            case 2:
                return new FragmentPopular_Portrait();
            case 3:
                return new FragmentSearch_Portrait();
            case 4:

                // FragmentMore reads "type" from its arguments, which survive recreation; "full"
                // here differs from the "videostatus" used by the landscape pager.
                Bundle arguments = new Bundle();
                arguments.putString("type", "full");
                FragmentMore fragobj = new FragmentMore();
                fragobj.setArguments(arguments);

                return fragobj;

            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return TabNummber;
    }
}
