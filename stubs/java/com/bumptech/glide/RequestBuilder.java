// Stand-in for Glide's RequestBuilder: loads a path, Uri, http address, resource id, Drawable or the
// app's Base64 JPEG text into a Bitmap, scales and transforms it, and shows it or hands it back.
// Local sources load on the calling thread; http addresses on a thread of their own.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class RequestBuilder {
    private final Context context;
    private final RequestOptions options = new RequestOptions();
    private Object model;

    RequestBuilder(Context context, RequestOptions defaults) {
        this.context = context;
        options.apply(defaults);
    }

    public RequestBuilder load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder apply(RequestOptions other) {
        options.apply(other);
        return this;
    }

    public RequestBuilder transform(BitmapTransformation... transformations) {
        for (BitmapTransformation t : transformations) {
            // Adds to the transformations already set, such as centerCrop from the defaults; in
            // the library, transform replaces the bitmap transformations set before it.
            options.transformations.add(t);
        }
        return this;
    }

    public RequestBuilder override(int size) {
        options.override(size, size);
        return this;
    }

    /** There is no cache: every request loads its source. */
    public RequestBuilder skipMemoryCache(boolean skip) {
        return this;
    }

    public void into(final ImageView view) {
        // The size is read now: a view not yet laid out gives 0 by 0, so only an override size
        // scales the image, whereas the library waits for the view's size before loading.
        final int w = view.getWidth();
        final int h = view.getHeight();
        Runnable load = () -> {
            Bitmap bitmap = null;
            try {
                bitmap = load(w, h);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Bitmap result = bitmap;
            Runnable show = () -> {
                if (result != null) {
                    view.setImageBitmap(result);
                } else if (options.error != 0) {
                    view.setImageResource(options.error);
                } else {
                    view.setImageDrawable(null);
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                show.run();
            } else {
                new Handler(Looper.getMainLooper()).post(show);
            }
        };
        if (isRemote()) {
            new Thread(load).start();
        } else {
            load.run();
        }
    }

    public Future<Bitmap> submit() {
        return submit(-1, -1);
    }

    public Future<Bitmap> submit(final int width, final int height) {
        FutureTask<Bitmap> task = new FutureTask<>(() -> load(width, height));
        if (isRemote()) {
            new Thread(task).start();
        } else {
            task.run();
        }
        return task;
    }

    private boolean isRemote() {
        String s = String.valueOf(model);
        return s.startsWith("http://") || s.startsWith("https://");
    }

    /** Loads the source, scales it down to cover the override size (else the target size), then transforms it. */
    private Bitmap load(int targetWidth, int targetHeight) throws IOException {
        if (options.width > 0) {
            targetWidth = options.width;
            targetHeight = options.height;
        }
        Bitmap bitmap = decode(targetWidth, targetHeight);
        if (targetWidth > 0 && targetHeight > 0) {
            float s = Math.max((float) targetWidth / bitmap.getWidth(), (float) targetHeight / bitmap.getHeight());
            if (s < 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * s)),
                        Math.max(1, Math.round(bitmap.getHeight() * s)), true);
            }
        } else {
            targetWidth = bitmap.getWidth();
            targetHeight = bitmap.getHeight();
        }
        for (BitmapTransformation t : options.transformations) {
            bitmap = t.transform(bitmap, targetWidth, targetHeight);
        }
        return bitmap;
    }

    private Bitmap decode(int targetWidth, int targetHeight) throws IOException {
        Object m = model;
        if (m instanceof Integer) {
            m = context.getDrawable((Integer) m);
        }
        if (m instanceof Drawable) {
            Drawable d = (Drawable) m;
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : Math.max(targetWidth, 1);
            int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : Math.max(targetHeight, 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(bitmap));
            return bitmap;
        }
        if (m instanceof String) {
            String s = (String) m;
            if (new File(s).isFile()) {
                m = Uri.fromFile(new File(s));
            } else if (s.contains("://")) {
                m = Uri.parse(s);
            } else {
                // the app keeps result images as Base64 JPEG text
                byte[] bytes = Base64.decode(s, Base64.DEFAULT);
                return check(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }
        }
        if (!(m instanceof Uri)) {
            throw new IOException("cannot load " + model);
        }
        Uri uri = (Uri) m;
        if (options.frame >= 0) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                return check(retriever.getFrameAtTime(options.frame));
            } finally {
                retriever.release();
            }
        }
        InputStream in = isRemote() ? new URL(uri.toString()).openStream() : context.getContentResolver().openInputStream(uri);
        try {
            return check(BitmapFactory.decodeStream(in));
        } finally {
            in.close();
        }
    }

    private Bitmap check(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("cannot decode " + model);
        }
        return bitmap;
    }
}
