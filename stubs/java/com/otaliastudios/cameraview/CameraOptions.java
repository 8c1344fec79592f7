// Stand-in for CameraView's CameraOptions: what the opened camera offers (nothing is read from it here).
package com.otaliastudios.cameraview;

public class CameraOptions {
}
