// Stand-in for CameraView's FileCallback: told when a picture has been written (null when writing failed).
package com.otaliastudios.cameraview;

import java.io.File;

public interface FileCallback {
    void onFileReady(File file);
}
