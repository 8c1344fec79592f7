/*
 * Receives a DbData through the "dbData" extra, or starts from an empty one, and offers seven
 * fitting methods numbered 1 to 7 in nhList order. Choosing one calls fitting, whose worker thread
 * runs the matching FittingUtils routine on the shared dbData and posts the method number and a
 * success flag to handler. handler runs on the main thread, records niheType and refreshes the
 * point list, curve, equation and coefficient text. The next button passes the same dbData on to
 * QRCodeDingLiangActivity, but only once niheType is set.
 */
package com.dradera.elisa.view.d.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.customer.FittingView;
import com.dradera.elisa.utils.FittingUtils;
import com.dradera.elisa.utils.PopupWindowUtils;
import com.dradera.elisa.utils.dialogs.DialogLoadingUtil;
import com.dradera.elisa.view.d.adapter.QRCode4Adapter;
import com.dradera.elisa.view.d.bean.DbData;

import java.util.ArrayList;
import java.util.List;

/**
 * 拟合曲线页面：选择拟合方法后在后台线程计算，并显示方程、系数和曲线
 */
public class NiHeActivity extends BaseActivity {
    /**
     * Menu labels. A label's position + 1 is the method number used by fitting, handler and
     * FittingUtils.getEquation.
     */
    private List<String> nhList = new ArrayList<>();

    TextView tvLeft;
    TextView tvTitle;
    TextView tvRight;
    ImageView ivRight;
    RelativeLayout titleLayout;
    TextView qrCode4Select;
    RecyclerView qrcode4Recycler;
    TextView tvEquation;
    TextView tvCoeff;
    FittingView fvCurve;
    TextView qrCode4Next;
    private DbData dbData;

    private View.OnClickListener clicks = v -> {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.qr_code4_select:
                PopupWindowUtils.showRegionPopupWindow(this, qrCode4Select, nhList, new PopupWindowUtils.OnPopCallback() {
                    @Override
                    public void onSuccess(int result) {
                        // Positions start at 0. For example, the third entry (position 2) calls
                        // fitting(3), which runs dxsFitting(dbData, 2).
                        fitting(result + 1);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.qr_code4_next:
                // niheType stays empty until a fit succeeds, unless the incoming DbData already
                // carried one; TextUtils.isEmpty also treats null as empty.
                if (TextUtils.isEmpty(dbData.niheType)) {
                    return;
                }
                startActivity(new Intent(NiHeActivity.this, QRCodeDingLiangActivity.class)
                        .putExtra("dbData", dbData));
                break;
        }
    };

    @Override
    public void initView() {
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        ivRight = findViewById(R.id.iv_right);
        titleLayout = findViewById(R.id.title_layout);
        qrCode4Select = findViewById(R.id.qr_code4_select);
        qrcode4Recycler = findViewById(R.id.qrcode4_recycler);
        tvEquation = findViewById(R.id.tv_equation);
        tvCoeff = findViewById(R.id.tv_coeff);
        fvCurve = findViewById(R.id.fv_curve);
        qrCode4Next = findViewById(R.id.qr_code4_next);
        tvTitle.setText(getString(R.string.qrcode_11));
        tvLeft.setOnClickListener(clicks);
        nhList.add(getString(R.string.method_0));
        nhList.add(getString(R.string.method_1));
        nhList.add(getString(R.string.method_2));
        nhList.add(getString(R.string.method_3));
        nhList.add(getString(R.string.method_4));
        nhList.add(getString(R.string.method_5));
        nhList.add(getString(R.string.method_6));

        Intent intent = getIntent();
        if (intent != null) {
            dbData = (DbData) intent.getSerializableExtra("dbData");
        }
        // The fallback object means fitting and the next button always have a DbData to work on.
        if (dbData == null) {
            dbData = new DbData();
        }

        qrCode4Select.setOnClickListener(clicks);
        qrCode4Next.setOnClickListener(clicks);
        qrcode4Recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QRCode4Adapter(this);
        qrcode4Recycler.setAdapter(adapter);
    }

    /**
     * Assigned in initView and read by handler when a fit succeeds.
     */
    private QRCode4Adapter adapter;

    public void fitting(int which) {
        // The loading dialog shown here is hidden in handleMessage, whatever the result.
        DialogLoadingUtil.showLoading(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // success stays false for any number outside 1 to 7, which leads to the error
                // toast.
                boolean success = false;
                switch (which) {
                    case 1:
                        success = FittingUtils.logFitting(dbData);
                        break;
                    case 2:
                        success = FittingUtils.hyperbolicCurveFitting(dbData);
                        break;
                    case 3:
                        // Methods 3 and 4 share dxsFitting and differ only in the second argument,
                        // 2 or 3.
                        success = FittingUtils.dxsFitting(dbData, 2);
                        break;
                    case 4:
                        success = FittingUtils.dxsFitting(dbData, 3);
                        break;
                    case 5:
                        success = FittingUtils.logitLogFitting(dbData);
                        break;
                    case 6:
                        success = FittingUtils.logistic4Fitting(dbData);
                        break;
                    case 7:
                        success = FittingUtils.exponentFitting(dbData);
                        break;
                }
                // what carries the method number and obj the Boolean result. handleMessage casts
                // obj to Boolean, so it must stay that type.
                Message msg = new Message();
                msg.what = which;
                msg.obj = success;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, which is the
     * main thread. That is why handleMessage can touch views and read the dbData the worker
     * filled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogLoadingUtil.hidn();
            boolean success = (Boolean) msg.obj;
            if (success) {
                // Stored as the text "1" to "7"; the next button checks this value.
                dbData.niheType = String.valueOf(msg.what);
                String rawDatas[] = dbData.niheData.split(",");
                String[] datas;
                // Methods 3 and 4 list the niheDataTemp entries; the other methods list niheData.
                if (dbData.niheType.equals("3") || dbData.niheType.equals("4")) {
                    datas = dbData.niheDataTemp.split(",");
                } else {
                    datas = rawDatas;
                }

                adapter.setData(datas);
                fvCurve.setData(dbData);
                // what - 1 maps back to the menu index, so the selector shows the method that was
                // applied.
                qrCode4Select.setText(nhList.get(msg.what - 1));
                tvEquation.setText(getResources().getString(R.string.method_7)+FittingUtils.getEquation(msg.what));
                // The coefficient text is whatever follows the last comma of niheData; for
                // example, "0.5,1.2,0.98" shows "0.98". With no comma, lastIndexOf returns -1 and
                // the whole string is shown.
                tvCoeff.setText(getResources().getString(R.string.method_8)+dbData.niheData.substring(dbData.niheData.lastIndexOf(",") + 1));
            } else {
                // On failure the handler leaves niheType and the views as they were.
                showToast("计算错误，可能您的数据不适合此算法");
            }
        }
    };

    @Override
    public int initLayout() {
        return R.layout.activity_qr_code4;
    }
}
