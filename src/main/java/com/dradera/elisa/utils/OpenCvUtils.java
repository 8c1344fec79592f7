/*
 * Turns a test-strip image into a numeric profile, then derives C and T line readings and final
 * results from it. A Bitmap can be turned grey or median-filtered with OpenCV. OneDimensional sums
 * the grey values of each row, intoWindowAverage smooths those sums with a sliding mean, and
 * getCurveData flips the curve so darker rows give higher values. onLeastSquareMethod fits a
 * straight line through up to four chosen points, and getCT finds the C and T peaks on the last
 * curve of a DbData and integrates them against its newData series. onJudgeData and doJiaoZhun
 * turn C and T values into a result or a calibration factor. The Mat-based methods need the OpenCV
 * native library, which initOpenCV loads.
 */
package com.dradera.elisa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.dradera.elisa.ElisaApplication;
import com.dradera.elisa.R;
import com.dradera.elisa.view.a.bean.CeShiTongDaoBean;
import com.dradera.elisa.view.d.bean.DbData;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.fitting.PolynomialCurveFitter;
import org.apache.commons.math3.fitting.WeightedObservedPoints;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.opencv.osgi.OpenCVNativeLoader;

/**
 * Holds only static helpers; the one piece of shared state is the loader callback below.
 */
public class OpenCvUtils {
    /**
     * Replaced on every initOpenCV call, so only the callback from the latest call stays
     * referenced here.
     */
    private static BaseLoaderCallback mLoaderCallback = null;

    /**
     * Receives the single string "Success" once OpenCV is ready; no call is made for any other
     * loader status.
     */
    public interface OpenCvListener {
        void onOpenCv(String msg);
    }

