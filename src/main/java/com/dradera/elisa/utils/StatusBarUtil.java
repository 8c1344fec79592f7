package com.dradera.elisa.utils;

import android.content.Context;

public class StatusBarUtil {
    public static int statusBarHeight;

    /** Reads the status bar height of the system resources into statusBarHeight. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(id);
        }
        return statusBarHeight;
    }
}
