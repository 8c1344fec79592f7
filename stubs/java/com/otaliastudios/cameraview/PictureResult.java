// Stand-in for CameraView's PictureResult: a taken picture, written out as a JPEG.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureResult {
    private final Bitmap picture;

    PictureResult(Bitmap picture) {
        this.picture = picture;
    }

    /** Writes the picture to file, then calls back on the main thread with it (null when writing failed). */
    public void toFile(File file, final FileCallback callback) {
        File written = file;
        // Blocks the caller; the library writes off-thread.
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            written = null;
        }
        final File result = written;
        new Handler(Looper.getMainLooper()).post(() -> callback.onFileReady(result));
    }
}
