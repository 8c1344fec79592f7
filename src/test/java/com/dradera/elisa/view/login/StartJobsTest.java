/*
 * Robolectric tests of the app's start: WelcomeActivity's agreement dialog, version check and
 * timed routing, LoginActivity's field checks and the session it stores in SPUtils, factory
 * activation by scanning a QR code, home's sync of calibrations into the local database, and the
 * response to a lost session. Each test grants the camera, storage and audio permissions up front
 * and works against the shared ElisaServer, whose accounts, calibrations and version it changes
 * directly. routed() advances the main looper by fixed amounts to pin the welcome screen's delay,
 * and the version test restores the server's version in a finally block.
 */
package com.dradera.elisa.view.login;

import static com.dradera.elisa.ElisaTestSupport.answer;
import static com.dradera.elisa.ElisaTestSupport.clickInDialog;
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
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradera.elisa.MainActivity;
import com.dradera.elisa.R;
import com.dradera.elisa.database.DatabaseHelper;
import com.dradera.elisa.server.ElisaServer;
import com.dradera.elisa.utils.QRCodeCreate;
import com.dradera.elisa.utils.SPUtils;
import com.dradera.elisa.utils.ZXingUtils;
import com.dradera.elisa.view.d.bean.DbData;
import com.dradera.elisa.view.d.bean.DbResponce;
import com.dradera.elisa.view.d.bean.SampleItemBean;
import com.dradera.elisa.view.d.presenter.DPresenter;
import com.dradera.elisa.view.login.activity.LoginActivity;
import com.example.qrcode.ScannerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: launch, agreement, version check, log in, factory activation, home and its sync, session lost. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private Application app;
    private ElisaServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        app = RuntimeEnvironment.getApplication();
        // Granted up front, so no permission request interrupts the screens under test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    private String text(int id) {
        // Resource strings are looked up from the app, so dialog and toast checks follow the app's
        // own texts.
        return app.getString(id);
    }

    /**
     * Builds an account in the shape the server keeps in accounts: id, name, pass and pid, all as
     * strings.
     */
    private static Map<String, String> account(String id, String name, String pass, String pid) {
        Map<String, String> account = new HashMap<>();
        account.put("id", id);
        account.put("name", name);
        account.put("pass", pass);
        account.put("pid", pid);
        return account;
    }

    /**
     * Returns right after the click, so the field-check toasts can be read at once; a server
     * answer still has to be waited for.
     */
    private LoginActivity login(String name, String pass) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edit_phone)).setText(name);
        ((EditText) login.findViewById(R.id.login_edit_pwd)).setText(pass);
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    private LoginActivity signedIn(String name, String pass) {
        LoginActivity login = login(name, pass);
        // user_id is stored only once the server accepts the sign-in, so this waits for the whole
        // exchange.
        waitFor(() -> !SPUtils.getString("user_id", "").isEmpty());
        return login;
    }

    /** The started activity the welcome screen routes to, 2.5 s after the version check. */
    private static Intent routed(Activity welcome) {
        // init() hides the skip label when the version check is over.
        waitFor(() -> welcome.findViewById(R.id.welcome_finish).getVisibility() == View.GONE);
        // Nothing may start at 2.4 s and something must by 2.6 s, which brackets the 2.5 s routing
        // delay.
        ShadowLooper.idleMainLooper(2400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The start may take a further turn of the looper after the clock has moved.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void launchShowsTheAgreementOnceAndRoutes() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickInDialog(text(R.string.privacy_agree));
        // Agreeing stores showed_agreement, which the second launch below relies on.
        assertTrue((boolean) SPUtils.get("showed_agreement", false));
        assertEquals(LoginActivity.class.getName(), routed(welcome).getComponent().getClassName());

        // The next start skips the agreement; a stored user of this activation goes home.
        SPUtils.put("user_id", "1");
        // An activation version matching this app's 1.0.0 lets a stored user go straight home.
        SPUtils.put("app_activate_version", "1.0.0");
        int dialogs = ShadowDialog.getShownDialogs().size();
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // An unchanged count of shown dialogs proves the agreement was not shown again.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(MainActivity.class.getName(), routed(again).getComponent().getClassName());
    }

    @Test
    public void decliningTheAgreementExits() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        clickInDialog(text(R.string.privacy_disagree));
        // Declining kills the process without storing showed_agreement, so the next launch asks
        // again.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse((boolean) SPUtils.get("showed_agreement", false));
    }

    @Test
    public void versionCheckOffersANewerVersion() {
        // Skips the agreement so the first dialog shown is the version offer.
        SPUtils.put("showed_agreement", true);
        try {
            server.setVersion(2, "1.1.0", "app/elisa-1.1.0.apk", false);
            WelcomeActivity optional = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // Cancelling an optional update lets the welcome screen route on to login as usual.
            clickInDialog(text(R.string.cancel_s));
            assertEquals(LoginActivity.class.getName(), routed(optional).getComponent().getClassName());

            server.setVersion(2, "1.1.0", "app/elisa-1.1.0.apk", true);
            WelcomeActivity forced = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
            clickInDialog(text(R.string.quit_s));
            // Quitting a forced update finishes the screen; three seconds later still nothing is
            // started, so routing does not go ahead.
            assertTrue(forced.isFinishing());
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertNull(shadowOf(forced).getNextStartedActivity());

            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(server.url() + "app/elisa-1.1.0.apk"));
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            browser.activityInfo.applicationInfo = new ApplicationInfo();
            // Registers a resolver for exactly this download intent so confirming can start it.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
            WelcomeActivity update = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
            clickInDialog(text(R.string.confirm_s));
            assertEquals(view.getData(), shadowOf(update).getNextStartedActivity().getData());
            // Confirming opens the download link and closes the welcome screen.
            assertTrue(update.isFinishing());
        } finally {
            server.setVersion(1, "1.0.0", "app/elisa.apk", false);
        }
    }

    @Test
    public void logInChecksItsFieldsAndStoresTheUser() {
        login("", "123456");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        login("admin", "");
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        login("admin", "wrong");
        // The third check needs the server's answer, so this waits for the third toast before
        // reading it.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A rejected password stores no user.
        assertEquals("", SPUtils.getString("user_id", ""));

        LoginActivity login = signedIn("admin", "123456");
        assertEquals("1", SPUtils.getString("user_id", ""));
        assertEquals("admin", SPUtils.getString("user_name", ""));
        assertEquals("2", SPUtils.getString("user_type", ""));
        // The stored token must be the one the server holds for account "1".
        assertEquals(server.accounts.get("1").get("token"), SPUtils.getString("user_token", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Typing the password and sending it leave it out of the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("123456"));
        }
    }

    /** Scans a picture of this code in the scanner stand-in and hands its answer to the login screen. */
    private void scan(LoginActivity login, Bitmap code) throws Exception {
        clickInDialog("立即激活");
        ShadowActivity.IntentForResult scan = shadowOf(login).getNextStartedActivityForResult();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan.intent).setup().get();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        Intent picked = null;
        if (code != null) {
            // The picture is written as a PNG to the cache and its file URI handed back as the
            // picked image; a null code returns a cancelled pick instead.
            File file = new File(app.getCacheDir(), "code.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                code.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked = new Intent().setData(Uri.fromFile(file));
        }
        shadowOf(scanner).receiveResult(pick, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, picked);
        shadowOf(login).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void factoryActivationTakesOnlyASettingsCode() throws Exception {
        server.accounts.put("901", account("901", "factory1", "abc", "1"));
        // The settings code is built while multi_card holds this value; removing it before sign-in
        // means the check after the successful scan can only pass if the code carried it back.
        SPUtils.put("multi_card", "2,3,4,5,10,1000,100,-1");
        Bitmap settingsCode = QRCodeCreate.createSetQrcode();
        SPUtils.remove("multi_card");

        LoginActivity login = signedIn("factory1", "abc");
        // A factory account is stopped after sign-in by a dialog asking for activation.
        assertEquals("请扫码完成出厂激活", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        // A readable code holding other text is refused just like a cancelled scan.
        scan(login, ZXingUtils.createQrCode("hello"));
        assertEquals(text(R.string.activate_fail), ShadowToast.getTextOfLatestToast());
        scan(login, null);
        assertEquals(text(R.string.activate_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.getString("app_activate_version", ""));
        // Drains every started intent and checks none goes home; an intent without a component
        // counts as not home.
        for (Intent started; (started = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertFalse(MainActivity.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName()));
        }

        scan(login, settingsCode);
        assertEquals(text(R.string.activate_success), ShadowToast.getTextOfLatestToast());
        assertEquals("2,3,4,5,10,1000,100,-1", SPUtils.getString("multi_card", ""));
        // Success stores the app's version as the activation version and goes home.
        assertEquals("1.0.0", SPUtils.getString("app_activate_version", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Saves a calibration on the server the way the calibration wizard does. */
    private static void saveCalibration(String name, String batch, String unit) {
        DbData data = new DbData();
        data.name = name;
        data.batch = batch;
        data.unit = unit;
        data.cpType = "1";
        data.sampleItems = new ArrayList<>();
        data.sampleItems.add(new SampleItemBean("血清", "1", "0"));
        // answer runs the presenter call so the calibration is saved on the server.
        answer(viewer -> DPresenter.getInstance().dingBiao(data, viewer));
    }

    @Test
    public void homeShowsTheUserAndSyncsCalibrations() throws Exception {
        signedIn("admin", "123456");
        saveCalibration("Sync A", "S-A", "ng/mL");
        saveCalibration("Sync B", "S-B", "ng/mL");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("admin", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        // The first sync is done when sync_time is set and S-B is stored locally.
        waitFor(() -> !SPUtils.getString("sync_time", "").isEmpty() && DatabaseHelper.getDatabase().dingbiaoDao().loadData("S-B") != null);
        String firstSync = SPUtils.getString("sync_time", "");

        // Changed and deleted on the server since: the next sync updates, then deletes.
        saveCalibration("Sync A", "S-A", "IU/mL");
        // Setting changed to 0 dates S-B at the epoch; the deleteMaintain call below is expected
        // to remove it while S-A, saved moments ago, stays.
        for (ElisaServer.Row row : server.calibrations) {
            if ("S-B".equals(row.data.get("batch"))) {
                row.changed = 0;
            }
        }
        answer(viewer -> DPresenter.getInstance().deleteMaintain("4", viewer));
        Robolectric.buildActivity(MainActivity.class).setup();
        // The second sync is done when sync_time has moved on and S-B is gone locally.
        waitFor(() -> !firstSync.equals(SPUtils.getString("sync_time", "")) && DatabaseHelper.getDatabase().dingbiaoDao().loadData("S-B") == null);
        DbResponce a = DatabaseHelper.getDatabase().dingbiaoDao().loadData("S-A");
        // The existing local row was updated with the unit saved on the server.
        assertEquals("IU/mL", a.unit);

        // Offline, home does not sync.
        String secondSync = SPUtils.getString("sync_time", "");
        // With no active network, opening home must leave both sync_time and the local table
        // unchanged.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        saveCalibration("Sync C", "S-C", "ng/mL");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> true);
        assertEquals(secondSync, SPUtils.getString("sync_time", ""));
        assertNull(DatabaseHelper.getDatabase().dingbiaoDao().loadData("S-C"));
    }

    @Test
    public void aLostSessionReturnsToLogin() {
        server.accounts.put("902", account("902", "elsewhere", "abc", "2"));
        signedIn("elsewhere", "abc");
        // A token differing from the one the app holds makes the server treat this session as
        // signed in elsewhere.
        server.accounts.get("902").put("token", "signed in elsewhere");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Home's request meets the stale token, clears the stored user and returns to login.
        waitFor(() -> SPUtils.getString("user_id", "").isEmpty());
        assertEquals("账号已在别处登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        signedIn("elsewhere", "abc");
        // Removing the account entirely gives the deleted-account response, which clears the
        // stored token.
        server.accounts.remove("902");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> SPUtils.getString("user_token", "").isEmpty());
        assertEquals("账号已删除", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }
}
