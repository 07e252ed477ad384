// Small replacement for com.github.rubensousa:bottomsheetbuilder, which no registry serves here.
// Written from this app's callers; only what they use. It inflates a menu resource and shows its
// visible items as a list of text rows in a bottom-sheet dialog; a tapped row goes to the item
// click listener and closes the sheet. Only the list mode exists.
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;

public class BottomSheetBuilder {

    public static final int MODE_LIST = 0;

    private Context context;
    private int themeRes;
    private int menuRes;
    private BottomSheetItemClickListener itemClickListener;

    public BottomSheetBuilder(Context context, int themeRes) {
        this.context = context;
        this.themeRes = themeRes;
    }

    /**
     * The mode is ignored in this stub, so every sheet is a plain list. The library also lays out
     * grid and sheet modes.
     */
    public BottomSheetBuilder setMode(int mode) {
        return this;
    }

    public BottomSheetBuilder setMenu(int menuRes) {
        this.menuRes = menuRes;
        return this;
    }

    public BottomSheetBuilder setItemClickListener(BottomSheetItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public BottomSheetMenuDialog createDialog() {
        final BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(context, themeRes);
        Context themed = dialog.getContext();

        Menu menu = new MenuBuilder(themed);
        new MenuInflater(themed).inflate(menuRes, menu);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                themed.getResources().getDisplayMetrics());
        LinearLayout list = new LinearLayout(themed);
        list.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(themed);
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onBottomSheetItemClick(item);
                    dialog.dismiss();
                }
            });
            list.addView(row);
        }

        dialog.setContentView(list);
        return dialog;
    }
}
