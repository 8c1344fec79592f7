/*
 * Robolectric tests that drive the screens used to create a calibration: DingbiaoActivity, the
 * sample-type screens, ProductTypeActivity, CTComputeActivity, NiHeActivity and the two save
 * screens. The saved record is then checked in the local database and through SingleEditActivity's
 * lookup by batch. Before each test the setup signs in against the server from ElisaTestSupport,
 * sets external storage and the camera permissions, and stores a factory setting. The helpers
 * click, type, photo, toastOf and nextAfter move between screens; photo makes the camera return a
 * card image and hands its result back. Many steps start work that completes later, so the tests
 * wait on a condition before they assert.
 */
package com.dradera.elisa.view.d.activity;

import static com.dradera.elisa.ElisaTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Environment;

import com.dradera.elisa.R;
import com.dradera.elisa.database.DatabaseHelper;
import com.dradera.elisa.server.ElisaServer;
import com.dradera.elisa.utils.AutoCutUtils;
import com.dradera.elisa.utils.ElisaUtils;
import com.dradera.elisa.utils.OpenCvUtils;
import com.dradera.elisa.utils.SPUtils;
import com.dradera.elisa.view.a.activity.CameraPhotographActivity;
import com.dradera.elisa.view.a.activity.SingleEditActivity;
import com.dradera.elisa.view.a.bean.CeShiTongDaoBean;
import com.dradera.elisa.view.d.bean.DbData;
import com.dradera.elisa.view.d.bean.DbResponce;
import com.dradera.elisa.view.d.bean.SampleItemBean;
import com.dradera.elisa.view.login.activity.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 19: the calibration wizard, from the photo to the calibration found by its batch. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationWizardTest {
    /**
     * Paired with GOOD by index. calibrationScreen types only the first seven, and the last four
     * must then follow as centre ± radius: C 115 ± 30 gives 85 and 145, and T 233 ± 30 gives 203
     * and 263.
     */
    private static final int[] FIELDS = {R.id.dingbiao_c_center, R.id.dingbiao_t_center, R.id.dingbiao_c_radius,
            R.id.dingbiao_t_radius, R.id.dingbiao_cnum_radius, R.id.dingbiao_tnum_radius, R.id.dingbiao_unit,
            R.id.dingbiao_jd1, R.id.dingbiao_jd2, R.id.dingbiao_jd3, R.id.dingbiao_jd4};
    private static final String[] GOOD = {"115", "233", "30", "30", "10", "10", "ng/ml", "85", "145", "203", "263"};
    // Strip i: C line 100, T line 30 + 25 i, standing for concentration 2^i, so T/C = 0.3 + 0.25 log2(conc).
    private final int[] c = {100, 100, 100, 100, 100, 100, 100, 100};
    /**
     * For example, strip 3 has T = 105, so T/C = 1.05 = 0.3 + 0.25·log2(8).
     */
    private final int[] t = {30, 55, 80, 105, 130, 155, 180, 205};

    @Before
    public void signIn() throws Exception {
        // Starts or reuses the test server that the login below and the later saves talk to.
        server();
        // as on a phone: the camera keeps its pictures there (Robolectric reports it removed)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A full eight-value setting is stored so that photos can be cut with known settings.
        SPUtils.put("multi_card", "1,5,5,5,10,1000,100,-1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_edit_phone, "admin");
        type(login, R.id.login_edit_pwd, "123456");
        click(login, R.id.tv_login);
        // The login is done only once a token has been stored, and that happens after the request
        // returns.
        waitFor(() -> !SPUtils.getString("user_token", "").isEmpty());
        // Discards the screen that the login started.
        shadowOf(login).getNextStartedActivity();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Hands the result the finished child set to the parent that started it. */
    private static void answer(Activity parent, Activity child) {
        // The result is read from the child's shadow, which only means something once the child
        // has finished.
        assertTrue(child.isFinishing());
        // The child's own intent stands for the request it was started with.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void photo(Activity a, int button, File card) {
        System.setProperty("elisa.camera.picture", card.getPath());
        click(a, button);
        CameraPhotographActivity camera = next(a);
        click(camera, R.id.get_data_tv);
        // The camera screen finishes only after its picture is handled, which does not happen at
        // once.
        waitFor(camera::isFinishing);
        answer(a, camera);
    }

    /** Clicks and waits for the toast that answers. */
    private static String toastOf(Activity a, int button) {
        // The count is taken before the click, so a toast shown earlier cannot end the wait.
        int shown = ShadowToast.shownToastCount();
        click(a, button);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T extends Activity> T nextAfter(Activity a, int button) {
        click(a, button);
        // Waiting first, because some screens start the next one only after work that completes
        // later.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    /** Saves, and answers the question whether to replace the calibration. */
    private static void confirmAfter(DingbiaoActivity d, String answer) {
        // The dialog shown before the click is kept, so that only a new dialog ends the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        click(d, R.id.dingbiao_ok);
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已存在相同批次，是否替换?"));
        clickInDialog(answer);
    }

    /** Leaving an unsaved save screen by the back key asks first; the answer here is to stay. */
    private static void backAsksFirst(Activity save) {
        // Both the down and the up event are sent, as a real key press would send them.
        save.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        save.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(save.isFinishing());
        clickInDialog("取消");
    }

    private static ViewGroup rows(Activity a, int recycler) {
        // Goes two levels below the view with this id to reach the view whose children are the
        // list rows.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(recycler)).getChildAt(0)).getChildAt(0);
    }

    private DingbiaoActivity calibrationScreen(String name, String batch) throws Exception {
        DingbiaoActivity d = Robolectric.buildActivity(DingbiaoActivity.class).setup().get();
        photo(d, R.id.dingbiao_paizhao, card(c, t));
        type(d, R.id.dingbiao_name, name);
        type(d, R.id.dingbiao_pici, batch);
        // The four window fields are left empty for the screen to fill in.
        for (int i = 0; i < 7; i++) type(d, FIELDS[i], GOOD[i]);
        return d;
    }

    private static DbResponce synced(String batch) {
        // The record reaches the local database only after the save has gone through, so the test
        // waits for it.
        waitFor(() -> DatabaseHelper.getDatabase().dingbiaoDao().loadData(batch) != null);
        return DatabaseHelper.getDatabase().dingbiaoDao().loadData(batch);
    }

    /** The test's channel editor looks the batch up on the server. */
    private static SingleEditActivity channelEditor(String batch, String project) {
        // Searching by batch makes the screen look up the calibration; the project name shows once
        // the lookup has returned.
        SingleEditActivity edit = Robolectric.buildActivity(SingleEditActivity.class, new Intent().putExtra("tdIndex", 0)).setup().get();
        edit.etSn.setText(batch);
        edit.etSn.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> project.equals(edit.tvProject.getText().toString()));
        return edit;
    }

    @Test
    public void quantitativeCalibrationIsSavedAndMeasuresAlongItsCurve() throws Exception {
        DingbiaoActivity d = calibrationScreen("wz-liang", "WZL1");
        // The window fields follow the centres and radii.
        for (int i = 7; i < 11; i++) assertEquals(GOOD[i], text(d.getWindow().getDecorView(), FIELDS[i]));

        // Sample types: add one, edit it, delete the default one; the list comes back on leaving.
        click(d, R.id.dingbiao_sample);
        SampleSelectActivity samples = next(d);
        click(samples, R.id.tv_right);
        SampleEditActivity edit = next(samples);
        type(edit, R.id.sample_edit_name, "血清");
        type(edit, R.id.sample_edit_value, "2");
        type(edit, R.id.sample_edit_back_value, "0.5");
        click(edit, R.id.sample_edit_ok);
        answer(samples, edit);
        ListView list = samples.findViewById(R.id.sample_select_list);
        // Position 1 is the type just added, after the default at position 0; it is changed to
        // value 1 and back value 0, which is what the record holds later.
        list.performItemClick(null, 1, 1);
        edit = next(samples);
        type(edit, R.id.sample_edit_value, "1");
        type(edit, R.id.sample_edit_back_value, "0");
        click(edit, R.id.sample_edit_ok);
        answer(samples, edit);
        list.performItemClick(null, 0, 0);
        edit = next(samples);
        click(edit, R.id.sample_edit_delete);
        clickInDialog("确定");
        answer(samples, edit);
        // Deleting the default at position 0 leaves only the edited type.
        assertEquals(1, list.getAdapter().getCount());
        click(samples, R.id.tv_left);

        ProductTypeActivity type = nextAfter(d, R.id.dingbiao_ok);
        click(type, R.id.qr_code1_dl);
        CTComputeActivity ct = nextAfter(type, R.id.qr_code1_start);
        assertEquals("定量计算", text(ct.getWindow().getDecorView(), R.id.tv_title));
        // With method i2 each row shows T/C, so row i is 0.3 + 0.25·i.
        click(ct, R.id.qr_code2_i2);
        ViewGroup rows = rows(ct, R.id.qr_code2_recycler);
        for (int i = 0; i < 8; i++) {
            assertEquals(0.3 + 0.25 * i, Double.parseDouble(text(rows.getChildAt(i), R.id.item_raw_value)), 0.01);
        }
        // Concentrations have not been entered yet, so the next step is refused.
        assertEquals("有效数据少于两组，无法计算", toastOf(ct, R.id.qr_code2_next));
        // A second photo of the same card gives parallel strips.
        photo(ct, R.id.qr_code2_caiji, card(c, t));
        // The second photo adds eight more rows to the first eight.
        waitFor(() -> rows.getChildCount() == 16);
        // Row i and row i + 8 come from the same strip, so both are given concentration 2^(i mod
        // 8).
        for (int i = 0; i < 16; i++) {
            ((TextView) rows.getChildAt(i).findViewById(R.id.item_nongdu_edit)).setText(String.valueOf(1 << (i % 8)));
        }

        NiHeActivity fit = nextAfter(ct, R.id.qr_code2_next);
        // Item 0 of the popup chooses the ln fit that the equation below shows.
        click(fit, R.id.qr_code4_select);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        waitFor(() -> !text(fit.getWindow().getDecorView(), R.id.tv_coeff).isEmpty());
        assertEquals("方程：Y = A+B*ln(X)", text(fit.getWindow().getDecorView(), R.id.tv_equation));
        // substring(5) skips the label in front of the number; the fit should be close to exact,
        // since T/C is exactly linear in ln(X).
        assertTrue(Double.parseDouble(text(fit.getWindow().getDecorView(), R.id.tv_coeff).substring(5)) > 0.999);
        ViewGroup coefficients = rows(fit, R.id.qrcode4_recycler);
        assertEquals(0.3, Double.parseDouble(text(coefficients.getChildAt(0), R.id.item_qr_code4_data)), 0.01);
        // 0.25·log2(X) = (0.25 / ln 2)·ln(X), so B ≈ 0.361 and A = 0.3.
        assertEquals(0.25 / Math.log(2), Double.parseDouble(text(coefficients.getChildAt(1), R.id.item_qr_code4_data)), 0.01);

        QRCodeDingLiangActivity save = nextAfter(fit, R.id.qr_code4_next);
        backAsksFirst(save);
        // Saving without a calibration concentration is refused; with 10 it succeeds.
        assertEquals("请输入校准浓度", toastOf(save, R.id.qr_code5_save));
        type(save, R.id.qr_code5_nd, "10");
        assertEquals("成功", toastOf(save, R.id.qr_code5_save));

        DbResponce saved = synced("WZL1");
        assertEquals("血清,1,0", saved.sampletype_name);
        // The last value is GOOD[10], the fourth window bound derived from T centre plus radius.
        assertEquals(Arrays.asList("wz-liang", "0", "0", "1", "10", "1", "0.05", "1", "10", "263"), Arrays.asList(saved.name,
                saved.chanpin_type, saved.count_mode, saved.nihe_fangfa, saved.jiaozhun_nongdu, saved.jiaozhun_data,
                saved.jiaozhun_piancha, saved.nongdu_down, saved.nongdu_up, saved.jidian4));
        SingleEditActivity channel = channelEditor("WZL1", "wz-liang");
        assertEquals("血清", channel.tvSample.getText().toString());

        // Strips of concentrations about 3, 10 and 50 measured with it.
        int[] measured = {70, 113, 171, 0, 0, 0, 0, 0};
        // Expected concentrations: 2^((70−30)/25) ≈ 3.03, 2^((113−30)/25) ≈ 9.99 and
        // 2^((171−30)/25) ≈ 49.8; the zeros are strips that are not used.
        ArrayList<Bitmap> strips = AutoCutUtils.cut(channel, Uri.fromFile(card(c, measured)));
        for (int i = 0; i < 3; i++) {
            CeShiTongDaoBean channelData = new CeShiTongDaoBean();
            channelData.dbData = saved.toDbData();
            channelData.xsNum = "1";
            channelData.sample_xs = "1";
            channelData.sample_bv = "0";
            // toOpenCv reads the strip into the record, and onJudgeData then turns the reading
            // into the result, whose first word is the number.
            ElisaUtils.getInstance().toOpenCv(new ArrayList<>(Collections.singletonList(strips.get(i))), channelData.dbData);
            OpenCvUtils.onJudgeData(channelData);
            double expected = Math.pow(2, (measured[i] - 30) / 25.0);
            // Within 5 % of the concentration that the curve gives.
            assertEquals(expected, Double.parseDouble(channelData.dbData.result.split(" ")[0]), expected * 0.05);
        }
    }

    @Test
    public void qualitativeCalibrationIsSavedWithItsCutoffs() throws Exception {
        ProductTypeActivity type = nextAfter(calibrationScreen("wz-xing", "WZX1"), R.id.dingbiao_ok);
        // Starting without a product type is refused.
        assertEquals("请选择产品类型", toastOf(type, R.id.qr_code1_start));
        click(type, R.id.qr_code1_dx);
        CTComputeActivity ct = nextAfter(type, R.id.qr_code1_start);
        assertEquals("定性计算", text(ct.getWindow().getDecorView(), R.id.tv_title));
        // The qualitative path has no button for a second photo.
        assertEquals(View.GONE, ct.findViewById(R.id.qr_code2_caiji).getVisibility());
        assertEquals("请选择计算方法", toastOf(ct, R.id.qr_code2_next));
        click(ct, R.id.qr_code2_i3);
        QRCodeDingXingActivity save = nextAfter(ct, R.id.qr_code2_next);
        backAsksFirst(save);
        // Saving without a negative cutoff is refused; with both cutoffs it succeeds.
        assertEquals("请输入阴性临界值", toastOf(save, R.id.qr_code6_save));
        type(save, R.id.qr_code6_yin, "2");
        type(save, R.id.qr_code6_yang, "1");
        assertEquals("成功", toastOf(save, R.id.qr_code6_save));

        DbResponce saved = synced("WZX1");
        assertEquals(Arrays.asList("1", "1", "2", "1"), Arrays.asList(saved.chanpin_type, saved.count_mode,
                saved.dx_yinxin_linjiezhi, saved.dx_yangxing_linjiezhi));
        // The lookup of a qualitative calibration hides the multiple field.
        assertEquals(View.GONE, channelEditor("WZX1", "wz-xing").etMultiple.getVisibility());
    }

    @Test
    public void saveDingBiaoChecksEachFieldAndAsksBeforeReplacing() throws Exception {
        DingbiaoActivity d = Robolectric.buildActivity(DingbiaoActivity.class).setup().get();
        // The sample list reaches the screen through EventBus. The checks run in order: sample
        // types, name, batch, photo, and then the fields.
        EventBus.getDefault().post(new ArrayList<SampleItemBean>());
        assertEquals("请输入样本类型", toastOf(d, R.id.dingbiao_ok));
        EventBus.getDefault().post(new ArrayList<>(Collections.singletonList(new SampleItemBean("血清", "1", "0"))));
        assertEquals("请输入项目名称", toastOf(d, R.id.dingbiao_ok));
        type(d, R.id.dingbiao_name, "wz-check");
        assertEquals("请输入批号", toastOf(d, R.id.dingbiao_ok));
        type(d, R.id.dingbiao_pici, "WZC1");
        assertEquals("请先拍照", toastOf(d, R.id.dingbiao_ok));
        photo(d, R.id.dingbiao_paizhao, card(c, t));
        for (int i = 0; i < FIELDS.length; i++) {
            // Exactly one field is empty in each pass, so the toast must name that field.
            for (int j = 0; j < FIELDS.length; j++) type(d, FIELDS[j], j == i ? "" : GOOD[j]);
            String name = d.getResources().getResourceEntryName(FIELDS[i]);
            // Field i's label is the string resource dingbiao_(8 + i); the field's resource name
            // is used as the assertion message.
            int label = d.getResources().getIdentifier("dingbiao_" + (8 + i), "string", d.getPackageName());
            assertEquals(name, "请输入" + d.getString(label), toastOf(d, R.id.dingbiao_ok));
        }
        // The twelfth entry of each row is the toast expected. For example, the second row moves
        // the first bound to 120, so the C centre of 115 is no longer between 120 and 145. In the
        // last row 99999999999 is larger than the int maximum of 2147483647.
        String[][] bad = {
                {"115", "233", "30", "30", "10", "10", "ng/ml", "85", "145", "203", "400", "基点4超出范围"},
                {"115", "233", "30", "30", "10", "10", "ng/ml", "120", "145", "203", "263", "C线中心须在基点1与基点2之间"},
                {"115", "233", "30", "30", "10", "10", "ng/ml", "85", "145", "240", "263", "T线中心须在基点3与基点4之间"},
                {"115", "233", "0", "30", "10", "10", "ng/ml", "115", "115", "203", "263", "搜索半径必须大于0"},
                {"20", "233", "30", "30", "10", "10", "ng/ml", "-10", "50", "203", "263", "C线搜索半径不能大于C线中心"},
                {"115", "20", "30", "30", "10", "10", "ng/ml", "85", "145", "-10", "50", "T线搜索半径不能大于T线中心"},
                {"99999999999", "233", "30", "30", "10", "10", "ng/ml", "85", "145", "203", "263", "失败"}};
        for (String[] values : bad) {
            for (int j = 0; j < FIELDS.length; j++) type(d, FIELDS[j], values[j]);
            assertEquals(values[11], toastOf(d, R.id.dingbiao_ok));
        }

        // A calibration of the same name and batch exists: the save asks first.
        for (int j = 0; j < FIELDS.length; j++) type(d, FIELDS[j], GOOD[j]);
        // A row with the same name and batch already on the server makes the save ask before
        // replacing.
        ElisaServer.Row existing = new ElisaServer.Row();
        existing.data.put("name", "wz-check");
        existing.data.put("batch", "WZC1");
        server().calibrations.add(existing);
        // Answering no starts no next screen.
        confirmAfter(d, "否");
        assertNull(shadowOf(d).peekNextStartedActivity());
        // Saving twice checks each save, not only the first.
        for (int save = 0; save < 2; save++) {
            confirmAfter(d, "是");
            waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
            // Each save hands on C readings that line up with its cData.
            DbData sent = (DbData) next(d).getIntent().getSerializableExtra("dbData");
            // The C readings are passed on twice: as the string cData and as the list cList.
            assertEquals(Arrays.asList(sent.cData.split(",")), sent.cList);
        }
    }

    @Test
    public void ctComputeTakesAFirstPhotoAndReadingsOfZero() throws Exception {
        // Opened with no readings yet: the first photo's strips make the list.
        CTComputeActivity ct = Robolectric.buildActivity(CTComputeActivity.class,
                new Intent().putExtra("dbData", geometry(new DbData()))).setup().get();
        ViewGroup rows = rows(ct, R.id.qr_code2_recycler);
        int toasts = ShadowToast.shownToastCount();
        photo(ct, R.id.qr_code2_caiji, card(c, t));
        waitFor(() -> rows.getChildCount() > 0 || ShadowToast.shownToastCount() > toasts);
        // One photo gives one row per strip, so eight rows.
        assertEquals(8, rows.getChildCount());

        // A reading of zero that a method divides by gives no ratio, shown as "*".
        DbData zero = new DbData();
        // Strip 0 has C = 0 and strip 1 has T = 0; strip 2 has C = 4 and T = 2.
        zero.cData = "0,10,4";
        zero.tData = "5,0,2";
        ct = Robolectric.buildActivity(CTComputeActivity.class, new Intent().putExtra("dbData", zero)).setup().get();
        ViewGroup zeroRows = rows(ct, R.id.qr_code2_recycler);
        // A zero in either reading shows "*" under both methods. Strip 2 gives 2/4 = 0.5 under i2
        // (T/C) and 4/2 = 2.0 under i3 (C/T).
        String[][] shown = {{"*", "*", "0.5"}, {"*", "*", "2.0"}};
        int[] methods = {R.id.qr_code2_i2, R.id.qr_code2_i3};
        for (int m = 0; m < 2; m++) {
            click(ct, methods[m]);
            for (int i = 0; i < 3; i++) assertEquals(shown[m][i], text(zeroRows.getChildAt(i), R.id.item_raw_value));
        }
    }

    @Test
    public void getAveDataDropsUnusableRowsAndAveragesEqualConcentrations() {
        CTComputeActivity ct = Robolectric.buildActivity(CTComputeActivity.class).setup().get();
        DbData data = new DbData();
        // Row 1 has readings of -1, and row 4 has no concentration; both are dropped.
        data.cData = "10,-1,20,30,40";
        data.tData = "1,-1,2,3,4";
        data.cList = Arrays.asList(data.cData.split(","));
        data.mNongdu = Arrays.asList("1", "5", "2", "1", "");
        data.mXiShu = Arrays.asList("1", "1", "1", "1", "1");
        data.ysData = "0.2,9,0.4,0.6,0.8";
        DbData ave = ct.getAveData(data);
        // Rows 0 and 3 share concentration 1, so ysData is (0.2 + 0.6)/2 = 0.400. Row 2 alone
        // gives 0.4 for concentration 2. cData and tData hold the values of rows 0 and 2.
        assertEquals(Arrays.asList("1", "2"), ave.mNongdu);
        assertEquals("10,20", ave.cData);
        assertEquals("1,2", ave.tData);
        assertEquals("0.400,0.400", ave.ysData);
        // Only row 0 is left, with one concentration, so no average can be made and the result is
        // null.
        data.mNongdu = Arrays.asList("1", "5", "", "", "");
        assertNull(ct.getAveData(data));
    }
}
