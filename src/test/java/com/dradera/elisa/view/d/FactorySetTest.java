/*
 * Robolectric tests of FactorySetActivity and its eight-value setting, which is kept as one
 * comma-separated string under "multi_card" in SPUtils and, for its first seven values, in
 * ElisaUtils. The helper shown() reads the values as displayed, edit() changes one through its
 * input dialog, and read() gives the seven ElisaUtils values. The first test decodes the settings
 * QR code before any edit and only feeds that text back at the end, so the restore can be seen
 * undoing the edit. The second test covers the older seven-value string, one edit per field, and
 * the codes that must not be accepted.
 */
package com.dradera.elisa.view.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.os.Environment;

import com.dradera.elisa.ElisaTestSupport;
import com.dradera.elisa.R;
import com.dradera.elisa.customer.ReagentStripView;
import com.dradera.elisa.utils.ElisaUtils;
import com.dradera.elisa.utils.QRCodeCreate;
import com.dradera.elisa.utils.SPUtils;
import com.dradera.elisa.utils.Utils;
import com.dradera.elisa.view.a.activity.CameraPhotographActivity;
import com.dradera.elisa.view.d.activity.FactorySetActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.otaliastudios.cameraview.CameraView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FactorySetTest {
    /**
     * Listed in the order of the values in the stored string; factory_set8 is not among them, so
     * factory_set9 holds the eighth value, the signed one.
     */
    private static final int[] FIELDS = {R.id.factory_set1, R.id.factory_set2, R.id.factory_set3, R.id.factory_set4,
            R.id.factory_set5, R.id.factory_set6, R.id.factory_set7, R.id.factory_set9};

    private static String shown(Activity activity) {
        StringBuilder values = new StringBuilder();
        for (int id : FIELDS) {
            // The separator is empty only for the first value, so the result has no leading comma,
            // e.g. "1,5,5,5,10,1000,100,-1".
            values.append(values.length() == 0 ? "" : ",").append(((TextView) activity.findViewById(id)).getText());
        }
        return values.toString();
    }

    /** Types a value into the field's input dialog, which must take the given kind of input. */
    private static void edit(Activity activity, int field, String value, int inputType) {
        activity.findViewById(field).performClick();
        // The click opens a dialog, and the newest dialog is taken to be that one; the input-type
        // check fails the test if the field gives the wrong kind of keyboard.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.dialog_input);
        assertEquals(inputType, input.getInputType());
        input.setText(value);
        dialog.findViewById(R.id.dialog_confirm_btn).performClick();
    }

    private static final int WHOLE = InputType.TYPE_CLASS_NUMBER;
    /**
     * The first seven fields take WHOLE; the eighth takes SIGNED, because it must accept values
     * such as -0.5.
     */
    private static final int SIGNED = WHOLE | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;

    private static String read() {
        ElisaUtils u = ElisaUtils.getInstance();
        // Only seven values: the eighth is not read back through ElisaUtils, so an edit of it
        // leaves this string as it was.
        return u.cardMode + "," + u.cardWidth + "," + u.cardSpacing + "," + u.blurKernelSize + ","
                + u.windowSize + "," + u.curveScale + "," + u.cutoffValue;
    }

    /** Job 20: the values shown, the settings code, an edit, the camera's exposure and the cut photo. */
    @Test
    public void factorySettingsShareEditAndCutAPhoto() throws Exception {
        // as on a phone: the camera keeps its pictures there (Robolectric reports it removed)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Camera and storage permissions are granted so that the photo button can open the camera
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FactorySetActivity activity = Robolectric.buildActivity(FactorySetActivity.class).setup().get();
        // With nothing stored, the screen shows these defaults.
        assertEquals("1,5,5,5,10,1000,100,-1", shown(activity));

        // The QR button shows the code of the settings shown, one that activates an account.
        activity.findViewById(R.id.tv_right).performClick();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        Bitmap code = ((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // Pixels are copied row by row with the bitmap width as stride, which is the layout
        // RGBLuminanceSource expects.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // Decoded now, so the text holds the settings as they were before the edit below, ending
        // in -1.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();

        edit(activity, R.id.factory_set9, "-0.5", SIGNED);
        assertEquals("1,5,5,5,10,1000,100,-0.5", shown(activity));
        // The edit is stored in full at once, while read() below is unchanged.
        assertEquals("1,5,5,5,10,1000,100,-0.5", SPUtils.getString("multi_card", ""));
        assertEquals("1,5,5,5,10,1000,100", read());

        // The photo button: the camera opens with the stored exposure; its picture is cut into the strips.
        System.setProperty("elisa.camera.picture", ElisaTestSupport.card(new int[8], new int[8]).getPath());
        activity.findViewById(R.id.factory_set_photograph).performClick();
        CameraPhotographActivity camera = ElisaTestSupport.next(activity);
        // Running the main looper lets the camera view apply its settings before the field is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The exposure is read by reflection from CameraView's private field and must equal the
        // stored eighth value, -0.5.
        Field exposure = CameraView.class.getDeclaredField("exposureCorrection");
        exposure.setAccessible(true);
        assertEquals(-0.5f, exposure.getFloat(camera.findViewById(R.id.cv_camera)), 0);
        // The request intent is taken before the camera finishes, so its result can be handed back
        // to this activity.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        camera.findViewById(R.id.get_data_tv).performClick();
        ElisaTestSupport.waitFor(camera::isFinishing);
        // Cleared so that later tests do not get this picture.
        System.clearProperty("elisa.camera.picture");
        shadowOf(activity).receiveResult(started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        ReagentStripView strips = activity.findViewById(R.id.factory_reagentstrip);
        // Child 7 is the eighth and last strip; once it holds a bitmap, the cut is complete and
        // each strip is 360 pixels high.
        ElisaTestSupport.waitFor(() -> ((ImageView) strips.getChildAt(7)).getDrawable() instanceof BitmapDrawable);
        assertEquals(360, strips.getImgBitmap(0).getHeight());

        // The code made before the edit is accepted and puts back the stored string as it was
        // then, undoing the -0.5.
        assertTrue(QRCodeCreate.analysisSetQrcode(text));
        assertEquals("1,5,5,5,10,1000,100,-1", SPUtils.getString("multi_card", ""));
    }

    /**
     * An older seven-value setting is still read, and completed on leaving; each field's edit lands
     * in its own slot; only a settings code activates.
     */
    @Test
    public void sevenValuesEachFieldAndOnlyASettingsCode() {
        // Seven values only, as stored before the eighth value was added.
        SPUtils.put("multi_card", "2,3,4,5,6,7,8");
        // isSetting accepts the seven values and loads them into ElisaUtils.
        assertTrue(Utils.isSetting(RuntimeEnvironment.getApplication(), false));
        assertEquals("2,3,4,5,6,7,8", read());
        ActivityController<FactorySetActivity> controller = Robolectric.buildActivity(FactorySetActivity.class).setup();
        // The missing eighth value is shown as -1.
        assertEquals("2,3,4,5,6,7,8,-1", shown(controller.get()));
        // Leaving the screen writes the completed eight-value string back.
        controller.pause().stop();
        assertEquals("2,3,4,5,6,7,8,-1", SPUtils.getString("multi_card", ""));

        FactorySetActivity activity = Robolectric.buildActivity(FactorySetActivity.class).setup().get();
        String[] values = {"11", "12", "13", "14", "15", "16", "17", "1.5"};
        for (int i = 0; i < 8; i++) {
            // Each value differs, so the joined string below proves that every field wrote to its
            // own slot.
            edit(activity, FIELDS[i], values[i], i < 7 ? WHOLE : SIGNED);
        }
        assertEquals(String.join(",", values), SPUtils.getString("multi_card", ""));
        assertEquals("11,12,13,14,15,16,17", read());

        // Rejected: text without the ELISA_SET prefix, too few values, and a value that is not a
        // number; the stored string must stay the same after each of them.
        assertFalse(QRCodeCreate.analysisSetQrcode("1,5,5,5,10,1000,100,-1"));
        assertFalse(QRCodeCreate.analysisSetQrcode(QRCodeCreate.ELISA_SET + "1,5,5"));
        assertFalse(QRCodeCreate.analysisSetQrcode(QRCodeCreate.ELISA_SET + "1,5,5,5,10,1000,x,-1"));
        assertEquals(String.join(",", values), SPUtils.getString("multi_card", ""));
    }
}
