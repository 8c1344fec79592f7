/*
 * Draws a scatter plot of measured points with a fitted curve over it. setData parses readings
 * from a DbData, keeps the points whose cData entry is not "-1", tracks their x and y range, and
 * samples the fitted model from getValueY across that x range before asking for a redraw. onDraw
 * sets the pixel scale once per data set through initConfig, because that needs the view's size,
 * and then maps every value into a plot area whose origin is the bottom-left corner. The y range
 * covers both the points and the sampled curve, so both fit inside the plot.
 */
package com.dradera.elisa.customer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dradera.elisa.R;
import com.dradera.elisa.utils.Utils;
import com.dradera.elisa.view.d.bean.DbData;

import java.util.ArrayList;
import java.util.List;

/**
 * 拟合曲线
 */
public class FittingView extends View {

    private List<PointF> linePoints; //拟合曲线的点，用于画拟合曲线
    /**
     * Number of equal steps the x range is cut into when sampling the curve, giving about 100
     * curve points.
     */
    private static final int X_DATA_COUNT = 100;

    private List<PointF> points; //散点坐标
    /**
     * Margins in pixels: yLeft leaves room for the y labels left of the axis and xBottom for the x
     * labels below it; the plot area is the view minus these and the two paddings.
     */
    private int yLeft = Utils.dpToPx(50);
    private int xBottom = Utils.dpToPx(30);
    private int topPadding = Utils.dpToPx( 10);
    private int rightPadding = Utils.dpToPx(25);
    private int radius = Utils.dpToPx(3);

    private float cellWidth; //一个x值代表的宽度
    private float cellHeight; //一个y值代表的高度
    /**
     * -1 marks the bounds as unset; setData resets minX to -1 and then takes all four bounds from
     * the first kept point.
     */
    private float maxY = -1;
    private float minY = -1;
    private float maxX = -1;
    private float minX = -1;
    private int drawWidth;
    private int drawHeight;

    private Paint paint = new Paint();
    private Paint textPaint;

    private DbData dbData;

    public FittingView(Context context) {
        this(context, null);
    }

