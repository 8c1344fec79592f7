package com.dradera.elisa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradera.elisa.view.d.bean.DbData;

import java.util.Arrays;

import org.junit.Test;

/** The calibration fits on points of a known curve give that curve back. */
public class FittingUtilsTest {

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

    @Test
    public void logFitGivesTheLogCurveBack() {
        double[] x = {1, 2, 5, 10, 20};
        double[] y = new double[x.length];
        for (int i = 0; i < x.length; i++) y[i] = 2 + 3 * Math.log(x[i]);
        DbData data = points(x, y);
        assertTrue(FittingUtils.logFitting(data));
        double[] c = coefficients(data.niheData);
        assertEquals(2, c[0], 1e-6);
        assertEquals(3, c[1], 1e-6);
        assertEquals(1, c[2], 1e-6);
    }
}
