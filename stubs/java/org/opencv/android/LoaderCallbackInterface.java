// Stand-in for OpenCV's Android SDK (org.opencv.android): told whether the OpenCV library is ready.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
