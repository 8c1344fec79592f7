// Stand-in for Glide's RequestOptions: size, error drawable, video frame and bitmap transformations.
package com.bumptech.glide.request;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;
import java.util.List;

public class RequestOptions {
    public int width = -1;
    public int height = -1;
    public int error;
    public long frame = -1;
    public final List<BitmapTransformation> transformations = new ArrayList<>();

    public static RequestOptions circleCropTransform() {
        return bitmapTransform(new BitmapTransformation() {
            @Override
            public Bitmap transform(Bitmap in, int outWidth, int outHeight) {
                // The crop uses the bitmap's shorter side and ignores outWidth and outHeight,
                // where the library's circle crop scales the image to the shorter requested side.
                int d = Math.min(in.getWidth(), in.getHeight());
                Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                BitmapShader shader = new BitmapShader(in, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix m = new Matrix();
                m.setTranslate((d - in.getWidth()) / 2f, (d - in.getHeight()) / 2f);
                shader.setLocalMatrix(m);
                paint.setShader(shader);
                new Canvas(out).drawCircle(d / 2f, d / 2f, d / 2f, paint);
                return out;
            }
        });
    }

    public static RequestOptions bitmapTransform(BitmapTransformation transformation) {
        RequestOptions options = new RequestOptions();
        options.transformations.add(transformation);
        return options;
    }

    public RequestOptions error(int resourceId) {
        error = resourceId;
        return this;
    }

    public RequestOptions override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** The frame of a video to show, in microseconds. */
    public RequestOptions frame(long micros) {
        frame = micros;
        return this;
    }

    /** Scales to cover the target size and cuts the middle out. */
    public RequestOptions centerCrop() {
        transformations.add(new BitmapTransformation() {
            @Override
            public Bitmap transform(Bitmap in, int outWidth, int outHeight) {
                if (outWidth <= 0 || outHeight <= 0) {
                    return in;
                }
                float s = Math.max((float) outWidth / in.getWidth(), (float) outHeight / in.getHeight());
                Matrix m = new Matrix();
                m.setScale(s, s);
                m.postTranslate((outWidth - in.getWidth() * s) / 2f, (outHeight - in.getHeight() * s) / 2f);
                Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                new Canvas(out).drawBitmap(in, m, new Paint(Paint.FILTER_BITMAP_FLAG));
                return out;
            }
        });
        return this;
    }

    /** Copies the options set in other over these. */
    public RequestOptions apply(RequestOptions other) {
        if (other.width > 0) {
            override(other.width, other.height);
        }
        if (other.error != 0) {
            error = other.error;
        }
        if (other.frame >= 0) {
            frame = other.frame;
        }
        // Transformations are appended to those already held, so applying options twice runs their
        // transformations twice; the library replaces the transformations for the same resource
        // class instead.
        transformations.addAll(other.transformations);
        return this;
    }
}
