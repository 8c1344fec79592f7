package com.dradera.elisa.utils.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dradera.elisa.R;
import com.dradera.elisa.net.UrlConfig;

/**
 * Confirm dialogs: a title, a text, a confirm and a cancel button.
 */
public class DialogConfirmUtil {

    public interface OnConfirmCallback {
        void onSuccess(String result);

        void onFail(String result);
    }

    public static void showConfirmDefault(Context context, String title, String content, OnConfirmCallback callback) {
        showConfirm(context, title, content, context.getString(R.string.confirm_s), context.getString(R.string.cancel_s), 0, 0, callback);
    }

    /**
     * okColor / cancelColor: colour resources of the buttons, 0 for their own. With no cancelText
     * there is no cancel button. Confirm calls onSuccess; cancel, or backing out, onFail.
     */
    public static void showConfirm(Context context, String title, String content, String okText, String cancelText,
                                   int okColor, int cancelColor, OnConfirmCallback callback) {
        Dialog dialog = create(context, title, content);
        TextView ok = dialog.findViewById(R.id.dialog_confirm_btn);
        TextView cancel = dialog.findViewById(R.id.dialog_cancel_btn);
        ok.setText(okText);
        if (okColor != 0) {
            ok.setTextColor(context.getResources().getColor(okColor));
        }
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onSuccess(okText);
        });
        if (cancelText == null) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setText(cancelText);
            if (cancelColor != 0) {
                cancel.setTextColor(context.getResources().getColor(cancelColor));
            }
            cancel.setOnClickListener(v -> {
                dialog.dismiss();
                callback.onFail(cancelText);
            });
        }
        dialog.setOnCancelListener(d -> callback.onFail(cancelText));
        dialog.show();
    }

    /** The user agreement and privacy policy, to agree to or decline: both buttons go to the listener. */
    public static void showPrivacyPolicy(Context context, View.OnClickListener listener) {
        String content = context.getString(R.string.privacy_content, UrlConfig.SERVICE_POLICY, UrlConfig.PRIVACY_POLICY);
        Dialog dialog = create(context, context.getString(R.string.privacy_title), "");
        TextView text = dialog.findViewById(R.id.dialog_content);
        text.setVisibility(View.VISIBLE);
        text.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        text.setMovementMethod(LinkMovementMethod.getInstance());
        TextView ok = dialog.findViewById(R.id.dialog_confirm_btn);
        TextView cancel = dialog.findViewById(R.id.dialog_cancel_btn);
        ok.setText(R.string.privacy_agree);
        cancel.setText(R.string.privacy_disagree);
        View.OnClickListener clicks = v -> {
            dialog.dismiss();
            listener.onClick(v);
        };
        ok.setOnClickListener(clicks);
        cancel.setOnClickListener(clicks);
        dialog.setCancelable(false);
        dialog.show();
    }

    private static Dialog create(Context context, String title, String content) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        TextView titleView = dialog.findViewById(R.id.dialog_title);
        TextView contentView = dialog.findViewById(R.id.dialog_content);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        return dialog;
    }
}
