// Stand-in for CameraView (com.otaliastudios.cameraview). There is no camera: opening reports
// onCameraOpened, and a picture is the image file named by the system property
// elisa.camera.picture, else a plain grey frame. Callbacks come on the main thread.
package com.otaliastudios.cameraview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.otaliastudios.cameraview.controls.Flash;

import java.util.ArrayList;
import java.util.List;

/**
 * Each dispatch copies the listener list first, so a callback may add listeners without disturbing
 * the loop. A picture is built on the calling thread, even while the view is closed.
 */
public class CameraView extends View {
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean opened;
    private Flash flash = Flash.OFF;
    private float exposureCorrection;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Opens with the activity's resume, closes with its pause, and is destroyed with it. */
    public void setLifecycleOwner(Activity owner) {
        owner.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) {
                open();
            }

            public void onActivityPaused(Activity a) {
                close();
            }

            public void onActivityDestroyed(Activity a) {
                destroy();
            }

            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void open() {
        if (opened) {
            return;
        }
        opened = true;
        final CameraOptions options = new CameraOptions();
        main.post(() -> {
            for (CameraListener l : new ArrayList<>(listeners)) {
                l.onCameraOpened(options);
            }
        });
    }

    public void close() {
        opened = false;
    }

    public void destroy() {
        close();
        listeners.clear();
    }

    /**
     * Flash and exposure correction are only stored and never change the picture. The library
     * applies them to the camera.
     */
    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public void setExposureCorrection(float exposureCorrection) {
        this.exposureCorrection = exposureCorrection;
    }

    public void takePicture() {
        String path = System.getProperty("elisa.camera.picture");
        Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
        if (picture == null) {
            if (path != null) {
                Log.w("CameraView", "cannot read " + path + ", taking a grey frame");
            }
            picture = Bitmap.createBitmap(1080, 1440, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GRAY);
        }
        final PictureResult result = new PictureResult(picture);
        main.post(() -> {
            for (CameraListener l : new ArrayList<>(listeners)) {
                l.onPictureTaken(result);
            }
        });
    }
}
