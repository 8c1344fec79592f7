/*
 * Shows a list of strings as a drop-down under a view and reports at most one outcome for each
 * showing: the chosen index or a cancel. A static field keeps the window last shown, so a new
 * call, or hindSupportPopupWindow, dismisses it first.
 */
package com.dradera.elisa.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dradera.elisa.R;

import java.util.List;

/**
 * A list that drops down below its anchor; one open at a time.
 */
public class PopupWindowUtils {
    private static PopupWindow popupWindow;

    public interface OnPopCallback {
        void onSuccess(int index);

        void onCancel();
    }

    /** A choice calls onSuccess with its index; closing it without one calls onCancel. */
    public static void showRegionPopupWindow(Context context, View anchor, List<String> items, OnPopCallback callback) {
        // Dismissing the earlier window here fires its dismiss listener, so its caller gets
        // onCancel before this list appears.
        hindSupportPopupWindow();
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        PopupWindow window = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A touch outside closes the window without a choice, which reports onCancel.
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_white)));
        // The lambdas need an effectively final holder whose value they can change, hence the
        // one-element array.
        boolean[] chosen = {false};
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // This is set before dismiss because dismiss runs the dismiss listener, which must see
            // the choice to skip onCancel.
            chosen[0] = true;
            window.dismiss();
            callback.onSuccess(position);
        });
        window.setOnDismissListener(() -> {
            if (!chosen[0]) {
                callback.onCancel();
            }
        });
        popupWindow = window;
        window.showAsDropDown(anchor);
    }

    public static void hindSupportPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
