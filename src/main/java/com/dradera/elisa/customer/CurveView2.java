/*
 * Draws a line chart: one data series scaled against a Y scale of eight ticks, an optional second
 * polyline on the same scale, and red dots on chosen points of the series. setWaveData replaces
 * the series, rebuilds the X labels and may raise the Y scale. setLineBroken stores its list and
 * setJiDian parses its string, and each of the three then requests a redraw. onDraw runs in a
 * fixed order: drawCoordinate sets the grid cell sizes and draws the two axis lines, drawWrap
 * clips to the plot area and draws the series and dots, then inItBrokenLinOne draws the second
 * line using the sizes set first.
 */
package com.dradera.elisa.customer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个自定义视图，绘制一个坐标曲线图。
 */

public class CurveView2 extends View {
	/**
	 * Holds at most one wave, since setWaveData clears the list before adding.
	 */
	private List<WaveConfigData> mWaves;

	// 坐标轴值的数量
	private int mCoordinateYCount = 8;
	// 坐标轴值
	private float[] mCoordinateXValues = {  0,  5, 10, 15, 20, 25, 30 };

	/**
	 * Tick values rise from 0 in equal steps; the last entry is the top of the scale that every
	 * value is mapped against.
	 */
	private float[] mCoordinateYValues;
	// 记录全局最大值，用来计算Y坐标轴数值值
	private float mGlobalMaxValue;

	// 左边文本距离屏幕左边的距离
	private int mLeftTextWidth;
	// 底部文本的高度
	private int mBottomTextHeight;
	// 顶部单元的高度
	private int mTopUnitHeight;

	/**
	 * Set by drawCoordinate on each draw and read afterwards by drawWrap and inItBrokenLinOne.
	 */
	private float mGridWidth, mGridHeight;

	private Paint mCoordinatorPaint,mTextPaint,mWrapPaint;
	private Paint docPaint;

	private String mXUnit = "横";

	private String mYUnit ="竖";
	private float mAnimProgress;

	/**
	 * Indices into the series values where red dots are drawn, as parsed by setJiDian.
	 */
	private int[] jiDian ;
	private List<Float> lineBroken ;

	public CurveView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CurveView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public CurveView2(Context context) {
		this(context, null);
	}

	private void init() {
		mWaves = new ArrayList<WaveConfigData>();
		// 初始化单位高度
		mLeftTextWidth = mBottomTextHeight =dp2px(5);
		mTopUnitHeight = dp2px(5);

		//绘制坐标轴的画笔
		mCoordinatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mCoordinatorPaint.setColor(Color.LTGRAY);

		//绘制坐标轴文本的画笔
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mTextPaint.setColor(Color.GRAY);
		mTextPaint.setTextSize(sp2px(10));

		//绘制内容的画笔
		mWrapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		// A corner radius of 200 px rounds each bend of the polyline, so the series appears as a
		// smooth curve.
		mWrapPaint.setPathEffect(new CornerPathEffect(200));

		List<Float> values = new ArrayList<Float>();
		values.add(0f);
		values.add(10f);
		values.add(30f);
		values.add(54f);
		values.add(30f);
		values.add(100f);
		values.add(10f);

		// The view shows this seven-point series until setWaveData is called again; its maximum of
		// 100 sets the initial top of the scale to 105.
		setWaveData(Color.parseColor("#47CEDB"), false, values);

		docPaint = new Paint();
		docPaint.setColor(Color.parseColor("#ff0000"));
	}

	/** 更新*/
	public void setWaveData(int color, boolean isCoverRegion, List<Float> values) {
		if (mWaves != null) {
			mWaves.clear();
		}
		mWaves.add(new WaveConfigData(color, isCoverRegion, values));
		// X labels become indices 0 to n-1. An empty list leaves no values, and drawWrap then
		// draws no curve.
		mCoordinateXValues = new float[mWaves.get(0).values.size()];
		for (int i = 0; i < mWaves.get(0).values.size(); i++) {
			mCoordinateXValues[i] = i;
		}
		inItCalculationY(mWaves.get(0).values);
		invalidate();
	}

	/** 跟新折线*/
	public void setLineBroken(List<Float> values) {
		// Keeps the caller's list itself, so later changes to it show on the next draw.
		lineBroken = values;
		invalidate();
	}

	/** 设置坐标*/
	public void setJiDian(String values) {
		// Expects comma-separated integers such as "1,3,5"; a non-numeric entry makes
		// Integer.valueOf throw NumberFormatException. Each index must lie within the series,
		// since drawWrap looks it up there. A null or empty string clears the dots.
		if (!TextUtils.isEmpty(values)) {
			String[] split = values.split(",");
			jiDian = new int[split.length];
			for (int i = 0; i < split.length; i++) {
				jiDian[i] = Integer.valueOf(split[i]);
			}
		} else {
			jiDian = null;
		}
		invalidate();
	}

