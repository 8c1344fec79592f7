/*
 * Logs a user in by phone and password, stores the returned profile in `SPUtils`, and decides
 * whether they may enter `MainActivity`. The login button hands both fields to
 * `LoginPresenter.loginPhone` with this activity as the viewer. The presenter answers through
 * `onSuccessLogin` or `onFail`, and both close the loading dialog. `gotoMain` lets any user type
 * except "1" straight through. Type "1" must pass `Utils.isSetting` and have an activation
 * recorded for the current version name; otherwise a scan prompt opens the QR scanner.
 * `onActivityResult` checks the scanned code and records the activation. A user id already stored
 * skips the form by calling `gotoMain` from `initView`.
 */
package com.dradera.elisa.view.login.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.qrcode.ScannerActivity;
import com.google.zxing.BarcodeFormat;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dradera.elisa.ElisaApplication;
import com.dradera.elisa.MainActivity;
import com.dradera.elisa.R;
import com.dradera.elisa.base.AppManager;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.utils.LogUtil;
import com.dradera.elisa.utils.QRCodeCreate;
import com.dradera.elisa.utils.SPUtils;
import com.dradera.elisa.utils.Utils;
import com.dradera.elisa.utils.dialogs.DialogConfirmUtil;
import com.dradera.elisa.utils.dialogs.DialogLoadingUtil;
import com.dradera.elisa.view.login.bean.LoginBean;
import com.dradera.elisa.view.login.presenter.LoginPresenter;
import com.dradera.elisa.view.login.viewer.ILoginViewer;

import io.reactivex.functions.Consumer;

import java.util.EnumSet;
import java.util.HashMap;

public class LoginActivity extends BaseActivity implements ILoginViewer {

    //输入用户账号
    private EditText edit_name;
    //输入密码
    private EditText edit_pwd;
    //登录
    private TextView tvLogin;
    //注册
    private TextView tvRegister;
    //关闭
    private TextView tvClose;
    //忘记密码
    private TextView tvForgetPwd;
    //记住密码
    private TextView tvRemberPwd;
    private LoginPresenter presenter;
    //是否记住密码 默认不记住
    private boolean isRemberPwd = false;

    @Override
    public void initView() {
        //绑定id
        edit_name = findViewById(R.id.login_edit_phone);
        edit_pwd = findViewById(R.id.login_edit_pwd);
        tvRegister = findViewById(R.id.tv_register);
        tvLogin = findViewById(R.id.tv_login);
        //绑定点击事件
        tvRegister.setOnClickListener(clicks);
        tvLogin.setOnClickListener(clicks);
        initEdit(edit_name);
        initEdit(edit_pwd);

        //初始化presenter
        presenter = LoginPresenter.getInstance();

        // Already logged in: a missing stored type reads as "", which is not "1", so such a user
        // goes straight to the main screen.
        if (!TextUtils.isEmpty(ElisaApplication.getInstance().getUid())) {
            gotoMain(SPUtils.getString("user_type", ""));
        }
    }

