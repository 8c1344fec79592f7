/*
 * Checks the local database queries against rows it inserts itself. Every sample, project and
 * batch name carries this instance's nanoTime tag, so rows left by other tests in the same
 * database never match. The result test builds four rows, then checks how searchResult groups and
 * filters them, the project name list, loading by id and deletion. The calibration test stores one
 * row and finds it by batch.
 */
package com.dradera.elisa.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradera.elisa.view.a.bean.ReadDataBean;
import com.dradera.elisa.view.c.bean.SearchDataBean;
import com.dradera.elisa.view.c.bean.XiangMuDataBean;
import com.dradera.elisa.view.d.bean.DbResponce;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local queries the test run and its search use. */
@RunWith(RobolectricTestRunner.class)
public class DaoQueriesTest {
    private final String tag = String.valueOf(System.nanoTime());

    /**
     * Stores a local result and gives its new id as text, the form ids take in searchResult groups
     * and loadResults.
     */
    private String insert(long time, String sample, String project) {
        ReadDataBean r = new ReadDataBean();
        r.createtimes = time;
        r.yangben_name = sample + tag;
        r.xiangmu_name = project + tag;
        r.isLocal = true;
        return String.valueOf(DatabaseHelper.getDatabase().resultDao().insertResult(r));
    }

    /**
     * Writes each group as createtime:ids, separated by spaces, so one comparison checks both the
     * group order and the ids inside each group.
     */
    private static String groups(List<SearchDataBean> found) {
        StringBuilder text = new StringBuilder();
        for (SearchDataBean s : found) text.append(s.createtime).append(':').append(s.ids).append(' ');
        return text.toString().trim();
    }

    @Test
    public void resultsGroupBySaveAndFilterByTimeSampleAndProject() {
        ResultDao dao = DatabaseHelper.getDatabase().resultDao();
        // a and b share time 1000 and sample Ya, so they form one group; c differs in sample, d in
        // time.
        String a = insert(1000, "Ya", "Pa"), b = insert(1000, "Ya", "Pb"), c = insert(2000, "Yb", "Pa"), d = insert(3000, "Ya", "Pa");
        // A zero start, a zero end and an empty project filter nothing, so only the sample
        // decides: a, b and d, newest group first.
        List<SearchDataBean> bySample = dao.searchResult(0, 0, "Ya" + tag, "");
        assertEquals("3000:" + d + " 1000:" + a + "," + b, groups(bySample));
        assertEquals("Pa" + tag + ",Pb" + tag, bySample.get(1).xiangmuname);
        assertTrue(bySample.get(1).isLocal);
        // The start is inclusive: a at 1000 and c at 2000 match Pa; b fails the project and d the
        // end.
        assertEquals("2000:" + c + " 1000:" + a, groups(dao.searchResult(1000, 2999, "", "Pa" + tag)));
        // An end of zero leaves the upper bound open.
        assertEquals("3000:" + d, groups(dao.searchResult(2500, 0, "Ya" + tag, "")));
        assertEquals("1000:" + a + "," + b, groups(dao.searchResult(0, 1500, "Ya" + tag, "")));
        List<String> names = new ArrayList<>();
        for (XiangMuDataBean n : dao.searchNames()) names.add(n.getXiangmu_name());
        assertTrue(names.contains("Pb" + tag));

        List<ReadDataBean> rows = dao.loadResults(new String[]{a, d});
        assertEquals(2, rows.size());
        assertEquals("Ya" + tag, rows.get(1).yangben_name);
        dao.deleteResult(rows);
        assertEquals(c, dao.loadResults(new String[]{a, c, d}).get(0).id + "");
    }

    @Test
    public void calibrationIsFoundByBatch() {
        DingbiaoDao dao = DatabaseHelper.getDatabase().dingbiaoDao();
        DbResponce d = new DbResponce();
        d.batch = "B" + tag;
        d.name = "N" + tag;
        d.chanpin_type = "0";
        d.canshu1 = "0.5";
        d.canshu2 = "2";
        long id = dao.insertData(d);
        DbResponce found = dao.loadData("B" + tag);
        assertEquals(id, found.id);
        assertEquals("N" + tag, found.name);
        // toDbData carries chanpin_type into cpType and starts niheData with canshu1 and canshu2.
        assertEquals("0", found.toDbData().cpType);
        assertTrue(found.toDbData().niheData.startsWith("0.5,2,"));
        // A batch with no row gives null.
        assertNull(dao.loadData("none" + tag));
    }
}
