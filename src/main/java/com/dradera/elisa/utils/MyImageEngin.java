/*
 * Adapts the Matisse picker's image loading to Glide, sizing each request to what the picker asks
 * for.
 */
package com.dradera.elisa.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Matisse image engine: loads the picker's thumbnails and images through Glide.
 */
public class MyImageEngin implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        // Thumbnails are forced to a resize by resize square and centre-cropped to fill it. Full
        // images are only resized.
        Glide.with(context).load(uri).apply(new RequestOptions().override(resize, resize).centerCrop()).into(imageView);
    }

    @Override
    public void loadImage(Context context, int width, int height, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).apply(new RequestOptions().override(width, height)).into(imageView);
    }
}
