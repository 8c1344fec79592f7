package com.dradera.elisa.utils.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows a QR code; a tap closes it.
 */
public class QrcodeDialog extends Dialog {

    public QrcodeDialog(Context context, Bitmap bitmap) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(context);
        image.setImageBitmap(bitmap);
        image.setOnClickListener(v -> dismiss());
        setContentView(image);
    }
}
