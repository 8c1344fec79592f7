// Stand-in for CameraView's Flash control (com.otaliastudios.cameraview).
package com.otaliastudios.cameraview.controls;

/**
 * Lacks the library's AUTO and TORCH.
 */
public enum Flash {
    OFF, ON
}