	/**
	 * 计算Y坐标轴的刻度
     * @param values
     */
	private void inItCalculationY(List<Float> values) {
		// Starting at 0 keeps the maximum at least 0, so negative values never lower it.
		float maxData = 0;
		for (float value : values) {
			maxData = Math.max(maxData, value);
		}
		//如果最大值比之前的小就直接返回
		if (maxData < mGlobalMaxValue) {
			// Because of this check the scale only grows; a later, smaller series is drawn against
			// the larger old scale.
			return;
		}
		mGlobalMaxValue = maxData;
		// 计算Y坐标轴刻度
		float YCount = maxData / (mCoordinateYCount - 1);
		float num = YCount % 5;
		float y = num != 0 ? YCount + (5 - num) : YCount;
		mCoordinateYValues = new float[mCoordinateYCount];
		for (int i = 0; i < mCoordinateYCount; i++) {
			mCoordinateYValues[i] = i * y;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawCoordinate(canvas);
		drawWrap(canvas);
		inItBrokenLinOne(canvas,lineBroken);
	}

	/**
	 * 画坐标的方法
     * @param canvas
     */
	private void drawCoordinate(Canvas canvas) {
		Point begin = new Point();
		Point endPoint = new Point();

		int YCount = mCoordinateYValues.length;
		int xCount = mCoordinateXValues.length;

		// 画Y坐标轴
		int mViewHeight = getHeight() - getPaddingTop() - getPaddingBottom()
				- mBottomTextHeight - mTopUnitHeight;
		// This is integer division: 705 px with 8 ticks gives 705 / 7 = 100, so up to 6 px at the
		// top lie outside the grid.
		mGridHeight = mViewHeight / (YCount - 1);
		for (int i = 0; i < YCount; i++) {
			begin.x = getPaddingLeft() + mLeftTextWidth;
			begin.y = getHeight() - getPaddingBottom() - mBottomTextHeight
					- (int) mGridHeight * i;
			endPoint.x = getRight() - getPaddingRight() ;
			endPoint.y = begin.y;
			// 画横线
			// 只画一条横线就可以了
			if (i == 0) {
				canvas.drawLine(begin.x, begin.y, endPoint.x, endPoint.y,mCoordinatorPaint);
			}
			// 刻度文本的位置只计算，不绘制
			if (i != 0) {
				String valueText = String.valueOf((int) mCoordinateYValues[i]);
				// 坐标轴刻度值文本的起始坐标
				Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
				int baseX = (fm.bottom - fm.top) / 2 + fm.bottom;
				baseX = baseX / 2;
				int baseY = begin.y + baseX;
				int txtWidth = getPaddingLeft() + mLeftTextWidth / 2
						- (int) mTextPaint.measureText(valueText) / 2;
				if(i == YCount - 1) {
					int txtHeight = getPaddingTop() + mTopUnitHeight / 2;
				}
			}
		}
		// Seven X values give six gaps. This width is also the horizontal spacing of points in
		// drawWrap and inItBrokenLinOne.
		mGridWidth = (float) (getWidth() - getPaddingLeft()
				- getPaddingRight() - mLeftTextWidth)
				/ (float) (xCount - 1);
		// 画X坐标轴
		for (int i = 0; i < xCount; i++) {
			begin.x = getPaddingLeft() + mLeftTextWidth + (int) mGridWidth * i;
			begin.y = getPaddingTop() + mTopUnitHeight;
			endPoint.x = begin.x;
			endPoint.y = getHeight() - mBottomTextHeight - getPaddingBottom();
			// 画竖线
			if (i == 0) {
				canvas.drawLine(begin.x, begin.y, endPoint.x, endPoint.y,mCoordinatorPaint);
			}
			String valueText = String.valueOf((int) mCoordinateXValues[i]);
			// 坐标轴刻度值文本的起始坐标
			Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
			int baseX = (fm.bottom - fm.top) / 2 + fm.bottom;
			baseX = baseX / 2;
			int txtHeight = getHeight() - getPaddingBottom()
					- mBottomTextHeight / 2 + baseX;
			int cTxtWidth = begin.x - (int) mTextPaint.measureText(valueText)
					/ 2;
			if (i == 0) {
				String txt = mXUnit;
				int txtWidth = getPaddingLeft() + mLeftTextWidth / 2
						- (int) mTextPaint.measureText(txt) / 2;
			}

		}
	}

	/**
	 * 绘制曲线的方法
     * @param canvas
     */
	private void drawWrap(Canvas canvas) {
		// 首先调整画布的图层区域，让界面上绘制的内容在坐标轴的网格内
		canvas.clipRect(new RectF(mLeftTextWidth, getPaddingTop()
				+ mTopUnitHeight, getRight() - getPaddingRight(), getHeight()
				- getPaddingBottom() - mBottomTextHeight));
		// The plot height is the truncated grid height times seven, matching the grid. The clip
		// above is never restored, so it also limits the broken line drawn afterwards.
		float mViewHeight = mGridHeight * (mCoordinateYCount - 1);
		for (WaveConfigData wave : mWaves) {
			if (wave.values.isEmpty()) {
				continue;
			}
			// 起点的x坐标一直是在坐标的原点位置
			int startX = mLeftTextWidth;
			Path path = new Path();
			// 绘制 path实际上也是一条线，要想绘制成首尾封闭的区域需要调用 path.close();
			// 设置起始坐标点
			float maxNum = mCoordinateYValues[mCoordinateYCount - 1];
			float startY = getHeight() - getPaddingBottom() - mBottomTextHeight;
			// A value v sits v / (top of scale) × plot height above the bottom axis: with top 105
			// and a 700 px plot, 54 lands 360 px up.
			float num = wave.values.get(0) / maxNum;
			num = num * mViewHeight;
			startY -= num;
			path.moveTo(startX, startY);
			// 绘制后面的点
			for (int i = 1; i < wave.values.size(); i++) {
				float endY = getHeight() - getPaddingBottom()
						- mBottomTextHeight - wave.values.get(i) / maxNum * mViewHeight;
				// Point i sits i grid widths right of mLeftTextWidth; left padding is not added
				// here, unlike the axis line.
				path.lineTo(mLeftTextWidth + mGridWidth * i, endY);
			}

			// 注意控制绘制顺序，先绘制曲线，再绘制底部
			if (wave.isCoverRegion) {
				mWrapPaint.setStyle(Paint.Style.FILL);
				// The filled region runs from the last point to the right edge at the view's full
				// height, and close() joins that corner back to the first point.
				path.lineTo(getRight() - getPaddingRight(), getHeight());
				path.close();
			} else {
				mWrapPaint.setStyle(Paint.Style.STROKE);
				mWrapPaint.setStrokeWidth(3f);
			}
			mWrapPaint.setColor(wave.color);
			canvas.drawPath(path, mWrapPaint);
			if (jiDian!=null) {
				for (int i = 0; i < jiDian.length; i++) {
					float endY = getHeight() - getPaddingBottom()
							- mBottomTextHeight - wave.values.get(jiDian[i]) / maxNum * mViewHeight;
					// Dots are 10 px circles in docPaint's red, drawn after the path so they sit
					// on top of it.
					canvas.drawCircle(mLeftTextWidth + mGridWidth * jiDian[i], endY,10,docPaint);
				}
			}
		}
	}

	private void inItBrokenLinOne(Canvas canvas,List<Float> mData){

		// A null or empty list draws nothing.
		if(mData == null || mData.size() == 0){
			return;
		}
		//绘制两个数据之间的拐点

		float mViewHeight = mGridHeight * (mCoordinateYCount - 1);
		Path path = new Path();

		// 设置起始坐标点
		//先取最大值
		float maxNum = mCoordinateYValues[mCoordinateYCount - 1];

		// The broken line reuses mWrapPaint as a stroke, in the colour the last wave left on it,
		// and is scaled to the same maximum as the curve.
		float heightP = mViewHeight * (mData.get(0)/maxNum);

		// This line starts at mLeftTextWidth like the series, so its point i lines up with the
		// series' point i; points past the plot area are cut off by the clip.
		path.moveTo(mLeftTextWidth, getHeight() - getPaddingBottom() - mBottomTextHeight - heightP);
		// 绘制后面的点
		for (int i = 1; i < mData.size(); i++) {
			path.lineTo(mLeftTextWidth + mGridWidth * i,
					getHeight() -getPaddingBottom() - mBottomTextHeight - mViewHeight * (mData.get(i)/maxNum));
		}
		// The style is forced to stroke because a filled series leaves FILL on the shared paint;
		// the stroke width stays whatever was last set.
		mWrapPaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, mWrapPaint);
	}

	/**
	 * 根据手机分辨率从dp转成px
     * @param dp 单位为dp的尺寸
     * @return 取整后的px尺寸
     */
	private int dp2px(float dp) {
		// Truncates rather than rounds: 5 dp at density 2.75 is 13.75, which gives 13 px.
		final float scale =TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
		return (int) scale;
	}

	/**
	 * 根据手机的分辨率从sp转成px
	 *
     * @param sp 单位为sp的尺寸
     * @return 取整后的px尺寸
     */
	private int sp2px(float sp) {
		final float scale =TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
		return (int) scale;
	}

	/**
	 * Holds one series' colour, whether its area is filled, and the caller's value list itself
	 * rather than a copy.
	 */
	public static class WaveConfigData {
		public WaveConfigData(int color,boolean isCoverRegion,List<Float> values) {
			super();
			this.color = color;
			this.isCoverRegion = isCoverRegion;
			this.values = values;
		}
		int color;
		boolean isCoverRegion;
		List<Float> values;
	}
}
