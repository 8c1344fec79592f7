/*
 * Edits one SampleItemBean and hands it back to the caller through setResult under "sample_item".
 * startGoto opens the screen with startActivityForResult. With no bean in the intent the screen is
 * in create mode: the delete button is hidden and OK builds a new bean. Delete returns the bean
 * marked isDelete after confirmation. OK returns it with the three trimmed fields. tv_left
 * finishes without setting a result, so the caller gets Android's default cancelled result.
 */
package com.dradera.elisa.view.d.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.utils.dialogs.DialogConfirmUtil;
import com.dradera.elisa.view.d.bean.SampleItemBean;

/**
 * 编辑
 */

public class SampleEditActivity extends BaseActivity {
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;

    private EditText edit_name, edit_value, edit_back_value;
    private TextView edit_delete, edit_ok;
    private SampleItemBean bean;

    /**
     * Pass null as sampleItem to open in create mode. The result arrives in the caller's
     * onActivityResult under requestCode.
     */
    public static void startGoto(Activity activity, SampleItemBean sampleItem, int requestCode) {
        Intent intent = new Intent(activity, SampleEditActivity.class);
        intent.putExtra("sample_item", sampleItem);
        activity.startActivityForResult(intent, requestCode);
    }


    private View.OnClickListener clicks = v -> {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;

            case R.id.sample_edit_delete:
                // In create mode there is nothing to delete; the button is hidden in that case as
                // well. This return only leaves the listener.
                if (bean == null)
                    return;
                DialogConfirmUtil.showConfirmDefault(this, "确定删除吗?", "", new DialogConfirmUtil.OnConfirmCallback() {
                    @Override
                    public void onSuccess(String tag) {
                        // The bean is returned marked with isDelete rather than removed here, so
                        // the caller has to act on that flag.
                        bean.isDelete = true;
                        Intent intent = new Intent();
                        intent.putExtra("sample_item", bean);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail(String tag) {

                    }
                });
                break;

            case R.id.sample_edit_ok:
                // Checks name, value and backValue in that order after trimming, and only the
                // first empty one gets a toast. Nothing is returned until all three are filled.
                String name = edit_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.tongdao_6) + getString(R.string.sample_2));
                    return;
                }
                String value = edit_value.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    showToast(getString(R.string.tongdao_6) + getString(R.string.qrcode_26));
                    return;
                }

                String backValue = edit_back_value.getText().toString().trim();
                if (TextUtils.isEmpty(backValue)) {
                    showToast(getString(R.string.tongdao_6) + getString(R.string.qrcode_28));
                    return;
                }

                // In create mode a new bean is made. When editing, the incoming bean is reused, so
                // any fields not on this screen are kept.
                if (bean == null)
                    bean = new SampleItemBean();

                bean.name = name;
                bean.value = value;
                bean.backValue = backValue;

                Intent intent = new Intent();
                intent.putExtra("sample_item", bean);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    };

    @Override
    public int initLayout() {
        return R.layout.activity_sample_edit;
    }

    @Override
    public void initView() {
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvTitle.setText(getString(R.string.tongdao_7));
        tvLeft.setOnClickListener(clicks);

        edit_name = findViewById(R.id.sample_edit_name);
        edit_value = findViewById(R.id.sample_edit_value);
        edit_back_value = findViewById(R.id.sample_edit_back_value);
        edit_delete = findViewById(R.id.sample_edit_delete);
        edit_ok = findViewById(R.id.sample_edit_ok);

        edit_delete.setOnClickListener(clicks);
        edit_ok.setOnClickListener(clicks);

        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is missing, delete is hidden and the fields keep their layout text.
            // Otherwise they show the bean's current values.
            bean = (SampleItemBean) intent.getSerializableExtra("sample_item");
            if (bean == null) {
                edit_delete.setVisibility(View.GONE);
            } else {
                edit_name.setText(bean.name);
                edit_value.setText(bean.value);
                edit_back_value.setText(bean.backValue);
            }
        }
    }
}
