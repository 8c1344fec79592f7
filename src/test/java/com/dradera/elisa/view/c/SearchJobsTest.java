/*
 * Robolectric tests for SearchActivity, which lists results from the local database together with
 * results on the test server. The list is filtered by sample text, by a day picked in a time popup
 * and by a project picked from a drop-down. signIn registers the searcher account and sets today
 * to local midnight in seconds. local and saved create rows at chosen offsets from today. search
 * and rows read the shown list back as strings of project, time, opened ids and local flag, found
 * by clicking each row and reading the intent it starts. The tests cover merged newest-first
 * order, offline searching, clearing the day filter, and a deleted row vanishing on return from
 * ResultDetailActivity.
 */
package com.dradera.elisa.view.c;

import static com.dradera.elisa.ElisaTestSupport.answer;
import static com.dradera.elisa.ElisaTestSupport.clickInDialog;
import static com.dradera.elisa.ElisaTestSupport.next;
import static com.dradera.elisa.ElisaTestSupport.server;
import static com.dradera.elisa.ElisaTestSupport.shown;
import static com.dradera.elisa.ElisaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradera.elisa.R;
import com.dradera.elisa.database.DatabaseHelper;
import com.dradera.elisa.server.ElisaServer;
import com.dradera.elisa.utils.PickerUtils;
import com.dradera.elisa.utils.SPUtils;
import com.dradera.elisa.utils.Utils;
import com.dradera.elisa.view.a.activity.ResultDetailActivity;
import com.dradera.elisa.view.a.bean.ReadDataBean;
import com.dradera.elisa.view.a.bean.SaveDataBean;
import com.dradera.elisa.view.a.presenter.APresenter;
import com.dradera.elisa.view.c.activity.SearchActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14: searching the saved results, local and on the server. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /**
     * One day in seconds, 86400, the same unit as today and createtimes.
     */
    private static final long DAY = 24 * 3600;
    /** Seconds at the start of today. */
    private long today;

    @Before
    public void signIn() throws IOException {
        Map<String, String> me = new LinkedHashMap<>();
        me.put("id", "searcher");
        me.put("name", "searcher");
        me.put("pass", "123456");
        me.put("pid", "1");
        me.put("token", "searcher-token");
        // putIfAbsent leaves an existing searcher account unchanged when the server already has
        // one.
        server().accounts.putIfAbsent("searcher", me);
        SPUtils.put("user_id", "searcher");
        SPUtils.put("user_token", me.get("token"));
        Calendar c = Calendar.getInstance();
        // Calendar.set with six fields keeps the current milliseconds; dividing by 1000 drops
        // them, so today is exactly local midnight in seconds.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
        today = c.getTimeInMillis() / 1000;
    }

    @Test
    public void searchFiltersBothHalvesAndMergesNewestFirst() throws IOException {
        String s = "srch-main", day = PickerUtils.getTime(new Date(today * 1000));
        // Only in1, in2 and in3 should match sample s, project srchP and today. The srchQ row, the
        // row a day later, the other sample and the row at today - 1 (yesterday) are all filtered
        // out.
        long in1 = local(s, "srchP", today);
        long in2 = local(s, "srchP", today + 3600);
        local(s, "srchQ", today + 3600);
        local(s, "srchP", today + DAY);
        local("srch-other", "srchP", today + 60);
        String in3 = saved(today + DAY - 1, s, "srchP", "srchQ").split(",")[0];
        saved(today - 1, s, "srchP");
        saved(today + 120, "srch-other", "srchP");

        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        a.findViewById(R.id.ll_tab1).performClick();
        // Confirming the time popup unchanged picks today, which the tab shows as the same date on
        // two lines.
        popup().getContentView().findViewById(R.id.tv_comfirm).performClick();
        assertEquals(day + "\n" + day, ((TextView) a.findViewById(R.id.tv_tab1)).getText().toString());

        PopupWindow time = popup();
        a.findViewById(R.id.ll_tab2).performClick();
        // Opening the project drop-down replaces the time popup, so the test waits for a different
        // popup. Each project must be listed once even though several rows share it.
        waitFor(() -> popup() != time);
        List<Object> items = listed();
        assertEquals(1, Collections.frequency(items, "srchP"));
        assertEquals(1, Collections.frequency(items, "srchQ"));
        ((ListView) popup().getContentView()).performItemClick(null, items.indexOf("srchP"), 0);
        assertEquals("srchP", ((TextView) a.findViewById(R.id.tv_tab2)).getText().toString());

        // Newest first: in3 at today + DAY - 1 from the server, then in2 at +3600 and in1 at +0,
        // both local. The server row shows only in3 because the project filter drops its srchQ id.
        assertEquals(Arrays.asList("srchP " + day + " " + in3 + " false", "srchP " + day + " " + in2 + " true",
                "srchP " + day + " " + in1 + " true"), search(a, s));

        ((View) a.findViewById(R.id.item_search_name).getParent()).performClick();
        ResultDetailActivity detail = next(a);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("srchP", ((TextView) detail.findViewById(R.id.item_result_dbname)).getText().toString());
    }

    @Test
    public void offlineOnlyTheLocalOnes() throws IOException {
        long mine = local("srch-off", "srchOffL", today + 10);
        saved(today + 20, "srch-off", "srchOffS");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen search only locally, so neither the result list
        // nor the project list may include the server's srchOffS.
        shadowOf(cm).setActiveNetworkInfo(null);

        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(Collections.singletonList("srchOffL " + PickerUtils.getTime(new Date(today * 1000)) + " " + mine + " true"), search(a, "srch-off"));
        a.findViewById(R.id.ll_tab2).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        assertTrue(listed().contains("srchOffL"));
        assertFalse(listed().contains("srchOffS"));
    }

    @Test
    public void noResultForTheDayUntilTheTimeIsCleared() throws IOException {
        long mine = local("srch-none", "srchN", today - 100);
        // Both rows fall yesterday (today - 100 and today - 200), so today's filter finds nothing.
        // Cancel restores the tab to search_1 and clears the day; both rows then return, the newer
        // local one first.
        String theirs = saved(today - 200, "srch-none", "srchN");
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        a.findViewById(R.id.ll_tab1).performClick();
        popup().getContentView().findViewById(R.id.tv_comfirm).performClick();
        assertEquals(Collections.emptyList(), search(a, "srch-none"));

        a.findViewById(R.id.ll_tab1).performClick();
        popup().getContentView().findViewById(R.id.tv_cancel).performClick();
        assertEquals(a.getString(R.string.search_1), ((TextView) a.findViewById(R.id.tv_tab1)).getText().toString());
        String day = PickerUtils.getTime(new Date((today - 1) * 1000));
        assertEquals(Arrays.asList("srchN " + day + " " + mine + " true", "srchN " + day + " " + theirs + " false"), search(a, "srch-none"));
    }

    @Test
    public void aDeletedRowLeavesTheListOnReturn() throws IOException {
        long kept = local("srch-del", "srchD", today + 10);
        long gone = local("srch-del", "srchD", today + 20);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(2, search(a, "srch-del").size());

        ((View) a.findViewById(R.id.item_search_name).getParent()).performClick();
        // The intent is peeked so it stays queued for next(a), and it is kept to hand the detail
        // screen's result back to the search screen.
        Intent open = shadowOf(a).peekNextStartedActivity();
        ResultDetailActivity detail = next(a);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The clicked row is the newest, gone at +20. Deleting it and confirming finishes the
        // detail screen with the success toast.
        detail.findViewById(R.id.tv_right).performClick();
        clickInDialog(a.getString(R.string.confirm_s));
        waitFor(detail::isFinishing);
        assertEquals(a.getString(R.string.success_s), ShadowToast.getTextOfLatestToast());
        shadowOf(a).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        String day = PickerUtils.getTime(new Date(today * 1000));
        // After the result is returned, only kept may remain listed, and the database must have no
        // row for gone.
        assertEquals(Collections.singletonList("srchD " + day + " " + kept + " true"), rows(a));
        assertTrue(DatabaseHelper.getDatabase().resultDao().loadResults(new String[]{"" + gone}).isEmpty());
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The items of the project list that drops down. */
    private static List<Object> listed() {
        ListView list = (ListView) popup().getContentView();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(list.getAdapter().getItem(i));
        return items;
    }

    /** A result saved in result_table, as CeShiResultLocalActivity saves it. */
    private static long local(String sample, String project, long seconds) {
        ReadDataBean r = new ReadDataBean();
        r.tongdao = "1";
        r.xiangmu_name = project;
        r.yangben_name = sample;
        r.createtimes = seconds;
        r.createtime = PickerUtils.getTime(new Date(seconds * 1000));
        // Rows inserted here count as local data; insertResult's return value is used as the
        // result's id in the expected rows.
        r.isLocal = true;
        return DatabaseHelper.getDatabase().resultDao().insertResult(r);
    }

    /** Results of one test saved on the server through the app's save path, then dated to seconds. */
    private static String saved(long seconds, String sample, String... projects) throws IOException {
        List<SaveDataBean> list = new ArrayList<>();
        for (int i = 0; i < projects.length; i++) {
            SaveDataBean b = new SaveDataBean();
            b.setTongdao("" + (i + 1));
            b.setXiangmu_name(projects[i]);
            b.setYangben_name(sample);
            list.add(b);
        }
        // Saved through the app's save call; the server rows whose ids are in the reply then get
        // both time fields overwritten with the given seconds.
        String ids = answer(viewer -> APresenter.getInstance().saveCeShi(Utils.baseConvertStr(new Gson().toJson(list)), "", viewer));
        List<String> mine = Arrays.asList(ids.split(","));
        for (ElisaServer.Row r : server().results) {
            // Ids are compared as strings because the reply is text split on commas.
            if (mine.contains(String.valueOf(r.data.get("id")))) {
                r.data.put("createtimes", seconds);
                r.data.put("createtime", PickerUtils.getTime(new Date(seconds * 1000)));
            }
        }
        return ids;
    }

    /** Searches for the sample and gives the rows shown. */
    private static List<String> search(SearchActivity a, String sample) {
        ((EditText) a.findViewById(R.id.search_yb)).setText(sample);
        a.findViewById(R.id.search_confirm).performClick();
        // Waiting for the loading dialog to close means both local and server results have
        // arrived.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return rows(a);
    }

    /** Each row: the projects, the time, and the ids and place of the results it opens. */
    private static List<String> rows(Activity a) {
        List<String> rows = new ArrayList<>();
        // Only the visible name views are walked, one per displayed row.
        for (View view : shown(a.findViewById(R.id.search_recycler), v -> v.getId() == R.id.item_search_name)) {
            TextView name = (TextView) view;
            View row = (View) name.getParent();
            row.performClick();
            // Taking the started intent removes it from the queue, so each row reads its own
            // intent. is_local_data defaults to false when the extra is absent.
            Intent open = shadowOf(a).getNextStartedActivity();
            rows.add(name.getText() + " " + ((TextView) row.findViewById(R.id.item_search_time)).getText() + " "
                    + open.getStringExtra("result_ids") + " " + open.getBooleanExtra("is_local_data", false));
        }
        return rows;
    }
}
