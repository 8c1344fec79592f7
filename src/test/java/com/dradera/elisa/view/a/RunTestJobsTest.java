/*
 * Drives the app through Robolectric from the home screen to stored results. A run takes a
 * generated card picture through CameraPhotographActivity, ticks channels on StartCeShiActivity
 * and fills each in with SingleEditActivity. The result screen then analyses online into the
 * ElisaServer or offline into the local database and opens ResultDetailActivity with the new ids.
 * Calibrations come either from the server through DPresenter or from rows inserted locally, and
 * offline is forced by clearing the active network. All tests share the server and database, so
 * batches carry nanoTime suffixes and results are matched by id.
 */
package com.dradera.elisa.view.a;

import static com.dradera.elisa.ElisaTestSupport.answer;
import static com.dradera.elisa.ElisaTestSupport.blank;
import static com.dradera.elisa.ElisaTestSupport.card;
import static com.dradera.elisa.ElisaTestSupport.clickInDialog;
import static com.dradera.elisa.ElisaTestSupport.find;
import static com.dradera.elisa.ElisaTestSupport.geometry;
import static com.dradera.elisa.ElisaTestSupport.next;
import static com.dradera.elisa.ElisaTestSupport.server;
import static com.dradera.elisa.ElisaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.elisa.MainActivity;
import com.dradera.elisa.R;
import com.dradera.elisa.customer.CeShiView;
import com.dradera.elisa.customer.CurveView2;
import com.dradera.elisa.customer.PhotoCropView;
import com.dradera.elisa.database.DatabaseHelper;
import com.dradera.elisa.server.ElisaServer;
import com.dradera.elisa.utils.AutoCutUtils;
import com.dradera.elisa.utils.GlideUtils;
import com.dradera.elisa.utils.SPUtils;
import com.dradera.elisa.utils.Utils;
import com.dradera.elisa.view.a.activity.CameraPhotographActivity;
import com.dradera.elisa.view.a.activity.CeShiResultActivity;
import com.dradera.elisa.view.a.activity.CeShiResultLocalActivity;
import com.dradera.elisa.view.a.activity.DataDetailActivity;
import com.dradera.elisa.view.a.activity.ResultDetailActivity;
import com.dradera.elisa.view.a.activity.SingleEditActivity;
import com.dradera.elisa.view.a.activity.StartCeShiActivity;
import com.dradera.elisa.view.a.adapter.DataDetailAdapter;
import com.dradera.elisa.view.a.bean.CeShiTongDaoBean;
import com.dradera.elisa.view.a.bean.ReadDataBean;
import com.dradera.elisa.view.a.bean.SaveDataBean;
import com.dradera.elisa.view.a.presenter.APresenter;
import com.dradera.elisa.view.d.bean.DbData;
import com.dradera.elisa.view.d.bean.DbResponce;
import com.dradera.elisa.view.d.bean.SampleItemBean;
import com.dradera.elisa.view.d.presenter.DPresenter;
import com.google.gson.Gson;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 to 11 of issue 7: a test run from the home screen, online and offline. */
@RunWith(RobolectricTestRunner.class)
public class RunTestJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server's account 1 and the app's stored login get the same token, so this user's
        // requests match that account.
        server().accounts.get("1").put("token", "run-token");
        SPUtils.put("user_id", "1");
        SPUtils.put("user_token", "run-token");
        // Put back the default card setting, which job7 changes.
        SPUtils.put("multi_card", "1,5,5,5,10,1000,100,-1");
        // The app keeps its pictures in external storage (FileUtils).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera and storage screens ask for these permissions; granting them up front lets
        // them go straight on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the camera the host asked for with this picture and hands its answer back. */
    private static void shoot(Activity host, File picture) {
        // The camera screen takes its picture from this property, as the camera test shows.
        System.setProperty("elisa.camera.picture", picture.getPath());
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // Also takes the camera start off the started-activity list, so later next() calls and
        // null checks do not see it.
        shadowOf(host).getNextStartedActivity();
        CameraPhotographActivity camera = Robolectric.buildActivity(CameraPhotographActivity.class, intent).setup().get();
        camera.findViewById(R.id.get_data_tv).performClick();
        // The camera finishes about two seconds after the click (job7 pins it between 1.9 and
        // 4.9), so five seconds are idled first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(camera::isFinishing);
        // Hands the camera's result back to the host, as the system would on return.
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        // The host shows a dialog while it cuts the returned picture; the checks that follow need
        // the cut done.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void job7PhotoTakesTheTestPicturesOrAGalleryPick() throws Exception {
        // With 3 in the first field, the camera is expected to return three pictures.
        SPUtils.put("multi_card", "3,2,1,5,10,1000,100,-1");
        System.setProperty("elisa.camera.picture", card(new int[8], new int[8]).getPath());
        Intent intent = new Intent(app, CameraPhotographActivity.class).putExtra("is_for_test", true);
        CameraPhotographActivity camera = Robolectric.buildActivity(CameraPhotographActivity.class, intent).setup().get();
        PhotoCropView crop = camera.findViewById(R.id.photo_crop_photocrop);
        // Draws the crop view once, as the screen would, so the crop box exists before the picture
        // is taken.
        crop.draw(new Canvas(Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888)));
        camera.findViewById(R.id.get_data_tv).performClick();
        // At 1.9 seconds the camera is still open; three seconds later it has finished, so the
        // finish is delayed between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(camera.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(camera.isFinishing());
        Intent result = shadowOf(camera).getResultIntent();
        ArrayList<Uri> uris = result.getParcelableArrayListExtra("datas");
        assertEquals(3, uris.size());
        assertTrue(new File(uris.get(2).getPath()).length() > 0);
        // The saved crop box starts a sixth of the view width in and is two thirds of it wide.
        assertEquals(crop.getWidth() / 6, (int) SPUtils.get("startX", -1), 1);
        assertEquals(crop.getWidth() * 2 / 3, (int) SPUtils.get("area_width", -1), 1);

        // Without is_for_test, the photo button picks from the gallery, and the picked uri comes
        // back unchanged as the first of datas.
        camera = Robolectric.buildActivity(CameraPhotographActivity.class).setup().get();
        camera.findViewById(R.id.tv_photo).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(camera.isFinishing());
        assertEquals(picked, shadowOf(camera).getResultIntent().<Uri>getParcelableArrayListExtra("datas").get(0));
    }

    /**
     * Sends one synthetic touch straight to the view's onTouchEvent, with no dispatch through a
     * window.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void job7DraggingACornerResizesTheCropBox() {
        PhotoCropView crop = new PhotoCropView(app);
        // Layout and one draw give the crop box its starting place in a 600 by 1200 view.
        crop.layout(0, 0, 600, 1200);
        crop.draw(new Canvas(Bitmap.createBitmap(600, 1200, Bitmap.Config.ARGB_8888)));
        RectF before = new RectF(crop.getCropRectF());
        // A press 5 px inside the top-left corner grabs that corner; moving 40 and 60 further
        // moves only the left and top edges.
        touch(crop, MotionEvent.ACTION_DOWN, before.left + 5, before.top + 5);
        touch(crop, MotionEvent.ACTION_MOVE, before.left + 45, before.top + 65);
        touch(crop, MotionEvent.ACTION_UP, before.left + 45, before.top + 65);
        assertEquals(new RectF(before.left + 40, before.top + 60, before.right, before.bottom), crop.getCropRectF());
        // Inside the box away from the corners, a drag moves it.
        RectF resized = new RectF(crop.getCropRectF());
        touch(crop, MotionEvent.ACTION_DOWN, resized.centerX(), resized.centerY());
        touch(crop, MotionEvent.ACTION_MOVE, resized.centerX() + 30, resized.centerY());
        resized.offset(30, 0);
        assertEquals(resized, crop.getCropRectF());
    }

    /** A quantitative calibration on the server, saved as the calibration screens save it: conc = 0.5 + 2 C/T. */
    private static String quantitative() throws Exception {
        // The geometry matches the strips of card(...); the nanoTime batch keeps runs apart on the
        // shared server.
        DbData d = geometry(new DbData());
        d.name = "RunQuant";
        d.batch = "RQ" + System.nanoTime();
        d.unit = "ng/mL";
        d.cpType = "0";
        d.iType = "1";
        d.niheType = "3";
        d.niheData = "0.5,2,0";
        d.sampleItems = new ArrayList<>(Arrays.asList(new SampleItemBean("血清", "1", "0")));
        d.mNongdu = Arrays.asList("1", "10");
        // The signals 0.25 and 4.75 give 0.5 + 2 × 0.25 = 1 and 0.5 + 2 × 4.75 = 10, so both
        // standard points lie on the stored line.
        d.mXiShu = Arrays.asList("0.25", "4.75");
        // Waits until the server accepts the calibration, so later batch searches can find it.
        answer(viewer -> DPresenter.getInstance().dingBiao(d, viewer));
        return d.batch;
    }

    private static StartCeShiActivity home() {
        // The home screen's test button starts StartCeShiActivity, which next builds with that
        // intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_ceshi).performClick();
        return next(main);
    }

    private static void tick(StartCeShiActivity start, int channel) {
        // Each channel row of the CeShiView has its tick control as second child and its info text
        // as third.
        CeShiView channels = start.findViewById(R.id.start_ceshi_csview);
        ((ViewGroup) channels.getChildAt(channel)).getChildAt(1).performClick();
    }

    private static String info(StartCeShiActivity start, int channel) {
        CeShiView channels = start.findViewById(R.id.start_ceshi_csview);
        return ((TextView) ((ViewGroup) channels.getChildAt(channel)).getChildAt(2)).getText().toString();
    }

    /**
     * Enters the batch and fires the keyboard's search action, then waits for the lookup dialog to
     * close.
     */
    private static void search(SingleEditActivity editor, String batch) {
        EditText sn = editor.findViewById(R.id.et_sn);
        sn.setText(batch);
        sn.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void confirm(SingleEditActivity editor, String toast) {
        editor.findViewById(R.id.tv_confirm).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Ticks the channel and fills in its editor. */
    private static void edit(StartCeShiActivity start, int channel, String batch, String dilution) {
        tick(start, channel);
        // The tick on a channel with no settings opens the editor.
        SingleEditActivity editor = next(start);
        search(editor, batch);
        ((EditText) editor.findViewById(R.id.et_sample_name)).setText("S" + channel);
        ((EditText) editor.findViewById(R.id.et_multiple)).setText(dilution);
        editor.findViewById(R.id.tv_confirm).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void job8SetupCutsTheCardAndSetsTheChannels() throws Exception {
        String batch = quantitative();
        StartCeShiActivity start = home();
        // A picture with no card shows error_19 and leaves the channels empty.
        shoot(start, blank());
        assertEquals(app.getString(R.string.error_19), ShadowToast.getTextOfLatestToast());
        shoot(start, card(new int[]{80, 0, 200, 0, 0, 0, 0, 0}, new int[]{40, 0, 40, 0, 0, 0, 0, 0}));
        // The card shot adds no toast to the blank shot's one, and the cut opens no screen.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(start).getNextStartedActivity());
        // Starting with no channel ticked only shows a toast.
        start.findViewById(R.id.start_ceshi_cs).performClick();
        assertEquals("请选择通道", ShadowToast.getTextOfLatestToast());

        tick(start, 0);
        SingleEditActivity editor = next(start);
        // Confirming before any batch is found is refused with a toast.
        confirm(editor, "请输入试剂批号");
        search(editor, "NO-SUCH-BATCH");
        assertEquals(app.getString(R.string.tongdao_9), ShadowToast.getTextOfLatestToast());
        search(editor, batch);
        // A found batch fills in the calibration's project name and its one sample type.
        assertEquals("RunQuant", ((TextView) editor.findViewById(R.id.tv_project)).getText().toString());
        assertEquals("血清", ((TextView) editor.findViewById(R.id.tv_sample)).getText().toString());
        // The dilution field is shown for this calibration, and confirming without it is refused.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.et_multiple).getVisibility());
        confirm(editor, "请选择稀释倍数");
        ((EditText) editor.findViewById(R.id.et_multiple)).setText("2");
        ((EditText) editor.findViewById(R.id.et_sample_name)).setText("S1");
        editor.findViewById(R.id.tv_confirm).performClick();
        // The channel info shows the project name and the sample name.
        assertEquals("RunQuant\nS1", info(start, 0));
        // Ticking another channel once one is set opens no editor and copies the set channel's
        // info.
        tick(start, 2);
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals("RunQuant\nS1", info(start, 2));

        // The batch history: the editor of a new channel starts with it, and its delete button clears it.
        assertEquals(batch, SPUtils.getString("save_batchs", ""));
        // An editor opened for a new channel starts with the last batch from save_batchs.
        editor = Robolectric.buildActivity(SingleEditActivity.class, new Intent().putExtra("tdIndex", 5)).setup().get();
        assertEquals(batch, ((TextView) editor.findViewById(R.id.et_sn)).getText().toString());
        editor.findViewById(R.id.fl_more).performClick();
        clickInDialog(app.getString(R.string.delete_s));
        assertEquals("", SPUtils.getString("save_batchs", ""));

        start.findViewById(R.id.start_ceshi_cs).performClick();
        Intent run = shadowOf(start).getNextStartedActivity();
        assertEquals(CeShiResultActivity.class.getName(), run.getComponent().getClassName());
        // Only the ticked channels are sent, in channel order, with their positions and dilution.
        List<CeShiTongDaoBean> channels = (List<CeShiTongDaoBean>) run.getSerializableExtra("mTongDao");
        assertEquals(2, channels.size());
        assertEquals(2, channels.get(1).tongDaoPosition);
        assertEquals("2", channels.get(1).xsNum);
        // Each channel carries its own DbData object, not one shared with the channel it copied.
        assertTrue(channels.get(0).dbData != channels.get(1).dbData);
    }

    @Test
    public void job8BackingOutOfANewChannelsEditorLeavesItUnticked() throws Exception {
        String batch = quantitative();
        StartCeShiActivity start = home();
        shoot(start, card(new int[]{80, 200, 0, 0, 0, 0, 0, 0}, new int[]{40, 40, 0, 0, 0, 0, 0, 0}));
        CeShiView channels = start.findViewById(R.id.start_ceshi_csview);
        tick(start, 0);
        // Backing out of the editor of a channel with no settings leaves that channel unticked.
        next(start).findViewById(R.id.tv_left).performClick();
        assertFalse(channels.getSelected().get(0));
        edit(start, 0, batch, "2");
        tick(start, 1);
        // After channel 0 is set, ticking 1 copies it; channel 2 stays unticked.
        assertEquals(Arrays.asList(true, true, false), channels.getSelected().subList(0, 3));
        assertEquals("RunQuant\nS0", info(start, 1));
        start.findViewById(R.id.start_ceshi_cs).performClick();
        // Only the two ticked channels are sent to the result screen.
        assertEquals(2, ((List<?>) shadowOf(start).getNextStartedActivity().getSerializableExtra("mTongDao")).size());
    }

    /** Starts the test and waits for its result screen to open the result detail. */
    private static Activity run(StartCeShiActivity start) {
        // The result screen opens the detail screen itself once analysis and saving end, so a
        // started activity marks the end.
        start.findViewById(R.id.start_ceshi_cs).performClick();
        Activity result = next(start);
        waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
        return result;
    }

    /** The texts of a result screen row's views. */
    private static String row(Activity screen, int row, int id) {
        // Reads a view of one row of the result list by its id.
        ViewGroup list = screen.findViewById(R.id.lv_result);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static float number(String text) {
        return Float.parseFloat(text.substring(text.indexOf('　') + 1));
    }

    @Test
    public void job9AnalysesOnlineAndUploads() throws Exception {
        String batch = quantitative();
        StartCeShiActivity start = home();
        // Channels 0 and 1 have C lines of 80 and 200 and T lines of 40; channel 2 has no lines.
        shoot(start, card(new int[]{80, 200, 0, 0, 0, 0, 0, 0}, new int[]{40, 40, 0, 0, 0, 0, 0, 0}));
        edit(start, 0, batch, "2");
        tick(start, 1);
        tick(start, 2);
        Activity result = run(start);
        Intent detail = shadowOf(result).getNextStartedActivity();
        // One id for each of the three channels; online results are not marked local.
        String[] ids = detail.getStringExtra("result_ids").split(",");
        assertEquals(3, ids.length);
        assertFalse(detail.getBooleanExtra("is_local_data", true));
        float c0 = number(row(result, 0, R.id.item_datadetail_c)), c1 = number(row(result, 1, R.id.item_datadetail_c));
        float t0 = number(row(result, 0, R.id.item_datadetail_t)), t1 = number(row(result, 1, R.id.item_datadetail_t));
        // C grows with the line's darkness (80 and 200), T stays with it (40 both).
        assertEquals(393, c0, 10);
        assertEquals(987, c1, 20);
        assertEquals(t0, t1, 5);
        // The ratio column shows C/T to three decimals.
        assertEquals(String.format("C/T　%.3f", c0 / t0), row(result, 0, R.id.item_datadetail_ct));
        // Channel 2 has no C line and reads -1.
        assertEquals("C　-1", row(result, 2, R.id.item_datadetail_c));
        // Saved on the server: conc (0.5 + 2 C/T) times the dilution 2; no C line gives 0.00.
        float[] expected = {(0.5f + 2 * c0 / t0) * 2, (0.5f + 2 * c1 / t1) * 2, 0};
        // The server holds results of every test, so only rows whose id is one of this run's are
        // checked. For example C/T ≈ 393/196 ≈ 2 gives 0.5 + 4 = 4.5, times dilution 2, about 9.0.
        for (ElisaServer.Row r : server().results) {
            int i = Arrays.asList(ids).indexOf(String.valueOf(r.data.get("id")));
            if (i >= 0) {
                assertEquals(expected[i], Float.parseFloat(((String) r.data.get("result")).replace("ng/mL", "")), 0.011f);
                // Each result uploads its picture and its strip picture, named by its id.
                assertTrue(server().files.containsKey(ids[i] + ".jpg") && server().files.containsKey(ids[i] + "-row.jpg"));
            }
        }
        ResultDetailActivity shown = Robolectric.buildActivity(ResultDetailActivity.class, detail).setup().get();
        View rows = shown.findViewById(R.id.ceshi_recycler);
        // The detail screen loads the rows from the server; the wait also covers the third
        // picture's load.
        waitFor(() -> find(rows, "0.00ng/mL") != null && ((ImageView) shown.findViewById(R.id.result_iv3)).getDrawable() != null);
        // A result text read back from the server shows among the detail rows.
        assertNotNull(find(rows, (String) server().results.get(server().results.size() - 2).data.get("result")));
    }

    @Test
    public void job10AnalysesOfflineIntoTheLocalDatabase() throws Exception {
        // A qualitative calibration as the sync stores it: T/C >= 0.8 negative, <= 0.4 positive.
        DbResponce local = new Gson().fromJson("{name:RunQual,sampletype_name:'全血,1,0',c_centre:115,t_centre:233,"
                + "c_search_radius:30,t_search_radius:30,c_count_radius:10,t_count_radius:10,jidian1:20,jidian2:80,jidian3:170,"
                + "jidian4:300,chanpin_type:1,count_mode:0,dx_yinxin_linjiezhi:0.8,dx_yangxing_linjiezhi:0.4}", DbResponce.class);
        // A unique batch, so lookups find only this calibration row.
        local.batch = "QL" + System.nanoTime();
        DatabaseHelper.getDatabase().dingbiaoDao().insertData(local);
        // With no active network the app takes the offline path: CeShiResultLocalActivity and the
        // local database.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        StartCeShiActivity start = home();
        // Channels 4 to 6 have C of 80, 80 and 200 with T of 80, 40 and 40: T/C is about 1, 0.5
        // and 0.2, below the cutoffs negative, weak positive and positive.
        shoot(start, card(new int[]{0, 0, 0, 0, 80, 80, 200, 0}, new int[]{0, 0, 0, 0, 80, 40, 40, 0}));
        // The dilution is left empty; nothing else is set on the channel.
        edit(start, 4, local.batch, "");
        tick(start, 5);
        tick(start, 6);
        Activity result = run(start);
        assertEquals(CeShiResultLocalActivity.class, result.getClass());
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertTrue(detail.getBooleanExtra("is_local_data", false));
        String[] ids = detail.getStringExtra("result_ids").split(",");
        List<ReadDataBean> saved = DatabaseHelper.getDatabase().resultDao().loadResults(ids);
        String[] expected = {"- 阴性", "± 弱阳性", "+ 阳性"};
        for (int i = 0; i < 3; i++) {
            ReadDataBean r = saved.get(i);
            // Channel index 4 is stored as tongdao 5, so stored channel numbers count from one.
            assertEquals(String.valueOf(i + 5), r.tongdao);
            assertEquals(expected[i], r.result);
            assertEquals("T/C", r.suanfa);
            // The ratio column shows the stored T/C value unchanged.
            assertEquals(row(result, i, R.id.item_datadetail_ct), "T/C　" + r.suanfa_value);
            assertTrue(r.isLocal);
            // The offline run writes the picture and the strip picture to local files.
            assertTrue(new File(r.image).length() > 0);
            assertTrue(new File(r.shuju_image).length() > 0);
        }
        ResultDetailActivity shown = Robolectric.buildActivity(ResultDetailActivity.class, detail).setup().get();
        View rows = shown.findViewById(R.id.ceshi_recycler);
        // The local detail screen loads the rows from the database; the wait also covers the
        // seventh picture's load.
        waitFor(() -> find(rows, "+ 阳性") != null && ((ImageView) shown.findViewById(R.id.result_iv7)).getDrawable() != null);
    }

    @Test
    public void job9And10UncutPhotosCloseTheResultScreenAndBackLetsTheAnalysisEnd() throws Exception {
        CeShiTongDaoBean channel = new CeShiTongDaoBean();
        channel.tongDaoName = "通道1";
        channel.dbData = geometry(new DbData());
        channel.dbData.iType = "1";
        List<CeShiTongDaoBean> channels = Collections.singletonList(channel);
        // blank has no card; card has a card with no lines, so it cuts but gives no readings.
        Uri blank = Uri.fromFile(blank()), card = Uri.fromFile(card(new int[8], new int[8]));
        for (Class<? extends Activity> screen : Arrays.asList(CeShiResultActivity.class, CeShiResultLocalActivity.class)) {
            // One photo, or several, none of which can be cut: the screen says so and closes.
            for (int photos = 1; photos <= 2; photos++) {
                // The channel list and photo uris go to the result screen directly, as
                // StartCeShiActivity passes them.
                Intent intent = new Intent(app, screen).putExtra("mTongDao", new ArrayList<>(channels))
                        .putExtra("mUriList", new ArrayList<>(Collections.nCopies(photos, blank)));
                Activity result = Robolectric.buildActivity(screen, intent).setup().get();
                // Whether one photo or two, when none can be cut the screen shows error_19 and
                // finishes.
                waitFor(result::isFinishing);
                assertEquals(app.getString(R.string.error_19), ShadowToast.getTextOfLatestToast());
                // Clears the toasts so the next pass reads its own.
                ShadowToast.reset();
            }
            // Back while the analysis runs: the analysis still ends and fills the list.
            Intent intent = new Intent(app, screen).putExtra("mTongDao", new ArrayList<>(channels))
                    .putExtra("mUriList", new ArrayList<>(Collections.singletonList(card)));
            // The screen is paused, stopped and destroyed right after setup, while its analysis
            // still runs.
            ActivityController<? extends Activity> result = Robolectric.buildActivity(screen, intent).setup();
            ListView list = result.get().findViewById(R.id.lv_result);
            result.pause().stop().destroy();
            // The list set up before destroy still gets its adapter, so the analysis reached the
            // end.
            waitFor(() -> list.getAdapter() != null);
        }
    }

    /**
     * A detail row for channel position 1 whose C and T hold comma-separated readings; zz is the
     * value the adapter matches against them.
     */
    private static CeShiTongDaoBean reading(String iType, String c, String t, double zz) {
        CeShiTongDaoBean row = new CeShiTongDaoBean();
        row.tongDaoName = "通道2";
        row.tongDaoPosition = 1;
        row.dbData = geometry(new DbData());
        row.dbData.iType = iType;
        row.dbData.cData = c;
        row.dbData.tData = t;
        row.zz = zz;
        return row;
    }

    @Test
    public void job11DataDetailRowsDrawTheirOwnStripAndAreSavedOnce() throws Exception {
        // Only strip 1 has lines; the rows below are all at channel position 1, so their curves
        // come from that strip.
        List<Bitmap> strips = AutoCutUtils.cut(app, Uri.fromFile(card(new int[]{0, 200, 0, 0, 0, 0, 0, 0}, new int[]{0, 40, 0, 0, 0, 0, 0, 0})));
        // Channel 2 read twice (C/T 2 and 1; zz picks the first, then the second), T/C with no C,
        // and a zz that matches no reading.
        List<CeShiTongDaoBean> rows = Arrays.asList(reading("1", "200,100", "100,100", 2), reading("1", "200,100", "100,100", 1),
                reading("0", "0", "40", Double.POSITIVE_INFINITY), reading("1", "100", "100", 0.5));
        DataDetailActivity screen = Robolectric.buildActivity(DataDetailActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.data_detail_recycler);
        // Builds the adapter by hand and feeds it strips and rows, bypassing the screen's own
        // loading.
        DataDetailAdapter adapter = new DataDetailAdapter(screen, true);
        list.setAdapter(adapter);
        adapter.setData(strips, rows);
        // Binding the rows saves each row and takes a snapshot of its layout, which needs the main
        // looper to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<SaveDataBean> saved = adapter.getSaveData();
        assertEquals(4, saved.size());
        // One layout snapshot per row, joined with commas.
        assertEquals(4, adapter.getBase64LayoutImg().split(",").length);
        // Each row's curve is of its own strip, whichever reading zz picks.
        assertEquals(saved.get(0).getCanshu(), saved.get(1).getCanshu());
        // T/C with C "0" keeps that C; a zz that matches no reading leaves the C value empty.
        assertEquals("0", saved.get(2).getC_value());
        assertEquals("", saved.get(3).getC_value());
        // A row bound again is not saved again; new data replaces the saved rows and snapshots.
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, adapter.getSaveData().size());
        assertEquals(4, adapter.getBase64LayoutImg().split(",").length);
        // New data replaces the four rows, so one saved row and one snapshot remain.
        adapter.setData(strips, rows.subList(0, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, adapter.getSaveData().size());
        assertEquals(1, adapter.getBase64LayoutImg().split(",").length);
    }

    @Test
    public void job11DetailShowsTheDataAndDeletesRemoteAndLocal() throws Exception {
        // One stored result row; the same row is saved on the server and in the local database.
        String json = "[{tongdao:3,xiangmu_name:RunDetail,batch:D1,yangben_name:S3,xishi_beishu:2,result:'4.5 ng/mL',"
                + "c_value:'400.0',t_value:'200.0',suanfa:'C/T',suanfa_value:'2.000',canshu:'5,9,5',shuju_dian:'4,4,4',jidian:'20,80,170,300'}]";
        // saveCeShi takes the rows as base64-encoded JSON and answers with the new id.
        String remote = answer(viewer -> APresenter.getInstance().saveCeShi(Utils.baseConvertStr(json), "", viewer));
        ReadDataBean row = new Gson().fromJson(json, ReadDataBean[].class)[0];
        row.isLocal = true;
        String local = String.valueOf(DatabaseHelper.getDatabase().resultDao().insertResult(row));

        // Pass 0 shows and deletes the server row, pass 1 the local row.
        for (int pass = 0; pass < 2; pass++) {
            String ids = pass == 0 ? remote : local;
            boolean isLocal = pass == 1;
            Intent intent = new Intent(app, ResultDetailActivity.class).putExtra("result_ids", ids).putExtra("is_local_data", isLocal);
            ResultDetailActivity detail = Robolectric.buildActivity(ResultDetailActivity.class, intent).setup().get();
            waitFor(() -> find(detail.findViewById(R.id.ceshi_recycler), "4.5 ng/mL") != null);
            detail.findViewById(R.id.ceshi_result_data).performClick();
            DataDetailActivity data = next(detail);
            View list = data.findViewById(R.id.data_detail_recycler);
            // The data screen shows the channel with sample name and the C, T and C/T readings.
            for (String text : new String[]{"通道3：S3", "C　400.0", "T　200.0", "C/T　2.000"}) {
                assertNotNull(text, find(list, text));
            }
            // Delete asks for confirmation, then the screen finishes and returns the deleted ids.
            detail.findViewById(R.id.tv_right).performClick();
            clickInDialog(app.getString(R.string.confirm_s));
            waitFor(detail::isFinishing);
            assertEquals(ids, shadowOf(detail).getResultIntent().getStringExtra("delete_ids"));
        }
        // The remote id is gone from the server and the local id from the database.
        for (ElisaServer.Row r : server().results) {
            assertFalse(remote.equals(String.valueOf(r.data.get("id"))));
        }
        assertTrue(DatabaseHelper.getDatabase().resultDao().loadResults(new String[]{local}).isEmpty());
    }

    @Test
    public void job11DetailOfAStrayChannelShowsItAndOfADeletedOneDeletesNothing() throws Exception {
        ReadDataBean row = new ReadDataBean();
        // Channel 9 lies past the card's eight strips, yet the result still shows.
        row.tongdao = "9";
        row.xiangmu_name = "RunStray";
        row.result = "7.5 ng/mL";
        row.isLocal = true;
        String id = String.valueOf(DatabaseHelper.getDatabase().resultDao().insertResult(row));
        Intent intent = new Intent(app, ResultDetailActivity.class).putExtra("result_ids", id).putExtra("is_local_data", true);
        ResultDetailActivity detail = Robolectric.buildActivity(ResultDetailActivity.class, intent).setup().get();
        waitFor(() -> find(detail.findViewById(R.id.ceshi_recycler), "7.5 ng/mL") != null);

        // Deleted meanwhile (e.g. from data maintenance): the screen loads nothing, and delete does nothing.
        DatabaseHelper.getDatabase().resultDao().deleteResult(DatabaseHelper.getDatabase().resultDao().loadResults(new String[]{id}));
        // The same intent after the row is gone loads nothing.
        ResultDetailActivity gone = Robolectric.buildActivity(ResultDetailActivity.class, intent).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With nothing loaded, delete shows no confirmation and the screen stays open.
        gone.findViewById(R.id.tv_right).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(gone.isFinishing());
    }

    @Test
    public void job11DetailDrawsAnEmptyCurveAndPicturesAfterAVideoFrame() throws Exception {
        CurveView2 curve = new CurveView2(app);
        // A curve with no points must still lay out and draw.
        curve.setWaveData(0xFF47CEDB, false, new ArrayList<>());
        curve.layout(0, 0, 600, 300);
        curve.draw(new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)));

        // Asks for a video frame from a picture file at 1000 ms; the call must not throw.
        GlideUtils.loadVideoScreenshot(app, blank().getPath(), new ImageView(app), 1000);
        ImageView picture = new ImageView(app);
        GlideUtils.setImages(card(new int[8], new int[8]).getPath(), picture);
        // setImages has set a drawable by the time it returns.
        assertNotNull(picture.getDrawable());
    }
}
