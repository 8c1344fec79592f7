package com.dradera.elisa.base;

import android.app.Activity;
import android.os.Bundle;

import com.dradera.elisa.utils.LanguagesUtils;
import com.dradera.elisa.utils.ToastUtil;

/**
 * Base of every screen: registers with AppManager, applies the saved language, sets the layout
 * from initLayout and then calls initView.
 */
public abstract class BaseActivity extends Activity {

    public abstract int initLayout();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        LanguagesUtils.setLanguage(this);
        setContentView(initLayout());
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }
}
