/*
 * Offers four data-maintenance actions that differ only in the type code passed on. Each button
 * goes through startDelete, which asks for confirmation and then calls DPresenter.deleteMaintain
 * with this activity as the IPublicViewer. The presenter's outcome therefore arrives in onSuccess
 * or onFail here.
 */
package com.dradera.elisa.view.d.activity;

import android.view.View;
import android.widget.TextView;

import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.utils.dialogs.DialogConfirmUtil;
import com.dradera.elisa.view.d.presenter.DPresenter;
import com.dradera.elisa.view.login.viewer.IPublicViewer;

public class MaintainActivity extends BaseActivity implements IPublicViewer {
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;

    //所有数据维护
    private TextView maintain_all;
    //三个月数据维护
    private TextView maintain_3;
    //半年数据维护
    private TextView maintain_6;
    //一年数据维护
    private TextView maintain_1year;

    /**
     * Obtained from DPresenter.getInstance() in initView. The button listeners are also attached
     * there, so no deletion can start before it is set.
     */
    private DPresenter presenter;

    /**
     * The buttons map to codes "1" to "4" in the same order as the fields declared above.
     */
    private View.OnClickListener clicks = v -> {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.maintain_all:
                startDelete("1");
                break;
            case R.id.maintain_3:
                startDelete("2");
                break;
            case R.id.maintain_6:
                startDelete("3");
                break;
            case R.id.maintain_1year:
                startDelete("4");
                break;
        }
    };

    @Override
    public void initView() {
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);

        tvTitle.setText(getString(R.string.seting_4));
        tvLeft.setOnClickListener(clicks);

        maintain_all = findViewById(R.id.maintain_all);
        maintain_3 = findViewById(R.id.maintain_3);
        maintain_6 = findViewById(R.id.maintain_6);
        maintain_1year = findViewById(R.id.maintain_1year);

        maintain_all.setOnClickListener(clicks);
        maintain_3.setOnClickListener(clicks);
        maintain_6.setOnClickListener(clicks);
        maintain_1year.setOnClickListener(clicks);

        presenter = DPresenter.getInstance();
    }


    @Override
    public int initLayout() {
        return R.layout.activity_maintain;
    }

    /**
     * type = 1 所有维护 2 3个月数据维护 3半年数据维护 4一年数据维护
     */
    private void startDelete(String type) {
        // Nothing is deleted until the user confirms; the dialog's onFail path does nothing.
        DialogConfirmUtil.showConfirmDefault(this, getString(R.string.error_18), "", new DialogConfirmUtil.OnConfirmCallback() {
            @Override
            public void onSuccess(String str) {
                // Passing this activity routes the presenter's result to this class's onSuccess
                // and onFail.
                presenter.deleteMaintain(type, MaintainActivity.this);
            }

            @Override
            public void onFail(String str) {
            }
        });
    }

    @Override
    public void onSuccess(String str) {
        // Shows the same toast whatever text the presenter returns.
        showToast(getString(R.string.success_s));
    }

    @Override
    public void onFail(String str) {

    }
}
