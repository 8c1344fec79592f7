/*
 * Converts bitmaps to and from Base64 text through JPEG at quality 100, and saves a bitmap as a
 * JPEG file in the app's external pictures folder; each method works on its own.
 */
package com.dradera.elisa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Base64Utils {

    /**
     * Returns null for a null bitmap or an IOException. Base64.DEFAULT breaks the text into lines.
     * Closing a ByteArrayOutputStream has no effect, so toByteArray still works after close.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // 转换为字节数组
                byte[] byteArray = baos.toByteArray();

                // 转换为字符串
                result = Base64.encodeToString(byteArray, Base64.DEFAULT);

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Names the file from the date and time followed by the epoch milliseconds, and returns its
     * path, or an empty string when writing fails.
     */
    public static String saveBitmap(Context context, Bitmap mBitmap) {

        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String filename = sf.format(date);
        filename +=date.getTime();
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),filename+".jpg");

        try {
            file.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return file.getPath();
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        // Base64.decode throws IllegalArgumentException on malformed input; decodeByteArray gives
        // null when the bytes are not an image.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
    public static String base64ToString(String base64Data) {
        byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
        // Decodes the bytes with the platform default charset, which is UTF-8 on Android.
        return new String(data);
    }
}
