/*
 * Checks each calibration fit in FittingUtils on points taken from a known curve. points packs the
 * concentrations, signals and a fixed C of 100 per point into a DbData, each fit writes its
 * coefficients into niheData (and the polynomial also into niheDataTemp) as comma-separated text,
 * and coefficients parses them back. Each fit reports success as a boolean, and cases it cannot
 * fit return false. Every coefficient list checked here ends with a 1 after the curve's own
 * coefficients.
 */
package com.dradera.elisa.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradera.elisa.view.d.bean.DbData;

import java.util.Arrays;
import java.util.function.DoubleUnaryOperator;

import org.junit.Test;

/** The calibration fits on points of a known curve give that curve back. */
public class FittingUtilsTest {

    /**
     * ysData holds the signals, cData a 100 for each point, and mNongdu the concentrations as
     * text.
     */
    private static DbData points(double[] x, double[] y) {
        DbData data = new DbData();
        StringBuilder ys = new StringBuilder();
        StringBuilder cs = new StringBuilder();
        String[] xs = new String[x.length];
        for (int i = 0; i < x.length; i++) {
            ys.append(i == 0 ? "" : ",").append(y[i]);
            cs.append(i == 0 ? "" : ",").append("100");
            xs[i] = String.valueOf(x[i]);
        }
        data.ysData = ys.toString();
        data.cData = cs.toString();
        data.mNongdu = Arrays.asList(xs);
        return data;
    }

    private static double[] coefficients(String niheData) {
        return Arrays.stream(niheData.split(",")).mapToDouble(Double::parseDouble).toArray();
    }

    private static double[] curve(double[] x, DoubleUnaryOperator f) {
        return Arrays.stream(x).map(f).toArray();
    }

    @Test
    public void logFitGivesTheLogCurveBack() {
        double[] x = {1, 2, 5, 10, 20};
        double[] y = new double[x.length];
        // y = 2 + 3 ln x, so the fit must give 2 and 3.
        for (int i = 0; i < x.length; i++) y[i] = 2 + 3 * Math.log(x[i]);
        DbData data = points(x, y);
        assertTrue(FittingUtils.logFitting(data));
        double[] c = coefficients(data.niheData);
        assertEquals(2, c[0], 1e-6);
        assertEquals(3, c[1], 1e-6);
        assertEquals(1, c[2], 1e-6);
    }

    @Test
    public void hyperbolicAndExponentialFitsGiveTheirCurvesBack() {
        double[] x = {1, 2, 5, 10, 20};
        // y = 2 + 3/x, which the hyperbolic fit gives back as 2 and 3.
        DbData data = points(x, curve(x, v -> 2 + 3 / v));
        assertTrue(FittingUtils.hyperbolicCurveFitting(data));
        assertArrayEquals(new double[]{2, 3, 1}, coefficients(data.niheData), 1e-6);
        // y = 2 e^(0.1x), which the exponential fit gives back as 2 and 0.1.
        data = points(x, curve(x, v -> 2 * Math.exp(0.1 * v)));
        assertTrue(FittingUtils.exponentFitting(data));
        assertArrayEquals(new double[]{2, 0.1, 1}, coefficients(data.niheData), 1e-6);
        // 1/X has no value at a zero concentration.
        assertFalse(FittingUtils.hyperbolicCurveFitting(points(new double[]{0, 1, 2}, new double[]{1, 2, 3})));
    }

    @Test
    public void polynomialFitsKeepTheCurveAndItsInverse() {
        double[] x = {0, 1, 2, 4, 6, 8};
        DbData data = points(x, curve(x, v -> 1 + 2 * v + 0.5 * v * v));
        // Degree 2 on y = 1 + 2x + 0.5x²; niheDataTemp lists the coefficients from the constant
        // up.
        assertTrue(FittingUtils.dxsFitting(data, 2));
        assertArrayEquals(new double[]{1, 2, 0.5, 1}, coefficients(data.niheDataTemp), 1e-6);
        // niheData is the concentration from the signal: on a line Y = 1 + 2X, X = -0.5 + 0.5Y.
        data = points(x, curve(x, v -> 1 + 2 * v));
        // A degree-3 fit of a straight line gives zero for the square and cube terms.
        assertTrue(FittingUtils.dxsFitting(data, 3));
        assertArrayEquals(new double[]{1, 2, 0, 0, 1}, coefficients(data.niheDataTemp), 1e-6);
        assertArrayEquals(new double[]{-0.5, 0.5, 0, 0, 1}, coefficients(data.niheData), 1e-6);
    }

    @Test
    public void logitLogFitUsesTheMeanBlank() {
        // The two zero concentrations are blanks; their signals are replaced by 3.9 and 4.1 below.
        double[] x = {0, 0, 1, 2, 5, 10, 20};
        double[] y = curve(x, v -> {
            double e = Math.exp(0.5 - 1.5 * Math.log10(v));
            return 4 * e / (1 + e);
        });
        y[0] = 3.9;
        y[1] = 4.1;
        DbData data = points(x, y);
        // The mean blank, (3.9 + 4.1) / 2 = 4, comes back as the third coefficient beside the
        // logit intercept 0.5 and slope -1.5.
        assertTrue(FittingUtils.logitLogFitting(data));
        assertArrayEquals(new double[]{0.5, -1.5, 4, 1}, coefficients(data.niheData), 1e-6);
        // Without a blank the logit has no base.
        assertFalse(FittingUtils.logitLogFitting(points(Arrays.copyOfRange(x, 2, 7), Arrays.copyOfRange(y, 2, 7))));
    }

    @Test
    public void fourParameterLogisticFindsItsCurve() {
        double[] x = {1, 2, 5, 10, 20, 50, 100};
        // Bottom 0.1, top 2, midpoint 10 and slope 1.5; niheData lists them as top, slope,
        // midpoint, bottom.
        DbData data = points(x, curve(x, v -> (2 - 0.1) / (1 + Math.pow(v / 10, 1.5)) + 0.1));
        assertTrue(FittingUtils.logistic4Fitting(data));
        assertArrayEquals(new double[]{2, 1.5, 10, 0.1, 1}, coefficients(data.niheData), 1e-6);
    }
}
