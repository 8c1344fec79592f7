/*
 * Robolectric tests drive the settings screens end to end against the ElisaServer returned by
 * server(). Each test signs in as admin through LoginActivity, opens settings from home, then
 * clicks rows and dialog buttons and checks the next started activity, toasts, SPUtils values and
 * the server's accounts and calibrations. settle() reads RequestManager's private request list by
 * reflection and waits until it is empty, so assertions run only after the app's responses are
 * handled. Server state is shared across tests, so job16 finds its rows by name, job18 tags
 * batches with its own prefix and job2 restores the version in a finally block.
 */
package com.dradera.elisa.view.d.activity;

import static com.dradera.elisa.ElisaTestSupport.answer;
import static com.dradera.elisa.ElisaTestSupport.clickInDialog;
import static com.dradera.elisa.ElisaTestSupport.find;
import static com.dradera.elisa.ElisaTestSupport.next;
import static com.dradera.elisa.ElisaTestSupport.server;
import static com.dradera.elisa.ElisaTestSupport.shown;
import static com.dradera.elisa.ElisaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.dradera.elisa.MainActivity;
import com.dradera.elisa.R;
import com.dradera.elisa.database.DatabaseHelper;
import com.dradera.elisa.net.base.RequestManager;
import com.dradera.elisa.server.ElisaServer;
import com.dradera.elisa.utils.LanguagesUtils;
import com.dradera.elisa.utils.SPUtils;
import com.dradera.elisa.view.d.bean.DbData;
import com.dradera.elisa.view.d.bean.SampleItemBean;
import com.dradera.elisa.view.d.presenter.DPresenter;
import com.dradera.elisa.view.login.activity.LoginActivity;

