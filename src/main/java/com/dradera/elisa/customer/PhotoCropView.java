/*
 * Overlays a movable, resizable crop box on a view: outside the box is dimmed and its corners are
 * marked. The box is restored from saved preferences when a width was stored, otherwise a default
 * is computed from the view size on the first draw. Touches go to a GestureDetector: onDown
 * snapshots the box and picks either a move or one of four corner resizes, and each onScroll
 * rebuilds the box from that snapshot plus the total finger offset, clamped to the view. Each
 * change is reported as integer left, top, width and height to an optional listener, and getBitmap
 * cuts the same rectangle out of a bitmap.
 */
package com.dradera.elisa.customer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dradera.elisa.R;
import com.dradera.elisa.utils.SPUtils;
import com.dradera.elisa.utils.Utils;

public class PhotoCropView extends View {

    private OnLocationListener onLocationListener;
    /**
     * Crop box height divided by width; the default box is this many times taller than it is wide.
     */
    private static final float ASPECT_RATIO = 1.6076f; //高宽比

    private Paint paint;
    private Paint angularPaint; //画裁剪区域四个角paint
    private RectF rectF; //裁剪区域
    /**
     * Copy of the box taken at touch-down; drags are applied to it rather than to the live box, so
     * offsets never pile up.
     */
    private RectF originalRectF;

    /**
     * Also the touch tolerance for grabbing a corner.
     */
    private int angularRadius = Utils.dpToPx( 20); //四个角线长度
    private float downX, downY;
    /**
     * 0 none, 1 move the whole box, 2 to 5 resize from the top-left, bottom-left, top-right or
     * bottom-right corner.
     */
    private int touchType = 0;

    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            originalRectF = new RectF(rectF);
            downX = e.getX();
            downY = e.getY();
            touchType = 0;
            // A touch within angularRadius of a corner resizes the box from that corner; any other
            // touch moves the box.
            boolean nearLeft = Math.abs(downX - rectF.left) < angularRadius, nearRight = Math.abs(downX - rectF.right) < angularRadius;
            boolean nearTop = Math.abs(downY - rectF.top) < angularRadius, nearBottom = Math.abs(downY - rectF.bottom) < angularRadius;
            if (nearLeft && nearTop) touchType = 2;
            else if (nearLeft && nearBottom) touchType = 3;
            else if (nearRight && nearTop) touchType = 4;
            else if (nearRight && nearBottom) touchType = 5;
            else touchType = 1;
            // Returning true claims the gesture so that the following scroll events are delivered.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Offset from the touch-down point, not the per-event distanceX/distanceY, so each
            // event rebuilds the box from the snapshot.
            float lX = e2.getX() - downX;
            float lY = e2.getY() - downY;
            switch (touchType) {
                case 1: //中间，移动
                    //不能超出左上边界以及右下边界
                    if (originalRectF.left + lX < 0) {
                        lX = 0 - originalRectF.left;
                    }
                    if (originalRectF.right + lX > getWidth()) {
                        lX = getWidth() - originalRectF.right;
                    }
                    if (originalRectF.top + lY < 0) {
                        lY = 0 - originalRectF.top;
                    }
                    if (originalRectF.bottom + lY > getHeight()) {
                        lY = getHeight() - originalRectF.bottom;
                    }
                    // A move keeps width and height unchanged; e.g. a box from 300 to 500 in a 600
                    // px wide view dragged 200 px right is limited to lX = 100, ending at 400 to
                    // 600.
                    rectF.left = originalRectF.left + lX;
                    rectF.right = originalRectF.right + lX;
                    rectF.top = originalRectF.top + lY;
                    rectF.bottom = originalRectF.bottom + lY;
                    break;
                case 2: //左上
                    // Each corner drag keeps its two edges inside the view and at least 10 px from
                    // the opposite edges, so the box cannot flip or collapse. Example: left 100,
                    // right 300 and lX 250 give 350 > 290, so lX becomes 190 and left stops at
                    // 290.
                    if (originalRectF.left + lX < 0) lX = 0 - originalRectF.left;
                    if (originalRectF.left + lX > originalRectF.right - 10) lX = originalRectF.right - originalRectF.left - 10;
                    if (originalRectF.top + lY < 0) lY = 0 - originalRectF.top;
                    if (originalRectF.top + lY > originalRectF.bottom - 10) lY = originalRectF.bottom - originalRectF.top - 10;
                    rectF.left = originalRectF.left + lX;
                    rectF.top = originalRectF.top + lY;
                    break;
                case 3: //左下
                    if (originalRectF.left + lX < 0) lX = 0 - originalRectF.left;
                    if (originalRectF.left + lX > originalRectF.right - 10) lX = originalRectF.right - originalRectF.left - 10;
                    // The bottom edge stays at least 10 px below the top and no lower than the
                    // view height.
                    if (originalRectF.bottom + lY < originalRectF.top + 10) lY = originalRectF.top - originalRectF.bottom + 10;
                    if (originalRectF.bottom + lY > getHeight()) lY = getHeight() - originalRectF.bottom;
                    rectF.left = originalRectF.left + lX;
                    rectF.bottom = originalRectF.bottom + lY;
                    break;
                case 4: //右上
                    // The right edge stays at least 10 px right of the left edge and no further
                    // than the view width.
                    if (originalRectF.right + lX < originalRectF.left + 10) lX = originalRectF.left - originalRectF.right + 10;
                    if (originalRectF.right + lX > getWidth()) lX = getWidth() - originalRectF.right;
                    if (originalRectF.top + lY < 0) lY = 0 - originalRectF.top;
                    if (originalRectF.top + lY > originalRectF.bottom - 10) lY = originalRectF.bottom - originalRectF.top - 10;
                    rectF.right = originalRectF.right + lX;
                    rectF.top = originalRectF.top + lY;
                    break;
                case 5: //右下
                    if (originalRectF.right + lX < originalRectF.left + 10) lX = originalRectF.left - originalRectF.right + 10;
                    if (originalRectF.right + lX > getWidth()) lX = getWidth() - originalRectF.right;
                    if (originalRectF.bottom + lY < originalRectF.top + 10) lY = originalRectF.top - originalRectF.bottom + 10;
                    if (originalRectF.bottom + lY > getHeight()) lY = getHeight() - originalRectF.bottom;
                    rectF.right = originalRectF.right + lX;
                    rectF.bottom = originalRectF.bottom + lY;
                    break;
            }

