// Stand-in for the QR code scanner library's ScannerActivity (com.example.qrcode). There is no
// camera: with is_enable_scan_from_pic it asks the system for an image and decodes the code in it
// with zxing, answering result_content and result_code_type; otherwise it answers RESULT_CANCELED.
package com.example.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Any failure ends with RESULT_CANCELED and no data: a cancelled pick, an image that cannot be
 * decoded, or no code found in the allowed formats. The picker is started only on first creation,
 * so an activity that is recreated waits for the pending answer.
 */
public class ScannerActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Scan from picture");
        setContentView(text);
        if (!getIntent().getBooleanExtra("is_enable_scan_from_pic", false)) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        Result result = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            result = decode(data);
        }
        if (result == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent answer = new Intent();
            answer.putExtra("result_content", result.getText());
            answer.putExtra("result_code_type", result.getBarcodeFormat().name());
            setResult(RESULT_OK, answer);
        }
        finish();
    }

    private Result decode(Intent data) {
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            Collection<BarcodeFormat> formats = formats();
            if (formats != null) {
                hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            }
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
        } catch (Exception e) {
            return null;
        }
    }

    /** The formats the caller allows: scan_code_type's support_barcode_format, if given. */
    @SuppressWarnings("unchecked")
    private Collection<BarcodeFormat> formats() {
        Object map = getIntent().getSerializableExtra("scan_code_type");
        if (map instanceof Map) {
            return (Collection<BarcodeFormat>) ((Map<?, ?>) map).get("support_barcode_format");
        }
        return null;
    }
}
