/*
 * Shows the results whose ids arrive as a comma-separated string. They are loaded either from the
 * local database on a worker thread or through APresenter, and both paths end in
 * onSuccessReadData. That method fills the channel list adapter and loads each result's image into
 * one of eight image views chosen by channel number. From the loaded results the user can delete
 * them, open a data detail screen, search for Bluetooth printers, or export a .docx report
 * downloaded from a server URL. readData, mTongDaoList and printBeans are shared across these
 * flows, and printBeans also marks whether the broadcast receiver is registered.
 */
package com.dradera.elisa.view.a.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.customer.download.DownloadCircleDialog;
import com.dradera.elisa.customer.download.DownloadUtils;
import com.dradera.elisa.customer.download.FileUtils;
import com.dradera.elisa.customer.download.progress.body.ProgressInfo;
import com.dradera.elisa.database.DatabaseHelper;
import com.dradera.elisa.utils.CrashLog;
import com.dradera.elisa.utils.GlideUtils;
import com.dradera.elisa.utils.LogUtil;
import com.dradera.elisa.utils.bluetooth.PrintBean;
import com.dradera.elisa.utils.bluetooth.PrintDialog;
import com.dradera.elisa.utils.dialogs.DialogConfirmUtil;
import com.dradera.elisa.utils.dialogs.DialogLoadingUtil;
import com.dradera.elisa.view.a.adapter.CeShiResultAdapter;
import com.dradera.elisa.view.a.bean.CeShiTongDaoBean;
import com.dradera.elisa.view.a.bean.ReadDataBean;
import com.dradera.elisa.view.a.presenter.APresenter;
import com.dradera.elisa.view.a.viewer.IReadDataViewer;
import com.dradera.elisa.view.d.bean.DbData;
import com.dradera.elisa.view.login.viewer.IPublicViewer;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

//测试结果
public class ResultDetailActivity extends BaseActivity implements IReadDataViewer {

    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView result_data, result_daochu;
    private List<CeShiTongDaoBean> mTongDaoList = new ArrayList<>();
    private CeShiResultAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Comma-separated result ids from the intent. The string is split for the local query, passed
     * whole to the presenter, and returned in delete_ids after a delete.
     */
    private String ids = "";
    private ImageView result_iv1, result_iv2, result_iv3, result_iv4, result_iv5, result_iv6, result_iv7, result_iv8;
    /**
     * Index i holds the view for channel i+1, so the adds below must stay in order from result_iv1
     * to result_iv8.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private boolean isLocalData;//是否显示本地数据
    /**
     * The last list delivered to onSuccessReadData, possibly null or empty. Delete and the data
     * detail button do nothing until it holds entries.
     */
    private List<ReadDataBean> readData;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Null until the first search. The receiver is registered when this list is created, so
     * onDestroy unregisters only if it is non-null.
     */
    private ArrayList<PrintBean> printBeans;
    private PrintDialog printDialog;

