/*
 * Robolectric tests that drive ResultDetailActivity against the test server reached through
 * ElisaTestSupport. Each test first saves results through the app's own save call, then opens the
 * detail screen on the returned ids. From there the tests cover Bluetooth printing, export of a
 * .docx report with its progress dialog, and the report list that opens and deletes the exported
 * file. Prompts to enable Bluetooth or grant permissions are answered by feeding results back
 * through the activity's shadow, in the order the screen starts them. One test calls
 * RequestManager's file upload directly and records whichever listener callback answers.
 */
package com.dradera.elisa.view.a.activity;

import static com.dradera.elisa.ElisaTestSupport.answer;
import static com.dradera.elisa.ElisaTestSupport.clickInDialog;
import static com.dradera.elisa.ElisaTestSupport.find;
import static com.dradera.elisa.ElisaTestSupport.next;
import static com.dradera.elisa.ElisaTestSupport.server;
import static com.dradera.elisa.ElisaTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.elisa.MainActivity;
import com.dradera.elisa.R;
import com.dradera.elisa.customer.download.DownloadCircleDialog;
import com.dradera.elisa.customer.download.FileUtils;
import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.BaseResponse;
import com.dradera.elisa.net.base.OnRequestListener;
import com.dradera.elisa.net.base.RequestManager;
import com.dradera.elisa.utils.SPUtils;
import com.dradera.elisa.utils.Utils;
import com.dradera.elisa.utils.bluetooth.PrintDialog;
import com.dradera.elisa.view.a.bean.SaveDataBean;
import com.dradera.elisa.view.a.presenter.APresenter;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: printing results over Bluetooth, exporting them as a Word report, the report list. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    @Before
    public void signIn() throws IOException {
        // Gives server account "1" the same token that signIn stores in SPUtils, so the stored
        // user_id and user_token match the server's record.
        server().accounts.get("1").put("token", "report-jobs");
        SPUtils.put("user_id", "1");
        SPUtils.put("user_token", "report-jobs");
        // Reports external storage as mounted before each test; the export test expects its report
        // to appear under FileUtils.mFilePath().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Saves one result per project, batch, result on the server the way the test screen does; its ids. */
    private static String save(String... fields) {
        List<SaveDataBean> list = new ArrayList<>();
        // Fields are read in triples of project, batch and result, so the argument count must be a
        // multiple of three; six fields give two beans.
        for (int i = 0; i < fields.length; i += 3) {
            SaveDataBean b = new SaveDataBean();
            // The channel is i / 3 + 1, so i = 0 gives channel "1" and i = 3 gives channel "2",
            // the numbers the print test expects.
            b.setTongdao(String.valueOf(i / 3 + 1));
            b.setXiangmu_name(fields[i]);
            b.setBatch(fields[i + 1]);
            // Every bean gets the same sample name and dilution, which is why the expected
            // printout repeats them for each channel.
            b.setYangben_name("血清");
            b.setXishi_beishu("1");
            b.setResult(fields[i + 2]);
            list.add(b);
        }
        // The beans go to APresenter.saveCeShi as Gson JSON passed through Utils.baseConvertStr.
        // answer(...) waits for the viewer's reply and returns it; other tests split that reply on
        // commas to get the saved ids.
        return answer(viewer -> APresenter.getInstance().saveCeShi(Utils.baseConvertStr(new Gson().toJson(list)), "", viewer));
    }

    /**
     * The result ids travel as the result_ids extra. The wait until some view shows the batch text
     * lets later clicks act on loaded results, which is why callers pass the last batch they
     * saved.
     */
    private static ResultDetailActivity open(String ids, String batch) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultDetailActivity.class).putExtra("result_ids", ids);
        ResultDetailActivity a = Robolectric.buildActivity(ResultDetailActivity.class, intent).setup().get();
        waitFor(() -> find(a.getWindow().getDecorView(), batch) != null);
        return a;
    }

    /**
     * Fakes a discovered device: the shadow is given a name and bond state, then the device is
     * sent in an ACTION_FOUND broadcast. The device is returned so a test can reach its RFCOMM
     * socket.
     */
    private static BluetoothDevice found(String address, String name, int bond) {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(d).setName(name);
        shadowOf(d).setBondState(bond);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        return d;
    }

    /**
     * Answers the permission request the activity started most recently with RESULT_OK. A new int
     * array holds only zeros, and zero is PackageManager.PERMISSION_GRANTED, so every listed
     * permission reads as granted.
     */
    private static void granted(Activity a, String... permissions) {
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        int[] results = new int[permissions.length];
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void printsEachChannelOnTheChosenPrinter() throws Exception {
        ResultDetailActivity a = open(save("HCG8", "P801", "12.5", "LH8", "P802", "3.1"), "P802");
        // The permissions are granted up front, so the first activity the print click starts is
        // the request to enable Bluetooth, not a permission prompt.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        a.findViewById(R.id.tv_print).performClick();
        Intent on = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, on.getAction());
        // After RESULT_OK for the enable request, the latest dialog is taken as the printer
        // dialog, before any device is broadcast.
        shadowOf(a).receiveResult(on, Activity.RESULT_OK, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        BluetoothDevice printer = found("00:11:22:33:44:55", "Printer", BluetoothDevice.BOND_NONE);
        // Discovery finishes after one device, so the list should hold just that entry, written as
        // name, newline, address.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ListView list = dialog.findViewById(R.id.print_list);
        waitFor(() -> list.getCount() == 1);
        assertEquals("Printer\n00:11:22:33:44:55", list.getItemAtPosition(0));
        // Anything the app writes to this device's socket can be read back from this sink after
        // the click.
        InputStream printout = shadowOf(printer.createRfcommSocketToServiceRecord(null)).getOutputStreamSink();
        list.performItemClick(null, 0, 0);
        // On the expected toast the dialog must be closed, and the printed bytes can then be read
        // all at once.
        waitFor(() -> "打印成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        byte[] bytes = new byte[printout.available()];
        printout.read(bytes);
        String line = "--------------------------------\n";
        // Decoded as GBK, each channel prints six label lines and a dashed rule, and three
        // newlines follow the last channel.
        assertEquals("通道: 1\n项目: HCG8\n批次: P801\n样本: 血清\n稀释倍数: 1\n结果: 12.5\n" + line
                + "通道: 2\n项目: LH8\n批次: P802\n样本: 血清\n稀释倍数: 1\n结果: 3.1\n" + line + "\n\n\n", new String(bytes, "GBK"));
    }

    @Test
    public void printerListAndFailures() throws Exception {
        ResultDetailActivity a = open(save("HCG8", "P811", "1.5"), "P811");
        a.findViewById(R.id.tv_print).performClick();
        // Bluetooth starts off here, so the first request is the enable prompt; cancelling it must
        // raise the refusal toast and show no PrintDialog.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("拒绝授权!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrintDialog);

        // With the adapter enabled, the print click starts the permission request instead, and
        // granting it opens the list.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        a.findViewById(R.id.tv_print).performClick();
        granted(a, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        // Bluetooth is on: the search starts straight away.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.print_list);
        // "First" is broadcast twice and the bonded device in between; the assertions need two
        // entries with the bonded one at position 0.
        BluetoothDevice first = found("00:00:00:00:00:0A", "First", BluetoothDevice.BOND_NONE);
        found("00:00:00:00:00:0B", "Bonded", BluetoothDevice.BOND_BONDED);
        found("00:00:00:00:00:0A", "First", BluetoothDevice.BOND_NONE);
        waitFor(() -> list.getCount() == 2);
        assertEquals("Bonded\n00:00:00:00:00:0B", list.getItemAtPosition(0));
        assertEquals("First\n00:00:00:00:00:0A", list.getItemAtPosition(1));

        // The printer does not answer: the host's socket fails to connect once closed.
        first.createRfcommSocketToServiceRecord(null).close();
        // Position 1 is "First", whose socket was closed above, so connecting fails; the failure
        // toast appears and the dialog stays open.
        list.performItemClick(null, 1, 1);
        waitFor(() -> "打印失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void exportsAWordReportThatTheReportListOpensAndDeletes() throws Exception {
        // Storage permissions are granted through the application shadow, so export is expected to
        // go ahead without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResultDetailActivity a = open(save("HCG8", "E801", "12.5"), "E801");
        a.findViewById(R.id.search_result_daochu).performClick();
        // The toast with this prefix marks the end of the export; the progress dialog is then
        // checked at 100% and dismissed.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("成功: "));
        DownloadCircleDialog progress = (DownloadCircleDialog) ShadowDialog.getLatestDialog();
        assertEquals("100%", ((TextView) progress.findViewById(R.id.download_percent)).getText().toString());
        assertFalse(progress.isShowing());
        // The report folder must hold exactly one file: a fixed prefix, fourteen digits and .docx.
        String[] names = FileUtils.mFilePath().list();
        assertEquals(1, names.length);
        assertTrue(names[0], names[0].matches("检测报告\\d{14}\\.docx"));
        assertEquals("成功: Internal storage/elisa_file/" + names[0], ShadowToast.getTextOfLatestToast());
        File report = new File(FileUtils.mFilePath(), names[0]);
        // A .docx is a zip archive; its word/document.xml must contain the exported batch E801.
        try (ZipFile zip = new ZipFile(report)) {
            assertTrue(new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), "UTF-8").contains("E801"));
        }

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main_saomiao button on MainActivity opens ReportListActivity, which must list the
        // exported file.
        home.findViewById(R.id.main_saomiao).performClick();
        ReportListActivity reports = next(home);
        ListView list = reports.findViewById(R.id.lv_file);
        assertEquals(1, list.getCount());
        // The row is built through the adapter so its name and delete views can be read and
        // clicked directly.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(names[0], ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        // Clicking the row starts ACTION_VIEW with the docx MIME type and a read grant; the
        // content URI must return the file's exact bytes.
        Intent view = shadowOf(reports).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = reports.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(Files.readAllBytes(report.toPath()), in.readAllBytes());
        }

        // Delete followed by the dialog's confirm button must remove both the file and its list
        // entry.
        row.findViewById(R.id.tv_delete).performClick();
        clickInDialog("确定");
        assertFalse(report.exists());
        assertEquals(0, list.getCount());
    }

    @Test
    public void aFileUploadAnswersItsListener() throws Exception {
        // The server has no upload address: the listener hears its refusal.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        List<BaseResponse> answers = new ArrayList<>();
        // The call uses String as the response type, no parameters and one file path. Both
        // callbacks record the response, so the wait ends on either outcome.
        RequestManager.getInstance().sendFileRequest(String.class, new HashMap<>(), Collections.singletonList(photo.getPath()), new OnRequestListener() {
            @Override
            public void onRequestSuccessful(BaseRequest request, BaseResponse response) {
                answers.add(response);
            }

            @Override
            public void onRequestError(BaseRequest request, BaseResponse response) {
                answers.add(response);
            }
        });
        waitFor(() -> answers.size() > 0);
        // The server's refusal arrives as a response with code 404.
        assertEquals(404, answers.get(0).getCode());
    }

    @Test
    public void exportRefusedDeniedOrFailed() throws Exception {
        String ids = save("HCG8", "E811", "2.5");
        ResultDetailActivity a = open(ids, "E811");
        // Results deleted elsewhere meanwhile: the server answers no address and nothing happens.
        synchronized (server()) {
            server().results.removeIf(r -> ("," + ids + ",").contains("," + r.data.get("id") + ","));
        }
        a.findViewById(R.id.search_result_daochu).performClick();
        // Once the loading dialog closes there must be no download dialog and no permission
        // request.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DownloadCircleDialog);
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        a = open(save("HCG8", "E812", "2.5"), "E812");
        a.findViewById(R.id.search_result_daochu).performClick();
        // The lambdas below need an effectively final variable, and a has been reassigned, so it
        // is copied into screen.
        ResultDetailActivity screen = a;
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        // Denying the storage prompt must show the storage toast and download nothing.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("未获得存储权限，无法下载", ShadowToast.getTextOfLatestToast());

        // The report is gone from the server before it is downloaded: the download fails.
        a.findViewById(R.id.search_result_daochu).performClick();
        // The second export waits at the permission prompt, and the .docx files are removed from
        // the server before it is granted. The download then fails, the dialog closes and the
        // folder stays empty.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        synchronized (server()) {
            server().files.keySet().removeIf(name -> name.endsWith(".docx"));
        }
        granted(a, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, FileUtils.mFilePath().list().length);
    }
}
