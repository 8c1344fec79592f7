// Stand-in for Matisse's MimeType (com.zhihu.matisse): the image types a pick may return.
package com.zhihu.matisse;

/**
 * Only JPEG and PNG; Matisse also has GIF, WEBP and video types.
 */
public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png");

    final String type;

    MimeType(String type) {
        this.type = type;
    }
}
