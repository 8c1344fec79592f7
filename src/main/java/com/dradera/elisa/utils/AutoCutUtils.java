/*
 * Loads an image from a Uri with Glide on a worker thread, finds one outline in it with OpenCV and
 * cuts eight evenly spaced strips from that outline. cut starts the loader, spins until the static
 * flag loaded is set, asks boundingRect for the strip rectangles, then crops and rescales each
 * strip and recycles the static bitmap, which every call shares. areaCut instead crops around a
 * rectangle read through SPUtils.
 */
package com.dradera.elisa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.osgi.OpenCVNativeLoader;

public class AutoCutUtils {

    static volatile boolean loaded;
    static Bitmap bitmap;
    /**
     * Returns eight crops, each 360 px high, or null when the image did not load or no outline
     * matched.
     */
    public static ArrayList<Bitmap> cut(final Context context, final Uri uri) {
        Log.d("wyblog", "cut: "+uri);
        new OpenCVNativeLoader().init();
        // Cleared first so a true left by an earlier call cannot end the wait below early.
        loaded= false;
        Log.d("wyblog", "cut: " + loaded);


        // The flag is set in every path (success, ExecutionException, InterruptedException or an
        // unchecked exception such as a cancellation), so the wait below ends even when loading
        // fails. It ends with bitmap still null only if the load failed before any bitmap was
        // assigned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // override(1080) sizes the bitmap for a 1080 by 1080 target, and get() blocks
                    // this worker until it arrives; skipping the memory cache keeps the bitmap,
                    // which cut later recycles, out of Glide's cache.
                    bitmap = Glide.with(context)
                            .asBitmap()
                            .override(1080)
                            .load(uri)
                            .skipMemoryCache(true)
                            .submit().get();
                    loaded = true;
                    Log.d("wyblog", "run: " + loaded);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    Log.d("wyblog", "run: " + e.toString());
                    loaded = true;
                } catch (InterruptedException | RuntimeException e) {
                    Log.d("wyblog", "run: " + e.toString());
                    e.printStackTrace();
                    loaded = true;
                }
            }
        }).start();
        Log.d("wyblog", "cut: ");
        // This is a busy wait on a volatile static field, so the loader thread's write is seen.
        // It spins the calling thread until the loader thread sets loaded.
        do {
            System.out.printf("wait...");
        } while (!loaded);
        Log.d("wyblog", "cut2: ");

        ArrayList<Bitmap> areaCuts = new ArrayList<>();
        // bitmap is null when loading failed before assignment; the list then stays empty and null
        // is returned.
        if (bitmap != null && !bitmap.isRecycled()) {
            ArrayList<Rect> rects = boundingRect(bitmap);
            Log.d("wyblog", "cut rects: " + rects);

            if (rects == null) {
                return null;
            }
            Log.d("wyblog", "cut rects.size: " + rects.size());
            for (int i = 0; i < rects.size(); i++) {
                Rect rect = rects.get(i);
                //缩放到高度360px,宽度按比例

                Bitmap areaCut = Bitmap.createBitmap(bitmap, rect.x, rect.y, rect.width, rect.height);
                // Keeps the aspect ratio: a 51 by 260 crop becomes 360 / 260 * 51 = 70.6, cut to
                // 70, giving 70 by 360.
                areaCut = Bitmap.createScaledBitmap(areaCut, (int) ((float) 360 / areaCut.getHeight() * areaCut.getWidth()), 360, false);
                areaCuts.add(areaCut);
            }

        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        // boundingRect gives eight rectangles whenever it returns any, so this check fails only
        // when no bitmap was loaded.
        if (areaCuts.size() == 8) {
            return areaCuts;
        }
        return null;

    }

    /**
     * Scales a stored rectangle by area_scale, widens it by 60 px on each side and clips it to the
     * bitmap: x 100, y 40, 200 by 100 at scale 2 gives x 140, y 20, 520 by 320. Width and height
     * grow by 120 even when x or y was clamped to 0.
     */
    private static Bitmap areaCut(Bitmap bitmap) {
        int x = (int) SPUtils.get("startX", 0);
        int y = (int) SPUtils.get("startY", 0);
        int width = (int) SPUtils.get("area_width", 0);
        int height = (int) SPUtils.get("area_height", 0);
        float scale = (float) SPUtils.get("area_scale", (float) 1.0);
        Log.d("wyblog", "areaCut: " + x + "-" + y + "-" + width + "-" + height + "-" + scale);

        y = (int) ((float) y * scale);
        width = (int) ((float) width * scale);
        height = (int) ((float) height * scale);
        x = (int) ((float) x * scale);
        //误差调整

        x = (x - 60 < 0) ? 0 : x - 60;
        y = (y - 60 < 0) ? 0 : y - 60;
        width = width + 120;
        height = height + 120;

        //boundry
        if (x + width > bitmap.getWidth()) {
            width = bitmap.getWidth() - x;
        }
        if (y + height > bitmap.getHeight()) {
            height = bitmap.getHeight() - y;
        }
        Log.d("wyblog", "areaCut: " + bitmap.getWidth() + "-" + bitmap.getHeight() + "-" + (x + width) + "-" + (y + height));


        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    /**
     * Gray conversion, a 3 by 3 Gaussian blur, Canny edges with thresholds 100 and 300 and three
     * dilations feed findContours; one bounding box is then chosen and split into eight strips, or
     * null is returned when none qualifies.
     */
    private static ArrayList<Rect> boundingRect(Bitmap bitmap) {


        Mat mat = new Mat();
        Mat tmp = new Mat();

        Mat kernel = new Mat();
        Mat hierarchy = new Mat();
        Mat element = new Mat();

        Mat src = new Mat();
        org.opencv.android.Utils.bitmapToMat(bitmap, src);

        List<MatOfPoint> contours = new ArrayList<>();
        Imgproc.cvtColor(src, tmp, Imgproc.COLOR_RGBA2GRAY);//转换成灰色
        Imgproc.GaussianBlur(tmp, element, new Size(3, 3), 2, 2);

        Imgproc.Canny(element, kernel, 100, 300, 3);


        Imgproc.dilate(kernel, mat, new Mat(), new Point(-1, -1), 3, 1, new Scalar(1));

        Imgproc.findContours(mat, contours, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE);

        new Mat().create(kernel.rows(), kernel.cols(), CvType.CV_8UC3);

        Rect size = new Rect(0, 0, 0, 0);
        for (int i = 0; i < contours.size(); i++) {
            // A box is tested only if it is taller than 300 px, wider than the current pick and
            // taller than the pick's width, and it replaces the pick only when width / height lies
            // between 0.61 and 0.63, so each new pick is wider than the last.
            Rect boundingRect = Imgproc.boundingRect(contours.get(i));
            //height 大于300
            //width 大于最大的width
            if (boundingRect.height > 300 && boundingRect.width > size.width && boundingRect.height > size.width) {
                float ratio = ((float) boundingRect.width / boundingRect.height);
                Log.d("wyblog", "boundingRect: " + ratio);
                if (ratio < 0.63 && ratio > 0.61) {
                    size = boundingRect;
                }
            }

        }
        // Frees the native memory of the work matrices once the outline is chosen.
        mat.release(); tmp.release(); kernel.release(); hierarchy.release(); element.release();
        for (MatOfPoint contour : contours) {
            contour.release();
        }
        if (size.width == 0) {
            src.release();
            return null;
        }
        Imgproc.rectangle(src, size, new Scalar(0, 255, 0), 3);
        src.release();
        // For a pick at x 0 and 1000 px wide, startx is 118 and strips and gaps are 51 px each, so
        // strips start at 118, 220, 322 and so on.
        int startx = size.x + (int) (size.width * .11877f);
        int width = (int) (size.width * .05166f);
        int gap = (int) (size.width * .05166f);


        ArrayList<Rect> areaCuts = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // Every strip has the same top, 0.525 of the pick's height below its top, and a height
            // of 0.2605 of it: a 1600 px pick at y 0 gives y 840 and height 416.
            Rect rect = new Rect(startx + i * width + i * gap, (int) (((float) size.y + (float) size.height * .525f)), width, (int) ((float) size.height * .2605f));
            areaCuts.add(rect);
            Log.d("wyblog", "boundingRect: " + rect);
        }

        return areaCuts;
    }


}
