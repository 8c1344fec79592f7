/*
 * Shows a horizontal row of eight equal-width image slots, each starting with a placeholder
 * drawable. Callers fill the slots either with ready bitmaps or with regions cut from one source
 * bitmap as described by ReagentStripData entries; after a region-based fill an optional listener
 * is told the images are set. Slots are addressed by child index, and getBitmapOffset reads back
 * where a slot's image is drawn inside it.
 */
package com.dradera.elisa.customer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.dradera.elisa.R;
import com.dradera.elisa.view.d.bean.ReagentStripData;

import java.util.List;

public class ReagentStripView extends LinearLayout {

    private OnImageSetFinishListener onImageSetFinishListener;

    public void setOnImageSetFinishListener(OnImageSetFinishListener listener){
        this.onImageSetFinishListener = listener;
    }

    public ReagentStripView(Context context) {
        this(context, null);
    }

    public ReagentStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 添加8个等宽的图片视图
        for (int i = 0; i < 8; i++) {
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Width 0 with weight 1 splits the row width evenly among the eight slots.
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            view.setLayoutParams(layoutParams);
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.color_f3_drawable));
            addView(view);
        }
    }

    // setImgs(List<Bitmap>) 设置指定图片
    public void setImgs(List<Bitmap> bitmaps) {
        // Fills slots from the left; the list may hold at most eight bitmaps, and slots past its
        // size keep their current images.
        for (int i = 0; i < bitmaps.size(); i++) {
            ImageView view = (ImageView) getChildAt(i);
            view.setImageBitmap(bitmaps.get(i));
        }
    }

    // setImgData(.., ReagentStripData) 设置一个图
    public void setImgData(Bitmap bitmap, ReagentStripData reagentStripData) {
        // Clears every slot, then puts the region into slot 3, the fourth of eight.
        for (int i = 0; i < 8; i++) {
            ImageView view = (ImageView) getChildAt(i);
            view.setImageDrawable(null);
        }
        ImageView view = (ImageView) getChildAt(8/2 - 1);
        view.setImageBitmap(Bitmap.createBitmap(bitmap, reagentStripData.iStartX, reagentStripData.iStartY, reagentStripData.iWidth, reagentStripData.iHeight));
        if (onImageSetFinishListener != null) {
            onImageSetFinishListener.onImageSetFinish(this);
        }
    }

    public void setImgData(Bitmap bitmap, List<ReagentStripData> reagentStripData) {
        // A null or empty list clears every slot and does not call the listener.
        if(reagentStripData == null || reagentStripData.size() == 0){
            for (int i = 0; i < 8; i++) {
                ImageView view = (ImageView) getChildAt(i);
                view.setImageDrawable(null);
            }
        }else {
            // Entry i is cut from the source into slot i; at most eight entries fit, and each
            // region must lie within the bitmap or createBitmap throws.
            for (int i = 0; i < reagentStripData.size(); i++) {
                ImageView view = (ImageView) getChildAt(i);
                view.setImageBitmap(Bitmap.createBitmap(bitmap,
                        reagentStripData.get(i).iStartX,
                        reagentStripData.get(i).iStartY,
                        reagentStripData.get(i).iWidth,
                        reagentStripData.get(i).iHeight));
            }
            if (onImageSetFinishListener != null) {
                onImageSetFinishListener.onImageSetFinish(this);
            }
        }
    }



    public interface OnImageSetFinishListener {
        void onImageSetFinish(ReagentStripView view);
    }

    public Bitmap getImgBitmap(int position) {
        // Expects the slot to hold a BitmapDrawable, as setImageBitmap produces; other drawable
        // types fail the cast.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) getChildAt(position)).getDrawable();
        return drawable.getBitmap();
    }

    public void setImgBitmap(int position, Bitmap bitmap) {
        ((ImageView) getChildAt(position)).setImageBitmap(bitmap);
    }

    // getBitmapOffset(ImageView) 获取图片在View中偏移量。
    public int[] getBitmapOffset(ImageView img, boolean includeLayout) {
        // A null img defaults to the slot the single-region setImgData fills.
        if (img == null) img = (ImageView) getChildAt(8 / 2 - 1);
        int[] offset = new int[2];
        float[] values = new float[9];
        img.getImageMatrix().getValues(values);
        // Indexes 2 and 5 of the matrix values are the x and y translation, i.e. where the scaled
        // image's top-left corner lands inside the ImageView.
        offset[0] = (int) values[2];
        offset[1] = (int) values[5];
        if (includeLayout) {
            // 再加上视图的内边距和外边距
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) img.getLayoutParams();
            int paddingTop = img.getPaddingTop();
            int paddingLeft = img.getPaddingLeft();
            offset[0] += paddingLeft + lp.leftMargin;
            offset[1] += paddingTop + lp.topMargin;
        }
        return offset;
    }

    public int dpToPx(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 truncates to 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
