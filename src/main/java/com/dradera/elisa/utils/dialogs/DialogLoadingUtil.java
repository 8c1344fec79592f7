package com.dradera.elisa.utils.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradera.elisa.R;

/**
 * The one loading dialog of the app: showing another replaces it, hidn closes it.
 */
public class DialogLoadingUtil {
    private static Dialog dialog;

    public static void showLoading(Context context) {
        showLoading(context, context.getString(R.string.loading));
    }

    public static void showLoading(Context context, String msg) {
        hidn();
        LinearLayout layout = new LinearLayout(context);
        int padding = context.getResources().getDisplayMetrics().densityDpi / 8;
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void hidn() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its activity is already gone
            }
        }
        dialog = null;
    }
}
