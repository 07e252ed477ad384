/*
 * Supplies the fragments for a pager built from the landscape fragment classes, mapping positions
 * 0 to 4 to category, home, popular, search and a FragmentMore page. FragmentStatePagerAdapter
 * calls getItem only when a page needs a new fragment, and getCount tells it how many pages exist.
 */
package com.dalsanix.screen.videostatus.downloader.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalsanix.screen.videostatus.downloader.landscape.FragmentCategory_Landscape;
import com.dalsanix.screen.videostatus.downloader.landscape.FragmentHome_Landscape;
import com.dalsanix.screen.videostatus.downloader.landscape.FragmentMore;
import com.dalsanix.screen.videostatus.downloader.landscape.FragmentPopular_Landscape;
import com.dalsanix.screen.videostatus.downloader.landscape.FragmentSearch_Landscape;

public class PagerAdapter_Landscape extends FragmentStatePagerAdapter {
    /**
     * Page count comes from the caller; getItem has fragments only for positions 0 to 4, so a
     * count above 5 reaches the null default.
     */
    private int TabNummber;

    public PagerAdapter_Landscape(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        this.TabNummber = tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {

            case 0:
                return new FragmentCategory_Landscape();
            case 1:
                return new FragmentHome_Landscape();
            case 2:
                return new FragmentPopular_Landscape();
            case 3:
                return new FragmentSearch_Landscape();
            case 4:

                // FragmentMore gets its "type" through setArguments, so the value survives the
                // fragment being recreated; here it is "videostatus", while the portrait pager
                // passes "full" to the same class.
                Bundle arguments = new Bundle();
                arguments.putString("type", "videostatus");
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
