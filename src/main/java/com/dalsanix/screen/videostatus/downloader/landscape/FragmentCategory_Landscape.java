package com.dalsanix.screen.videostatus.downloader.landscape;

import com.dalsanix.screen.videostatus.downloader.portrait.FragmentCategory_Portrait;

/**
 * The Category tab of the Video Status section: the same categories and languages grid as the
 * portrait tab, but a tap opens CategoryActivity_Landscape.
 */
public class FragmentCategory_Landscape extends FragmentCategory_Portrait {

    /**
     * This is the only change from the portrait tab. The grids and the languages come unchanged
     * from FragmentCategory_Portrait.
     */
    @Override
    protected Class<?> getCategoryActivity() {
        return CategoryActivity_Landscape.class;
    }
}
