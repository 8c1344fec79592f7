/*
 * Collects five text fields into a DbData, submits it through DPresenter.dingBiao, and on success
 * pulls sync data into the local database. Flow: the save click calls isOK, which fills and checks
 * dbData. If that passes, a loading dialog is shown and dingBiao runs. Its answer comes back to
 * onSuccess or onFail, because the activity passes itself as the callback. onSuccess requests
 * getSyncData, whose result reaches onSyceData, where an AsyncTask stores sync_time and applies
 * the added, updated and deleted rows. isSave becomes true after a successful save, and from then
 * on leaving skips the confirm dialog.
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

public class QRCodeDingLiangActivity extends BaseActivity implements IPublicViewer, ISyncDataViewer {
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;

    private TextView tv_hint;

    private EditText qr_code5_nd, qr_code5_data, qr_code5_pc, qr_code5_xx, qr_code5_sx;
    private ImageView qr_code5_img;
    private TextView qr_code5_save;
    private DPresenter presenter;
    private DbData dbData;

    /**
     * Set only in onSuccess and never reset. While false, back and tv_left ask for confirmation
     * before closing.
     */
    private boolean isSave = false;

    private View.OnClickListener clicks = v -> {
        switch (v.getId()) {
            case R.id.tv_left:
                isBack();
                break;

            case R.id.qr_code5_save:
                if (isOK()) {
                    DialogLoadingUtil.showLoading(QRCodeDingLiangActivity.this);
                    // Inside the lambda, this is the activity, so its onSuccess and onFail receive
                    // the presenter's answer.
                    presenter.dingBiao(dbData, this);
                }
                break;
        }
    };

    @Override
    public int initLayout() {
        return R.layout.activity_qr_code5;
    }

    @Override
    public void initView() {
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvTitle.setText(getString(R.string.qrcode_7));
        tvLeft.setOnClickListener(clicks);

        tv_hint = findViewById(R.id.tv_hint);

        qr_code5_nd = findViewById(R.id.qr_code5_nd);
        qr_code5_data = findViewById(R.id.qr_code5_data);
        qr_code5_pc = findViewById(R.id.qr_code5_pc);
        qr_code5_xx = findViewById(R.id.qr_code5_xx);
        qr_code5_sx = findViewById(R.id.qr_code5_sx);

        // Only qr_code5_nd starts empty. The other four get preset values, so a save can go
        // through with just qr_code5_nd typed in.
        qr_code5_nd.setText("");
        qr_code5_data.setText("1");
        qr_code5_pc.setText("0.05");
        qr_code5_xx.setText("1");
        qr_code5_sx.setText("10");


        qr_code5_img = findViewById(R.id.qr_code5_img);
        qr_code5_save = findViewById(R.id.qr_code5_save);
        qr_code5_save.setOnClickListener(clicks);

        Intent intent = getIntent();
        if (intent != null) {
            dbData = (DbData) intent.getSerializableExtra("dbData");
        }
        // Fallback so isOK can always write into dbData, even without the extra.
        if (dbData == null)
            dbData = new DbData();

        presenter = DPresenter.getInstance();
        GlideUtils.setImages(R.drawable.big_logo, qr_code5_img);
        // The hint starts out as the title text plus the success text and is replaced with the
        // save message in onSuccess.
        tv_hint.setText(getResources().getString(R.string.qrcode_7) + getResources().getString(R.string.success_s));
    }

    /**
     * Copies every trimmed field into dbData before checking any of them, so dbData holds the
     * entered values even when the check fails. Fields are checked in the order nd, data, pc, xx,
     * sx, and only the first empty one gets a toast. Values are checked only for emptiness, not
     * parsed: " 0.05 " is stored as "0.05", and "abc" also passes.
     */
    private boolean isOK() {
        dbData.ndNum = qr_code5_nd.getText().toString().trim();
        dbData.jiaozhunData = qr_code5_data.getText().toString().trim();
        dbData.jiaozhunPc = qr_code5_pc.getText().toString().trim();
        dbData.ndDown = qr_code5_xx.getText().toString().trim();
        dbData.ndTop = qr_code5_sx.getText().toString().trim();

        if (TextUtils.isEmpty(dbData.ndNum)) {
            showToast(getString(R.string.tongdao_6) + getString(R.string.qrcode_13));
            return false;
        }
        if (TextUtils.isEmpty(dbData.jiaozhunData)) {
            showToast(getString(R.string.tongdao_6) + getString(R.string.qrcode_14));
            return false;
        }
        if (TextUtils.isEmpty(dbData.jiaozhunPc)) {
            showToast(getString(R.string.tongdao_6) + getString(R.string.qrcode_15));
            return false;
        }
        if (TextUtils.isEmpty(dbData.ndDown)) {
            showToast(getString(R.string.tongdao_6) + getString(R.string.qrcode_16));
            return false;
        }
        if (TextUtils.isEmpty(dbData.ndTop)) {
            showToast(getString(R.string.tongdao_6) + getString(R.string.qrcode_17));
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(String msg) {
        // The loading dialog is hidden here before the sync request starts. onSyceData hides it
        // again once the database writes finish.
        DialogLoadingUtil.hidn();
        DPresenter.getInstance().getSyncData(this);
        isSave = true;
        // The hint text changes to show that the save succeeded.
        tv_hint.setText(getResources().getString(R.string.save_s) + getResources().getString(R.string.success_s));
        showToast(getResources().getString(R.string.success_s));
    }

    @Override
    public void onSyceData(String time, SyncData baseBean) {
        // The database work runs in doInBackground, off the UI thread. onPostExecute then runs
        // back on the UI thread, where the dialog can be touched.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                // The server's now_time is stored as sync_time first. Then the add, update and
                // delete lists are applied in that order through dingbiaoDao.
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
        // isSave stays as it was, so leaving after a failed save still asks for confirmation.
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
     * After a successful save, the screen closes at once. Otherwise a confirm dialog opens:
     * confirming finishes the activity, and the empty onFail keeps the user on the screen with the
     * entered values.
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
