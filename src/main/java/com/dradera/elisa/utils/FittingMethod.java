package com.dradera.elisa.utils;

public class FittingMethod {
    /**
     * Least-squares polynomial fit built from orthogonal polynomials. The coefficients are written
     * into fPara, which is also returned, and they apply to powers of (x - mean of xData), not of
     * x. fPara needs at least nPara slots. nPara is cut to nNum, and asking for more than 20 terms
     * fits 20.
     */
    public static double[] PolyFit(double[] xData, double[] yData, int nNum, double[] fPara, int nPara) {
        // number of coefficients actually fitted, at most 20
        int nFit = 20;
        double[] z = new double[20];
        double[] b = new double[20];
        double[] a = new double[20];
        double[] fResult = new double[3];
        double p = 0.0d;
        // Clearing uses nPara before it is cut to nNum.
        for (int i = 0; i <= nPara - 1; i++) {
            fPara[i] = 0.0d;
        }
        if (nPara > nNum) {
            nPara = nNum;
        }
        if (nPara <= 20) {
            nFit = nPara;
        }
        double xmean = 0.0d;
        for (int i2 = 0; i2 <= nNum - 1; i2++) {
            xmean += xData[i2] / (nNum * 1.0d);
        }
        a[0] = 1.0d;
        double s = 1.0d * nNum;
        double fp = 0.0d;
        double T1 = 0.0d;
        for (int i3 = 0; i3 <= nNum - 1; i3++) {
            fp += xData[i3] - xmean;
            T1 += yData[i3];
        }
        double T = fp / (1.0d * nNum);
        // The constant term starts as the mean of y.
        fPara[0] = (T1 / (1.0d * nNum)) * a[0];
        if (nFit > 1) {
            b[1] = 1.0d;
            b[0] = -T;
            double ty = 0.0d;
            double q = 0.0d;
            double r = 0.0d;
            for (int i4 = 0; i4 <= nNum - 1; i4++) {
                double w = (xData[i4] - xmean) - T;
                q += w * w;
                ty += yData[i4] * w;
                r += (xData[i4] - xmean) * w * w;
            }
            double r3 = ty / q;
            T = r / q;
            s = q;
            p = q / (1.0d * nNum);
            fPara[1] = b[1] * r3;
            fPara[0] = (r3 * b[0]) + fPara[0];
        }
        // Each pass builds the next orthogonal polynomial z from the previous two (b and a) by a
        // three-term recurrence. It then adds that polynomial's least-squares share r32 = Σy·z /
        // Σz² to every coefficient.
        for (int i5 = 2; i5 <= nFit - 1; i5++) {
            z[i5] = b[i5 - 1];
            z[i5 - 1] = (-T) * b[i5 - 1] * 1.0d;
            z[i5 - 1] = z[i5 - 1] + b[i5 - 2];
            if (i5 >= 3) {
                for (int i6 = i5 - 2; i6 >= 1; i6--) {
                    double d2 = b[i6] * 1.0d * (-T);
                    z[i6] = d2;
                    z[i6] = d2 + b[i6 - 1];
                    z[i6] = z[i6] - (p * a[i6]);
                }
            }
            z[0] = (-T) * b[0] * 1.0d;
            z[0] = z[0] - (p * a[0]);
            double T1P = 0.0d;
            double Q = 0.0d;
            double r2 = 0.0d;
            for (int i7 = 0; i7 <= nNum - 1; i7++) {
                double pp = z[i5];
                for (int j = i5 - 1; j >= 0; j--) {
                    pp = (pp * (xData[i7] - xmean)) + z[j];
                }
                T1P += yData[i7] * pp;
                Q += pp * pp;
                r2 += (xData[i7] - xmean) * pp * pp;
            }
            double r32 = T1P / Q;
            double p1 = Q / s;
            double fp1 = r2 / Q;
            fPara[i5] = z[i5] * r32;
            b[i5] = z[i5];
            for (int j2 = i5 - 1; j2 >= 0; j2--) {
                fPara[j2] = (z[j2] * r32) + fPara[j2];
                a[j2] = b[j2];
                b[j2] = z[j2];
            }
            s = Q;
            p = p1;
            T = fp1;
        }
        fResult[0] = 0.0d;
        fResult[1] = 0.0d;
        fResult[2] = 0.0d;
        for (int i8 = 0; i8 <= nNum - 1; i8++) {
            double yProv = fPara[nFit - 1];
            for (int j3 = nFit - 2; j3 >= 0; j3--) {
                yProv = (yProv * (xData[i8] - xmean)) + fPara[j3];
            }
            double maxDev = fResult[2];
            double abs = yProv - yData[i8];
            double Dmax = maxDev;
            if (abs < 0.0d) {
                abs = -(yProv - yData[i8]);
            }
            if (abs > Dmax) {
                maxDev = (yProv - yData[i8] < 0.0d ? -(yProv - yData[i8]) : yProv - yData[i8]);
            }
            fResult[2] = maxDev;
            fResult[0] = fResult[0] + ((yProv - yData[i8]) * (yProv - yData[i8]));
            fResult[1] = fResult[1] + (yProv - yData[i8] < 0.0d ? -(yProv - yData[i8]) : yProv - yData[i8]);
        }
        return fPara;
    }

    /**
     * A null array gives 0. An empty array gives 0/0, which is NaN.
     */
    public static double ave(double[] x) {
        double ave = 0.0d;
        if (x != null) {
            for (int i = 0; i < x.length; i++) {
                ave += x[i];
            }
            ave /= x.length;
        }
        return ave;
    }

    /**
     * xx must be the same x data that was passed to PolyFit, so that the centring matches.
     * Example: with fPara {1, 2} and xx {1, 3} (mean 2), x = 4 gives 1 + 2·2 = 5.
     */
    public static double getY(double x, double[] xx, double[] fPara, int n) {
        double y = 0.0d;
        double y0 = 0.0d;
        double xmean = ave(xx);
        for (int i = 0; i < n; i++) {
            y0 = fPara[0];
            if (i > 0) {
                y += fPara[i] * Math.pow(x - xmean, i);
            }
        }
        return y + y0;
    }
}
