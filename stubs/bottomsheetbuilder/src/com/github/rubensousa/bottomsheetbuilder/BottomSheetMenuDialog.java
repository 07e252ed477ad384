// Small replacement for com.github.rubensousa:bottomsheetbuilder, which no registry serves here.
// Written from this app's callers; only what they use. The dialog that BottomSheetBuilder fills.
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;

public class BottomSheetMenuDialog extends BottomSheetDialog {

    public BottomSheetMenuDialog(Context context, int theme) {
        super(context, theme);
    }
}