            // Positions and sizes are truncated to int, as in every other report of the box.
            if (onLocationListener != null){
                onLocationListener.onLocationRect((int)rectF.left, (int)rectF.top, (int)(rectF.right - rectF.left), (int)(rectF.bottom - rectF.top));
            }
            postInvalidate();
            return true;
        }

        // Taps, long presses and flings leave the box as it is.
        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }
    });

    public PhotoCropView(Context context) {
        this(context, null);
    }

    public PhotoCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        angularPaint = new Paint();
        angularPaint.setColor(getResources().getColor(R.color.color_3FA7DF));
        angularPaint.setStyle(Paint.Style.STROKE);
        angularPaint.setStrokeWidth(Utils.dpToPx( 2));
        // A stored non-zero area_width means a box was saved, and its stored position and size
        // restore it; otherwise rectF stays null until the first draw.
        int width = (int) SPUtils.get("area_width", 0);
        if (width != 0){
            int left = (int) SPUtils.get("startX", 0);
            int top = (int) SPUtils.get("startY", 0);
            int areaWidth = (int) SPUtils.get("area_width", 0);
            int areaHeight = (int) SPUtils.get("area_height", 0);
            rectF = new RectF(left,top,left+areaWidth,top+areaHeight);
        }
        paint.setColor(getResources().getColor(R.color.color_3FA7DF));
    }

    public void setOnLocationListener(OnLocationListener listener) {
        onLocationListener = listener;
        // Reports the box at once when it already exists, so a listener added after a restore or a
        // draw still gets the position.
        if (listener != null && rectF != null) {
            listener.onLocationRect((int) rectF.left, (int) rectF.top, (int) (rectF.right - rectF.left), (int) (rectF.bottom - rectF.top));
        }
    }

    /**
     * Returns the live rectangle, which later drags change in place; it is null before a saved box
     * is restored or the first draw runs.
     */
    public RectF getCropRectF() {
        return rectF;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Default box, e.g. on a 600 x 1200 view: left 100, width 400, height about 643 and top
        // about (1200 - 643) / 4 = 139, so it is centred across and sits in the upper part.
        if (rectF == null) {
            int width = getWidth();
            int height = getHeight();
            float left = width * 0.16666667f;
            float cropWidth = width * 0.6666667f;
            float cropHeight = cropWidth * ASPECT_RATIO;
            float top = (height - cropHeight) / 4;
            rectF = new RectF(left, top, cropWidth + left, cropHeight + top);
            if (onLocationListener != null) {
                onLocationListener.onLocationRect((int) rectF.left, (int) rectF.top, (int) (rectF.right - rectF.left), (int) (rectF.bottom - rectF.top));
            }
        }
        // Drawing into a separate layer lets CLEAR erase the dim fill inside the box within that
        // layer only, so what lies under the view shows through the box once the layer is merged
        // back.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(getResources().getColor(R.color.translucent80)); //画灰色背景
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));//去掉灰色中间部分
        canvas.drawRect(rectF, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(layer);

        //画四个角
        canvas.drawLine(rectF.left, rectF.top, rectF.left + angularRadius, rectF.top, angularPaint);
        canvas.drawLine(rectF.left, rectF.bottom, rectF.left + angularRadius, rectF.bottom, angularPaint);
        canvas.drawLine(rectF.right, rectF.top, rectF.right - angularRadius, rectF.top, angularPaint);
        canvas.drawLine(rectF.right, rectF.bottom, rectF.right - angularRadius, rectF.bottom, angularPaint);

        // Vertical arms of the four corner marks, pointing into the box.
        canvas.drawLine(rectF.left, rectF.top, rectF.left, rectF.top + angularRadius, angularPaint);
        canvas.drawLine(rectF.right, rectF.top, rectF.right, rectF.top + angularRadius, angularPaint);
        canvas.drawLine(rectF.left, rectF.bottom, rectF.left, rectF.bottom - angularRadius, angularPaint);
        canvas.drawLine(rectF.right, rectF.bottom, rectF.right, rectF.bottom - angularRadius, angularPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes through the gesture detector, whose result decides whether the
        // event is consumed.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Cuts the box out of the given bitmap, using view coordinates as pixel coordinates truncated
     * to int. Any exception, such as a null box or a box reaching past the bitmap, is swallowed
     * and null is returned.
     */
    public Bitmap getBitmap(Bitmap bitmap) {
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(bitmap, (int) rectF.left, (int) rectF.top, (int) (rectF.right - rectF.left), (int) (rectF.bottom - rectF.top));

        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Receives the box as integer left, top, width and height in view pixels.
     */
    public interface OnLocationListener {
        void onLocationRect(int left, int top, int width, int height);
    }

}
