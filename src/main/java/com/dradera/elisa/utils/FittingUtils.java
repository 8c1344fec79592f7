/*
 * Fits calibration curves of seven equation types to the points held in a DbData and writes the
 * coefficients and a goodness-of-fit value into its niheData string. Each public fitting method
 * parses ysData as responses and mNongdu as x values, drops points whose cData entry is "-1", and
 * transforms the data. It then fits the transformed data and returns false if any step throws. The
 * straight-line forms share polyFitLeastSquares, which builds normal equations that
 * solveGaussJordan solves, and they score the result with rSquared. The polynomial forms use
 * Apache Commons Math and getDxsR. The four-parameter logistic runs fitFourParamLogistic, which
 * seeds top and bottom values, lets fitHill derive EC50 and slope, and refines all four with
 * repeated Modify steps.
 */
package com.dradera.elisa.utils;

import android.util.Log;

import com.dradera.elisa.view.d.bean.DbData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.fitting.PolynomialCurveFitter;
import org.apache.commons.math3.fitting.WeightedObservedPoints;

public class FittingUtils {
    //方程1
    public static boolean logFitting(DbData mDbData) {
        // Any exception from parsing, indexing or a null coefficient array lands in the catch and
        // gives false; niheData is only written when every step succeeds.
        try{
            double[][] _LogCurve;
            // The three sources are read index by index over ysData, so cData and mNongdu must
            // have at least as many entries as ysData.
            String[] ys = mDbData.ysData.split(",");
            String[] cs = mDbData.cData.split(",");
            List<Double> xData = new ArrayList<>();
            List<Double> yData = new ArrayList<>();
            for (int i = 0; i < ys.length; i++) {
                if(!cs[i].equals("-1")){
                    xData.add(Double.parseDouble(mDbData.mNongdu.get(i)));
                    yData.add(Double.parseDouble(ys[i]));
                }
            }
            // Row 0 holds x and row 1 holds y, the layout polyFitLeastSquares expects.
            _LogCurve = new double[2][yData.size()];
            for (int i = 0;i < yData.size(); i++) {
                _LogCurve[0][i] = xData.get(i);
                _LogCurve[1][i] = yData.get(i);
            }
            int nCurvePoints = _LogCurve[0].length-1; //曲线数据最后一点的下标
            for(int p=0;p<=nCurvePoints;p++)
            {
                if(p==0)//Don't Ln the 0 point
                {
                    // A zero first x has no logarithm, so it is replaced by ln of the second x
                    // divided by 10000; with x[1] = 10 that gives ln(0.001) ≈ -6.91. A zero or
                    // negative x at any other index yields -Infinity or NaN without an exception.
                    if (_LogCurve[0][0] == 0)
                        _LogCurve[0][p] = Math.log(_LogCurve[0][1]/10000);
                    else
                        _LogCurve[0][p] = Math.log(_LogCurve[0][p]);
                }
                else
                    _LogCurve[0][p] = Math.log(_LogCurve[0][p]);
            }
            // With k = 2 the helper returns two values, intercept A and slope B of Y = A +
            // B*ln(X); a null return makes coef[0] throw, so the method returns false.
            double[] coef = polyFitLeastSquares(_LogCurve,2);
            double[] yrLine = new double[yData.size()];
            double[] r_y = new double[yData.size()];
            // Predictions use the log-transformed x while r_y keeps the measured y, so r2 is
            // judged on the original responses.
            for(int x=0;x<=nCurvePoints;x++)
            {
                //yrLine为曲线拟合后Y的数据
                yrLine[x]= coef[0]+coef[1]*_LogCurve[0][x];
                r_y[x] =  _LogCurve[1][x];
            }
            double r2 = rSquared(r_y,yrLine);//求拟合r2值
            // Stored as "A,B,r2".
            mDbData.niheData = coef[0] + ","+ coef[1]+","+r2;
            return true;
        }catch (Exception e){
            LogUtil.iYx("对数曲线拟合失败");
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 方程2
     */
    public static boolean hyperbolicCurveFitting(DbData mDbData){
        try{
            double[][] _LogCurve;
            String[] ys = mDbData.ysData.split(",");
            String[] cs = mDbData.cData.split(",");
            List<Double> xData = new ArrayList<>();
            List<Double> yData = new ArrayList<>();
            for (int i = 0; i < ys.length; i++) {
                if(!cs[i].equals("-1")){
                    xData.add(Double.parseDouble(mDbData.mNongdu.get(i)));
                    yData.add(Double.parseDouble(ys[i]));
                    // Any kept point with x equal to 0 ends the method with false before fitting,
                    // because the transform below divides by x.
                    if(xData.get(xData.size() - 1)==0){
                        return false;
                    }
                }
            }
            _LogCurve = new double[2][yData.size()];
            for (int i = 0;i < yData.size(); i++) {
                _LogCurve[0][i] = xData.get(i);
                _LogCurve[1][i] = yData.get(i);
            }
            for(int p=0;p<_LogCurve[0].length;p++)
            {
                // Replacing x with 1/x turns Y = A + B/X into a straight line in the new x; x = 4
                // becomes 0.25.
                _LogCurve[0][p] = 1/_LogCurve[0][p];
            }
            // coef[0] is A and coef[1] is B.
            double[] coef = polyFitLeastSquares(_LogCurve,2);
            double[] yrLine = new double[yData.size()];
            double[] r_y = new double[yData.size()];
            for(int x=0;x< yData.size();x++)
            {
                //yrLine为曲线拟合后Y的数据
                yrLine[x]= coef[0]+coef[1]*_LogCurve[0][x];
                r_y[x] =  _LogCurve[1][x];
            }
            double r2 = rSquared(r_y,yrLine);//求拟合r2值
            // Written as "A,B,r2" only on success; on any failure niheData keeps whatever it held
            // before.
            mDbData.niheData = coef[0] + ","+ coef[1]+","+r2;
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 方程3,4
     * @param type 多项式的阶数
     */
    public static boolean dxsFitting(DbData mDbData, int type){
        // Defaults to the forward direction, which also runs the reversed fit.
        return dxsFitting(mDbData, type,false);
    }

    /**
     * Fits a polynomial of degree type. A forward call first recurses with isReverse true, fitting
     * mNongdu values as a function of the responses and writing that result to niheData. It then
     * stores its own forward result in niheDataTemp. Both strings hold the ascending coefficients
     * followed by the adjusted r2 from getDxsR.
     */
    public static boolean dxsFitting(DbData mDbData, int type, boolean isReverse){

        try{
            String[] ys = mDbData.ysData.split( ",");
            String[] cs = mDbData.cData.split( ",");
            List<Double> xData = new ArrayList<>();
            List<Double> yData = new ArrayList<>();
            for (int i = 0; i < ys.length; i++) {
                if(!cs[i].equals("-1")){
                    // Reversed mode swaps the axes: responses become x and mNongdu values become
                    // y.
                    if (isReverse) {
                        xData.add(Double.parseDouble(ys[i]));
                        yData.add(Double.parseDouble(mDbData.mNongdu.get(i)));
                    } else {
                        xData.add(Double.parseDouble(mDbData.mNongdu.get(i)));
                        yData.add(Double.parseDouble(ys[i]));
                    }
                }
            }

            // Cleared at the start of both the forward call and the nested reversed call, so after
            // a forward call niheData holds only the reversed result.
            mDbData.niheData = "";
            // Has room for type+4 values but only the first coeff.length = type+1 are filled; it
            // only feeds the string below.
            double[] retXS = new double[type+4];
            int j;
            WeightedObservedPoints obs = new WeightedObservedPoints();
            for (int i = 0;i < xData.size(); i++) {
                obs.add(xData.get(i), yData.get(i));
            }
            // Instantiate a polynomial fitter of degree type.
            final PolynomialCurveFitter fitter = PolynomialCurveFitter.create(type);
            // Retrieve fitted parameters (coefficients of the polynomial function).
            final double[] coeff = fitter.fit(obs.toList());
            // Coefficients are joined in ascending power order, constant first, as
            // PolynomialCurveFitter returns them; degree 2 gives "c0,c1,c2".
            StringBuilder sb = new StringBuilder();
            for (j = 0;j < coeff.length; j++) {
                retXS[j] = coeff[j];
                if (j < (coeff.length - 1)) {
                    sb.append(retXS[j]).append(",");
                } else {
                    sb.append(retXS[j]);
                }
            }
            double[] nongdu=new double[xData.size()];
            double[] keshu=new double[xData.size()];
            for (int i=0;i<xData.size();i++)
            {
                nongdu[i]=   xData.get(i);
                keshu[i]=  yData.get(i);
            }
            // getDxsR evaluates the same coeff array on the same points, so the appended r2
            // matches the coefficients written out.
            double RHR = getDxsR(nongdu, keshu, coeff, type);
            sb.append(",").append(RHR);
            // In reversed mode the result is appended to the niheData cleared at the top of this
            // call.
            if (isReverse) {
                mDbData.niheData += sb.toString() ;
            } else {
                // The nested call's boolean result is not checked: if it fails, niheData stays
                // empty and this forward call still stores niheDataTemp and returns true.
                dxsFitting(mDbData, type, true);
                mDbData.niheDataTemp = sb.toString() ;
            }

        }catch (Exception e){
            Log.d("wyblog", "dxsFitting: " + e.toString());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 方程5
     */
    public static boolean logitLogFitting(DbData mDbData){
        try{
            /**
             * 空白应该有多个，但是计算方法跟单个的一样。
             * 所以此处求平均值，作为单个空白处理。
             */
            String[] ys = mDbData.ysData.split(",");
            String[] cs = mDbData.cData.split(",");
            List<Double> xData = new ArrayList<>();
            List<Double> yData = new ArrayList<>();
            int kong_bai = 0;
            int xiao_guo_yangben_count=0;

            double kong_bai_value = 0;

            // Loops over mNongdu rather than ysData, so ysData and cData must have at least
            // mNongdu.size() entries.
            for (int i = 0; i < mDbData.mNongdu.size(); i++) {
                if(!cs[i].equals("-1")){
                    double nongdu=Double.parseDouble(mDbData.mNongdu.get(i));
                    double xiaoguo=Double.parseDouble(ys[i]);
                    // Points with x exactly 0 are blanks: their responses are summed here and
                    // averaged below, and they are left out of the fitted points.
                    if (nongdu == 0) {
                        kong_bai++;
                        kong_bai_value += xiaoguo;
                    } else {
                        xiao_guo_yangben_count++;
                        xData.add(nongdu);
                        yData.add(xiaoguo);
                    }
                }
            }
            //空白值取各空白的平均值
            if(kong_bai > 0) {
                kong_bai_value = kong_bai_value / kong_bai;
            }

            // A zero blank mean also covers the case of no blank points at all; either way the fit
            // fails, since the logit divides by the blank minus the response.
            if (kong_bai_value  == 0) {
                return false;
            }

            // Sized by the non-blank count, which equals yData.size().
            double[][] m_Curve = new double[2][xiao_guo_yangben_count];
            //如果有一个数据点的吸光度值大于空白均值，则直接返回失败
            for (int i = 0;i < yData.size(); i++) {
                m_Curve[0][i] = xData.get(i);
                m_Curve[1][i] = yData.get(i);
                // A response exactly equal to the blank passes this check; its logit denominator
                // is then zero and Math.log returns Infinity rather than throwing.
                if (kong_bai_value < yData.get(i)) {
                    return false;
                }
            }

            //Logit: ln(Y/(空白值-Y)), LogC: log10(X)
            double[][] logit_logVal ;
            int nCurvePoint = m_Curve[0].length-1;   //曲线数据最后一点的下标

            // Counts the points with positive x that end up in logit_logVal.
            int true_n = 0; //有效点数;
            logit_logVal = null;
            for(int p=0; p<= nCurvePoint; p++) {
                // Only positive x values are kept, since log10 of zero or a negative value is not
                // finite; blanks were already removed above.
                if (m_Curve[0][p] > 0)//去除值为负数的点;
                {
                    // The array starts null and grows by one column per kept point, copying the
                    // old columns each time, so its length equals true_n once the increment below
                    // runs.
                    if(logit_logVal == null) {
                        logit_logVal =  new double[2][true_n + 1];
                    } else {
                        double[][] tmp = new double[2][logit_logVal[0].length + 1];
                        for (int v = 0; v < logit_logVal.length; v ++)
                        {
                            for (int z = 0; z < logit_logVal[v].length; z ++)
                            {
                                tmp[v][z] = logit_logVal[v][z];
                            }
                        }
                        logit_logVal = tmp;
                    }
                    // Example: with a blank mean of 2.0 and a response of 0.5 the logit is
                    // ln(0.5/1.5) ≈ -1.099, and x = 100 gives log10 = 2.
                    logit_logVal[1][true_n] = Math.log(m_Curve[1][p] /(kong_bai_value - m_Curve[1][p]));    	//Logit
                    logit_logVal[0][true_n] = Math.log10(m_Curve[0][p]);										//LogC
                    true_n += 1;
                }
            }
            // If no point was kept, logit_logVal is still null, polyFitLeastSquares returns null
            // and the coef.length access throws, so the method returns false.
            double[] coef = polyFitLeastSquares(logit_logVal, 2);
            double[] retXS = new double[3];
            for(int i=0;i<coef.length;i++)
                retXS[i] = coef[i];
            // The blank mean is stored as the third value because the logit transform of any
            // response depends on it.
            retXS[2]=kong_bai_value;
            double[] yrLine = new double[true_n];//承载曲线拟合后Y的数据
            double[] r_y = new double[true_n];

            // r2 is computed in the transformed logit-versus-log10 space, not on raw responses.
            for(int x=0;x<true_n;x++)
            {
                //yrLine为曲线拟合后Y的数据
                yrLine[x]= retXS[0]+retXS[1]*logit_logVal[0][x];
                r_y[x] = logit_logVal[1][x];

            }
            double r2 = rSquared(r_y,yrLine);//求拟合r2值

            // Stored as "A,B,blank,r2".
            mDbData.niheData = retXS[0]+","+retXS[1]+","+retXS[2]+","+r2;

        }catch (Exception e){
            return false;
        }

        return true;
    }

    /**
     * 方程6
     */
    public static boolean logistic4Fitting(DbData mDbData){
        try{
            String[] ys = mDbData.ysData.split(",");
            String[] cs = mDbData.cData.split(",");
            List<Double> xData = new ArrayList<>();
            List<Double> yData = new ArrayList<>();
            for (int i = 0; i < ys.length; i++) {
                if(!cs[i].equals("-1")){
                    xData.add(Double.parseDouble(mDbData.mNongdu.get(i)));
                    yData.add(Double.parseDouble(ys[i]));
                    // Any zero x returns false here, so the zero-first-x branch of
                    // fitFourParamLogistic is never reached from this caller.
                    if(xData.get(xData.size() - 1)==0){
                        return false;
                    }
                }
            }

            double[][] m_Curve = new double[2][yData.size()];
            for (int i = 0;i < yData.size(); i++) {
                m_Curve[0][i] = xData.get(i);
                m_Curve[1][i] = yData.get(i);
            }
            // The result is laid out as [r2, top, bottom, EC50, Hill slope] and is reordered for
            // storage; a null result makes the indexing throw and the method return false.
            double[] m_fEquCof_L4=fitFourParamLogistic(m_Curve);
            //top	  slope	EC50	 bottom	 r2
            mDbData.niheData = m_fEquCof_L4[1]+","+m_fEquCof_L4[4]+","+m_fEquCof_L4[3]+","+m_fEquCof_L4[2]+","+m_fEquCof_L4[0];
        }catch (Exception e){
            return false;
        }

        return true;
    }

    /**
     * 方程7
     */
    public static boolean exponentFitting(DbData mDbData){
        try{
            String[] ys = mDbData.ysData.split(",");
            String[] cs = mDbData.cData.split(",");
            List<Double> xData = new ArrayList<>();
            List<Double> yData = new ArrayList<>();
            for (int i = 0; i < ys.length; i++) {
                if(!cs[i].equals("-1")){
                    xData.add(Double.parseDouble(mDbData.mNongdu.get(i)));
                    yData.add(Double.parseDouble(ys[i]));
                    // Any kept point with x equal to 0 makes the method return false.
                    if(xData.get(xData.size() - 1)==0){
                        return false;
                    }
                }
            }

            double[][] m_Curve = new double[2][yData.size()];
            for (int i = 0;i < yData.size(); i++) {
                m_Curve[0][i] = xData.get(i);
                m_Curve[1][i] = yData.get(i);
            }

            int nCurvePoints = m_Curve[0].length-1; //曲线数据最后一点的下标
            for(int p=0;p<=nCurvePoints;p++)
            {
                // Taking ln of y turns Y = A*e^(BX) into the line ln Y = ln A + B*X; a y at or
                // below zero gives NaN or -Infinity rather than an exception.
                m_Curve[1][p] = Math.log(m_Curve[1][p]);
            }

            double[] coef = polyFitLeastSquares(m_Curve,2);
            double[] retXS = new double[2];
            for(int i=0;i<coef.length;i++)
                retXS[i] = coef[i];

            double[] yrLine = new double[m_Curve[0].length];//承载曲线拟合后Y的数据
            double[] r_y = new double[m_Curve[0].length];

            // Both predictions and measurements are taken back through exp, so r2 is measured on
            // the original responses.
            for(int x=0;x<yrLine.length;x++)
            {
                //yrLine为曲线拟合后Y的数据
                yrLine[x]= Math.exp(retXS[0]+retXS[1]*m_Curve[0][x]);
                r_y[x] = Math.exp(m_Curve[1][x]);
            }
            double r2 = rSquared(r_y,yrLine);//求拟合r2值

            // The intercept is exponentiated to give A: an intercept of 0.693 gives A ≈ 2.
            mDbData.niheData = Math.exp(coef[0])+","+coef[1]+","+r2;
            return true;
        }catch (Exception e){
            return false;
        }

    }

    /**
     * Adjusted r2 = 1 - (SSE/(n - degree - 1)) / (SST/(n - 1)); for 5 points and degree 2 the
     * divisors are 2 and 4. When n equals degree + 1 the first divisor is zero, and double
     * division gives Infinity or NaN rather than throwing.
     */
    private static double getDxsR(double[] x, double[] y, double[] coeff, int niheTimes) {
        int xNum = x.length;
        double SUM_1 = 0;
        double SUM_2 = 0;
        double ave_y = 0;
        double sum = 0;
        double r2 = 0;
        for (int i = 0; i < xNum; i++) {
            sum += y[i];
        }
        ave_y = sum / xNum;
        for (int i = 0; i < xNum; i++) {
            SUM_1 += (y[i] - getDxsValueByX(x[i],coeff)) * (y[i] - getDxsValueByX(x[i],coeff));
            SUM_2 += (y[i] - ave_y) * (y[i] - ave_y);
        }
        r2 = 1 - (SUM_1 / (xNum - niheTimes - 1)) / (SUM_2 / (xNum - 1));
        return r2;
    }

    /**
     * Evaluates coeff[0] + coeff[1]*x + coeff[2]*x^2 + ...; for coeff {1, 2, 3} and x = 2 the
     * result is 1 + 4 + 12 = 17.
     */
    private static double getDxsValueByX(double x, double[] coeff) {
        int nNum = coeff.length;
        double retVal = coeff[0];
        for (int i = 1; i < nNum; i++) {
            retVal += coeff[i] * Math.pow(x, i);
        }
        return retVal;
    }


    /*
    * 返回值: arg0-最大值 arg1-最大值下标 arg2-最小值 arg3-最小值下标
    */
    private static double[] findMinMax(double[] arr)
    {
        double[] retArr=new double[4];
        //初始化最大值和最小值从第0个元素开始
        int nPoints = arr.length;//曲线数据总点数
        // Indices start at 0 and move only on a strict improvement, so ties keep the first
        // occurrence; an empty array makes these reads throw outside the try, and the exception
        // reaches the caller.
        retArr[0] = arr[0];
        retArr[2] = arr[0];
        try
        {
            for(int p=0;p<=nPoints-1;p++)
            {
                if(retArr[0] < arr[p])
                {
                    retArr[0] = arr[p];
                    retArr[1] = p;
                }
                if(retArr[2] > arr[p])
                {
                    retArr[2] = arr[p];
                    retArr[3] = p;
                }
            }
        }catch (Exception e)
        {
            return null;
        }
        return retArr;
    }



    //This function returns polynomial or exponential function coefficients
    //for best fit line.
    private static double[] polyFitLeastSquares(double[][] _curve,int k)
    {

        // Builds the normal equations for a polynomial with k coefficients (degree k-1) and solves
        // them; with k = 2, the only value passed in this file, it returns [intercept, slope] of a
        // straight line.
        double[][] X_matrix;
        double[] retArr=new double[k+1];

        try
        {
            int nCurvePoints = _curve[0].length-1;//曲线数据最后一点的下标
            // Rows 0..k-1 hold x^0..x^(k-1) for each point and row k holds y, so every
            // normal-equation sum below is a product of two rows.
            X_matrix = new double[k+1][nCurvePoints+1] ;
            //Fill in X elements with points
            for(int p=0;p<=nCurvePoints;p++)
            {
                for(int i=0;i<=k;i++)
                {
                    if(i<k)
                    {
                        X_matrix[i][p] = Math.pow(_curve[0][p],i);
                    }
                    else
                        X_matrix[i][p] = _curve[1][p];
                }
            }
            // The matrix is (k+1) by (k+1): rows 0..k-1 receive the sums of x^(y+i), with the
            // y-weighted sums in column k. Row k stays zero because solveGaussJordan uses it as
            // swap space. For k = 2 this is [[n, Σx, Σy], [Σx, Σx², Σxy], [0, 0, 0]].
            double[][] coeffMatrix = new double[k+1][k+1] ;
            //Calculate coefficients matrix
            for(int y=0;y<=k-1;y++)
            {
                for(int i=0;i<=k;i++)
                {
                    for(int px=0;px<=nCurvePoints;px++)
                    {
                        if(i<k)
                        {
                            coeffMatrix[y][i] += X_matrix[y][px] * X_matrix[i][px];
                        }
                        else
                        {
                            coeffMatrix[y][i] += X_matrix[y][px] * X_matrix[k][px];
                        }
                    }
                }
            }
            // Any exception inside, for example from a null curve, returns null; the calling fit
            // methods then throw when they index it and return false.
            retArr = solveGaussJordan(coeffMatrix) ;
        }
        catch(Exception e)
        {
            return null;
        }
        return retArr;
    }


    //This function calculates R^2 correlation between two regression lines
    private static double rSquared(double[] _y,double[] _yrLine) {

        double SSE = 0.0; //SSE 残差平方和
        double SSTO = 0.0; //SST 总平方和
        double _yMean = 0.0;//_yMean 原始数据Y的平均值

        // Returns 1 - SSE/SST, which goes below 0 when predictions are worse than the mean. When
        // all measured values are equal SST is 0 and the result is 1 whatever the predictions. An
        // exception, such as a _yrLine shorter than _y, returns 0.
        try
        {
            int nCurvePoints = _y.length-1;//原始数据最后一点的下标
            for(int y=0;y<=nCurvePoints;y++)
            {
                _yMean = _yMean + _y[y];
            }
            _yMean = _yMean/(nCurvePoints+1);

            //Calculate R^2 (coefficient of determination)
            for(int r=0;r<=nCurvePoints;r++)
            {
                SSE += Math.pow(Math.abs(_y[r] - _yrLine[r]),2);
                SSTO += Math.pow(Math.abs(_y[r] - _yMean),2);
            }
        }catch (Exception e){
            return 0;
        }
        if(SSTO != 0)
            return (1 - SSE/SSTO);
        else
            return 1;
    }

    /*
    * 正交多项式最小二乘拟合，k为系数个数(最多20个)。
    * 返回以 (x - x平均值) 为自变量的多项式系数。
    */
    private static double[] fitPolynomialStepwise(double[] x,double[] y,int k)
    {
        int jPlusOneMax = 20;
        double[] G = new double[20];//新一阶正交多项式
        double[] H = new double[20];//当前阶正交多项式
        double[] I = new double[20];//上一阶正交多项式
        double[] E = new double[]{0.0, 0.0, 0.0};//残差平方和、绝对残差和、最大绝对残差
        int npts = x.length;

        try
        {
            double[] retArr=new double[npts+1];

            for(int j=0;j<k;j++) retArr[j] = 0.0;
            // k is capped at the number of points, and the number of fitted orders at 20.
            if( k > npts)
                k = npts;

            if(k <= 20)
                jPlusOneMax = k;

            int last = npts - 1;
            double mean_value = 0.0;
            for(int i=0;i<=last;i++)
                mean_value += x[i]/(npts*1.0);//求x平均值

            /*处理0阶,即常数的case
            */
            I[0] = 1.0;
            // sigman holds the squared norm of the previous polynomial; for order 0 that is npts.
            double sigman = npts * 1.0;
            double b = 0.0;
            double a = 0.0;
            for(int i=0;i<=last;i++)
            {
                a += x[i] - mean_value;
                b += y[i];
            }
            // alpha is the mean of (x - mean), so it is zero up to rounding; it shifts the
            // first-order polynomial.
            double alpha = a/sigman;
            // Order 0 alone makes the constant term the mean of y.
            retArr[0] = b/sigman * I[0];
            double beta;

            /*处理1阶
            */
            if(jPlusOneMax > 1)
            {
                // The first-order polynomial is (x - mean) - alpha and its coefficient q/p is the
                // projection of y onto it. Example: x = {1, 2, 3}, y = {2, 4, 6} gives t = {-1, 0,
                // 1}, p = 2, q = 4 and coef = 2, so retArr = {4, 2}, that is y = 4 + 2(x - 2).
                H[1] = 1.0;
                H[0] = alpha * -1.0;
                double q = 0.0;
                double p = 0.0;
                double w = 0.0;
                for(int i=0;i<=last;i++)
                {
                    double t = x[i] - mean_value - alpha;
                    p += t * t;
                    q += y[i] * t;
                    w += (x[i] - mean_value) * t * t;
                }
                double coef = q/p;
                alpha = w/p;
                retArr[1] = H[1] * coef;
                retArr[0] = coef * H[0] + retArr[0];
                beta = p/sigman;
                sigman = p;
            }
            else
            {
                beta = 0.0;
            }

            /*处理2阶及其以上的case
            */
            int jMax = jPlusOneMax - 1;
            int j = 2;
            while (j <= jMax)
            {
                int jMinusOne = j - 1;
                G[j] = H[jMinusOne];
                double negAlpha = alpha * -1.0;
                int ell = j - 2;
                G[jMinusOne] = H[jMinusOne] * negAlpha + H[ell];
                if (j >= 3)
                {
                    for (; ell >= 1; ell--)
                        G[ell] = H[ell] * negAlpha + H[ell-1] - I[ell] * beta;
                }
                G[0] = negAlpha * H[0] - beta * I[0];
                double p = 0.0;
                double q = 0.0;
                double w = 0.0;
                for(int i=0;i<=last;i++)
                {
                    double v = G[j];
                    // Horner evaluation of G at (x - mean).
                    for (int m = jMinusOne; m >= 0; m--)
                        v = v * (x[i] - mean_value) + G[m];
                    p += v * v;
                    q += y[i] * v;
                    w += (x[i] - mean_value) * v * v;
                }
                double coef = q/p;
                alpha = w/p;
                beta = p/sigman;
                retArr[j] = G[j] * coef;
                H[j] = G[j];
                for (; jMinusOne >= 0; jMinusOne--)
                {
                    retArr[jMinusOne] = G[jMinusOne] * coef + retArr[jMinusOne];
                    I[jMinusOne] = H[jMinusOne];
                    H[jMinusOne] = G[jMinusOne];
                }
                j++;
                sigman = p;
            }

            E[0] = 0.0;
            E[1] = 0.0;
            E[2] = 0.0;
            for(int i=0;i<=last;i++)
            {
                double v = retArr[jMax];
                for (int m = jPlusOneMax - 2; m >= 0; m--)
                {
                    double c = retArr[m];
                    v = v * (x[i] - mean_value) + c;
                }
                double residual = v - y[i];
                if( Math.abs(residual) > E[2] )
                    E[2] = Math.abs(residual);

                E[0] += residual * residual;
                E[1] += Math.abs(residual);
            }
            return retArr;
        }
        catch(Exception e)
        {
            return null;
        }
    }


    /*
    * 由 ln((y-底值)/(峰顶-y)) 与 ln(x) 的直线拟合求 EC50(coff[3]) 和 Hill斜率(coff[4])
    * coff[1]--峰顶  coff[2]--底值
    */
    private static double[] fitHill(double[] x, double[] y, double[] coff)
    {
        try
        {
            int n = x.length;
            double[] Yi = new double[n];
            double[] Xi = new double[n];
            double sumXi = 0.0;//Xi和

            for (int i = 0; i < n; i++)
            {
                // Linearises the logistic: with top coff[1] and bottom coff[2], ln((y -
                // bottom)/(top - y)) is a straight line in ln(x). A y outside the bottom–top range
                // gives NaN, and a y equal to either one gives an infinite value, rather than an
                // exception.
                Yi[i] = Math.log((y[i] - coff[2]) / (coff[1] - y[i]));
                Xi[i] = Math.log(x[i]);
                sumXi += Xi[i];
            }
            // line[0] is the fitted value at the mean of ln x and line[1] is the slope.
            double[] line = fitPolynomialStepwise(Xi, Yi, 2);
            coff[4] = 0.0 - line[1];//Hill斜率
            // The zero crossing of the line gives ln(EC50) = (line[0] - line[1]*mean)/(-line[1]);
            // with line[0] = 1, line[1] = -2 and a mean ln x of 0.5 that is 2/2 = 1, so EC50 = e ≈
            // 2.718.
            coff[3] = Math.exp((line[0] - line[1] * (sumXi / n)) / (0.0 - line[1]));//EC50
            // The array passed in is updated in place and returned, so callers that reassign it
            // keep the same object.
            return coff;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /*
    * 按高斯-牛顿步长修正峰顶和底值，逐步减半步长，返回拟合度最好的一组参数
    * x_p是残差的系数
    */
    private static double[] Modify(double[] x, double[] y, double[] coff, float x_p)
    {
        try
        {
            int n = x.length;
            // Rows 0-3 of A hold the partial derivatives of (top - bottom)/(t + 1) + bottom with
            // respect to top, bottom, EC50 and slope, where t = (x/EC50)^slope, and row 4 holds
            // the scaled residual.
            double[][] A = new double[5][n];
            double[] t = new double[n];

            for (int i = 0; i < n; i++)
            {
                // Both branches give the same t; the negative-slope form raises EC50/x to a
                // positive power instead.
                if (coff[4] > 0)
                {
                    t[i] = Math.pow(x[i] / coff[3], coff[4]);
                }
                else
                {
                    t[i] = Math.pow(coff[3] / x[i], -coff[4]);
                }
                // The corrections solved below are linear in this residual, so an x_p above or
                // below 1 lengthens or shortens them in proportion.
                A[4][i] = (y[i] - ((coff[1] - coff[2]) / (t[i] + 1) + coff[2])) * x_p;
                A[0][i] = 1 / (t[i] + 1);
                A[1][i] = 1 - A[0][i];
                A[2][i] = coff[4] / coff[3] * ((coff[1] - coff[2]) / Math.pow((t[i] + 1), 2)) * t[i];
                A[3][i] = -t[i] * Math.log(x[i] / coff[3]) * ((coff[1] - coff[2]) / Math.pow((t[i] + 1), 2));
            }
            // Only rows 0-3 are filled, forming the 4 by 4 normal system plus the spare swap row
            // solveGaussJordan needs; the solution lists the corrections for top, bottom, EC50 and
            // slope.
            double[][] b_A = new double[5][5];
            for (int i = 0; i < 4; i++)
            {
                for (int j = 0; j < 5; j++)
                {
                    for (int r = 0; r < n; r++)
                    {
                        if (j < 4)
                        {
                            b_A[i][j] = b_A[i][j] + A[i][r] * A[j][r];
                        }
                        else
                        {
                            b_A[i][j] = b_A[i][j] + A[i][r] * A[4][r];
                        }
                    }
                }
            }

            // Only cof_t[0] and cof_t[1], the top and bottom corrections, are used below; EC50 and
            // slope are re-derived by fitHill for each step.
            double[] cof_t = solveGaussJordan(b_A);

            double[] d = new double[5];
            double[] bestFit = new double[2];//[0]--最好的拟合度 [1]--对应的步数
            double[] b = new double[n];
            // Holds [max, max index, min, min index] of y.
            double[] Min_Max = findMinMax(y);
            double[] cof = new double[5];
            bestFit[0] = 0;

            // Step scales are tried in this order: twice the full correction (fx2 = -1), then the
            // full correction, then halves down to 2^-50.
            for (int fx2 = -1; fx2 <= 50; fx2++)
            {
                for (int p = 1; p <= 2; p++)
                {
                    if (fx2 == -1)
                    {
                        d[p] = cof_t[p - 1] * 2 + coff[p];
                    }
                    else
                    {
                        d[p] = cof_t[p - 1] / Math.pow(2, fx2) + coff[p];
                    }
                }

                // A step is only considered if the new top is at least the largest y and the new
                // bottom at most the smallest y, so every y lies between bottom and top.
                if (d[1] >= Min_Max[0] && d[2] <= Min_Max[2])
                {
                    // fitHill writes EC50 and slope into d itself.
                    d = fitHill(x, y, d);
                    // Steps whose EC50 is not positive are skipped.
                    if (d[3] > 0)
                    {
                        for (int i = 0; i < n; i++)
                        {
                            if (d[4] >= 0)
                            {
                                b[i] = (d[1] - d[2]) / (Math.pow(x[i] / d[3], d[4]) + 1) + d[2];
                            }
                            else
                            {
                                b[i] = (d[1] - d[2]) / (1 / Math.pow(x[i] / d[3], -d[4]) + 1) + d[2];
                            }
                        }
                        double x2 = rSquared(y, b);//求拟合度
                        // The scan stops at the first accepted step whose r2 falls below the best
                        // so far and returns that best; if the very first accepted step has
                        // negative r2, the still all-zero cof is returned.
                        if (bestFit[0] > x2)
                        {
                            return cof;
                        }
                        bestFit[0] = x2;
                        bestFit[1] = fx2;
                        // cof is a separate copy because d is overwritten on the next step; cof[0]
                        // is never set and stays 0.
                        for (int i = 0; i < 5; i++)
                        {
                            cof[i] = d[i];
                        }
                    }
                }
            }

            // If no step was accepted cof is all zeros, and callers stop iterating when top equals
            // bottom, which such an array satisfies.
            return cof;
        }
        catch (Exception e)
        {
            return null;
        }
    }


    /*
    * 四参数Logistic拟合
    * 返回值: arg0--r2 arg1--峰顶 arg2--底值 arg3--EC50 arg4--Hill斜率
    */
    private static double[] fitFourParamLogistic(double[][] curve)
    {
        // J is the working parameter set, H3 the last improving set of the current attempt and
        // best the best over all attempts, each laid out as [r2, top, bottom, EC50, slope].
        double[] J = new double[5];
        double[] H3 = new double[5];
        double[] best = new double[5];
        try
        {
            int nCurvePoints = curve[0].length-1; //曲线数据最后一点的下标
            double[] K = new double[nCurvePoints+1];
            double[] IC = new double[nCurvePoints+1];
            double[] P = new double[nCurvePoints+1];
            for (int i = 0; i < nCurvePoints+1; i++)
            {
                K[i] = curve[0][i];
                IC[i] = curve[1][i];
            }
            double[] Min_Max = findMinMax(IC);

            double[][] k0 = new double[2][4];
            double[][] k1 = new double[2][4];
            double[][] k2 = new double[2][4];

            // Default bounds: the top bound sits above the maximum and the bottom bound below the
            // minimum, by 0.5 for set 0 and by 2 and 1 for set 1; the set-1 defaults are
            // recognised below as dL == 2 and dU == 1.
            double L0 = Min_Max[0] + 0.5;
            double U0 = Min_Max[2] - 0.5;
            double L1 = Min_Max[0] + 2;
            double U1 = Min_Max[2] - 1;
            // With five or more points, the first four and the last four points are fitted on
            // their own to get starting bounds; four-point curves skip this block, so the
            // recursion ends there.
            if (nCurvePoints > 3)
            {
                k1[0][0] = K[0];
                k1[0][1] = K[1];
                k1[0][2] = K[2];
                k1[0][3] = K[3];
                k1[1][0] = IC[0];
                k1[1][1] = IC[1];
                k1[1][2] = IC[2];
                k1[1][3] = IC[3];

                k2[0][0] = K[nCurvePoints - 3];
                k2[0][1] = K[nCurvePoints - 2];
                k2[0][2] = K[nCurvePoints - 1];
                k2[0][3] = K[nCurvePoints];
                k2[1][0] = IC[nCurvePoints - 3];
                k2[1][1] = IC[nCurvePoints - 2];
                k2[1][2] = IC[nCurvePoints - 1];
                k2[1][3] = IC[nCurvePoints];

                double[] T;
                // Falling curve: the top bound comes from the first four points and the bottom
                // bound from the last four. Each bound is moved just past its end point, by a
                // millionth of its magnitude, when the sub-fit lands inside the data; IC[0] = 2.0
                // gives 2.000002.
                if (IC[0] > IC[nCurvePoints])
                {
                    double[] TT = fitFourParamLogistic(k1);
                    T = fitFourParamLogistic(k2);
                    //若小于IC(0)，则取稍大于IC(0)的值
                    if (TT[1] < IC[0])
                        L1 = IC[0] + Math.abs(IC[0]) / 1000000;
                    else
                        L1 = TT[1];
                    if (T[2] > IC[nCurvePoints])
                        U1 = IC[nCurvePoints] - Math.abs(IC[nCurvePoints]) / 1000000;
                    else
                        U1 = T[2];
                }
                else
                {
                    double[] TT = fitFourParamLogistic(k1);
                    T = fitFourParamLogistic(k2);

                    //若大于IC(0)，则取稍小于IC(0)的值
                    if (TT[2] > IC[0])
                        U1 = IC[0] - Math.abs(IC[0]) / 1000000;
                    else
                        U1 = TT[2];
                    if (T[1] < IC[nCurvePoints])
                        L1 = IC[nCurvePoints] + Math.abs(IC[nCurvePoints]) / 1000000;
                    else
                        L1 = T[1];
                }
                // With a zero first x, the set-0 bounds come from a sub-fit of points 1-4, which
                // skips the zero point; the enclosing check guarantees those points exist.
                if (curve[0][0] == 0)
                {
                    k0[0][0] = K[1];
                    k0[0][1] = K[2];
                    k0[0][2] = K[3];
                    k0[0][3] = K[4];
                    k0[1][0] = IC[1];
                    k0[1][1] = IC[2];
                    k0[1][2] = IC[3];
                    k0[1][3] = IC[4];

                    if (IC[0] > IC[nCurvePoints])
                    {
                        double[] T0 = fitFourParamLogistic(k0);
                        if (T0[1] < IC[0])
                            L0 = IC[0] + Math.abs(IC[0]) / 1000000;
                        else
                            L0 = T0[1];
                        if (T[2] > IC[nCurvePoints])
                            U0 = IC[nCurvePoints] - Math.abs(IC[nCurvePoints]) / 1000000;
                        else
                            U0 = T[2];
                    }
                    else
                    {
                        double[] T0 = fitFourParamLogistic(k0);
                        if (T0[2] > IC[0])
                            U0 = IC[0] - Math.abs(IC[0]) / 1000000;
                        else
                            U0 = T0[2];
                        if (T[1] < IC[nCurvePoints])
                            L0 = IC[nCurvePoints] + Math.abs(IC[nCurvePoints]) / 1000000;
                        else
                            L0 = T[1];
                    }
                }

            }

            // A zero first x cannot be used by the model, so six attempts combine three bound sets
            // with two substitute values for K[0].
            if (curve[0][0] == 0)
            {
                // With K[1] = 1 and K[2] = 10 the first substitute is 1/10000 = 0.0001; the second
                // is K[1]/103.
                double H30 = Math.pow(K[1], 2) / (K[2] * 1000);
                double nd1b = K[1] / 103.0;
                double dL = 0;
                double dU = 0;

                for (int j1 = 0; j1 < 6; j1++)
                {
                    boolean run = true;
                    switch (j1)
                    {
                        case 0:
                            dL = L0 - Min_Max[0];
                            dU = Min_Max[2] - U0;
                            K[0] = H30;
                            break;
                        case 1:
                            K[0] = H30;
                            // Fixed offsets: top 1 above the maximum and bottom 0.0001 below the
                            // minimum.
                            dL = 1;
                            dU = 0.0001;
                            break;
                        case 2:
                            dL = L1 - Min_Max[0];
                            dU = Min_Max[2] - U1;
                            K[0] = H30;
                            //L1、U1 仍为默认值时跳过
                            run = !(dL == 2 && dU == 1);
                            break;
                        case 3:
                            dL = L0 - Min_Max[0];
                            dU = Min_Max[2] - U0;
                            K[0] = nd1b;
                            break;
                        case 4:
                            K[0] = nd1b;
                            dL = 1;
                            dU = 0.0001;
                            break;
                        case 5:
                            dL = L1 - Min_Max[0];
                            dU = Min_Max[2] - U1;
                            K[0] = nd1b;
                            run = !(dL == 2 && dU == 1);
                            break;
                        default:
                            break;
                    }
                    if (run)
                    {
                        // Each attempt seeds top and bottom from the offsets and lets fitHill
                        // derive EC50 and slope. It then repeats Modify up to 1001 times until r2
                        // drops.
                        J[1] = Min_Max[0] + dL;
                        J[2] = Min_Max[2] - dU;
                        J = fitHill(K, IC, J);
                        double best2 = 0;
                        int j2 = 0;
                        do
                        {
                            J = Modify(K, IC, J, 1.0f);
                            if (J[1] == J[2])//峰顶=底值时无法继续拟合
                                break;

                            for (int i = 0; i <= nCurvePoints; i++)
                            {
                                if (J[4] >= 0)
                                {
                                    P[i] = (J[1] - J[2]) / (Math.pow(K[i] / J[3], J[4]) + 1) + J[2];
                                }
                                else
                                {
                                    P[i] = (J[1] - J[2]) / (1 / Math.pow(K[i] / J[3], -J[4]) + 1) + J[2];
                                }
                            }
                            double r2 = rSquared(IC, P);//拟合度
                            // On a drop, H3 still holds the parameters of the last non-decreasing
                            // step and best2 their r2.
                            if (best2 > r2)
                            {
                                break;
                            }
                            for (int i = 0; i < 5; i++)
                            {
                                H3[i] = J[i];
                            }
                            j2++;
                            best2 = r2;
                        } while (j2 <= 1000);
                        H3[0] = best2;
                        // best only changes when this attempt's r2 beats it, so an attempt that
                        // never improved leaves best untouched.
                        if (best[0] < H3[0])
                        {
                            for (int i = 0; i < 5; i++)
                            {
                                best[i] = H3[i];
                            }
                        }
                    }
                }

                //把浓度为0的点换成K[1]/103后再拟合一次，取较好的结果
                double[][] shifted = new double[2][nCurvePoints + 1];
                for (int i = 0; i <= nCurvePoints; i++)
                {
                    shifted[0][i] = curve[0][i];
                    shifted[1][i] = curve[1][i];
                }
                // The zero x is replaced by K[1]/103 and the whole fit is rerun; that x is
                // nonzero, so the nested call takes the other branch, and its result is kept only
                // if its r2 is higher.
                shifted[0][0] = K[1] / 103.0;
                double[] retry = fitFourParamLogistic(shifted);
                if (best[0] < retry[0])
                {
                    for (int i = 0; i < 5; i++)
                    {
                        best[i] = retry[i];
                    }
                }
            }
            else
            {
                double dL = 0;
                double dU = 0;
                float x = 1;//x是残差的系数

                for (int j1 = 0; j1 < 5; j1++)
                {
                    boolean run = true;
                    switch (j1)
                    {
                        case 0:
                            dL = L0 - Min_Max[0];
                            dU = Min_Max[2] - U0;
                            x = 1;
                            break;
                        case 1:
                            dL = 1;
                            dU = 0.0001;
                            x = 1;
                            break;
                        case 2:
                            dL = L1 - Min_Max[0];
                            dU = Min_Max[2] - U1;
                            run = !(dL == 2 && dU == 1);
                            // Attempts 2-4 reuse bound set 1 with residual weights 1.05, 1 and
                            // 0.95, giving slightly longer or shorter corrections in Modify.
                            x = 1.05f;
                            break;
                        case 3:
                            dL = L1 - Min_Max[0];
                            dU = Min_Max[2] - U1;
                            run = !(dL == 2 && dU == 1);
                            x = 1;
                            break;
                        case 4:
                            dL = L1 - Min_Max[0];
                            dU = Min_Max[2] - U1;
                            run = !(dL == 2 && dU == 1);
                            x = 0.95f;
                            break;
                        default:
                            break;
                    }

                    if (run)
                    {
                        J[1] = Min_Max[0] + dL;
                        J[2] = Min_Max[2] - dU;
                        J = fitHill(K, IC, J);
                        double best2 = 0;
                        int j = 0;
                        do
                        {
                            J = Modify(K, IC, J, x);
                            if (J[1] == J[2])//峰顶=底值时无法继续拟合
                                break;

                            for (int i = 0; i <= nCurvePoints; i++)
                            {
                                if (J[4] >= 0)
                                {
                                    P[i] = (J[1] - J[2]) / (Math.pow(K[i] / J[3], J[4]) + 1) + J[2];
                                }
                                else
                                {
                                    P[i] = (J[1] - J[2]) / (1 / Math.pow(K[i] / J[3], -J[4]) + 1) + J[2];
                                }
                            }
                            double r2 = rSquared(IC, P);//拟合度
                            if (best2 > r2)
                            {
                                break;
                            }
                            for (int i = 0; i < 5; i++)
                            {
                                H3[i] = J[i];
                            }
                            j++;
                            best2 = r2;
                        } while (j <= 1000);
                        H3[0] = best2;
                        if (best[0] < H3[0])
                        {
                            for (int i = 0; i < 5; i++)
                            {
                                best[i] = H3[i];
                            }
                        }
                    }
                }
            }

            // If no attempt reached a positive r2, every entry of best is still 0.
            return best;
        }
        catch (Exception e)
        {
            return null;
        }

    }


    /*    参数说明:
    *     Matrix1: 行N+1,列N+1 矩阵，前N行为增广矩阵，最后一行用作交换行时的暂存
    *     返回值: 解方程的结果数组(长度N)*/
    private static double[] solveGaussJordan(double[][] Matrix1)
    {

        int i, j, k;
        double temp = 0, maxValue = 0;
        double[] result;

        try
        {
            //行列数目
            int nRows = Matrix1.length;
            int nColumns = Matrix1[0].length;
            int siz = nColumns * nRows;

            // Derives the unknown count as sqrt(rows*cols) - 1, which is N for the (N+1) by (N+1)
            // matrices built in this file; a 5 by 5 matrix gives 4.
            int nSize = (int)Math.round(Math.pow(siz, 0.5)-1);

            for (i = 0; i <= nSize - 1; i++)
            {
                temp = Matrix1[i][i];
                // A zero pivot is swapped with the first lower row that has a nonzero entry in its
                // column, using row nSize as scratch, and i-- repeats the step for the same
                // column; if no such row exists, that column is passed over.
                if (Matrix1[i][i] == 0)
                {
                    for (k = i + 1; k <= nSize - 1; k++)
                    {
                        if (Matrix1[k][i] != 0)
                        {
                            for (j = 0; j <= nSize; j++)
                            {
                                Matrix1[nSize][j] = Matrix1[i][j];
                                Matrix1[i][j] = Matrix1[k][j];
                                Matrix1[k][j] = Matrix1[nSize][j];
                            }
                            i--;
                            break;
                        }
                    }
                }
                else
                {
                    // The pivot row is scaled to a leading 1. Each lower row with a nonzero entry
                    // is then divided by that entry and subtracted from the pivot row, which
                    // zeroes the column. The rows are only rescaled and combined, so the solution
                    // is unchanged.
                    for (j = 0; j <= nSize; j++)
                    {
                        Matrix1[i][j] = Matrix1[i][j] / temp;
                    }
                    for (k = i + 1; k <= nSize - 1; k++)
                    {
                        maxValue = Matrix1[k][i];
                        if (Matrix1[k][i] == 0)
                            continue;
                        for (j = i; j <= nSize; j++)
                        {
                            Matrix1[k][j] = Matrix1[k][j] / maxValue;
                            Matrix1[k][j] = Matrix1[i][j] - Matrix1[k][j];
                        }
                    }
                }
            }
            // Back substitution: the diagonal is 1, so the k = i term adds the row's own
            // right-hand side b to temp, and 2*b - temp equals b minus the sum over later
            // unknowns. Example: b = 5, a[i][i+1] = 2 and x[i+1] = 1 give temp = 7 and 10 - 7 = 3.
            for (i = nSize - 1; i >= 0; i--)
            {
                temp = 0;
                for (k = i; k <= nSize - 1; k++)
                {
                    temp = temp + Matrix1[i][k] * Matrix1[k][nSize];
                }
                Matrix1[i][nSize] = Matrix1[i][nSize] * 2 - temp;
            }

            // The matrix passed in is overwritten in place, and the solutions are read from its
            // column nSize.
            result = new double[nSize];
            for (i = 0; i <= nSize-1; i++)
            {
                result[i] = Matrix1[i][nSize];
            }
            return result;
        }
        catch (Exception e)
        {
            return null;
        }

    }

    /**
     * Maps equation ids 1-7 to display formulas matching the fits above, with 3 and 4 the
     * quadratic and cubic polynomial cases; any other id returns an empty string. Id 5 shows the
     * logit definition and the line on two rows, the second indented with ideographic spaces.
     */
    public static String getEquation(int eqid) {
        String result = "";
        switch (eqid){
            case 1:
                result = "Y = A+B*ln(X)";
                break;
            case 2:
                result = "Y=A+B/X";
                break;
            case 3:
                result = "Y = A + B*X + C*X^2";
                break;
            case 4:
                result = "Y = A + B*X + C*X^2 + D*X^3";
                break;
            case 5:
                result = "Y=ln[OD/(空白值-OD)]\n\u3000\u3000\u3000\u3000\u3000\u3000Y=A+B*log(X)";
                break;
            case 6:
                result = "Y = (A - D) / [1 + (X/C)^B] + D";
                break;
            case 7:
                result = "Y=A*e^(BX)";
                break;
        }
        return result;
    }
}
