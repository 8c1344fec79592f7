/*
 * Turns a string into a 300 by 300 QR code bitmap with ZXing, setting UTF-8 as the character set
 * only when the text holds a character above 0xFF. createQrCode asks guessAppropriateEncoding for
 * that charset, encodes through MultiFormatWriter and copies the resulting bit matrix into an ARGB
 * pixel array, black for set modules and white for the rest.
 */
package com.dradera.elisa.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class ZXingUtils {
    /**
     * Fully opaque ARGB colours for set and unset modules.
     */
    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * 创建二维码
     *
     * @param con 需要生成二维码的内容
     * @return 二维码Bitmap
     */
    public static Bitmap createQrCode(String con) {
        if (con == null) {//判断输入的内容是否为空
            return null;
        }
        // With null hints, ZXing falls back to its default charset, which covers characters up to
        // 0xFF.
        Map<EncodeHintType, Object> hints = null;
        String format = guessAppropriateEncoding(con);

        if (format != null) {//判断编码是否格式合适
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, format);
        }
        BitMatrix result;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // The requested size is read back from the returned matrix below, so width and height
            // come from what ZXing produced.
            result = writer.encode(con, BarcodeFormat.QR_CODE, 300, 300, hints);
        } catch (IllegalArgumentException iae) {
            // Content the writer rejects returns null without a stack trace, unlike encoder
            // failures.
            return null;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int i = 0; i < height; i++) {
            // Pixels are stored row by row, so module (x = j, y = i) lands at i * width + j.
            int offset = i * width;
            for (int j = 0; j < width; j++) {
                pixels[offset + j] = result.get(j, i) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            // Any char past Latin-1 needs UTF-8; e.g. 'é' (0xE9) does not, but a CJK character
            // does.
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

}
