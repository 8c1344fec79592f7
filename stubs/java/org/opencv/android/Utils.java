// Stand-in for OpenCV's Android SDK (org.opencv.android.Utils): pixel copies between Bitmaps and Mats
// (RGBA CV_8UC4 from a Bitmap; CV_8UC1, CV_8UC3 or CV_8UC4 back), and a drawable resource read into a BGR Mat.
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.imgcodecs.Imgcodecs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pixels pass through getPixels and setPixels, which work in unpremultiplied ARGB. By default the
 * library instead copies the Bitmap's stored, premultiplied bytes both ways. For example, the
 * pixel 0x80FF0000 becomes the bytes 255, 0, 0, 128 here, but about 128, 0, 0, 128 with the
 * library. Any Bitmap config is accepted here, while the library takes only ARGB_8888 and RGB_565.
 */
public class Utils {
    public static Mat loadResource(Context context, int resourceId) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        Mat encoded = new MatOfByte(out.toByteArray());
        Mat decoded = Imgcodecs.imdecode(encoded, Imgcodecs.IMREAD_COLOR);
        encoded.release();
        if (decoded.empty()) {
            throw new IOException("Cannot decode resource " + resourceId);
        }
        return decoded;
    }

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgba[i * 4] = (byte) (p >> 16);
            rgba[i * 4 + 1] = (byte) (p >> 8);
            rgba[i * 4 + 2] = (byte) p;
            rgba[i * 4 + 3] = (byte) (p >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int width = mat.cols();
        int height = mat.rows();
        int channels = mat.channels();
        if (mat.depth() != CvType.CV_8U || (channels != 1 && channels != 3 && channels != 4)
                || width != bmp.getWidth() || height != bmp.getHeight()) {
            throw new IllegalArgumentException("Mat must be CV_8UC1, CV_8UC3 or CV_8UC4 and the Bitmap's size");
        }
        byte[] data = new byte[width * height * channels];
        Mat source = mat.isContinuous() ? mat : mat.clone();
        source.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int o = i * channels;
            int r = data[o] & 0xff;
            int g = channels == 1 ? r : data[o + 1] & 0xff;
            int b = channels == 1 ? r : data[o + 2] & 0xff;
            int a = channels == 4 ? data[o + 3] & 0xff : 0xff;
            pixels[i] = a << 24 | r << 16 | g << 8 | b;
        }
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
