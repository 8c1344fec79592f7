/*
 * Fits a least-squares polynomial to paired samples with an orthogonal-polynomial recurrence and
 * evaluates the result. PolyFit builds each basis polynomial in the centered variable u = x -
 * mean(x) from the two before it, projects y onto it, and adds that projection into fPara. fPara
 * thus ends up holding ascending coefficients in powers of u. getY rebuilds the same mean from its
 * x array, so it must be given the x data used in the fit.
 */
package com.dradera.elisa.utils;

public class FittingMethod {
    /**
     * Fills fPara in place and also returns it. nPara is the number of coefficients (degree plus
     * one), reduced to nNum when there are fewer points. For example, x {0,1,2}, y {1,3,5} and
     * nPara 2 give mean 1, u {-1,0,1} and fPara[0] = 3, then q = 2 and ty = 4, so fPara[1] = 2,
     * that is y = 3 + 2(x - 1).
     */
    public static double[] PolyFit(double[] xData, double[] yData, int nNum, double[] fPara, int nPara) {
        // number of coefficients actually fitted, at most 20
        int nFit = 20;
        double[] z = new double[20];
        double[] b = new double[20];
        double[] a = new double[20];
        double[] fResult = new double[3];
        double p = 0.0d;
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
        for (int i = 0; i <= nNum - 1; i++) {
            xmean += xData[i] / (nNum * 1.0d);
        }
        a[0] = 1.0d;
        double s = 1.0d * nNum;
        double fp = 0.0d;
        double T1 = 0.0d;
        for (int i = 0; i <= nNum - 1; i++) {
            fp += xData[i] - xmean;
            T1 += yData[i];
        }
        // T is the mean of u, zero up to rounding, and serves as the shift in the first-degree
        // basis u - T.
        double T = fp / (1.0d * nNum);
        fPara[0] = (T1 / (1.0d * nNum)) * a[0];
        if (nFit > 1) {
            b[1] = 1.0d;
            b[0] = -T;
            double ty = 0.0d;
            double q = 0.0d;
            double r = 0.0d;
            for (int i = 0; i <= nNum - 1; i++) {
                double w = (xData[i] - xmean) - T;
                q += w * w;
                ty += yData[i] * w;
                r += (xData[i] - xmean) * w * w;
            }
            // r3 is the projection coefficient of y on that basis. T becomes the next shift, sum
            // u*P^2 / sum P^2, and p becomes the ratio of squared norms used as the next
            // recurrence term.
            double r3 = ty / q;
            T = r / q;
            s = q;
            p = q / (1.0d * nNum);
            fPara[1] = b[1] * r3;
            fPara[0] = (r3 * b[0]) + fPara[0];
        }
        // Each pass builds z = (u - T)·b - p·a, where b holds the previous basis polynomial and a
        // the one before it, both as coefficient arrays.
        for (int i = 2; i <= nFit - 1; i++) {
            z[i] = b[i - 1];
            z[i - 1] = (-T) * b[i - 1] * 1.0d;
            z[i - 1] = z[i - 1] + b[i - 2];
            if (i >= 3) {
                for (int j = i - 2; j >= 1; j--) {
                    double d2 = b[j] * 1.0d * (-T);
                    z[j] = d2;
                    z[j] = d2 + b[j - 1];
                    z[j] = z[j] - (p * a[j]);
                }
            }
            z[0] = (-T) * b[0] * 1.0d;
            z[0] = z[0] - (p * a[0]);
            double T1P = 0.0d;
            double Q = 0.0d;
            double r2 = 0.0d;
            // Evaluating z at each sample by Horner's rule gives its projection numerator, its
            // squared norm and the u-weighted norm for the next shift.
            for (int k = 0; k <= nNum - 1; k++) {
                double pp = z[i];
                for (int j = i - 1; j >= 0; j--) {
                    pp = (pp * (xData[k] - xmean)) + z[j];
                }
                T1P += yData[k] * pp;
                Q += pp * pp;
                r2 += (xData[k] - xmean) * pp * pp;
            }
            double r32 = T1P / Q;
            double p1 = Q / s;
            double fp1 = r2 / Q;
            fPara[i] = z[i] * r32;
            b[i] = z[i];
            // Adds the new term into every lower coefficient and shifts the basis history, so a
            // takes b and b takes z.
            for (int j = i - 1; j >= 0; j--) {
                fPara[j] = (z[j] * r32) + fPara[j];
                a[j] = b[j];
                b[j] = z[j];
            }
            s = Q;
            p = p1;
            T = fp1;
        }
        fResult[0] = 0.0d;
        fResult[1] = 0.0d;
        fResult[2] = 0.0d;
        // Evaluates the fit at each sample by Horner's rule, accumulating in fResult the sum of
        // squared residuals, the sum of absolute residuals and the largest absolute residual.
        for (int i = 0; i <= nNum - 1; i++) {
            double yProv = fPara[nFit - 1];
            for (int j = nFit - 2; j >= 0; j--) {
                yProv = (yProv * (xData[i] - xmean)) + fPara[j];
            }
            double maxDev = fResult[2];
            double abs = yProv - yData[i];
            double Dmax = maxDev;
            if (abs < 0.0d) {
                abs = -(yProv - yData[i]);
            }
            if (abs > Dmax) {
                maxDev = (yProv - yData[i] < 0.0d ? -(yProv - yData[i]) : yProv - yData[i]);
            }
            fResult[2] = maxDev;
            fResult[0] = fResult[0] + ((yProv - yData[i]) * (yProv - yData[i]));
            fResult[1] = fResult[1] + (yProv - yData[i] < 0.0d ? -(yProv - yData[i]) : yProv - yData[i]);
        }
        return fPara;
    }

    /**
     * Returns 0 for a null array; an empty array gives NaN from 0.0 / 0.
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
     * Computes fPara[0] plus fPara[i]*(x - mean(xx))^i for i from 1 to n-1, and returns 0 when n
     * is 0. Continuing the PolyFit example, getY(2, {0,1,2}, fPara, 2) gives 3 + 2*1 = 5.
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
