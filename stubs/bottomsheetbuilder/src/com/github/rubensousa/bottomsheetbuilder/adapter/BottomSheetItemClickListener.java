// Small replacement for com.github.rubensousa:bottomsheetbuilder, which no registry serves here.
// Written from this app's callers; only what they use.
package com.github.rubensousa.bottomsheetbuilder.adapter;

import android.view.MenuItem;

public interface BottomSheetItemClickListener {

    void onBottomSheetItemClick(MenuItem item);
}