import java.lang.reflect.Field;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15-18 and 2: the settings menu, users, language, data maintenance and version. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The server whose accounts, calibrations and advertised version the tests read and change
     * directly, outside the app's own requests.
     */
    private ElisaServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        // answers to an earlier test's requests never reach this test's main looper
        requests().clear();
    }

    /** Signs in as the manager and opens the settings menu from home. */
    private SetingActivity settings() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edit_phone)).setText("admin");
        ((EditText) login.findViewById(R.id.login_edit_pwd)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // The login screen finishes only after the server has answered the sign-in; only then has
        // it started home for next(login) to pick up.
        waitFor(login::isFinishing);
        return open(next(login), R.id.main_shezhi);
    }

    /**
     * T is inferred from the assignment at the call site, so callers get the screen they expect
     * without a cast; a different screen fails there with a ClassCastException.
     */
    private static <T extends Activity> T open(Activity from, int view) {
        from.findViewById(view).performClick();
        return next(from);
    }

    /** The app's requests in flight. */
    private static List<?> requests() throws Exception {
        // The field is looked up by the name "mRequests", so renaming it in RequestManager breaks
        // every settle() call.
        Field field = RequestManager.class.getDeclaredField("mRequests");
        field.setAccessible(true);
        // Field.get hands back the manager's own list object, so clear() in setUp and isEmpty() in
        // settle() act on the live list.
        return (List<?>) field.get(RequestManager.getInstance());
    }

    /** Waits until the app has no request in flight. */
    private static void settle() throws Exception {
        // The method reference binds the list once, and isEmpty() is asked again on that same list
        // at each check.
        waitFor(requests()::isEmpty);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, String text) {
        ((View) find(activity.getWindow().getDecorView(), text).getParent()).performClick();
    }

    /**
     * Linear search by name; null when no account matches, which the tests use to prove a rename
     * or delete took effect. With duplicate names the first in map order wins.
     */
    private Map<String, String> account(String name) {
        for (Map<String, String> a : server.accounts.values()) {
            if (a.get("name").equals(name)) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void job15MenuOpensEachScreenAndLogsOut() {
        SetingActivity settings = settings();
        int[] rows = {R.id.seting_user, R.id.seting_language, R.id.seting_maintain, R.id.seting_dingbiao,
                R.id.seting_version, R.id.seting_factory};
        Class<?>[] screens = {UserAdministerActivity.class, LanguageActivity.class, MaintainActivity.class,
                DingbiaoActivity.class, VersionActivity.class, FactorySetActivity.class};
        // rows and screens are paired by index, so both arrays must stay the same length and
        // order.
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // activity started by its own click.
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        settings.findViewById(R.id.seting_logout).performClick();
        assertTrue(settings.isFinishing());
        // Logout clears both session keys to the empty string, the same default used here, so an
        // absent key also passes.
        assertEquals("", SPUtils.getString("user_id", ""));
        assertEquals("", SPUtils.getString("user_token", ""));
        // The login screen is started through the application, not through settings, so its intent
        // is read from the application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building login from that intent and seeing it not finish shows it no longer routes
        // forward to home with the cleared session.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertFalse(login.isFinishing());
    }

    @Test
    public void job16AddChangeAndDeleteUser() throws Exception {
        SetingActivity settings = settings();
        settings.findViewById(R.id.seting_user).performClick();
        ActivityController<UserAdministerActivity> list = Robolectric.buildActivity(UserAdministerActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        // Waits for the user list to load before looking for the "+" row.
        settle();
        // the "+" row's image: the list may hold other tests' users before it
        ((View) shown(list.get().getWindow().getDecorView(), view -> view.getId() == R.id.item_user_add).get(0).getParent()).performClick();
        UserEditActivity add = next(list.get());
        // A new user has nothing to delete, so the delete button is hidden.
        assertEquals(View.GONE, add.findViewById(R.id.user_edit_delete).getVisibility());
        // Name is checked before password: saving with both empty shows the name toast first.
        add.findViewById(R.id.user_edit_save).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.user_edit_name)).setText("job16");
        add.findViewById(R.id.user_edit_save).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.user_edit_pwd)).setText("p16");
        // Ticking manager makes the server store pid "2"; unticking it on the edit screen below
        // gives pid "1".
        add.findViewById(R.id.iv_user_manager).performClick();
        add.findViewById(R.id.user_edit_save).performClick();
        waitFor(add::isFinishing);
        assertEquals("2", account("job16").get("pid"));

        // Pausing and resuming the list makes it load again, so the newly saved user appears.
        list.pause().resume();
        settle();
        // The "（管理员）" suffix is shown only for the manager account, matching pid "2".
        click(list.get(), "用户名 job16（管理员）");
        UserEditActivity edit = next(list.get());
        assertEquals("p16", text(edit, R.id.user_edit_pwd));
        assertTrue(edit.findViewById(R.id.iv_user_manager).isSelected());
        ((EditText) edit.findViewById(R.id.user_edit_name)).setText("job16b");
        edit.findViewById(R.id.iv_user_manager).performClick();
        edit.findViewById(R.id.user_edit_save).performClick();
        waitFor(edit::isFinishing);
        // Saving under a new name replaces the account: the old name is gone and the new one holds
        // the changed pid.
        assertNull(account("job16"));
        assertEquals("1", account("job16b").get("pid"));

        list.pause().resume();
        settle();
        click(list.get(), "用户名 job16b");
        UserEditActivity delete = next(list.get());
        delete.findViewById(R.id.user_edit_delete).performClick();
        // Cancelling the confirm dialog must leave the account on the server.
        clickInDialog("取消");
        assertNotNull(account("job16b"));
        delete.findViewById(R.id.user_edit_delete).performClick();
        clickInDialog("确定");
        waitFor(delete::isFinishing);
        assertNull(account("job16b"));
        list.pause().resume();
        settle();
        assertNull(find(list.get().getWindow().getDecorView(), "用户名 job16b"));
    }

    /**
     * Sets the wheel of the latest dialog to the given index and confirms it, like a user
     * scrolling and tapping confirm.
     */
    private static void pick(int item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.picker_wheel)).setCurrentItem(item);
        dialog.findViewById(R.id.picker_confirm).performClick();
    }

    @Test
    public void job17EnglishRestartsHomeInEnglish() {
        SetingActivity settings = settings();
        LanguageActivity language = open(settings, R.id.seting_language);
        assertEquals("中文", text(language, R.id.language_name));
        language.findViewById(R.id.language_rl).performClick();
        // Index 0 is the language already in use (getLanguage() stays 0), so nothing finishes or
        // restarts.
        pick(0);
        assertFalse(language.isFinishing());
        assertNull(shadowOf(language).getNextStartedActivity());
        assertEquals(0, LanguagesUtils.getLanguage());

        language.findViewById(R.id.language_rl).performClick();
        pick(1);
        // Choosing index 1 closes both settings and the language screen and starts home afresh, so
        // its texts load in English.
        assertTrue(settings.isFinishing() && language.isFinishing());
        MainActivity home = next(language);
        assertEquals("Settings", ((TextView) find(home.getWindow().getDecorView(), "Settings")).getText());
        SetingActivity english = open(home, R.id.main_shezhi);
        assertEquals("Settings", text(english, R.id.tv_title));
        assertEquals("Log out", text(english, R.id.seting_logout));
        assertEquals("English", text(open(english, R.id.seting_language), R.id.language_name));
    }

    /** Saves a calibration through the app and makes it look last saved the given months ago. */
    private void calibration(String batch, int monthsAgo) {
        DbData data = new DbData();
        data.sampleItems = new ArrayList<>();
        data.sampleItems.add(new SampleItemBean("serum", "1", "0"));
        data.name = "job18";
        data.batch = batch;
        data.cpType = "1";
        answer(viewer -> DPresenter.getInstance().dingBiao(data, viewer));
        for (ElisaServer.Row row : server.calibrations) {
            // Rows marked deleted are left alone; only the live row of this batch is back-dated.
            if (batch.equals(row.data.get("batch")) && row.deleted == 0) {
                row.changed = ZonedDateTime.now().minusMonths(monthsAgo).minusDays(1).toInstant().toEpochMilli();
            }
        }
    }

    /** Home's sync, as when home opens; then whether each batch is in dingbiao_table. */
    private static String synced(String... batches) throws Exception {
        // Opening a new home activity is what starts the sync.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // After the requests finish, this waits for the latest dialog to close before reading the
        // local table.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        StringBuilder local = new StringBuilder();
        for (String batch : batches) {
            local.append(DatabaseHelper.getDatabase().dingbiaoDao().loadData(batch) != null ? 1 : 0);
        }
        return local.toString();
    }

    @Test
    public void job18EachAgeDeletesOnServerThenSyncRemovesLocally() throws Exception {
        MaintainActivity maintain = open(settings(), R.id.seting_maintain);
        // The ages 2, 4, 7 and 13 months sit one in each band between the 3-month, 6-month and
        // 1-year buttons.
        String[] batches = {"J18-2m", "J18-4m", "J18-7m", "J18-13m"};
        int[] months = {2, 4, 7, 13};
        for (int i = 0; i < batches.length; i++) {
            calibration(batches[i], months[i]);
        }
        assertEquals("1111", synced(batches));

        // Opening the one-year dialog and cancelling it must delete nothing, so the sync still
        // finds all four.
        maintain.findViewById(R.id.maintain_1year).performClick();
        clickInDialog("取消");
        assertEquals("1111", synced(batches));
        int[] buttons = {R.id.maintain_1year, R.id.maintain_6, R.id.maintain_3, R.id.maintain_all};
        // Deletes add up: one year drops the 13-month batch (1110), six months then the 7-month
        // one (1100), three months the 4-month one (1000), and all drops the rest (0000).
        String[] left = {"1110", "1100", "1000", "0000"};
        for (int i = 0; i < buttons.length; i++) {
            // Resetting toasts makes the wait below see this round's "成功" rather than the previous
            // round's.
            ShadowToast.reset();
            maintain.findViewById(buttons[i]).performClick();
            clickInDialog("确定");
            waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(left[i], synced(batches));
        }
    }

    @Test
    public void job2VersionCurrentOrNewer() throws Exception {
        SetingActivity settings = settings();
        VersionActivity current = open(settings, R.id.seting_version);
        assertEquals("v1.0.0", text(current, R.id.version_code));
        // Waits for the version screen's own check to finish before the button is pressed.
        settle();
        current.findViewById(R.id.version_bt).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // No new-version dialog was shown when the server advertises the current version.
        assertNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本"));

        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        // Registering an activity for http ACTION_VIEW gives the download link an activity to
        // resolve to when the app opens it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        // The server now advertises version 2, so the next version screen offers the update.
        server.setVersion(2, "1.1.0", "app/elisa-1.1.0.apk", false);
        try {
            VersionActivity newer = open(settings, R.id.seting_version);
            settle();
            newer.findViewById(R.id.version_bt).performClick();
            clickInDialog("确定");
            Intent view = shadowOf(newer).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The download address is the server's base URL joined with the path set above.
            assertEquals(server.url() + "app/elisa-1.1.0.apk", view.getDataString());
        } finally {
            // Restores the current version so later tests do not see an update offer.
            server.setVersion(1, "1.0.0", "app/elisa.apk", false);
        }
    }
}
