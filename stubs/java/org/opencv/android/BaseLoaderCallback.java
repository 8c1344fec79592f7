// Stand-in for OpenCV's Android SDK (org.opencv.android): the usual loader callback, bound to a Context.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e("OpenCV/BaseLoaderCallback", "OpenCV loading failed, status " + status);
        }
    }
}
