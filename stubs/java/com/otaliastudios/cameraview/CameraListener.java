// Stand-in for CameraView's CameraListener: the camera events, delivered on the main thread.
package com.otaliastudios.cameraview;

/**
 * Only two callbacks here. CameraView's listener also has onCameraClosed, onCameraError and
 * others.
 */
public abstract class CameraListener {
    public void onCameraOpened(CameraOptions options) {
    }

    public void onPictureTaken(PictureResult result) {
    }
}