    public FittingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FittingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(getResources().getColor(R.color.color_4081F1, null));
        paint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setTextSize(Utils.dpToPx(10));
    }

    public void setData(DbData mDbData) {
        dbData = mDbData;
        // Zeroing cellWidth makes initConfig recompute the scale on the next draw for the new
        // range.
        cellWidth = 0;
        minX = -1;
        points = new ArrayList<>();
        linePoints = new ArrayList<>();

        // Both lists are read by the same index as mNongdu, so each needs at least as many
        // comma-separated entries as mNongdu has.
        String[] ys = dbData.ysData.split(",");
        String[] cs = dbData.cData.split(",");

        for (int i = 0; i < dbData.mNongdu.size(); i++) { //寻找散点的取值区间
            // Entries flagged "-1" in cData are left out of both the plot and the range.
            if (!cs[i].equals("-1")){
                PointF p = new PointF();
                p.x = Float.valueOf(dbData.mNongdu.get(i));
                p.y = Float.valueOf(ys[i]);
                if (minX == -1){
                    maxX = minX = p.x;
                    maxY = minY = p.y;
                }
                points.add(p);
                maxX = Math.max(maxX, p.x);
                minX = Math.min(minX, p.x);
                maxY = Math.max(maxY, p.y);
                minY = Math.min(minY, p.y);
            }
        }

        // Moves the curve's first sample off x = 0, where the log and reciprocal models are
        // undefined.
        if (minX == 0) minX = 0.01f;
        Log.d("wyblog", "setData: maxX="+maxX+" minX="+minX+" maxY="+maxY+" minY="+minY);

        // Example: minX 0.01 and maxX 10 give a step of 0.0999, so x runs 0.01, 0.1099 and on to
        // just below 10. When every point has the same x the loop does not run and no curve is
        // drawn.
        float increment = (maxX - minX) / X_DATA_COUNT;
        float x = minX;
        while (x < maxX){ //从minX至maxX区间找拟合曲线的点
            PointF p = new PointF();
            p.x = x;
            p.y = getValueY(x);
            linePoints.add(p);
            // Widening the y range by the curve values keeps peaks and dips of the curve inside
            // the plot.
            maxY = Math.max(maxY, p.y);
            minY = Math.min(minY, p.y);
            x += increment;
        }
        postInvalidate();
    }

    private void initConfig(){
        // Runs once per data set: setData zeroes cellWidth, and the first draw after it sets the
        // scale from the current view size.
        if (cellWidth != 0 ) return;
        drawWidth = getWidth() - yLeft - rightPadding;
        drawHeight = getHeight() - xBottom - topPadding;
        // Pixels per data unit; e.g. 300 px across an x range of 150 gives 2 px per unit. A range
        // that is not positive (one point, or equal values) counts as one unit, so the points sit
        // on the axis instead of at an infinite scale.
        cellWidth = (drawWidth) / (maxX > minX ? maxX - minX : 1);
        cellHeight = (drawHeight) / (maxY > minY ? maxY - minY : 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points == null || linePoints == null) return;

        initConfig(); //初始化值，需要获取View宽高，只执行一次

        canvas.save();
        canvas.translate(yLeft, getHeight() - xBottom); //整体平移，以左下角为坐标原点

        canvas.drawLine(0, 0, 0, -drawHeight, textPaint); //画y轴
        canvas.drawLine(0, 0, drawWidth, 0, textPaint); //画x轴

        for (int i = 0; i < points.size(); i++) {
            float x = cellWidth * (points.get(i).x - minX); //点对应的实际x坐标
            // Canvas y grows downward, so values above minY are drawn at negative y, upward from
            // the x axis.
            float y = -cellHeight * (points.get(i).y - minY); //点对应到实际的y坐标
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, radius, paint);

            textPaint.setTextAlign(Paint.Align.CENTER); //写在点下方，文本方向位于点下方
            // X labels sit 10 dp below the axis, centred on the point; y labels end 5 px left of
            // the axis at the point's height.
            canvas.drawText(points.get(i).x + "", x, Utils.dpToPx(10), textPaint);

            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(points.get(i).y + "", -5, y, textPaint);
        }

        Path path = new Path();
        // The sampled curve points are joined in order by straight segments into one path, stroked
        // in the point colour.
        for (int i = 0; i < linePoints.size(); i++) {
            float x = cellWidth * (linePoints.get(i).x - minX);
            float y = -cellHeight * (linePoints.get(i).y - minY);
            if (i == 0) path.moveTo(x, y); //第一个点
            else path.lineTo(x, y);
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);

        canvas.restore();
    }


    /**
     * Parses the coefficient list on every call into cs, where unused slots stay 0; types 3 and 4
     * read niheDataTemp instead of niheData. An unknown type returns 0.
     */
    private float getValueY(float valueX){
        int type = Integer.valueOf(dbData.niheType);
        double[] cs = new double[10];
        String[] niheDatas = dbData.niheData.split(",");
        if (type == 3 || type == 4) niheDatas = dbData.niheDataTemp.split(",");
        for (int i = 0; i < niheDatas.length; i++) {
            cs[i] = Double.parseDouble(niheDatas[i]);
        }

        double valueY = 0d;
        // Models: 1 natural log, 2 reciprocal, 3 quadratic, 4 cubic, 5 logistic in log10(x) scaled
        // by cs[2], 6 four-parameter logistic, 7 exponential. Example for type 3 with coefficients
        // 1, 2, 3 at x = 2: 1 + 4 + 12 = 17.
        switch (type){
            case 1:
                valueY = cs[0] + cs[1] * Math.log(valueX);
                break;
            case 2:
                valueY = cs[0] + cs[1] / valueX;
                break;
            case 3:
                valueY = cs[0] + cs[1] * valueX + cs[2] * valueX * valueX;
                break;
            case 4:
                valueY = cs[0] + cs[1] * valueX + cs[2] * valueX * valueX + cs[3] * valueX * valueX * valueX;
                break;
            case 5:
                valueY = cs[2] * Math.exp(cs[0] + cs[1] * Math.log10(valueX)) / ( Math.exp(cs[0] + cs[1] * Math.log10(valueX)) + 1.0);
                break;
            case 6:
                // For positive cs[1] this gives cs[0] at x = 0, tends to cs[3] for large x, and is
                // halfway between them at x = cs[2].
                valueY = (cs[0] - cs[3]) / (1.0 + Math.pow(valueX/cs[2], cs[1])) + cs[3];
                break;
            case 7:
                valueY = cs[0] * Math.exp(cs[1] * valueX);
                break;
        }
        return (float)valueY;
    }
}
