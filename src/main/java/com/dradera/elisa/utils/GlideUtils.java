/*
 * Static helpers that load images into an ImageView with Glide. Sources can be a URL string, a
 * Uri, a resource id or a Drawable. Images can be loaded as they are, rotated, circle-cropped with
 * a default head icon on error, or given rounded corners with a white drawable on error. All
 * helpers except loadVideoScreenshot start Glide from the application instance rather than an
 * Activity, so their requests follow the application's lifecycle. loadVideoScreenshot takes the
 * caller's context and shows a single frame of a video.
 */
package com.dradera.elisa.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dradera.elisa.ElisaApplication;
import com.dradera.elisa.R;

public class GlideUtils {
    public static void setImages(String url, ImageView iv) {
        // A null or empty URL starts no request, so the view keeps whatever it already shows.
        if (url != null && !"".equals(url)) {
            Glide.with(ElisaApplication.getInstance()).load(url).into(iv);
        }
    }

    public static void setImagesRotate90(String url, ImageView iv) {
        if (url != null && !"".equals(url)) {
            // The RotateTransformation gets the application context and a fixed 90f;
            // setImagesRotate below is the same call with the caller's angle.
            Glide.with(ElisaApplication.getInstance()).load(url).transform(new RotateTransformation(ElisaApplication.getInstance(),90f)).into(iv);
        }
    }
    public static void setImagesRotate(float rotate,String url, ImageView iv) {
        if (url != null && !"".equals(url)) {
            Glide.with(ElisaApplication.getInstance()).load(url).transform(new RotateTransformation(ElisaApplication.getInstance(),rotate)).into(iv);
        }
    }
	
    public static void setImages(Uri uri, ImageView iv) {
        if (uri != null && !"".equals(uri)) {
            Glide.with(ElisaApplication.getInstance()).load(uri).into(iv);
        }
    }
    /**
     * A resource id has no guard and is always loaded.
     */
    public static void setImages(int res, ImageView iv) {
        Glide.with(ElisaApplication.getInstance()).load(res).into(iv);
    }

    /**
     * 设置头像
     *
     * @param url
     * @param iv
     */
    public static void setImageCircle(String url, ImageView iv) {
        // Unlike setImages there is no null or empty check here, and a failed load shows
        // icon_def_head through the same circle crop.
        Glide.with(ElisaApplication.getInstance()).load(url).apply(RequestOptions.circleCropTransform().error(R.drawable.icon_def_head)).into(iv);
    }
    /**
     * 设置头像
     *
     * @param drawable
     * @param iv
     */
    public static void setImageCircle(Drawable drawable, ImageView iv) {
        Glide.with(ElisaApplication.getInstance()).load(drawable).apply(RequestOptions.circleCropTransform().error(R.drawable.icon_def_head)).into(iv);
    }
    /**
     * 设置头像
     *
     * @param uri
     * @param iv
     */
    public static void setImageCircle(Uri uri, ImageView iv) {
        Glide.with(ElisaApplication.getInstance()).load(uri).apply(RequestOptions.circleCropTransform().error(R.drawable.icon_def_head)).into(iv);
    }

    /**
     * 设置圆角图片
     *
     * @param url
     * @param iv
     */
    public static void setImageFillet(String url, ImageView iv) {
        // The corner radius is 5 dp converted to pixels, and override makes Glide decode at 200 by
        // 200 pixels whatever the view's size.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(dpToPx(5))).override(200,200);
        Glide.with(ElisaApplication.getInstance()).load(url).apply(requestOptions.error(R.drawable.color_white_drawable)).into(iv);
    }
    /**
     * Uses the system display density and adds 0.5 before truncating, which rounds to the nearest
     * pixel; for example 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25, so 14.
     */
    private static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
	
	/**
	 * @param  context
	 * @param  path
	* @param  imageView
	* @param  taimeUs 单位是微妙
	* @return void
	*/
	public static void loadVideoScreenshot(final Context context,String path,ImageView imageView,long taimeUs){
        // The frame and center crop apply to this request only, not to the RequestManager's
        // defaults for the context; frame time is in microseconds.
        Glide.with(context).load(path).apply(new RequestOptions().frame(taimeUs).centerCrop()).into(imageView);
    }
}
