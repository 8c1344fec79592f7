/*
 * Lets the user pick a type, photograph test strips and collect their C and T readings into a
 * table, then passes the data to the next screen. The DbData from the intent stays as the base.
 * dbDataCount is the working copy that clicks, table edits and each capture update. Each photo
 * returns through onActivityResult, where cutting and recognition run on a worker thread and the
 * new readings are appended after the earlier ones. On next, cpType "0" data are filtered and
 * averaged per concentration by getAveData before going to NiHeActivity. Any other type goes
 * unchanged to QRCodeDingXingActivity.
 */
package com.dradera.elisa.view.d.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.utils.AutoCutUtils;
import com.dradera.elisa.utils.ElisaUtils;
import com.dradera.elisa.utils.LogUtil;
import com.dradera.elisa.utils.dialogs.DialogLoadingUtil;
import com.dradera.elisa.view.a.activity.CameraPhotographActivity;
import com.dradera.elisa.view.d.adapter.QRCodeAdapter;
import com.dradera.elisa.view.d.bean.DbData;
import com.dradera.elisa.view.d.bean.RecordInfo;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CTComputeActivity extends BaseActivity {

    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;
    /**
     * Data received in the intent, or a new empty one if none came. It is copied afresh for every
     * capture.
     */
    private DbData dbData;
    /**
     * Working copy that collects the chosen type, the appended readings and the table columns. It
     * is what the next screen receives.
     */
    private DbData dbDataCount;


    @Override
    public void initView() {
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        caiji = findViewById(R.id.qr_code2_caiji);
        next = findViewById(R.id.qr_code2_next);
        llListTitle = findViewById(R.id.ll_list_title);
        recyclerView = findViewById(R.id.qr_code2_recycler);
        i1 = findViewById(R.id.qr_code2_i1);
        i2 = findViewById(R.id.qr_code2_i2);
        i3 = findViewById(R.id.qr_code2_i3);
        i1.setOnClickListener(clicks);
        i2.setOnClickListener(clicks);
        i3.setOnClickListener(clicks);
        caiji.setOnClickListener(clicks);
        next.setOnClickListener(clicks);

        tvTitle.setText(getString(R.string.seting_7));
        tvLeft.setOnClickListener(clicks);
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, dbData stays null and the empty fallback below is used.
            dbData = (DbData) intent.getSerializableExtra("dbData");
        }
        if (dbData == null) {
            dbData = new DbData();
        }

        // An empty cpType keeps the default title. "0" selects one title and any other value
        // selects the other.
        if (!TextUtils.isEmpty(dbData.cpType)) {
            if ("0".equals(dbData.cpType)) {
                tvTitle.setText(getString(R.string.qrcode_7));
            } else {
                tvTitle.setText(getString(R.string.qrcode_8));
            }
        }
        recyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new QRCodeAdapter(this);
        recyclerView.setAdapter(adapter);
        String[] cs = null;
        String[] ts = null;
        // Existing readings are shown only when both the C and T strings are non-empty. They are
        // comma-separated and paired by index.
        if (!TextUtils.isEmpty(dbData.cData)) {
            cs = dbData.cData.split(",");
        }
        if (!TextUtils.isEmpty(dbData.tData)) {
            ts = dbData.tData.split(",");
        }
        if (cs != null && ts != null && cs.length > 0 && ts.length > 0) {
            adapter.setData(cs, ts);
        }

        // For cpType "1", the reading table and the capture button are hidden, so the screen only
        // collects the type choice before next.
        if ("1".equals(dbData.cpType)) {
            llListTitle.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            caiji.setVisibility(View.GONE);
        }

        // The copy is taken after setup, so the working copy starts with the same readings the
        // table shows.
        dbDataCount = dbData.copy();
    }

    private TextView caiji;
    private LinearLayout llListTitle;
    private TextView next;
    private RecyclerView recyclerView;
    private QRCodeAdapter adapter;
    private TextView i1;
    private TextView i2;
    private TextView i3;

    /**
     * One listener serves every button and switches on the clicked view's id.
     */
    private View.OnClickListener clicks = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.qr_code2_caiji://拍摄
                    RxPermissions rxPermissions = new RxPermissions(CTComputeActivity.this);
                    // RxPermissions emits a single true only when all three permissions are
                    // granted.
                    rxPermissions.request(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    // On true, the camera screen opens with request code 1001, the
                                    // code onActivityResult checks for the captured photos.
                                    if (aBoolean) {
                                        // 存储sd卡和相机权限
                                        CameraPhotographActivity.startGoto(CTComputeActivity.this, false, 1001);
                                    } else {
                                        showToast("拒绝授权!");
                                    }
                                }
                            });
                    break;
                case R.id.tv_left:
                    finish();
                    break;
                // Each option stores its own type code in iType: i1 gives "2", i2 gives "0" and i3
                // gives "1".
                case R.id.qr_code2_i1:
                    setTvSelect(i1, "2");
                    break;
                case R.id.qr_code2_i2:
                    setTvSelect(i2, "0");
                    break;
                case R.id.qr_code2_i3:
                    setTvSelect(i3, "1");
                    break;
                case R.id.qr_code2_next:
                    // A type must be picked first. Otherwise a toast asks for it and nothing moves
                    // on.
                    if (TextUtils.isEmpty(dbDataCount.iType)) {
                        showToast(getString(R.string.tongdao_1) + getString(R.string.qrcode_1));
                        return;
                    }
                    // The columns are read from the adapter at this moment, so values typed into
                    // the table are included. The Par fields receive the same lists.
                    dbDataCount.mNongdu = adapter.getNongdu();
                    dbDataCount.mXiShu = adapter.getXiShu();
                    dbDataCount.ysData = adapter.getYsData();

                    dbDataCount.mNongduPar = dbDataCount.mNongdu;
                    dbDataCount.mXiShuPar = dbDataCount.mXiShu;
                    dbDataCount.ysDataPar = dbDataCount.ysData;

                    //校验每一列信息
                    if ("0".equals(dbDataCount.cpType)) {
                        // Only cpType "0" needs the concentration and coefficient columns, and it
                        // stops with a toast if either list is null.
                        if (dbDataCount.mNongdu == null) {
                            showToast(getString(R.string.error_14));
                            return;
                        }
                        //系数
                        if (dbDataCount.mXiShu == null) {
                            showToast(getString(R.string.error_15));
                            return;
                        }

                        // getAveData returns null when fewer than two usable rows remain, and this
                        // is reported as error_20.
                        DbData aveData = getAveData(dbDataCount);
                        if (aveData == null) {
                            showToast(getResources().getString(R.string.error_20));
                            return;
                        }
                        startActivity(new Intent(CTComputeActivity.this, NiHeActivity.class)
                                .putExtra("dbData", aveData));
                    } else {
                        // Any other cpType, including an empty one, passes the working copy on
                        // without averaging.
                        startActivity(new Intent(CTComputeActivity.this, QRCodeDingXingActivity.class)
                                .putExtra("dbData", dbDataCount));
                    }
                    break;
            }
        }
    };

    /**
     * Makes i1 to i3 act as a radio group that can be cleared. Tapping the selected option
     * unselects all three and sets iType to "". Tapping another option selects only that one.
     * Either way, the adapter receives the new type, even when it is empty.
     */
    private void setTvSelect(TextView tvSelect, String type) {
        if (tvSelect.isSelected()) {
            i1.setSelected(false);
            i2.setSelected(false);
            i3.setSelected(false);
            tvSelect.setSelected(false);
            dbDataCount.iType = "";
        } else {
            i1.setSelected(false);
            i2.setSelected(false);
            i3.setSelected(false);

            tvSelect.setSelected(true);
            dbDataCount.iType = type;
        }
        adapter.setMethod(dbDataCount.iType);
    }

    /**
     * Result of the latest capture, rebuilt from dbData for each photo.
     */
    private DbData twoDbData;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with code 1001, RESULT_OK and a non-null intent is handled. Any other
        // result is ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null)//拍照获取
        {
            ArrayList<Uri> uris = data.getParcelableArrayListExtra("datas");
            // Only the first returned Uri is processed.
            if (uris != null && uris.size() > 0 && uris.get(0) != null) {
                //开线程识别图片
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Cutting and recognition run on this worker thread. Every view change is
                        // posted back with runOnUiThread.
                        ArrayList<Bitmap> cutBitmap = AutoCutUtils.cut(CTComputeActivity.this, uris.get(0));
                        // If nothing is cut out, the handler ends silently, with no loading dialog
                        // and no toast.
                        if (cutBitmap !=null && cutBitmap.size()>0) {
                            CTComputeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogLoadingUtil.showLoading(CTComputeActivity.this);
                                }
                            });
                            // This starts from a copy of the original dbData, not of dbDataCount,
                            // and that copy is what toOpenCv receives along with the cut images.
                            twoDbData=dbData.copy();
                            ElisaUtils.getInstance().toOpenCv(cutBitmap,twoDbData);
                            try {
                                // With no earlier readings (null or empty) there is nothing to
                                // keep, so the merge holds only the new ones.
                                String [] srcC= TextUtils.isEmpty(dbDataCount.cData) ? new String[0] : dbDataCount.cData.split(",");
                                String [] srcT= TextUtils.isEmpty(dbDataCount.tData) ? new String[0] : dbDataCount.tData.split(",");
                                // If the new cData or tData is null, split throws here and the
                                // catch below reports error_19.
                                String [] tempc=twoDbData.cData.split(",");
                                String [] tempt=twoDbData.tData.split(",");
                                // countT is sized and filled using the C lengths, so the C and T
                                // counts must match. A shorter T array throws inside the loops and
                                // ends in the catch.
                                String []countC=new String[srcC.length+tempc.length];
                                String []countT=new String[srcC.length+tempc.length];

                                for (int i = 0; i < srcC.length; i++) {
                                    countC[i]=srcC[i];
                                    countT[i]=srcT[i];
                                }

                                // New readings follow the old ones at index i - srcC.length. For
                                // example, old ["1","2"] plus new ["3"] gives countC
                                // ["1","2","3"].
                                for (int i = srcC.length; i < countC.length; i++) {
                                    countC[i]=tempc[i-srcC.length];
                                    countT[i]=tempt[i-srcC.length];
                                }

                                // Example: "1,2" joined with "3" gives "1,2,3", and no earlier
                                // readings joined with "3" give "3".
                                dbDataCount.cData=srcC.length==0 ? twoDbData.cData : dbDataCount.cData+","+twoDbData.cData;
                                dbDataCount.tData=srcC.length==0 ? twoDbData.tData : dbDataCount.tData+","+twoDbData.tData;
                                // The Par strings and the fresh cList and tList mirror the merged
                                // data. getAveData later reads cList to skip rows marked "-1".
                                dbDataCount.cDataPar=dbDataCount.cData;
                                dbDataCount.tDataPar=dbDataCount.tData;
                                dbDataCount.cList=new ArrayList<>();
                                dbDataCount.tList=new ArrayList<>();
                                dbDataCount.cList.addAll(Arrays.asList(countC));
                                dbDataCount.tList.addAll(Arrays.asList(countT));
                                Log.d("wyblog","run cData: "+dbDataCount.cData);
                                Log.d("wyblog","run tData: "+dbDataCount.tData);
                                Log.d("wyblog","run cDataPar: "+dbDataCount.cDataPar);
                                Log.d("wyblog","run tDataPar: "+dbDataCount.tDataPar);
                                Log.d("wyblog","run countC: "+Arrays.toString(countC));
                                Log.d("wyblog","run countT: "+Arrays.toString(countT));
                                // The table shows the merged rows and scrolls to the newest one,
                                // and the loading dialog closes.
                                CTComputeActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.setData(countC,countT);
                                        recyclerView.scrollToPosition(countC.length - 1);
                                        DialogLoadingUtil.hidn();
                                    }
                                });
                            } catch (Exception e) {
                                CTComputeActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(CTComputeActivity.this.getResources().getString(R.string.error_19));
                                        DialogLoadingUtil.hidn();
                                    }
                                });
                                LogUtil.iYx("平行失败");
                            }

                        }
                    }
                }).start();
            }
        }
    }


    /**
     * Reduces the working data to one row per distinct concentration, or returns null when fewer
     * than two rows are usable. It drops rows marked "-1" in cList and rows with an empty
     * concentration. The remaining rows are sorted by concentration, and rows with equal
     * concentrations are merged with their ys values averaged. The results are joined back into
     * comma-separated strings on a copy.
     */
    public DbData getAveData(DbData dbData) {

        // Fields are reassigned on the copy returned here. The parameter shadows the field of the
        // same name.
        dbData = dbData.copy();
        String[] cs = dbData.cData.split(",");
        String[] ts = dbData.tData.split(",");
        String[] ys = dbData.ysData.split(",");
        List<RecordInfo> recordInfos = new ArrayList<>();
        // cList, ts, ys, mNongdu and mXiShu are all indexed by position in cs, so each needs at
        // least as many entries as cs or an exception is thrown.
        for (int i = 0; i < cs.length; i++) {
            //排除-1
            if (dbData.cList.get(i).equals("-1")) {
                continue;
            }

            if (TextUtils.isEmpty(dbData.mNongdu.get(i))) {
                continue;
            }

            RecordInfo recordInfo = new RecordInfo();
            recordInfo.valueC = cs[i];
            recordInfo.valueT = ts[i];
            recordInfo.setValueNd(dbData.mNongdu.get(i));
            recordInfo.valueXs = dbData.mXiShu.get(i);
            recordInfo.setValueYs(ys[i]);
            recordInfos.add(recordInfo);
        }
        //先排序
        if (recordInfos.size() < 2) {
            return null;
        }
        // Rows are sorted ascending by the float value of their concentration, so equal
        // concentrations sit next to each other for the grouping below.
        Collections.sort(recordInfos, new Comparator<RecordInfo>() {
            @Override
            public int compare(RecordInfo o1, RecordInfo o2) {
                return Float.compare(o1.getFloatNd(), o2.getFloatNd());
            }
        });

        // Groups runs of equal concentration, compared with float ==. res starts with one empty
        // list that the first row fills, so no group stays empty.
        List<List<RecordInfo>> res = new ArrayList<>();
        res.add(new ArrayList<RecordInfo>());
        for (int i = 0; i < recordInfos.size(); i++) {
            List<RecordInfo> tem = res.get(res.size() - 1);
            if (tem.size() == 0) {
                tem.add(recordInfos.get(i));
            } else if (tem.get(tem.size() - 1).getFloatNd() == recordInfos.get(i).getFloatNd()) {
                tem.add(recordInfos.get(i));
            } else {
                res.add(new ArrayList<RecordInfo>());
                res.get(res.size() - 1).add(recordInfos.get(i));
            }
        }

        List<RecordInfo> tempList = new ArrayList<>();

        // Each group keeps its first row and gives it the mean of the group's ys values, while
        // that row's C, T and coefficient stay as they were. Example: concentrations 0, 5, 5, 10
        // with ys 0.1, 0.4, 0.6, 1.0 give three rows with ys 0.1, 0.5 and 1.0.
        for (int i = 0; i < res.size(); i++) {
            RecordInfo rc = res.get(i).get(0);
            float tempYs = rc.getFloatYs();
            for (int j = 1; j < res.get(i).size(); j++) {
                tempYs += res.get(i).get(j).getFloatYs();
            }
            rc.setFloatYs(tempYs / res.get(i).size());
            tempList.add(rc);
        }
        List<String> listCkey = new ArrayList<>();
        List<String> listTkey = new ArrayList<>();
        List<String> listNdkey = new ArrayList<>();
        List<String> listXsKey = new ArrayList<>();
        List<String> listYskey = new ArrayList<>();

        for (int i = 0; i < tempList.size(); i++) {
            listCkey.add(tempList.get(i).valueC);
            listTkey.add(tempList.get(i).valueT);
            listNdkey.add(tempList.get(i).getValueNd());
            listXsKey.add(tempList.get(i).valueXs);
            listYskey.add(tempList.get(i).getValueYs());
        }

        // The lists are replaced by the merged rows. cData, tData and ysData are rebuilt as
        // comma-separated strings starting from item 0, which always exists because at least one
        // group remains.
        dbData.cList = listCkey;
        dbData.tList = listTkey;
        dbData.mNongdu = listNdkey;
        dbData.mXiShu = listXsKey;
        dbData.cData = listCkey.get(0);
        dbData.tData = listTkey.get(0);
        dbData.ysData = listYskey.get(0);
        for (int i = 1; i < listCkey.size(); i++) {
            dbData.cData = dbData.cData + "," + listCkey.get(i);
            dbData.tData = dbData.tData + "," + listTkey.get(i);
            dbData.ysData = dbData.ysData + "," + listYskey.get(i);
        }
        return dbData;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_qr_code2;
    }
}
