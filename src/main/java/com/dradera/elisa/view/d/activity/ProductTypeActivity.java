/*
 * Lets the user choose exactly one of two options, stores the choice as "0" or "1" in cpType, and
 * forwards it inside a DbData to CTComputeActivity. initView binds the views, routes every click
 * to the shared clicks listener and takes dbData from the launching intent, or creates an empty
 * one. Which option is chosen is kept twice: in each view's selected flag and in cpType. The two
 * are changed together in every branch, so they stay in step. The start button only proceeds once
 * cpType is non-empty.
 */
package com.dradera.elisa.view.d.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.view.d.bean.DbData;

/**
 * 产品类型
 */
public class ProductTypeActivity extends BaseActivity {
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;

    private TextView qr_code1_start;
    /**
     * Comes from the incoming intent under "dbData". It is never null after initView, and cpType
     * is written into it before it is passed on.
     */
    private DbData dbData;

    private TextView qr_code1_dl;
    private TextView qr_code1_dx;

    /**
     * "0" when qr_code1_dl is selected, "1" for qr_code1_dx, "" after deselecting. It is null
     * before the first tap, which TextUtils.isEmpty treats the same as "".
     */
    private String cpType;

    private View.OnClickListener clicks = v -> {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;

            case R.id.qr_code1_dl: {
                // Tapping the selected option clears it. Tapping the other one first deselects its
                // partner, so at most one is ever selected. For example, with dl selected, a tap
                // on dx turns dl off, turns dx on and sets cpType to "1".
                if (qr_code1_dl.isSelected()) {
                    qr_code1_dl.setSelected(false);
                    cpType = "";
                } else {
                    qr_code1_dx.setSelected(false);
                    qr_code1_dl.setSelected(true);
                    cpType = "0";
                }
            }
            break;

            case R.id.qr_code1_dx: {
                if (qr_code1_dx.isSelected()) {
                    qr_code1_dx.setSelected(false);
                    cpType = "";
                } else {
                    qr_code1_dl.setSelected(false);
                    qr_code1_dx.setSelected(true);
                    cpType = "1";
                }
            }
            break;

            case R.id.qr_code1_start: {
                // Starting is refused with a toast until one option has been chosen.
                if (TextUtils.isEmpty(cpType)) {
                    showToast(getString(R.string.tongdao_1) + getString(R.string.qrcode_6));
                    return;
                }
                // Writes the choice into the same dbData the caller sent, so the next screen
                // receives both the caller's fields and cpType.
                dbData.cpType = cpType;
                startActivity(new Intent(this, CTComputeActivity.class)
                        .putExtra("dbData", dbData));
            }
            break;
        }
    };

    @Override
    public int initLayout() {
        return R.layout.activity_qr_code1;
    }

    @Override
    public void initView() {
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvTitle.setText(getString(R.string.seting_7));
        tvLeft.setOnClickListener(clicks);

        qr_code1_dl = findViewById(R.id.qr_code1_dl);
        qr_code1_dx = findViewById(R.id.qr_code1_dx);

        qr_code1_dl.setOnClickListener(clicks);
        qr_code1_dx.setOnClickListener(clicks);

        qr_code1_start = findViewById(R.id.qr_code1_start);
        qr_code1_start.setOnClickListener(clicks);

        Intent intent = getIntent();
        if (intent != null) {
            dbData = (DbData) intent.getSerializableExtra("dbData");
        }
        // Without this fallback, the write to dbData.cpType on start would fail when the activity
        // was opened without the extra.
        if (dbData == null) {
            dbData = new DbData();
        }
    }
}
