package com.dradera.elisa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;
import android.os.Environment;

import com.dradera.elisa.view.login.WelcomeActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start (README): the server stand-in on a local port, then the app in Robolectric from its
 * launcher, time advancing, printing each screen it reaches. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ElisaStart {
    private static final int SECONDS = 10;

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in at " + ElisaTestSupport.server().url());
        // as on a phone: the app keeps its pictures and reports there (Robolectric reports it removed)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        String shown = "";
        int toasts = 0;
        for (int step = 0; step < SECONDS * 10; step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
            }
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            String screen = screen(current);
            if (!screen.equals(shown)) {
                System.out.println(screen);
                shown = screen;
            }
            if (ShadowProcess.wasKilled(Process.myPid())) {
                System.out.println("== the app closed");
                return;
            }
        }
    }

    private static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (closed)" : "") + "\n  ");
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("\n  dialog: ");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View root, StringBuilder out) {
        for (View view : ElisaTestSupport.shown(root, v -> v instanceof TextView && ((TextView) v).getText().length() > 0)) {
            out.append("[").append(((TextView) view).getText()).append("] ");
        }
    }
}
