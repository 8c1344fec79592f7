/*
 * Edits eight card parameters that are kept as one comma-separated string under the "multi_card"
 * key, and previews a photographed reagent strip. initView binds the views and loads the stored
 * string into the eight text fields through getDefaultCardSetting. Tapping a field opens an input
 * dialog whose answer updates that field and the matching cardValue slot, then rewrites the stored
 * string at once via setCardSetting; onStop writes it again. The photo button asks for camera and
 * storage permissions and opens the camera screen with request code 1001. onActivityResult then
 * cuts the first returned image on a worker thread and hands the pieces to reagentStripView on the
 * UI thread.
 */
package com.dradera.elisa.view.d.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.customer.ReagentStripView;
import com.dradera.elisa.utils.AutoCutUtils;
import com.dradera.elisa.utils.QRCodeCreate;
import com.dradera.elisa.utils.SPUtils;
import com.dradera.elisa.utils.dialogs.CommonDialog;
import com.dradera.elisa.utils.dialogs.DialogLoadingUtil;
import com.dradera.elisa.utils.dialogs.QrcodeDialog;
import com.dradera.elisa.view.a.activity.CameraPhotographActivity;
import com.dradera.elisa.view.d.bean.ReagentStripData;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class FactorySetActivity extends BaseActivity {
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;

    private ReagentStripView reagentStripView;
    private TextView factory_set1;
    private TextView factory_set2;
    private TextView factory_set3;
    private TextView factory_set4;
    private TextView factory_set5;
    private TextView factory_set6;
    private TextView factory_set7;
    /**
     * Tapping this image flips its selected state; that state is not part of the string
     * setCardSetting writes.
     */
    private ImageView factory_set8;
    private TextView factory_set9;
    private TextView set_photograph;

    private Bitmap bitmap2;
    /**
     * cardValue0 to cardValue7 hold the eight parameters as text, in the order they are stored.
     * factory_set1 to factory_set7 feed slots 0 to 6, and factory_set9 feeds slot 7.
     */
    private String cardValue0;
    private String cardValue1;
    private String cardValue2;
    private String cardValue3;
    private String cardValue4;
    private String cardValue5;
    private String cardValue6;
    private String cardValue7;

    /**
     * Window geometry read by onChuangKouBuChang, where endX serves as each window's width and
     * endY as its height, not as end coordinates.
     */
    private int startX;
    private int startY;
    private int endX;
    private int endY;

    /**
     * A single listener serves every clickable view on the screen and dispatches on the view id.
     */
    private View.OnClickListener clicks = v -> {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // Shows the QR code from QRCodeCreate.createSetQrcode in a dialog; when that
                // returns null, no dialog is shown.
                Bitmap bitmap = QRCodeCreate.createSetQrcode();
                if (bitmap != null) {
                    QrcodeDialog dialog = new QrcodeDialog(this, bitmap);
                    dialog.show();
                }
                break;
            case R.id.factory_set_photograph:
                RxPermissions rxPermissions = new RxPermissions(FactorySetActivity.this);
                // RxPermissions emits true only when all three permissions are granted, so
                // refusing any one shows a toast instead of opening the camera.
                rxPermissions.request("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    // Request code 1001 must match the check in onActivityResult,
                                    // or the photo result is ignored.
                                    CameraPhotographActivity.startGoto(FactorySetActivity.this, false, 1001);
                                } else
                                    showToast("拒绝授权!");
                            }
                        });
                break;
            case R.id.factory_set1: {
                // The dialog title is a string resource, and showInputDialog later compares
                // against that same title to choose the cardValue slot, so each field's title and
                // slot must stay paired.
                showInputDialog(factory_set1, getString(R.string.factory_set2), 1);
            }
            break;
            case R.id.factory_set2: {
                showInputDialog(factory_set2, getString(R.string.factory_set3), 1);
            }
            break;
            case R.id.factory_set3: {
                showInputDialog(factory_set3, getString(R.string.factory_set4), 1);
            }
            break;
            case R.id.factory_set4: {
                showInputDialog(factory_set4, getString(R.string.factory_set9), 1);
            }
            break;
            case R.id.factory_set5: {
                showInputDialog(factory_set5, getString(R.string.factory_set10), 1);
            }
            break;
            case R.id.factory_set6: {
                showInputDialog(factory_set6, getString(R.string.factory_set11), 1);
            }
            break;
            case R.id.factory_set7: {
                showInputDialog(factory_set7, getString(R.string.factory_set12), 1);
            }
            break;
            case R.id.factory_set8: {
                if (factory_set8.isSelected()) {
                    factory_set8.setSelected(false);
                } else {
                    factory_set8.setSelected(true);
                }
            }
            break;
            case R.id.factory_set9: {
                // The last parameter passes dialog type 3 to CommonDialog, where the other fields
                // pass 1.
                showInputDialog(factory_set9, getString(R.string.factory_set17), 3);
            }
            break;
        }
    };

    /**
     * Uri of the latest photo; the worker thread started in onActivityResult reads it from this
     * static field.
     */
    public static Uri mUri;

    public static void startGoto(Context context) {
        context.startActivity(new Intent(context, FactorySetActivity.class));
    }

    private void showInputDialog(TextView textView, String s, int type) {
        final TextView view = textView;
        final String finalTitle = s;

        CommonDialog dialog = new CommonDialog(this);
        dialog.showInputDialog(finalTitle, String.format("请输入%s", finalTitle), type, new CommonDialog.OnGetInputMsgListener() {
            @Override
            public void onGetInputMsg(String msg) {
                // The slot is chosen by comparing the title with each resource string in turn, and
                // the first match wins; for example, a dialog opened with factory_set9's text
                // writes cardValue3. The "" + msg form turns a null into the text "null".
                view.setText(msg);
                if (finalTitle.equals(getResources().getString(R.string.factory_set2)))
                    cardValue0 = "" + msg;
                else if (finalTitle.equals(getResources().getString(R.string.factory_set3)))
                    cardValue1 = "" + msg;
                else if (finalTitle.equals(getResources().getString(R.string.factory_set4)))
                    cardValue2 = "" + msg;
                else if (finalTitle.equals(getResources().getString(R.string.factory_set9)))
                    cardValue3 = "" + msg;
                else if (finalTitle.equals(getResources().getString(R.string.factory_set10)))
                    cardValue4 = "" + msg;
                else if (finalTitle.equals(getResources().getString(R.string.factory_set11)))
                    cardValue5 = "" + msg;
                else if (finalTitle.equals(getResources().getString(R.string.factory_set12)))
                    cardValue6 = "" + msg;
                else if (finalTitle.equals(getResources().getString(R.string.factory_set17)))
                    cardValue7 = "" + msg;
                // Saving after each confirmed edit stores the value without waiting for onStop.
                setCardSetting();
            }
        });
    }

    @Override
    public void initView() {
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        reagentStripView = (ReagentStripView) findViewById(R.id.factory_reagentstrip);
        factory_set1 = (TextView) findViewById(R.id.factory_set1);
        factory_set2 = (TextView) findViewById(R.id.factory_set2);
        factory_set3 = (TextView) findViewById(R.id.factory_set3);
        factory_set4 = (TextView) findViewById(R.id.factory_set4);
        factory_set5 = (TextView) findViewById(R.id.factory_set5);
        factory_set6 = (TextView) findViewById(R.id.factory_set6);
        factory_set7 = (TextView) findViewById(R.id.factory_set7);
        factory_set9 = (TextView) findViewById(R.id.factory_set9);
        factory_set8 = (ImageView) findViewById(R.id.factory_set8);
        set_photograph = (TextView) findViewById(R.id.factory_set_photograph);

        tvRight.setText(R.string.dingbiao_19);

        tvLeft.setOnClickListener(clicks);
        tvRight.setOnClickListener(clicks);
        factory_set1.setOnClickListener(clicks);
        factory_set2.setOnClickListener(clicks);
        factory_set3.setOnClickListener(clicks);
        factory_set4.setOnClickListener(clicks);
        factory_set5.setOnClickListener(clicks);
        factory_set6.setOnClickListener(clicks);
        factory_set7.setOnClickListener(clicks);
        factory_set8.setOnClickListener(clicks);
        factory_set9.setOnClickListener(clicks);
        set_photograph.setOnClickListener(clicks);

        // This must run after the findViewById calls, because it writes straight into the text
        // fields.
        getDefaultCardSetting();
    }

    private void getDefaultCardSetting() {
        // Falls back to "1,5,5,5,10,1000,100,-1" when nothing is stored. Indices 0 to 6 are read
        // directly, so the stored string needs at least seven fields; only the eighth is optional.
        String[] values = SPUtils.getString("multi_card", "1,5,5,5,10,1000,100,-1").split(",");
        if (values.length > 0) {
            cardValue0 = "" + values[0];
            cardValue1 = "" + values[1];
            cardValue2 = "" + values[2];
            cardValue3 = "" + values[3];
            cardValue4 = "" + values[4];
            cardValue5 = "" + values[5];
            cardValue6 = "" + values[6];
            // A seven-field string such as "1,5,5,5,10,1000,100" has no index 7, so the exception
            // path sets cardValue7 to "-1".
            try {
                cardValue7 = "" + values[7];
            } catch (Exception e) {
                cardValue7 = "-1";//默认为负数
            }
        }
        factory_set1.setText(cardValue0);
        factory_set2.setText(cardValue1);
        factory_set3.setText(cardValue2);
        factory_set4.setText(cardValue3);
        factory_set5.setText(cardValue4);
        factory_set6.setText(cardValue5);
        factory_set7.setText(cardValue6);
        factory_set9.setText(cardValue7);
    }

    private void setCardSetting() {
        // 以逗号拼接全部卡片参数存入SP
        String name = "multi_card";
        // The order must mirror the indices in getDefaultCardSetting. With the default values,
        // this produces "1,5,5,5,10,1000,100,-1" again.
        String setName = cardValue0 + "," + cardValue1 + "," + cardValue2 + "," + cardValue3 + "," + cardValue4 + "," + cardValue5
                + "," + cardValue6 + "," + cardValue7;
        SPUtils.put(name, setName);
    }

    /**
     * Lays out up to eight windows of width endX, spaced endX + interval apart from startX, all at
     * startY. It stops at the first window whose right edge passes the bitmap width and shows a
     * toast with that window's 1-based number. Example: startX 10, endX 50, interval 5, width 200
     * gives right edges 60, 115 and 170; the fourth would end at 225, so the toast names 4 and
     * three windows are kept.
     */
    private void onChuangKouBuChang(int interval) {
        List<ReagentStripData> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            ReagentStripData rect = new ReagentStripData();
            int iStartX = (endX + interval) * i + startX;
            int iStartY = startY;
            int iWidth = endX;
            int iHeight = endY;
            // startX + (i + 1) * (endX + interval) - interval equals iStartX + endX, which is this
            // window's right edge.
            if (startX + (i + 1) * (endX + interval) - interval > bitmap2.getWidth()) {
                showToast(String.format(getResources().getString(R.string.factory_set15), "" + (i + 1)));
                break;
            } else {
                rect.iStartX = iStartX;
                rect.iStartY = iStartY;
                rect.iWidth = iWidth;
                rect.iHeight = iHeight;
                list.add(rect);
            }
        }
        // The view receives whatever windows fit, which may be none.
        reagentStripView.setImgData(bitmap2, list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures, other request codes and missing data are all ignored.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            List<Uri> uris = data.getParcelableArrayListExtra("datas");
            if (uris != null && uris.size() > 0) {
                // Only the first returned Uri is used.
                mUri = uris.get(0);
                if (mUri != null) {
                    DialogLoadingUtil.showLoading(this);
                    // Cutting runs off the UI thread. The loading dialog shown before the thread
                    // starts is hidden on the UI thread in every outcome.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<Bitmap> bitmaps = AutoCutUtils.cut(FactorySetActivity.this, mUri);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null or empty cut result leaves the view's images
                                    // unchanged.
                                    if (bitmaps != null && bitmaps.size() > 0) {
                                        reagentStripView.setImgs(bitmaps);
                                    }
                                    DialogLoadingUtil.hidn();
                                }
                            });
                        }
                    }).start();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Writes the current slots again whenever the screen stops.
        setCardSetting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the bitmap reference when the screen is destroyed.
        bitmap2 = null;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_factory_set;
    }
}
