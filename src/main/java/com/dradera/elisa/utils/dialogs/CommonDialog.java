package com.dradera.elisa.utils.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dradera.elisa.R;
import com.dradera.elisa.utils.ToastUtil;

/**
 * A dialog that asks for one value.
 */
public class CommonDialog {
    private final Context context;

    public interface OnGetInputMsgListener {
        void onGetInputMsg(String msg);
    }

    public CommonDialog(Context context) {
        this.context = context;
    }

    /** type 1: a whole number; 3: a signed decimal; else text. An empty value is not taken. */
    public void showInputDialog(String title, String hint, int type, OnGetInputMsgListener listener) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_input);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        EditText input = dialog.findViewById(R.id.dialog_input);
        input.setHint(hint);
        if (type == 1) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (type == 3) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        dialog.findViewById(R.id.dialog_cancel_btn).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.dialog_confirm_btn).setOnClickListener(v -> {
            String msg = input.getText().toString().trim();
            if (TextUtils.isEmpty(msg)) {
                ToastUtil.show(context, hint);
                return;
            }
            dialog.dismiss();
            listener.onGetInputMsg(msg);
        });
        dialog.show();
    }
}
