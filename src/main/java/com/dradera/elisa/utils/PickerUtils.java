package com.dradera.elisa.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;
import com.dradera.elisa.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A single-choice wheel at the bottom of the screen, and the date text of the search.
 */
public class PickerUtils {
    private static final String TIME_FORMAT = "yyyy-MM-dd";

    public interface OnSelectedListener {
        void onSelectd(int position);

        void onCancel();
    }

    public static void showSinglePicker(Activity activity, List<?> items, OnSelectedListener listener) {
        // The left button gets the standard cancel label.
        showSinglePicker(activity, items, activity.getString(R.string.cancel_s), listener);
    }

    /**
     * Items are Strings or IPickerViewData. The left button, labelled cancelText, calls onCancel;
     * the confirm button hands on the item under the wheel.
     */
    public static void showSinglePicker(Activity activity, List<?> items, String cancelText, OnSelectedListener listener) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_picker);
        Window window = dialog.getWindow();
        // Pinned to the bottom of the screen at full width.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        WheelView wheel = dialog.findViewById(R.id.picker_wheel);
        // Not cyclic: the wheel stops at the first and the last item.
        wheel.setCyclic(false);
        wheel.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            public Object getItem(int index) {
                return items.get(index);
            }

            @Override
            public int indexOf(Object o) {
                return items.indexOf(o);
            }
        });
        // Starts at the first item, so confirming without moving the wheel picks index 0.
        wheel.setCurrentItem(0);

        TextView cancel = dialog.findViewById(R.id.picker_cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(v -> {
            // Dismissed before the callback, so the listener may open another dialog.
            dialog.dismiss();
            listener.onCancel();
        });
        dialog.findViewById(R.id.picker_confirm).setOnClickListener(v -> {
            dialog.dismiss();
            // With an empty list, confirm closes the dialog and calls neither listener method.
            if (!items.isEmpty()) {
                listener.onSelectd(wheel.getCurrentItem());
            }
        });
        dialog.show();
    }

    /** The date text shown on the time tab and sent as stime / etime. */
    public static String getTime(Date date) {
        // A new SimpleDateFormat on each call, because the class is not thread-safe.
        return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(date);
    }

    /**
     * Seconds of a getTime text, at the start of that day or at its end; 0 (no bound) for an
     * empty text.
     */
    public static long getSeconds(String time, boolean endOfDay) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // Parsed in the default time zone: the start of that day there, in seconds.
            long start = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).parse(time).getTime() / 1000;
            // The end of the day is its last second, start + 86399.
            return endOfDay ? start + 24 * 3600 - 1 : start;
        } catch (ParseException e) {
            // A text that is not in yyyy-MM-dd form also counts as no bound.
            return 0;
        }
    }
}
