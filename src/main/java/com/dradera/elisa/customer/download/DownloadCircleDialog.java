/*
 * Shows download progress in a non-cancelable dialog built from the dialog_download layout. The
 * caller feeds it percentages through setProgress and text through setMsg, and must dismiss it
 * itself.
 */
package com.dradera.elisa.customer.download;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradera.elisa.R;

/**
 * The download dialog: a progress bar with its percentage and a message. It stays until dismissed.
 */
public class DownloadCircleDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView percent;
    private final TextView msg;

    public DownloadCircleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);
        setCancelable(false);
        progressBar = findViewById(R.id.download_progress);
        percent = findViewById(R.id.download_percent);
        msg = findViewById(R.id.download_msg);
    }

    /**
     * The value goes to the bar unchanged and is shown as text such as "42%". Nothing clamps it
     * here, so a 0 to 100 value, such as ProgressInfo.getPercent gives, keeps the bar and the text
     * in step.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        percent.setText(progress + "%");
    }

    public void setMsg(String text) {
        msg.setText(text);
    }
}
