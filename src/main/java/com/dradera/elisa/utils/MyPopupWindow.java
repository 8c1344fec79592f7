package com.dradera.elisa.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow that, shown as a drop-down with a full height, fills the screen below its anchor
 * instead of covering it.
 */
public class MyPopupWindow extends PopupWindow {

    public MyPopupWindow(View contentView, int width, int height) {
        // true makes the popup focusable, so it takes key input and Back dismisses it.
        super(contentView, width, height, true);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
            Rect visible = new Rect();
            anchor.getGlobalVisibleRect(visible);
            // Screen height less the anchor's bottom edge, e.g. 1920 - 400 leaves 1520 px below
            // it.
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - visible.bottom);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
