package com.dradera.elisa;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradera.elisa.server.ElisaServer;
import com.dradera.elisa.view.login.viewer.IPublicViewer;
import com.dradera.elisa.view.d.bean.DbData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the job tests share: the server stand-in (one for the JVM, since UrlConfig reads
 * elisa.server once), waiting for the app's background work, following its screens, and the
 * generated card picture.
 */
public final class ElisaTestSupport {
    /**
     * One server for the whole JVM, so every test class shares it and the rows it keeps.
     */
    private static ElisaServer server;

    private ElisaTestSupport() {
    }

    /** The running server stand-in; elisa.server points at it before the app first reads it. */
    public static synchronized ElisaServer server() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port; url() then carries the port it got.
            server = ElisaServer.start(0);
            // Set only on the first start, because the app reads elisa.server once and would not
            // see a later value.
            System.setProperty("elisa.server", server.url());
        }
        return server;
    }

    /** Runs the main looper, and lets background threads and requests finish, until done. */
    public static void waitFor(BooleanSupplier done) {
        // A 20 s ceiling, so a condition that never comes true fails the test instead of hanging
        // it.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idle before each check, since work posted to the main looper from background threads
            // only runs here.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // A short sleep gives background threads time without a busy spin.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs one of the app's requests that answer an IPublicViewer and gives its answer; a refusal fails. */
    public static String answer(Consumer<IPublicViewer> request) {
        // An array so the anonymous viewer can hand the answer back. Null means no answer yet, so
        // a request that answers onSuccess(null) ends in the timeout.
        String[] answer = {null};
        request.accept(new IPublicViewer() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onFail(String result) {
                // A refusal becomes an AssertionError thrown where onFail is called.
                throw new AssertionError(result);
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Starts the activity that the given one started last, with its intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // This takes the intent off Robolectric's list, so the same start is never followed twice.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            // Unchecked: if the caller's T is not the started class, the cast fails where the
            // caller assigns the result.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start and resume and makes the activity visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view with this text in the latest dialog. */
    public static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        // Searches the whole window, so any text view in the dialog's layout counts, not only its
        // buttons.
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", view);
        view.performClick();
    }

    /** The shown view whose text is the given one, below root. */
    public static View find(View root, String text) {
        // Whole-text, exact match; when several match, the first in layout order wins.
        List<View> found = shown(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The shown views below root (root included) that match, in layout order. */
    public static List<View> shown(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        // Each view's own flag decides: a view not VISIBLE hides itself and its whole subtree.
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (match.test(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(shown(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return found;
    }

    /**
     * A card picture as the app's camera sees it: a card outline of the proportions AutoCutUtils
     * looks for, with eight strips; strip i has a C line of darkness c[i] and a T line of darkness
     * t[i] (0 none .. 255 black). In the cut strip (360 rows) the C line lies about row 120 and the
     * T line about row 240.
     */
    public static File card(int[] c, int[] t) throws IOException {
        // Worked geometry: stripTop = 100 + 315 = 415, stripHeight = 156, stripStart = 120 + 44 =
        // 164, stripWidth = 19. So the C lines sit at row 467 and the T lines at row 519, and
        // strip 7 spans x 430..449, inside the outline (120..492).
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // A 4 px black outline on white is the card edge that the cut looks for.
        paint.setStrokeWidth(4);
        paint.setColor(Color.BLACK);
        int x = 120, y = 100, w = 372, h = 600;
        canvas.drawRect(x, y, x + w, y + h, paint);
        paint.setStyle(Paint.Style.FILL);
        int stripTop = y + (int) (h * .525f), stripHeight = (int) (h * .2605f);
        int stripStart = x + (int) (w * .11877f), stripWidth = (int) (w * .05166f);
        for (int i = 0; i < 8; i++) {
            // The strips are one strip width apart: strip i starts at 164 + 38 i.
            int left = stripStart + 2 * i * stripWidth;
            line(canvas, paint, left, stripWidth, stripTop + stripHeight / 3, c[i]);
            line(canvas, paint, left, stripWidth, stripTop + 2 * stripHeight / 3, t[i]);
        }
        // nanoTime keeps the pictures of one run from overwriting each other.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the drawn greys reach the cut unchanged; the quality argument
            // has no effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A picture with no card on it: plain white. */
    public static File blank() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Sets the calibration geometry that measures the strips of card(...). */
    public static DbData geometry(DbData d) {
        // These centres (115, 233) lie within the 30-row search radius of where card(...) puts the
        // lines after the cut, about rows 120 and 240.
        d.c_center = "115";
        d.t_center = "233";
        d.c_search_radius = d.t_search_radius = "30";
        d.c_count_radius = d.t_count_radius = "10";
        d.jidian1 = "20";
        d.jidian2 = "80";
        d.jidian3 = "170";
        d.jidian4 = "300";
        return d;
    }

    private static void line(Canvas canvas, Paint paint, int left, int width, int centre, int darkness) {
        // Darkness is meant to be 0..255. 0 draws white, which cannot be seen on the white card,
        // so that line is absent.
        int grey = 255 - darkness;
        paint.setColor(Color.rgb(grey, grey, grey));
        // A band 6 px high centred on the row, reaching 2 px past the strip on each side.
        canvas.drawRect(left - 2, centre - 3, left + width + 2, centre + 3, paint);
    }
}
