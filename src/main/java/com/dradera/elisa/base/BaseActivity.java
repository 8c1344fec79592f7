package com.dradera.elisa.base;

import android.app.Activity;
import android.os.Bundle;

import com.dradera.elisa.utils.LanguagesUtils;
import com.dradera.elisa.utils.ToastUtil;

import java.util.concurrent.FutureTask;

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
        // Registered before the layout is set, so currentActivity already returns this screen
        // inside initView.
        AppManager.getAppManager().addActivity(this);
        // Applied before setContentView, so the layout is inflated after the language is set.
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

    /**
     * Runs the task on the UI thread and waits for it to end; for a worker thread that needs a view.
     */
    protected void runOnUiThreadAndWait(Runnable task) {
        FutureTask<Void> future = new FutureTask<>(task, null);
        runOnUiThread(future);
        try {
            // Called on the UI thread, runOnUiThread runs the task at once, so get returns without
            // waiting.
            future.get();
        } catch (Exception e) {
            // An exception from the task, or an interrupt while waiting, comes back wrapped in a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
