/*
 * Checks the analysis chain on generated card pictures. AutoCutUtils.cut turns a picture into
 * strips, and ElisaUtils.toOpenCv measures one strip into the cData and tData of a DbData that
 * carries the test calibration geometry. OpenCvUtils.onJudgeData turns readings and a calibration
 * into a result text. The saved multi_card setting drives both the measuring cutoff and the fixed
 * strip cutting, so each test sets it first.
 */
package com.dradera.elisa.utils;

import static com.dradera.elisa.ElisaTestSupport.blank;
import static com.dradera.elisa.ElisaTestSupport.card;
import static com.dradera.elisa.ElisaTestSupport.geometry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.net.Uri;

import com.dradera.elisa.view.a.bean.CeShiTongDaoBean;
import com.dradera.elisa.view.d.bean.DbData;
import com.dradera.elisa.view.d.bean.ReagentStripData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules a test run rests on: the strip cut, the C/T measurement with its cutoff, and onJudgeData. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisRulesTest {

    @Before
    public void setUp() {
        // The seventh field, 100, is the C cutoff; the first test raises it to 300 and sees strip
        // 0 drop out.
        SPUtils.put("multi_card", "1,5,5,5,10,1000,100,-1");
    }

    /**
     * Measures one strip with a fresh calibration geometry; toOpenCv writes the readings into d.
     */
    private static DbData measure(Bitmap strip) {
        DbData d = geometry(new DbData());
        ElisaUtils.getInstance().toOpenCv(new ArrayList<>(Collections.singletonList(strip)), d);
        return d;
    }

    @Test
    public void cutsEightStripsAndMeasuresTheirLinesAboveTheCutoff() throws Exception {
        // A plain white picture has no card outline, so cut gives null instead of strips.
        assertNull(AutoCutUtils.cut(RuntimeEnvironment.getApplication(), Uri.fromFile(blank())));
        ArrayList<Bitmap> strips = AutoCutUtils.cut(RuntimeEnvironment.getApplication(),
                Uri.fromFile(card(new int[]{40, 80, 200, 0, 80, 0, 0, 0}, new int[]{40, 40, 40, 0, 0, 0, 0, 0})));
        assertEquals(8, strips.size());
        assertEquals(360, strips.get(7).getHeight());
        // C follows the darkness of its line (40, 80, 200); T stays with its own (40).
        float[] c = new float[3];
        for (int i = 0; i < 3; i++) {
            DbData d = measure(strips.get(i));
            c[i] = Float.parseFloat(d.cData);
            // A T line of darkness 40 reads about 196 on each of the first three strips.
            assertEquals(196, Float.parseFloat(d.tData), 5);
        }
        assertEquals(196, c[0], 5);
        // C scales with darkness: 80 is twice 40 and reads about twice c[0]; 200 is five times and
        // needs a wider margin.
        assertEquals(2 * c[0], c[1], 5);
        assertEquals(5 * c[0], c[2], 15);
        // No C line, or one below the cutoff: both readings are -1.
        assertEquals("-1", measure(strips.get(3)).cData);
        assertEquals("-1", measure(strips.get(3)).tData);
        // Strip 4 has a C line but no T line: T reads about 0, not -1, so only a missing C gives
        // -1.
        assertEquals(0, Float.parseFloat(measure(strips.get(4)).tData), 5);
        // With the cutoff at 300, strip 0's C of about 196 falls below and reads -1, while strip
        // 1's C of about 392 passes unchanged.
        SPUtils.put("multi_card", "1,5,5,5,10,1000,300,-1");
        assertEquals("-1", measure(strips.get(0)).cData);
        assertEquals(c[1], Float.parseFloat(measure(strips.get(1)).cData), 0.01f);
    }

    @Test
    public void cutsFixedStripsOfTheSetWidthAndSpacingThatFitTheImage() {
        // Width 40 and spacing 10: strips start every 50 px; the seventh would end at 340.
        SPUtils.put("multi_card", "1,40,10,5,10,1000,100,-1");
        // A blank 300 by 360 bitmap: strips start at 0, 50, … 250, and a seventh at 300 would not
        // fit.
        List<ReagentStripData> strips = ElisaUtils.getInstance().onCuttingOne(Bitmap.createBitmap(300, 360, Bitmap.Config.ARGB_8888));
        assertEquals(6, strips.size());
        assertEquals(250, strips.get(5).iStartX);
        assertEquals(40, strips.get(5).iWidth);
        assertEquals(40, strips.get(5).iHeight);
    }

    /**
     * A quantitative case: fit type 3 with coefficients 1, 0.5 and 0.25, dilution 2, and the given
     * sample value, background and calibration factor.
     */
    private static String judge(String iType, String c, String t, String xs, String bv, float factor) {
        CeShiTongDaoBean item = new CeShiTongDaoBean();
        item.dbData = new DbData();
        item.dbData.cpType = "0";
        item.dbData.unit = "ng/mL";
        item.dbData.iType = iType;
        item.dbData.cData = c;
        item.dbData.tData = t;
        item.dbData.niheType = "3";
        item.dbData.niheData = "1,0.5,0.25,0,0,0,0,0,0,0";
        item.xsNum = "2";
        item.sample_xs = xs;
        item.sample_bv = bv;
        item.calibrationFactor = factor;
        return OpenCvUtils.onJudgeData(item).dbData.result;
    }

    /**
     * A qualitative case: T is set to 400 × tc so T/C equals tc; yinData 0.8 and yangData 0.4 are
     * the cutoffs.
     */
    private static String judge(String tc) {
        CeShiTongDaoBean item = new CeShiTongDaoBean();
        item.dbData = new DbData();
        item.dbData.cpType = "1";
        item.dbData.iType = "0";
        item.dbData.cData = "400";
        item.dbData.tData = String.valueOf(400 * Double.parseDouble(tc));
        item.dbData.yinData = "0.8";
        item.dbData.yangData = "0.4";
        return OpenCvUtils.onJudgeData(item).dbData.result;
    }

    @Test
    public void judgesByCountModeFitAndCutoffs() {
        // conc = 1 + 0.5 x + 0.25 x^2 of T/C, C/T or C+T, times factor, dilution 2 and sample value, less background.
        assertEquals("2.63 ng/mL", judge("0", "400", "200", "1", "0", 1));
        // C/T mode: 400/200 = 2 gives 1 + 1 + 1 = 3, times dilution 2, is 6.0. In T/C mode above,
        // 0.5 gives 1.3125 × 2 = 2.625, shown as 2.63.
        assertEquals("6.0 ng/mL", judge("1", "400", "200", "1", "0", 1));
        // C+T mode: 600 gives 1 + 300 + 90000 = 90301, times 2, is 180602.
        assertEquals("180602.0 ng/mL", judge("2", "400", "200", "1", "0", 1));
        // With factor 1.5 and sample value 2: 3 × 1.5 × 2 × 2 = 18, less background 1, is 17.
        assertEquals("17.0 ng/mL", judge("1", "400", "200", "2", "1", 1.5f));
        // A background above the concentration gives 0.0, not a negative result.
        assertEquals("0.0 ng/mL", judge("1", "400", "200", "1", "100", 1));
        // C under the cutoff (100): 0.00.
        assertEquals("0.00ng/mL", judge("1", "99", "200", "1", "0", 1));
        // Qualitative: T/C at or above 0.8 negative, at or below 0.4 positive, weak positive between.
        assertEquals("- 阴性", judge("0.8"));
        assertEquals("± 弱阳性", judge("0.6"));
        // 0.4 exactly counts as positive.
        assertEquals("+ 阳性", judge("0.4"));
        assertEquals("+ 阳性", judge("0.1"));
    }
}
