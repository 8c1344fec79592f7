/*
 * Shows a splash image and then runs three steps in order: privacy consent, a version check, and a
 * delayed jump to the next screen. `initView` starts the chain by calling `showAgreenentDialog`.
 * That calls `checkVersion` once consent is stored in `SPUtils`, and `checkVersion` calls `init`
 * unless the update dialog closes the screen. `init` waits 2.5 seconds and opens `MainActivity`
 * only when a user id is stored and the stored activation version equals the current version name;
 * otherwise it opens `LoginActivity`.
 */
package com.dradera.elisa.view.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradera.elisa.ElisaApplication;
import com.dradera.elisa.MainActivity;
import com.dradera.elisa.R;
import com.dradera.elisa.base.AppManager;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.utils.GlideUtils;
import com.dradera.elisa.utils.SPUtils;
import com.dradera.elisa.utils.Utils;
import com.dradera.elisa.utils.dialogs.DialogConfirmUtil;
import com.dradera.elisa.view.d.presenter.DPresenter;
import com.dradera.elisa.view.login.activity.LoginActivity;
import com.dradera.elisa.view.login.viewer.IPublicViewer;

public class WelcomeActivity extends BaseActivity {

    private ImageView welcome_img;
    private TextView welcome_finish;

    @Override
    protected void onResume() {
        super.onResume();
        ElisaApplication.getInstance().initWindowSize(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_welcome);
        welcome_img = findViewById(R.id.welcome_img);
        GlideUtils.setImages(R.drawable.wel, welcome_img);
        showAgreenentDialog();
    }

    public void init() {
        welcome_finish = findViewById(R.id.welcome_finish);
        welcome_finish.setVisibility(View.GONE);
        // The handler is created on the UI thread inside `initView`'s call chain, so the routing
        // runs there after 2500 ms.
        new Handler().postDelayed(() -> {
            if (!TextUtils.isEmpty(ElisaApplication.getInstance().getUid())) {
                String activateVersion = (String) SPUtils.getString("app_activate_version", "");
                // A logged-in user whose activation was recorded under another version name, or
                // never recorded (the default ""), goes to the login screen, where `gotoMain` asks
                // for activation again.
                if (!Utils.getAppVersionName(this).equals(activateVersion)) {
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                }
            } else {
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
            }
            // Finishing here removes the splash from the back stack, so Back from the next screen
            // does not return to it.
            finish();
        }, 2500);
    }

    private void showAgreenentDialog() {
        // The flag defaults to false, so the consent dialog appears on first launch and never
        // again once confirmed.
        boolean showAgreen = (boolean) SPUtils.get("showed_agreement", false);
        if (!showAgreen) {
            DialogConfirmUtil.showPrivacyPolicy(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.dialog_confirm_btn:
                            SPUtils.put("showed_agreement", true);
                            checkVersion();
                            break;
                        case R.id.dialog_cancel_btn:
                            // Declining the policy exits the whole app instead of continuing
                            // without consent.
                            AppManager.getAppManager().AppExit();
                            break;
                    }
                }
            });
        } else {
            checkVersion();
        }
    }

    public void checkVersion() {
        // The current version code is sent as a string; a failed call falls through to normal
        // routing.
        DPresenter.getInstance().myVersion(Utils.getAppVersionCode(this) + "", new IPublicViewer() {
            @Override
            public void onSuccess(String url) {
                DialogConfirmUtil.showConfirm(WelcomeActivity.this, getString(R.string.version_3), getString(R.string.version_4), getString(R.string.confirm_s),
                        url.endsWith("0") ? getString(R.string.cancel_s) : getString(R.string.quit_s), 0, 0, new DialogConfirmUtil.OnConfirmCallback() {
                            @Override
                            public void onSuccess(String result) {
                                // The query string is dropped before opening; "…/app?v=2" becomes
                                // "…/app". The URL must contain "?".
                                Uri uri = Uri.parse(url.substring(0, url.indexOf("?")));
                                Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                                if (mIntent.resolveActivity(getPackageManager()) != null) { //是否有安装市场
                                    startActivity(mIntent);
                                }
                                finish();//退出app
                            }

                            @Override
                            public void onFail(String result) {
                                // Declining when the URL ends in "1" closes the screen; with any
                                // other ending the app carries on to routing.
                                if (url.endsWith("1")) {
                                    finish();
                                } else {
                                    init();
                                }
                            }
                        });
            }

            @Override
            public void onFail(String result) {
                init();
            }
        });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_welcome;
    }
}
