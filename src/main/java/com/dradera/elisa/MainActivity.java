/*
 * Drives the home screen: it shows the stored user name and routes four entries to the report
 * list, test, search and settings screens. The report list and test screens open only after
 * runtime permissions are granted. When the network check passes at startup, a loading dialog is
 * shown and DPresenter is asked for sync data. The answer comes back through onSyceData or onFail,
 * and both close that dialog. onSyceData applies the added, updated and deleted rows on a
 * background task before storing the new sync time.
 */
package com.dradera.elisa;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.database.DatabaseHelper;
import com.dradera.elisa.net.NetCheckUtil;
import com.dradera.elisa.utils.SPUtils;
import com.dradera.elisa.utils.Utils;
import com.dradera.elisa.utils.dialogs.DialogLoadingUtil;
import com.dradera.elisa.view.a.activity.ReportListActivity;
import com.dradera.elisa.view.a.activity.StartCeShiActivity;
import com.dradera.elisa.view.c.activity.SearchActivity;
import com.dradera.elisa.view.d.activity.SetingActivity;
import com.dradera.elisa.view.d.bean.SyncData;
import com.dradera.elisa.view.d.presenter.DPresenter;
import com.dradera.elisa.view.d.viewer.ISyncDataViewer;

import io.reactivex.functions.Consumer;

public class MainActivity extends BaseActivity implements ISyncDataViewer {

    // Loads the 'native-lib' library when this class is loaded.
    static {
        // If the library cannot be loaded, loading this class fails with an UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    private TextView tv_name;
    private RelativeLayout main_saomiao, main_chaxun, main_shezhi;
    private TextView main_ceshi;

    @Override
    public void initView() {
        tv_name = findViewById(R.id.tv_name);
        main_ceshi = findViewById(R.id.main_ceshi);
        main_saomiao = findViewById(R.id.main_saomiao);
        main_chaxun = findViewById(R.id.main_chaxun);
        main_shezhi = findViewById(R.id.main_shezhi);

        main_ceshi.setOnClickListener(clicks);
        main_saomiao.setOnClickListener(clicks);
        main_chaxun.setOnClickListener(clicks);
        main_shezhi.setOnClickListener(clicks);

        // Shows an empty name when none has been stored.
        tv_name.setText(SPUtils.getString("user_name", ""));

        // Without a network nothing is requested and no dialog is shown, so no callback is needed
        // to close one.
        if (NetCheckUtil.checkNet(this)) {
            DialogLoadingUtil.showLoading(this, getResources().getString(R.string.tip_sync_data));
            DPresenter.getInstance().getSyncData(this);
        }

    }

    @Override
    public int initLayout() {
        return R.layout.activity_main;
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String stringFromJNI();

    /**
     * Field initializers run during construction, so this listener exists before initView attaches
     * it to the four views.
     */
    private View.OnClickListener clicks = view -> {
        switch (view.getId()) {
            case R.id.main_saomiao:
                //扫描
                new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            ReportListActivity.startGoto(MainActivity.this);
                        } else {
                            showToast("拒绝授权!");
                        }
                    }
                });

                break;
            case R.id.main_ceshi:
                //测试
                if (!Utils.isSetting(this))
                    return;
                // With several permissions, the single Boolean is true only if all three are
                // granted.
                new RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            startActivity(new Intent(MainActivity.this, StartCeShiActivity.class));
                        } else {
                            showToast("拒绝授权!");
                        }
                    }
                });
                break;
            case R.id.main_chaxun:
                //查询
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.main_shezhi:
                startActivity(new Intent(this, SetingActivity.class));
                break;
        }
    };

    @Override
    public void onSyceData(String httpType, SyncData syncData) {
        // Runs the database writes on a background thread; onPostExecute then runs on the main
        // thread to close the dialog.
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                // Rows are inserted, then updated, then deleted, in that order, from the three
                // lists in the response.
                DatabaseHelper.getDatabase().dingbiaoDao().insertDatas(syncData.add_data);
                DatabaseHelper.getDatabase().dingbiaoDao().updataDatas(syncData.upd_data);
                DatabaseHelper.getDatabase().dingbiaoDao().deleteData(syncData.del_data);
                // The sync time is saved only after the rows are written, so a failure in the
                // writes above leaves the stored time where it was.
                SPUtils.put("sync_time", syncData.now_time);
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
    public void onFail(String errorMsg) {
        // Closes the dialog opened in initView so a failed request does not leave it on screen.
        DialogLoadingUtil.hidn();
    }

}