    private View.OnClickListener clicks = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_login:
                    //登录
                    //获取输入框内容
                    String etName = edit_name.getText().toString();
                    // The name is checked before the password, so with both empty only the
                    // user-name prompt is shown.
                    if (!TextUtils.isEmpty(etName)) {
                        String etPwd = edit_pwd.getText().toString();
                        if (!TextUtils.isEmpty(etPwd)) {//执行登录
                            // The loading dialog stays up until the presenter calls back
                            // `onSuccessLogin` or `onFail`, which both hide it.
                            DialogLoadingUtil.showLoading(LoginActivity.this);
                            presenter.loginPhone(etName, etPwd, LoginActivity.this);
                        } else {
                            showToast("请输入登录密码");
                        }
                    } else {
                        showToast("请输入用户名");
                    }
                    break;
            }
        }
    };

    //绑定编辑框文本编辑事件
    private void initEdit(EditText editText) {
        // Each field gets its own watcher, but each watcher reads both fields, so the button style
        // always reflects both inputs whichever field changed.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 输入框前事件
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入过程事件
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //两个输入框都不为空时，点击按钮不再变灰
                String username = edit_name.getText().toString().trim();
                String pwd = edit_pwd.getText().toString().trim();
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
                    //登录框有输入内容时点击登录按钮不会在变灰色
                    tvLogin.setBackground(ContextCompat.getDrawable(LoginActivity.this, R.drawable.bg_ctoc_radius10dp));
                    tvLogin.setEnabled(true);
                } else {
                    //设置点击登录变灰色
                    tvLogin.setBackground(ContextCompat.getDrawable(LoginActivity.this, R.drawable.bg_aeaeae_radius10dp));
                }
                //获取当前输入框内容
                String text = editText.getText().toString().trim();
                // The current field contents are logged, except the password's.
                if (editText != edit_pwd)
                    LogUtil.iYx("--当前字符--" + editable + "---=---" + text);
            }
        });
    }

    @Override
    public void onSuccessLogin(LoginBean bean) {
        DialogLoadingUtil.hidn();
        // A null bean hides the dialog but stores nothing and leaves the user on the form.
        if (null != bean) {
            SPUtils.put("user_id", bean.getId());
            SPUtils.put("user_name", bean.getName());
            SPUtils.put("user_token", bean.getToken());
            // `user_type` is read back by `initView` and `onActivityResult` to re-run `gotoMain`
            // without a new login.
            SPUtils.put("user_type", bean.getPid());
            gotoMain(bean.getPid());
        }
    }

    /**
     * `type` must not be null because `equals` is called on it.
     */
    public void gotoMain(String type) {
        if (!type.equals("1")) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        } else {
            String activateVersion = (String) SPUtils.getString("app_activate_version", "");
            // Both must hold: for example, stored "2.1" with current version name "2.2" fails and
            // shows the activation prompt.
            if (Utils.isSetting(this, false) && Utils.getAppVersionName(this).equals(activateVersion)) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            } else {
                DialogConfirmUtil.showConfirm(this, "", "请扫码完成出厂激活", "立即激活", null, 0, 0, new DialogConfirmUtil.OnConfirmCallback() {
                    @Override
                    public void onSuccess(String result) {
                        RxPermissions rxPermissions = new RxPermissions(LoginActivity.this);
                        // RxPermissions emits a single `true` only when every listed permission is
                        // granted; one refusal yields `false`.
                        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            Intent intent = new Intent(LoginActivity.this, ScannerActivity.class);
                                            // Frame sizes are given in dp and converted to pixels;
                                            // the extra keys are read by `ScannerActivity`.
                                            intent.putExtra("scan_frame_width", Utils.dpToPx(250));
                                            intent.putExtra("scan_frame_height", Utils.dpToPx(250));
                                            intent.putExtra("scan_frame_top_padding", Utils.dpToPx(150));
                                            // The accepted formats (QR plus four barcode types)
                                            // are passed as a `Serializable` map inside a
                                            // `Bundle`.
                                            HashMap map = new HashMap();
                                            map.put("support_barcode_format", EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR));
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("scan_code_type", map);
                                            intent.putExtras(bundle);
                                            //允许从相册选取二维码
                                            intent.putExtra("is_enable_scan_from_pic", true);
                                            // Request code 100 is the one `onActivityResult`
                                            // handles.
                                            startActivityForResult(intent, 100);
                                        } else {
                                            showToast("拒绝授权!");
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onFail(String result) {
                        // Dismissing the prompt closes the screen only when the name field is
                        // empty, as after an automatic `gotoMain` from `initView`. After a typed
                        // login the form stays open.
                        if (edit_name.getText().toString().trim().isEmpty())
                            finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            // A result without data counts as failed activation. `gotoMain` runs again with the
            // stored type, so a type "1" user sees the prompt again.
            if (data == null) {
                showToast(getResources().getString(R.string.activate_fail));
                gotoMain(SPUtils.getString("user_type", ""));
                return;
            }
            String codeType = data.getStringExtra("result_code_type");
            String content = data.getStringExtra("result_content");
            LogUtil.iYx("---codeType:--" + codeType + "-----content:" + content);
            // The content must start with the `QRCodeCreate.ELISA_SET` prefix and pass
            // `analysisSetQrcode`. Recording the version name lets both `gotoMain` and the splash
            // routing pass until the app's version name changes.
            if (!TextUtils.isEmpty(content) && content.startsWith(QRCodeCreate.ELISA_SET)) {
                if (QRCodeCreate.analysisSetQrcode(content)) {
                    showToast(getResources().getString(R.string.activate_success));
                    SPUtils.put("app_activate_version", Utils.getAppVersionName(this));
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                    return;
                }
            }
            // Both an unrecognised code and a failed check end here and re-run `gotoMain`.
            showToast(getResources().getString(R.string.activate_fail));
            gotoMain(SPUtils.getString("user_type", ""));
        }
        // The superclass still gets every result, including request 100.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFail(String result) {
        DialogLoadingUtil.hidn();
        showToast(result);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default Back handling, all activities tracked by `AppManager` are finished, so
        // leaving login leaves the app.
        AppManager.getAppManager().finishAllActivity();
    }
}
