/*
 * Streams an HTTP GET body with OkHttp into a file, on a new thread for each call, and relays the
 * outcome to an OnDownloadListener through a main-looper Handler. save does the blocking work and
 * feeds an inner ProgressListener, whose onProgress and onError re-post to the listener. download
 * wraps save and posts either success or, after deleting the partial file, failure. One
 * OkHttpClient, held by the singleton, serves every call.
 */
package com.dradera.elisa.customer.download;

import android.os.Handler;
import android.os.Looper;

import com.dradera.elisa.customer.download.progress.ProgressListener;
import com.dradera.elisa.customer.download.progress.body.ProgressInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file to dir/fileName on a background thread, reporting progress about five times a
 * second; every callback runs on the main thread. A failed download leaves no file behind.
 */
public class DownloadUtils {
    private static DownloadUtils instance;
    private final OkHttpClient client = new OkHttpClient();

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(ProgressInfo progressInfo);

        void onDownloadFailed();
    }

    public static synchronized DownloadUtils getInstance() {
        if (instance == null) {
            instance = new DownloadUtils();
        }
        return instance;
    }

    public void download(String url, String dir, String fileName, OnDownloadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        // This is the start time in milliseconds; it only tags the onError call, and that method
        // does not read it.
        long id = System.currentTimeMillis();
        ProgressListener progress = new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                main.post(() -> listener.onDownloading(progressInfo));
            }

            @Override
            public void onError(long id, Exception e) {
                main.post(listener::onDownloadFailed);
            }
        };
        new Thread(() -> {
            File file = new File(dir, fileName);
            try {
                save(url, file, progress);
                // The final finished report has already been posted by save, and the Handler runs
                // posts in order, so the listener sees that report before onDownloadSuccess.
                main.post(listener::onDownloadSuccess);
            } catch (Exception e) {
                // Any exception ends up here, including the IOException save throws for a
                // non-success status. The file is deleted whether or not it was ever created.
                file.delete();
                progress.onError(id, e);
            }
        }).start();
    }

    private void save(String url, File file, ProgressListener progress) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // This is -1 when the server sends no length; it is only passed on, and ProgressInfo
            // copes with it.
            long total = body.contentLength();
            long done = 0;
            long lastDone = 0;
            long lastTime = System.currentTimeMillis();
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    // Reports at most once per 200 ms. Speed is the bytes since the last report
                    // scaled to one second: 40000 bytes over 200 ms gives 200000. The gap is at
                    // least 200 here, so the division never divides by zero.
                    if (now - lastTime >= 200) {
                        progress.onProgress(new ProgressInfo(done, total, (done - lastDone) * 1000 / (now - lastTime), false));
                        lastDone = done;
                        lastTime = now;
                    }
                }
            }
            // A finished report with speed 0 always follows the loop, even when the loop never
            // reported.
            progress.onProgress(new ProgressInfo(done, total, 0, true));
        }
    }
}