    /**
     * OpenCv初始化
     * @param mContext
     */
    public static void initOpenCV(Context mContext, OpenCvListener listener) {
        // Loads the native library directly before either OpenCVLoader path is tried, so later Mat
        // calls can work even when the loader path fails.
        OpenCVNativeLoader loader = new OpenCVNativeLoader();
        loader.init();
        // The callback is built before the branch below because both branches use it: the async
        // loader calls it later, and the static path calls it at once.
        mLoaderCallback = new BaseLoaderCallback(mContext) {
            @Override
            public void onManagerConnected(int status) {
                super.onManagerConnected(status);
                switch (status) {
                    case BaseLoaderCallback.SUCCESS: {
                        if (listener != null) {
                            listener.onOpenCv("Success");
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };



        // initDebug tries the library packaged with the app; only if that fails is the
        // asynchronous manager-based load started, and the listener then fires later, from the
        // loader, if the status is SUCCESS.
        if (!OpenCVLoader.initDebug()) {
            String version = "4.2.0";
            OpenCVLoader.initAsync(version, ElisaApplication.getInstance(), mLoaderCallback);
        } else {
            // Calls the callback directly with SUCCESS, so in this path the listener is notified
            // before initOpenCV returns.
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }

    }

    /**
     * 转换为灰度图
     * @param sourceImg
     * @return
     */
    public static Bitmap filterImage(Bitmap sourceImg){
        // Any failure in conversion or colour change lands in the catch block, and the caller gets
        // null instead of an image.
        try {
            Bitmap resultImg = null; // 过滤图片
            Mat srcMat = new Mat(); // 初始化Mat类
            Mat filterMat = new Mat(); // 初始化滤波Mat类
            // bitmapToMat gives a four-channel RGBA Mat, which is why the colour code below is
            // RGBA2GRAY and not BGR2GRAY.
            org.opencv.android.Utils.bitmapToMat(sourceImg, srcMat); // 将Bitmap 转换成 Mat

            Imgproc.cvtColor(srcMat, filterMat, Imgproc.COLOR_RGBA2GRAY); // 将原图转换为灰度
            // 构建生成 resultImg
            resultImg = Bitmap.createBitmap(filterMat.cols(), filterMat.rows(), Bitmap.Config.ARGB_8888);
            // matToBitmap expands the single grey channel back into the ARGB_8888 bitmap, so the
            // result has the same size as the source and its three colour channels are equal.
            org.opencv.android.Utils.matToBitmap(filterMat, resultImg); // 将Mat 转换成 Bitmap

            // 释放Mat
            srcMat.release();
            filterMat.release();

            return resultImg;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 不用了
     * @param context
     * @param imgId
     * @return
     */
    private static Bitmap filterImage(Context context, int imgId) {
        try {
            Bitmap resultImg = null; // 过滤图片
            // loadResource decodes the drawable into a BGR Mat, and the line below converts it in
            // place to RGBA.
            Mat srcMat = org.opencv.android.Utils.loadResource(context, imgId);// 初始化Mat类

            Imgproc.cvtColor(srcMat, srcMat, Imgproc.COLOR_BGR2RGBA);           // 将原图转换为RGBA(彩色)
            Mat filterMat = srcMat.clone(); // 初始化滤波Mat类
            // Canny overwrites the cloned Mat with an edge map, using 80 and 90 as the lower and
            // upper hysteresis thresholds.
            Imgproc.Canny(srcMat, filterMat, 80, 90);                           // 此时为边缘检测
            // 构建生成 resultImg
            resultImg = Bitmap.createBitmap(filterMat.cols(), filterMat.rows(), Bitmap.Config.ARGB_8888);
            org.opencv.android.Utils.matToBitmap(filterMat, resultImg);

            // 释放Mat
            srcMat.release();
            filterMat.release();

            return resultImg;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 中值滤波
     * @param sourceImg
     * @param ksize
     * @return
     */
    public static Bitmap mediaBlurImage(Bitmap sourceImg,int ksize) {
        try {
            Bitmap resultImg = null; // 过滤图片
            Mat srcMat = new Mat(); // 初始化Mat类
            Mat filterMat = new Mat(); // 初始化滤波Mat类
            org.opencv.android.Utils.bitmapToMat(sourceImg, srcMat); // 将Bitmap 转换成 Mat

            // OpenCV requires ksize to be odd and greater than 1; any other value throws, and the
            // catch below turns that into a null result.
            Imgproc.medianBlur(srcMat,filterMat,ksize);

            // 构建生成 resultImg
            resultImg = Bitmap.createBitmap(filterMat.cols(), filterMat.rows(), Bitmap.Config.ARGB_8888);
            org.opencv.android.Utils.matToBitmap(filterMat, resultImg); // 将Mat 转换成 Bitmap

            // 释放Mat
            srcMat.release();
            filterMat.release();

            return resultImg;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Bitmap转成数组并变成灰度
     * @param mBitmap
     * @return
     */
    public static int[] OneDimensional(Bitmap mBitmap){
        // Yields one value per image row: the sum of that row's grey levels, so the array length
        // equals the bitmap height.
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int[] mTempArray = new int[height*width];//一维数组的长度
        // getPixels fills the array row by row with packed ARGB ints, so index k = row * width +
        // column.
        mBitmap.getPixels(mTempArray, 0, width,0,0, width, height);
        //算灰度值
        int[] pixs = new int[height*width];
        // Each pixel's red, green and blue are weighted 0.3, 0.59 and 0.11, and the alpha channel
        // is ignored. Example: 0xFF804020 gives 128*0.3 + 64*0.59 + 32*0.11 = 79.68, which becomes
        // 79.
        for (int i = 0; i < height*width; i++) {
            int grey = mTempArray[i];
            int blue = Color.alpha(grey);
            int red = ((grey  & 0x00FF0000 ) >> 16);
            int green = ((grey & 0x0000FF00) >> 8);
            blue = (grey & 0x000000FF);
            grey = (int)((float) red * 0.3 + (float)green * 0.59 + (float)blue * 0.11);
            // The weights add up to 1.0, so grey already lies in 0..255; the clamp only guards
            // those bounds.
            pixs[i] = grey > 255 ? 255 : grey < 0 ? 0 : grey;
        }
        int[] pixs1 = new int[height];
        int SumPixelsInAline = 0;
        int k = 0;
        // k keeps counting across rows, so each inner pass reads exactly the next width pixels. A
        // row of 1000 white pixels sums to 255000, well inside int range.
        for(int j=0;j<height;j++){
            for(int i=0;i<width;i++){
                //每行叠加像素值
                SumPixelsInAline += pixs[k];
                k++;
            }
            //记录该行的像素值之和
            pixs1[j] = SumPixelsInAline;
            SumPixelsInAline = 0;
        }

        return pixs1;
    }

    /**
     * 把原始数据进行滑动窗口平均
     * @param newPixels
     * @param moverWindowLength
     * @return
     */
    public static List<Float> intoWindowAverage(int[] newPixels, int moverWindowLength){
        // A window length of 0 is treated as 10. Negative values are not remapped.
        if(moverWindowLength == 0){
            moverWindowLength = 10;
        }
        List<Float> mPixels = new ArrayList<>();
        BigDecimal add = null;
        // The window slides one step at a time, so n inputs and window L give n - L + 1 averages;
        // if n < L the list is empty. Example: [1,2,3,4] with L = 2 gives 1.50, 2.50, 3.50.
        for (int i = 0; i < newPixels.length; ) {
            if(newPixels.length >= i+moverWindowLength) {
                add = new BigDecimal(newPixels[i]);
                for (int j = i+1; j < i + moverWindowLength; j++) {
                    add = add.add(new BigDecimal(newPixels[j]));
                }
                add = new BigDecimal(add.toPlainString());

                // The sum is exact in BigDecimal, and only the mean is rounded, to two decimals
                // with HALF_UP, before becoming a float.
                float v = add.divide(new BigDecimal(moverWindowLength), 2, RoundingMode.HALF_UP).floatValue();
                mPixels.add(v);
            } else {
                break;
            }
            i++;
        }
        return mPixels;
    }

    /**
     * Reflects the curve about its maximum plus interval, so every output is at least interval
     * (when interval is not negative). It needs a non-empty list, because get(0) on an empty list
     * throws.
     */
    public static List<Float> getCurveData(List<Float> mAverage, int interval){

        float max = mAverage.get(0);
        float min = mAverage.get(0);
        for (int i = 1; i < mAverage.size(); i++) {
            if(max < mAverage.get(i)){
                max = mAverage.get(i);
            }
            if(min > mAverage.get(i)){
                min = mAverage.get(i);
            }
        }

        LogUtil.iYx("最大值：" + max);
        //向上平移
        max += interval;
        // Example: averages [10, 4, 7] with interval 5 give a shifted maximum of 15 and the output
        // [5, 11, 8]; the darkest row now has the largest value.
        List<Float> newCurve = new ArrayList<>();
        for (int i = 0; i < mAverage.size(); i++) {
            newCurve.add(max - mAverage.get(i));
        }

        return  newCurve;

    }


    /**
     * 最小二乘法
     *
     * @return
     */
    public static List<Float> onLeastSquareMethod(DbData item) {

        // The four base-point indexes are parsed from strings, so a non-numeric value throws
        // NumberFormatException before any check runs.
        int jidian1 = Integer.parseInt(item.jidian1);
        int jidian2 = Integer.parseInt(item.jidian2);
        int jidian3 = Integer.parseInt(item.jidian3);
        int jidian4 = Integer.parseInt(item.jidian4);

        // Only the last curve in newCurve is used, here and in getCT.
        int size = item.newCurve.size() - 1;

        //基点处的值
        double aa1 = 0;
        double aa2 = 0;
        double aa3 = 0;
        double aa4 = 0;

        // Each base point must be a valid index into that curve. The first one out of range shows
        // a toast naming that point (1 to 4) and returns null.
        if (jidian1 < item.newCurve.get(size).size()) {
            aa1 = item.newCurve.get(size).get(jidian1);
        } else {
            ToastUtil.showToast(String.format(ElisaApplication.getInstance().getString(R.string.error_2),"1"));
            return null;
        }

        if (jidian2 < item.newCurve.get(size).size()) {
            aa2 = item.newCurve.get(size).get(jidian2);
        } else {
            ToastUtil.showToast(String.format(ElisaApplication.getInstance().getString(R.string.error_2),"2"));
            return null;
        }

        if (jidian3 < item.newCurve.get(size).size()) {
            aa3 = item.newCurve.get(size).get(jidian3);
        } else {
            ToastUtil.showToast(String.format(ElisaApplication.getInstance().getString(R.string.error_2),"3"));
            return null;
        }

        if (jidian4 < item.newCurve.get(size).size()) {
            aa4 = item.newCurve.get(size).get(jidian4);
        } else {
            ToastUtil.showToast(String.format(ElisaApplication.getInstance().getString(R.string.error_2),"4"));
            return null;
        }

        // 最小二乘法
        // 得到多项式拟合器
        final PolynomialCurveFitter fitter = PolynomialCurveFitter.create(1);
        // An index of 0 passes the range check but is left out of the fit, so only base points
        // greater than 0 shape the line.
        WeightedObservedPoints obs = new WeightedObservedPoints();
        if(jidian1 > 0) {
            obs.add(jidian1, aa1);
        }
        if(jidian2 > 0) {
            obs.add(jidian2, aa2);
        }
        if(jidian3 > 0) {
            obs.add(jidian3, aa3);
        }
        if(jidian4 > 0) {
            obs.add(jidian4, aa4);
        }
        // With degree 1, coeff[0] is the intercept a and coeff[1] the slope b of y = a + bx.
        double[] coeff = fitter.fit(obs.toList());//拟合出来的函数y=a+bx
        for (double aa : coeff) {
            System.out.println("aaa2:  -->" + aa);
        }

        // 获取y=a+bx
        double[] aArr = new double[coeff.length];
        for(int j=0;j<coeff.length;j++) {
            aArr[j] = coeff[j];
        }
        List<Float> mYList = new ArrayList<>();
        // The fitted line is evaluated at every index of the last curve, so the result has the
        // same length and can be compared point by point with that curve.
        for (int k = 0; k < item.newCurve.get(size).size(); k++) {
            mYList.add((float) (aArr[0] + aArr[1] * k));
        }

        return mYList;
    }

    /**
     * Yields {C, T} areas, or {-1, -1} when no C peak is found inside its search window. All six
     * window settings are parsed from strings on DbData.
     */
    public static float[] getCT(DbData item){
        int cCenter = Integer.parseInt(item.c_center);
        int tCenter = Integer.parseInt(item.t_center);
        int c_search_radius = Integer.parseInt(item.c_search_radius);
        int t_search_radius = Integer.parseInt(item.t_search_radius);
        int c_count_radius = Integer.parseInt(item.c_count_radius);
        int t_count_radius = Integer.parseInt(item.t_count_radius);

        Log.d("wyblog", "getCT C中心: " + cCenter + " T中心："  + tCenter + "  " +
                "C搜索半径：" + c_search_radius
                + "  T搜索半径：" + t_search_radius +
                "  C计算半径：" + c_count_radius  + "  T计算半径：" + t_count_radius
        );

        int size = item.newCurve.size() - 1;
        // The search window is centre plus or minus the search radius, clamped to [0, size - 1].
        // Example: centre 50, radius 10 and curve length 55 give cLeft 40 and cRight 54.
        int cLeft = cCenter - c_search_radius;
        int cRight = cCenter + c_search_radius;
        if(cLeft >= item.newCurve.get(size).size()){
            cLeft = item.newCurve.get(size).size()-1;
        }
        if(cRight >= item.newCurve.get(size).size()){
            cRight = item.newCurve.get(size).size()-1;
        }
        if(cLeft < 0){
            cLeft = 0;
        }
        if(cRight < 0){
            cRight = 0;
        }

        float cMax = item.newCurve.get(size).get(cLeft);
        // cIndex starts at the configured centre and changes only if a later point in the window
        // beats the value at cLeft. A window whose left edge is its highest point keeps the
        // configured centre.
        int cIndex = cCenter;
        StringBuilder sb = new StringBuilder();
        for (int i = cLeft+1;
             i <= cRight && item.newCurve.get(size).size() > i;
             i++) {
            if(cMax < item.newCurve.get(size).get(i)){
                cMax = item.newCurve.get(size).get(i);
                cIndex = i;
            }

            sb.append(item.newCurve.get(size).get(i));
            sb.append(" , ");
        }

        Log.d("wyblog", "getCT C=: " +  sb.toString() );

        LogUtil.iYx("最大值下标/C线实际中心位置：" + cIndex +"/"+ cMax);

        // A maximum equal to either window edge means there is no interior peak, so the strip is
        // reported as {-1, -1}. The T window has no such check.
        if(cMax <= item.newCurve.get(size).get(cLeft)
        || cMax <= item.newCurve.get(size).get(cRight)){
            return new float[]{-1,-1};
        }

        int tLeft = tCenter - t_search_radius;
        int tRight = tCenter + t_search_radius;
        if(tLeft >= item.newCurve.get(size).size()){
            tLeft = item.newCurve.get(size).size()-1;
        }
        if(tRight >= item.newCurve.get(size).size()){
            tRight = item.newCurve.get(size).size()-1;
        }
        if(tLeft < 0){
            tLeft = 0;
        }
        if(tRight < 0){
            tRight = 0;
        }

        float tMax = item.newCurve.get(size).get(tLeft);

        int tIndex = tCenter;
        StringBuilder sb2 = new StringBuilder();
        for (int i = tLeft+1; i <= tRight && item.newCurve.get(size).size() > i; i++) {
            if(tMax < item.newCurve.get(size).get(i)){
                tMax = item.newCurve.get(size).get(i);
                tIndex = i;
            }

            sb2.append(item.newCurve.get(size).get(i));
            sb2.append(" , ");
        }

        Log.d("wyblog", "getCT T=: " +  sb2.toString() );
        LogUtil.iYx("最大值下标/T线实际中心位置：" + tIndex +"/"+ tMax);

        float[] CT = new float[2];
        /**
         * 计算C值
         */
        BigDecimal cBigTotal = new BigDecimal(0);
        BigDecimal cBigTotal1 = new BigDecimal(0);
        // Sums the curve over cIndex plus or minus the count radius and subtracts the newData sum
        // over the same range. Index 0 and indexes past either list's end are skipped, and each
        // list is bounded by its own length.
        for (int i=cIndex-c_count_radius; i<=cIndex+c_count_radius; i++){
            if(i>0 && i < item.newCurve.get(size).size()) {
                cBigTotal = cBigTotal.add(new BigDecimal(item.newCurve.get(size).get(i)));
            }

            if(i>0 && i < item.newData.get(size).size()) {
                cBigTotal1 = cBigTotal1.add(new BigDecimal(item.newData.get(size).get(i)));
            }

        }
        LogUtil.iYx("C-iCount:" + cBigTotal + " / " + cBigTotal1);
        cBigTotal = cBigTotal.subtract(cBigTotal1);
        // Dividing by 100 always terminates in BigDecimal, so no rounding mode is needed there;
        // setScale then rounds to two decimals. Example: a difference of 12345 gives 123.45.
        CT[0] = cBigTotal.divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP).floatValue();
        //T线的积分
        BigDecimal tBigTotal = new BigDecimal(0);
        BigDecimal tBigTotal1 = new BigDecimal(0);

        for (int i=tIndex-t_count_radius; i<= tIndex+t_count_radius; i++){
            if(i>0 && i < item.newCurve.get(size).size()) {
                tBigTotal = tBigTotal.add(new BigDecimal(item.newCurve.get(size).get(i)));
            }

            if(i>0 && i < item.newData.get(size).size()) {
                tBigTotal1 = tBigTotal1.add(new BigDecimal(item.newData.get(size).get(i)));
            }
        }
        LogUtil.iYx("T-iCount:" + tBigTotal + " / " + tBigTotal1);
        tBigTotal = tBigTotal.subtract(tBigTotal1);

        CT[1] = tBigTotal.divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP).floatValue();
        return CT;
    }

    /**
     * 根据规则计算值
     * @param item
     * @return
     */
    public static CeShiTongDaoBean onJudgeData(CeShiTongDaoBean item) {
        // Loads the OpenCV native library on every call, even though the work below is plain
        // arithmetic.
        new OpenCVNativeLoader().init();
        DbData dbData = item.dbData;
        double onC = Double.parseDouble(dbData.cData);
        double onT = Double.parseDouble(dbData.tData);
        double yuansiValue;
        // A C value below the threshold cutoffValue short-circuits to "0.00" plus the unit and skips all
        // other fields.
        if (onC < ElisaUtils.getInstance().cutoffValue) {
            item.dbData.result = "0.00" + item.dbData.unit;
            return item;
        }
        // iType picks the raw feature value: "0" is T/C, "1" is C/T, "2" is C+T, and any other
        // value gives 0. A zero divisor gives Infinity or NaN, not an exception.
        switch (dbData.iType) {
            case "0"://T线除以C线
                yuansiValue = onT / onC;
                break;
            case "1"://C线除以T线
                yuansiValue = onC / onT;
                break;
            case "2"://C线加T线
                yuansiValue = onC + onT;
                break;
            default:
                yuansiValue = 0;
                break;
        }
        // The raw value is stored with three decimals; the cutoff return above leaves ysData
        // unchanged.
        item.dbData.ysData = String.format("%.3f", yuansiValue);
        Log.d("wyblog", "onJudgeData:原始值 " + yuansiValue);
        // cpType "0" takes the quantitative path through a fitted curve; any other value takes the
        // qualitative threshold path.
        if ("0".equals(item.dbData.cpType)) {//is定量
            //根据拟合函数转换

            double realValue = 0;

            int mNiheIndex = Integer.valueOf(item.dbData.niheType);

            // niheData is a comma list of up to 10 numbers; more than 10 overflows the array, and
            // missing ones stay 0.0.
            String[] paramArr = item.dbData.niheData.split(",");
            double[] params = new double[10];
            for (int k = 0; k < paramArr.length; k++) {
                params[k] = Double.parseDouble(paramArr[k]);
            }

            // niheType picks one of seven formulas that turn the raw value into a concentration.
            // An unlisted type leaves realValue at 0, which the check below turns into a zero
            // result.
            switch (mNiheIndex) {
                case 1:
                    realValue = Math.exp((yuansiValue - params[0]) / params[1]);
                    break;
                case 2:
                    realValue = params[1] / (yuansiValue - params[0]);
                    break;
                case 3:
                    realValue = (params[0] + params[1] * yuansiValue + params[2] * yuansiValue * yuansiValue);
                    break;
                case 4:
                    realValue = (params[0] + params[1] * yuansiValue + params[2] * yuansiValue * yuansiValue + params[3] * yuansiValue * yuansiValue * yuansiValue);
                    break;
                case 5:
                    realValue = Math.pow(10, (Math.log(yuansiValue / params[2] / (1 - yuansiValue / params[2])) - params[0]) / params[1]);
                    break;
                case 6:
                    realValue = params[2] * Math.pow(((params[0] - params[3]) / (yuansiValue - params[3]) - 1), 1 / params[1]);
                    break;
                case 7:
                    realValue = Math.log(yuansiValue / params[0]) / (params[1]);
                    break;
            }

            CrashLog.d("wyblog", "onJudgeData: 计算的值：" + realValue + " 校准系数：" + item.calibrationFactor);
            // Zero, negative and NaN concentrations all become "0.00" followed by the unit with no
            // space, and isOkResult is not set.
            if(realValue <=0 || Double.isNaN(realValue)){
                item.dbData.result = "0.00" + item.dbData.unit;
                return item;
            }

            BigDecimal bigData = new BigDecimal(realValue);
            // The concentration is rounded to eight decimals and then stored as a float, so about
            // seven significant digits remain.
            realValue = bigData.setScale(8, RoundingMode.HALF_UP).floatValue();
            BigDecimal jz = new BigDecimal(item.calibrationFactor);
            BigDecimal xs = new BigDecimal(item.xsNum);
            BigDecimal xsNum = new BigDecimal(item.sample_xs);
            BigDecimal tj = new BigDecimal(item.sample_bv);
            BigDecimal scResult = new BigDecimal(realValue);
            // 校准系数*样本稀释倍数*样品稀释因素*浓度-样本体积=结果
            BigDecimal result = jz.multiply(xs).multiply(xsNum).multiply(scResult).subtract(tj);
            // Example: factor 1.2, xsNum 2, sample_xs 1, concentration 5 and sample_bv 3 give
            // 1.2*2*1*5 - 3 = 9.00.
            float finalResult = result.setScale(2, RoundingMode.HALF_UP).floatValue();

            // A negative result after the subtraction is clamped to 0.
            if (finalResult < 0) {
                finalResult = 0;
            }
            CrashLog.d("wyblog", "onJudgeData 最终结果: " + finalResult);

            item.dbData.isOkResult = true;
            item.dbData.result = finalResult + " " + item.dbData.unit;

        } else {//is定性
            // The three checks run in order, and a later match overwrites an earlier one. Example:
            // yinData 1.0 and yangData 0.5 give negative at 0.7 or more, weakly positive for
            // values between 0.5 and 1.0 (0.7 itself is negative), and positive at 0.5 or less.
            double yinyi = Double.parseDouble(dbData.yinData);
            double yangyi = Double.parseDouble(dbData.yangData);


            if (yuansiValue >= yinyi) {
                item.dbData.result = "- 阴性";
            }

            if (yuansiValue < yinyi && yuansiValue > yangyi) {
                item.dbData.result = "± 弱阳性";
            }

            // If yangData is not below yinData, a value can match both the first and this check;
            // this one runs last, so it wins.
            if (yuansiValue <= yangyi) {
                item.dbData.result = "+ 阳性";
            }
        }
        return item;
    }

    /**
     * 定量校准
     * 根据规则计算值
     *
     * @return
     */
    public static boolean doJiaoZhun(DbData item) {

        // Only the fourth comma-separated field of cData and tData is used; fewer than four fields
        // throws ArrayIndexOutOfBoundsException.
        String[] cArr = item.cData.split(",");
        String[] tArr = item.tData.split(",");

        double onC = Double.parseDouble(cArr[3]);
        double onT = Double.parseDouble(tArr[3]);
        CrashLog.d("wyblog", "onJiaoZhun C: " + onC);
        double yuansiValue;
        switch (item.iType) {
            case "0"://T线除以C线
                yuansiValue = onT / onC;
                break;
            case "1"://C线除以T线
                yuansiValue = onC / onT;
                break;
            case "2"://C线加T线
                yuansiValue = onC + onT;
                break;
            default:
                yuansiValue = 0;
                break;
        }

        double realValue = 0;
        CrashLog.d("wyblog", "onJiaoZhun 特征值: " + yuansiValue);

        // The feature value and the fitted formulas match onJudgeData, so a factor computed here
        // scales the concentrations that method produces.
        int mNiheIndex = Integer.valueOf(item.niheType);

        String[] paramArr = item.niheData.split(",");
        double[] params = new double[10];
        for (int k = 0; k < paramArr.length; k++) {
            params[k] = Double.parseDouble(paramArr[k]);
        }
        switch (mNiheIndex) {
            case 1:
                realValue = Math.exp((yuansiValue - params[0]) / params[1]);
                break;
            case 2:
                realValue = params[1] / (yuansiValue - params[0]);
                break;
            case 3:
                realValue = (params[0] + params[1] * yuansiValue + params[2] * yuansiValue * yuansiValue);
                break;
            case 4:
                realValue = (params[0] + params[1] * yuansiValue + params[2] * yuansiValue * yuansiValue + params[3] * yuansiValue * yuansiValue * yuansiValue);
                break;
            case 5:
                realValue = Math.pow(10, (Math.log(yuansiValue / params[2] / (1 - yuansiValue / params[2])) - params[0]) / params[1]);
                break;
            case 6:
                realValue = params[2] * Math.pow(((params[0] - params[3]) / (yuansiValue - params[3]) - 1), 1 / params[1]);
                break;
            case 7:
                realValue = Math.log(yuansiValue / params[0]) / (params[1]);
                break;
        }
        CrashLog.d("wyblog", "onJiaoZhun result: " + realValue);
        if (realValue <= 0 || Double.isNaN(realValue)) {
            item.result = "ERROR";
            return false;
        } else {

            BigDecimal zzxs = new BigDecimal(item.ndNum);
            BigDecimal bigData = new BigDecimal(realValue);
            BigDecimal scxs = bigData;

            float jzData = 0;
            CrashLog.d("wyblog", "onJiaoZhun 标准液浓度: " + zzxs.toString() + "  校准计算结果:"+scxs.toString());
            if (realValue > 0) {
                // The factor is the standard concentration divided by the computed one, rounded to
                // three decimals. Example: ndNum 10 and a computed 8 give 1.250.
                jzData = zzxs.divide(scxs, 3, RoundingMode.HALF_UP).floatValue();
            }
            // Stored under the name joined with the batch, as "millis,factor", so a later
            // calibration of the same name and batch overwrites it.
            SPUtils.put(item.name + item.batch, System.currentTimeMillis()+","+ jzData);
            item.result = "OK";
            return true;
        }
    }


}
