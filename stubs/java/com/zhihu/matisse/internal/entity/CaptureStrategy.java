// Stand-in for Matisse's CaptureStrategy: where a capture from the picker would be saved (the
// system picker has no capture, so nothing reads it).
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
