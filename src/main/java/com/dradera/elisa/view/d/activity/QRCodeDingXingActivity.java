/*
 * Takes two text fields, yin and yang, into a DbData, submits it through DPresenter.dingBiao, and
 * on success pulls sync data into the local database. The save click runs isOK, shows a loading
 * dialog and calls dingBiao with the activity as callback. onSuccess then requests getSyncData,
 * and onSyceData applies the returned add, update and delete lists in an AsyncTask. isSave turns
 * true after a successful save and lets isBack close without the confirm dialog. Unlike
 * QRCodeDingLiangActivity, no hint text is kept and neither field is prefilled.
 */
package com.dradera.elisa.view.d.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.database.DatabaseHelper;
import com.dradera.elisa.utils.GlideUtils;
import com.dradera.elisa.utils.SPUtils;
import com.dradera.elisa.utils.dialogs.DialogConfirmUtil;
import com.dradera.elisa.utils.dialogs.DialogLoadingUtil;
import com.dradera.elisa.view.d.bean.DbData;
import com.dradera.elisa.view.d.bean.SyncData;
import com.dradera.elisa.view.d.presenter.DPresenter;
import com.dradera.elisa.view.d.viewer.ISyncDataViewer;
import com.dradera.elisa.view.login.viewer.IPublicViewer;

/**
 * 定性
 */

public class QRCodeDingXingActivity extends BaseActivity implements IPublicViewer, ISyncDataViewer {
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;


    private EditText qr_code6_yin, qr_code6_yang;
    private ImageView qr_code6_img;
    private TextView qr_code6_save;
    private DPresenter presenter;
    private DbData dbData;

    /**
     * Set only in onSuccess and never reset. While false, back and tv_left open the confirm dialog
     * instead of closing.
     */
    private boolean isSave = false;

    private View.OnClickListener clicks = v -> {
        switch (v.getId()) {
            case R.id.tv_left:
                isBack();
                break;

            case R.id.qr_code6_save:
                if (isOK()) {
                    DialogLoadingUtil.showLoading(QRCodeDingXingActivity.this);
                    // Here this is the activity, so its onSuccess and onFail get the result.
                    presenter.dingBiao(dbData, this);
                }
                break;
        }
    };

    @Override
    public int initLayout() {
        return R.layout.activity_qr_code6;
    }

    @Override
    public void initView() {
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvTitle.setText(getString(R.string.qrcode_18));
        tvLeft.setOnClickListener(clicks);

        qr_code6_yin = findViewById(R.id.qr_code6_yin);
        qr_code6_yang = findViewById(R.id.qr_code6_yang);

        qr_code6_img = findViewById(R.id.qr_code6_img);
        qr_code6_save = findViewById(R.id.qr_code6_save);
        qr_code6_save.setOnClickListener(clicks);

        Intent intent = getIntent();
        if (intent != null) {
            dbData = (DbData) intent.getSerializableExtra("dbData");
        }
        // Fallback so isOK can always assign into dbData.
        if (dbData == null)
            dbData = new DbData();

        presenter = DPresenter.getInstance();
        GlideUtils.setImages(R.drawable.big_logo, qr_code6_img);
    }

    /**
     * Stores both trimmed values into dbData before checking, yin first, then yang. Only the first
     * empty field is reported. Only emptiness is checked.
     */
    private boolean isOK() {

        dbData.yinData = qr_code6_yin.getText().toString().trim();
        dbData.yangData = qr_code6_yang.getText().toString().trim();

        if (TextUtils.isEmpty(dbData.yinData)) {
            showToast(getString(R.string.tongdao_6) + getString(R.string.qrcode_23));
            return false;
        }
        if (TextUtils.isEmpty(dbData.yangData)) {
            showToast(getString(R.string.tongdao_6) + getString(R.string.qrcode_24));
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(String msg) {
        // Hides the loading dialog before the sync request. onSyceData hides it again after
        // writing.
        DialogLoadingUtil.hidn();
        DPresenter.getInstance().getSyncData(this);
        isSave = true;
        showToast(getResources().getString(R.string.success_s));
    }

    @Override
    public void onSyceData(String time, SyncData baseBean) {
        // The database writes run off the UI thread in doInBackground. The dialog is closed in
        // onPostExecute on the UI thread.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                // sync_time is stored before the add, update and delete lists are applied, in that
                // order.
                SPUtils.put("sync_time", baseBean.now_time);
                DatabaseHelper.getDatabase().dingbiaoDao().insertDatas(baseBean.add_data);
                DatabaseHelper.getDatabase().dingbiaoDao().updataDatas(baseBean.upd_data);
                DatabaseHelper.getDatabase().dingbiaoDao().deleteData(baseBean.del_data);
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                DialogLoadingUtil.hidn();
            }
        }.execute("");
    }

    @Override
    public void onFail(String msg) {
        // isSave is left unchanged, so leaving still asks for confirmation.
        DialogLoadingUtil.hidn();
        showToast(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only asks through isBack: the default back handling would close the screen
        // without waiting for the confirm dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes at once after a successful save. Otherwise it asks first, and the empty onFail leaves
     * the screen open.
     */
    private void isBack() {
        if (isSave) {
            finish();
            return;
        }
        DialogConfirmUtil.showConfirmDefault(this, getString(R.string.error_16), "", new DialogConfirmUtil.OnConfirmCallback() {
            @Override
            public void onSuccess(String tag) {
                finish();
            }

            @Override
            public void onFail(String tag) {

            }
        });
    }


}
