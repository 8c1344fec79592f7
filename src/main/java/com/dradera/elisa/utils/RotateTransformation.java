/*
 * Glide transformation that turns each loaded image by one fixed angle, chosen when the
 * transformation is built.
 */
package com.dradera.elisa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rotates the loaded bitmap by the given degrees.
 */
public class RotateTransformation extends BitmapTransformation {
    private final float rotateRotationAngle;

    public RotateTransformation(Context context, float rotateRotationAngle) {
        this.rotateRotationAngle = rotateRotationAngle;
    }

    @Override
    public Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateRotationAngle);
        // createBitmap applies the matrix and sizes the result to the rotated bounds, so 90
        // degrees on a 400 by 300 bitmap gives 300 by 400. outWidth and outHeight play no part,
        // and true requests filtering.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }
}
