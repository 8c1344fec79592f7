/*
 * A draggable crosshair that draws a horizontal and a vertical line through one point, a dot at
 * that point and, near the top right, the point's y position minus an offset set by setDeviation.
 * Dragging moves the point by the finger's movement since the previous event. The listener hears
 * onTouch_Focus on press and move, and onTouch_UP on release. Sizes and colour come from XML
 * attributes read in init. The drawing area is the screen width by the height attribute, not the
 * measured view size.
 */
package com.dradera.elisa.customer;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dradera.elisa.R;

public class CrossView extends View {


	private Paint m_paint;// 画十字线的画笔
	private Paint d_paint;// 画圆点的画笔
	private Paint mTextPaint;
	private int startX; // 显示的十字线交叉点x坐标
	private int startY; // 显示的十字线交叉点y坐标

	private int memonyX;// 用来记录X方向的原始坐标，每次进行位移后更新
	private int memonyY;// 用来记录Y方向的原始坐标，每次进行位移后更新

	private int pressX;// 手触摸屏幕时X坐标
	private int pressY;// 手触摸屏幕时Y坐标
	/**
	 * cx and cy are the dot centre and the position that drags move; init and moveByTouch copy the
	 * same values into startX and startY, so both pairs stay equal.
	 */
	private int cx;
	private int cy;

	private int width; // 手机屏幕的宽度
	private int height; // 手机屏幕的高度
	private int vWidth;// 控件宽度
	private int vHeight;// 控件高度
	private int stateHeight;// statebar的高度 ，不同的手机可能状态栏高度不一样。

	private int miLength = 300;// 十字线的线长
	private int miWidth = 2;// 十字线的画笔粗细
	private int miColor = Color.RED;// 十字线的画笔的颜色

	private int mdRadius = 4;// 圆点的画笔粗细
	private int mdColor = Color.BLUE; // 圆点的画笔颜色
	private int deviation = 0;

	public CrossView(Context context) {
		super(context);
		init(context, null);
	}

	public CrossView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CrossView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}
	/**
	 * Rounds to the nearest pixel: 14 dp at density 2.75 is 38.5, plus 0.5 gives 39.
	 */
	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
	private void init(Context context, AttributeSet attrs) {
		// Attributes are read by index: 0 is the colour, 1 the height (default 220 px), 2 the line
		// length and 3 the line width. Dimensions are truncated to int.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CrossView);
		int attrHeight = (int) ta.getDimension(1, 220);
		miLength = (int) ta.getDimension(2, 300);
		miWidth = (int) ta.getDimension(3, 2);
		miColor = ta.getColor(0, Color.RED);

		// The dot colour is set to red here, replacing the blue field default, and it does not
		// follow the colour attribute.
		mdColor = Color.RED;
		// setColor runs before setCrossPaintRadius, so the dot paint's stroke width uses the
		// unadjusted mdRadius, while drawCircle later reads the adjusted value.
		setColor(miColor);
		setCrossPaintRadius(miWidth);

		ta.recycle();

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mTextPaint.setColor(Color.RED);
		mTextPaint.setTextSize(dpToPx(14));
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;

		// The lines span this area rather than getWidth and getHeight, so the crosshair starts at
		// its centre even if the view is laid out at another size.
		vWidth = width;
		vHeight = attrHeight;

		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		stateHeight = frame.top;

		startX = vWidth / 2;
		startY = vHeight / 2;

		cx = vWidth / 2;
		cy = vHeight / 2;
	}

	private void setColor(int color) {
		m_paint = new Paint();
		m_paint.setColor(color);
		m_paint.setStrokeWidth(miWidth);
		m_paint.setAntiAlias(true);

		d_paint = new Paint();
		d_paint.setColor(mdColor);
		d_paint.setStrokeWidth(mdRadius);
		d_paint.setAntiAlias(true);
	}

	private void setCrossPaintRadius(int width) {
		miWidth = width;
		// The dot grows only when the line is thicker than its diameter: a width of 12 gives
		// radius 6, while the default 2 leaves radius 4.
		if (miWidth > (2 * mdRadius))
			mdRadius = miWidth / 2;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawCross(canvas);
	}

	private void drawCross(Canvas canvas) {

		// 绘制中间的圆点，中间大点

		canvas.drawCircle(cx, cy, mdRadius, d_paint);
		canvas.drawLine(0, startY, vWidth, startY, m_paint);// 绘制横向的线
		canvas.drawLine(startX, 0, startX, vHeight, m_paint);// 绘制纵向的线

		// With cy 110 and deviation 10 the text reads 100. It is drawn 50 dp left of vWidth, with
		// its baseline 20 dp from the top.
		int textYoffset = cy-deviation;
		canvas.drawText(String.valueOf(textYoffset),vWidth-dpToPx(50),dpToPx(20),mTextPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if(listener!=null){
				listener.onTouch_UP();
			}
			postInvalidate();
			break;
		case MotionEvent.ACTION_DOWN:// 手指按下
			if(listener!=null){
				listener.onTouch_Focus();
			}
			// Sets the reference for the first move; without it, the first step would be measured
			// from the previous gesture's last point.
			memonyX = (int) event.getX();
			memonyY = (int) event.getY();

			break;

		case MotionEvent.ACTION_MOVE:// 手指按下后移动
			if(listener!=null){
				listener.onTouch_Focus();
			}
			pressX = (int) event.getX();
			pressY = (int) event.getY();
			moveByTouch(pressX, pressY);
			postInvalidate();
			break;
		}
		// Returning true for ACTION_DOWN is what makes the view receive the following move and up
		// events.
		return true;
	}

	/**
	 * Steps add up because each event becomes the next reference: x going from 100 to 104 to 110
	 * shifts cx by 4 and then by 6. Nothing keeps the point inside the view.
	 */
	private void moveByTouch(int x, int y) {
		int dx = x - memonyX;
		int dy = y - memonyY;
		cx = cx + dx;
		cy = cy + dy;

		memonyX = x;
		memonyY = y;

		startX = cx;
		startY = cy;
	}

	/**
	 * Changes only the displayed number, not the crosshair position.
	 */
	public void setDeviation(int deviation) {
		this.deviation = deviation;
		invalidate();
	}

	private CrossViewListener listener ;

	public void setCrossViewListener(CrossViewListener listener) {
		this.listener = listener;
	}

	public interface CrossViewListener{
		void onTouch_UP();
		void onTouch_Focus();
	}
}