    /**
     * 界面跳转接口类
     *
     * @param context
     */
    public static void startGoto(Activity context, String ids, boolean isLocal, int requestCode) {
        // Started for a result so the caller can read delete_ids from the returned intent after a
        // delete.
        Intent intent = new Intent(context, ResultDetailActivity.class);
        intent.putExtra("result_ids", ids);
        intent.putExtra("is_local_data", isLocal);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initView() {
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);

        tvTitle.setText(getString(R.string.data_3));
        tvRight.setText(getString(R.string.delete_s));
        tvLeft.setOnClickListener(clicks);
        tvRight.setOnClickListener(clicks);

        result_iv1 = findViewById(R.id.result_iv1);
        result_iv2 = findViewById(R.id.result_iv2);
        result_iv3 = findViewById(R.id.result_iv3);
        result_iv4 = findViewById(R.id.result_iv4);
        result_iv5 = findViewById(R.id.result_iv5);
        result_iv6 = findViewById(R.id.result_iv6);
        result_iv7 = findViewById(R.id.result_iv7);
        result_iv8 = findViewById(R.id.result_iv8);
        imageViews.add(result_iv1);
        imageViews.add(result_iv2);
        imageViews.add(result_iv3);
        imageViews.add(result_iv4);
        imageViews.add(result_iv5);
        imageViews.add(result_iv6);
        imageViews.add(result_iv7);
        imageViews.add(result_iv8);
        recyclerView = findViewById(R.id.ceshi_recycler);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CeShiResultAdapter(this);
        recyclerView.setAdapter(adapter);
        result_data = findViewById(R.id.ceshi_result_data);
        result_data.setOnClickListener(clicks);
        result_daochu = findViewById(R.id.search_result_daochu);
        result_daochu.setOnClickListener(clicks);

        findViewById(R.id.tv_print).setOnClickListener(clicks);
        ids = getIntent().getStringExtra("result_ids");
        isLocalData = getIntent().getBooleanExtra("is_local_data", false);
        // Missing or empty ids end the activity at once, before the loading dialog is shown.
        if (TextUtils.isEmpty(ids)) {
            finish();
            return;
        }
        DialogLoadingUtil.showLoading(this);
        if (isLocalData) {
            result_daochu.setVisibility(View.GONE);
            // The database query runs off the main thread, and the result is posted back with
            // runOnUiThread because onSuccessReadData touches views.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String[] idsArr = ids.split(",");
                    List<ReadDataBean> results = DatabaseHelper.getDatabase().resultDao().loadResults(idsArr);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onSuccessReadData(results);
                        }
                    });
                }
            }).start();
        } else {
            // This activity is passed as the viewer; its onSuccessReadData and onFail both hide
            // the loading dialog.
            APresenter.getInstance().getResultData(ids, this);
        }
    }

    private View.OnClickListener clicks = view -> {
        switch (view.getId()) {
            case R.id.tv_left:
                ResultDetailActivity.this.finish();
                break;
            case R.id.tv_right:
                if (readData == null || readData.isEmpty())
                    return;
                DialogConfirmUtil.showConfirmDefault(this, getString(R.string.error_18), "", new DialogConfirmUtil.OnConfirmCallback() {
                    @Override
                    public void onSuccess(String que) {
                        DialogLoadingUtil.showLoading(ResultDetailActivity.this);
                        // Only the first result decides between a local and a server delete. The
                        // local delete runs in an AsyncTask, whose onPostExecute calls onDelete on
                        // the main thread.
                        if (readData.get(0).isLocal) {
                            new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    DatabaseHelper.getDatabase().resultDao().deleteResult(readData);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    onDelete();
                                    super.onPostExecute(o);
                                }
                            }.execute("");
                        } else {
                            // The server path sends the original id string unchanged.
                            APresenter.getInstance().deleteResultData(ids, ResultDetailActivity.this);
                        }
                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
                break;
            case R.id.ceshi_result_data:
                if (readData != null && readData.size() > 0)
                    startActivity(new Intent(this, DataDetailActivity.class).putExtra("mReadList", (Serializable) readData));
                break;
            case R.id.tv_print: {
                if (bluetoothAdapter == null) {
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                }
                // Location permission is requested along with the Bluetooth ones because discovery
                // results depend on it. On a device with no Bluetooth adapter, nothing happens
                // after a grant.
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    if (bluetoothAdapter != null) {
                                        // When Bluetooth is off, the system enable dialog is
                                        // started with request code 101, and onActivityResult
                                        // starts the search once the user accepts.
                                        if (!bluetoothAdapter.isEnabled()) {
                                            //如果 BLE 未开启，
                                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                            //设置搜索时间
                                            enableBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 10);
                                            startActivityForResult(enableBtIntent, 101);
                                        } else {
                                            searchDevices();
                                        }
                                    }
                                } else {
                                    showToast("拒绝授权!");
                                }
                            }
                        });
            }
            break;
            case R.id.search_result_daochu: {
                DialogLoadingUtil.showLoading(ResultDetailActivity.this);
                // Export asks the presenter for the result data again, with a separate callback
                // that receives a report URL. Only a non-empty URL containing both http and .docx,
                // such as one ending in report.docx, leads on to the permission request and
                // download; anything else only closes the loading dialog.
                APresenter.getInstance().getResultData(ids, new IPublicViewer() {
                    @Override
                    public void onSuccess(String url) {
                        DialogLoadingUtil.hidn();
                        if (!TextUtils.isEmpty(url) && url.contains("http") && url.contains(".docx")) {
                            RxPermissions rxPermissions = new RxPermissions(ResultDetailActivity.this);
                            // The download dialog is assigned here, before permissions are
                            // requested, because downloadWord shows and updates this field and
                            // needs it set.
                            dialog = new DownloadCircleDialog(ResultDetailActivity.this);
                            rxPermissions
                                    .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) throws Exception {
                                            if (aBoolean) {
                                                downloadWord(ResultDetailActivity.this, url);
                                            } else {
                                                showToast(ResultDetailActivity.this.getString(R.string.error_12));
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFail(String e) {
                        DialogLoadingUtil.hidn();
                    }
                });
                break;
            }
        }
    };

    /**
     * Feeds discovery broadcasts into printBeans and refreshes the print dialog. It passes false
     * while devices keep arriving and true once discovery has finished.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            CrashLog.d("wyblog", "onReceive: " + action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                //搜到蓝牙设备
                BluetoothDevice scanDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (scanDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    addBluetoothDevice(scanDevice);

                } else {
                    addBluetoothDevice(scanDevice);
                }
                if (printDialog != null) {
                    printDialog.setData(printBeans, false);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                //结束搜索
                if (printDialog != null) {
                    printDialog.setData(printBeans, true);
                }
            }
        }

        // Removes earlier entries with the same address so a device seen twice appears once. It
        // then puts bonded devices at the head of the list and others at the tail; for example, a
        // bonded printer found after two unbonded devices is listed first.
        private void addBluetoothDevice(BluetoothDevice scanDevice) {
            for (int i = 0; i < printBeans.size(); i++) {
                if (scanDevice.getAddress().equals(printBeans.get(i).getAddress())) {
                    printBeans.remove(i);
                }
            }
            if (scanDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                printBeans.add(0, new PrintBean(scanDevice));
            } else {
                printBeans.add(new PrintBean(scanDevice));
            }
        }
    };

    /**
     * Reuses printBeans across searches but clears it, and builds a new PrintDialog over the
     * channel list each time. bluetoothAdapter must already be set; the print button sets it
     * before either path reaches here.
     */
    public void searchDevices() {
        if (printBeans == null) {
            printBeans = new ArrayList<>();
            //注册广播
            IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            registerReceiver(mReceiver, intentFilter);
            CrashLog.d("wyblog", "广播注册");
        }
        printBeans.clear();
        printDialog = new PrintDialog(ResultDetailActivity.this, mTongDaoList);
        printDialog.show();
        bluetoothAdapter.startDiscovery();//开启搜索
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The same check that guards registration decides whether to unregister, and the catch
            // covers an unregister that throws anyway.
            if (printBeans != null) {
                unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mTongDaoList != null)
            mTongDaoList.clear();
        mTongDaoList = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Bluetooth enable request (101) is handled here; if the user refuses, no search
        // starts.
        if (resultCode == RESULT_OK && requestCode == 101) {
            searchDevices();
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_result_detail;
    }

    @Override
    public void onSuccessReadData(List<ReadDataBean> strList) {
        DialogLoadingUtil.hidn();
        // readData is replaced even when the list is null or empty, which leaves delete and detail
        // inactive. The adapter and images are only updated when there are entries.
        readData = strList;
        if (strList != null && strList.size() > 0) {
            if (mTongDaoList != null)
                mTongDaoList.clear();
            for (int i = 0; i < strList.size(); i++) {
                try {
                    CeShiTongDaoBean ceShiTongDaoBean = new CeShiTongDaoBean();
                    // If parsing fails here, the entry is skipped and the loop moves on.
                    ceShiTongDaoBean.tongDaoPosition = Integer.parseInt(strList.get(i).getTongdao()) - 1;
                    DbData dbData = new DbData();
                    dbData.name = strList.get(i).getXiangmu_name();
                    dbData.result = strList.get(i).getResult();
                    ceShiTongDaoBean.batch = strList.get(i).getBatch();
                    ceShiTongDaoBean.dbData = dbData;
                    ceShiTongDaoBean.sampletype_name = strList.get(i).getYangben_name();
                    ceShiTongDaoBean.xsNum = strList.get(i).getXishi_beishu();
                    mTongDaoList.add(ceShiTongDaoBean);
                    // A Tongdao outside 1 to 8 has no image view, so its entry is listed without
                    // an image.
                    int position = Integer.parseInt(strList.get(i).getTongdao()) - 1;
                    // Channel values are one-based: a value of 3 gives index 2, the view
                    // result_iv3. Local and remote results use the same image call.
                    if (isLocalData) {
                        GlideUtils.setImagesRotate90(strList.get(i).getImage(), imageViews.get(position));
                    } else {
                        GlideUtils.setImagesRotate90(strList.get(i).getImage(), imageViews.get(position));
                    }
                } catch (Exception e) {
                    LogUtil.iYx("查询的结果中有转换错误");
                }
            }
            // The adapter receives the same list object that onDestroy later clears and nulls.
            adapter.setData(mTongDaoList);
        }
    }

    @Override
    public void onDelete() {
        // Returns the deleted id string as delete_ids with RESULT_OK so the caller that used
        // startGoto can drop those rows.
        DialogLoadingUtil.hidn();
        showToast(getResources().getString(R.string.success_s));
        Intent intent = new Intent();
        intent.putExtra("delete_ids", ids);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFail(String str) {
        DialogLoadingUtil.hidn();
    }

    //下载
    private DownloadCircleDialog dialog;

    /**
     * Saves the URL into the FileUtils.mFile() directory under the home_2 title plus a
     * fourteen-digit yyyyMMddHHmmss timestamp and .docx, so downloads started in different seconds
     * get different names. The dialog field must already be set by the export handler.
     */
    public void downloadWord(final Activity context, String down_url) {
        dialog.show();
        LogUtil.iYx("存储地址：" + FileUtils.mFile());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String wordName = getResources().getString(R.string.home_2) + formatter.format(System.currentTimeMillis()) + ".docx";
        DownloadUtils.getInstance().download(down_url, FileUtils.mFile(), wordName, new DownloadUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                dialog.dismiss();
                showToast(getString(R.string.success_s) + ": Internal storage/elisa_file/" + wordName);
                String path = FileUtils.mFile() + wordName;
                LogUtil.iYx("恭喜你下载成功:" + path);
            }

            @Override
            public void onDownloading(ProgressInfo progressInfo) {
                // The percent drives the circle. While the download is unfinished, the message
                // shows the speed: formatted as a readable size when positive, and as the raw
                // number otherwise, as in (0/s) before any rate is known.
                dialog.setProgress(progressInfo.getPercent());
                if (!progressInfo.isFinish()) {
                    long speed = progressInfo.getSpeed();
                    dialog.setMsg("(" + (speed > 0 ? Formatter.formatFileSize(context, speed) : speed) + "/s)Download...");
                } else {
                    dialog.setMsg(getString(R.string.success_s));
                }
            }

            @Override
            public void onDownloadFailed() {
                dialog.dismiss();
                // The failure toast is posted through runOnUiThread so it shows on the main thread
                // whichever thread reports the failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.error_1));
                    }
                });
            }
        });
    }
}
