package com.dradera.elisa.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dradera.elisa.ElisaApplication;

public class ToastUtil {

    /** Shows the message from any thread: the toast itself is made on the main looper. */
    public static void showToast(String msg) {
        new Handler(Looper.getMainLooper()).post(() -> show(ElisaApplication.getInstance(), msg));
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
