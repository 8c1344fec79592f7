// Stand-in for Matisse's ImageEngine: how the picker would load its thumbnails and images.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);

    void loadImage(Context context, int width, int height, ImageView imageView, Uri uri);
}
