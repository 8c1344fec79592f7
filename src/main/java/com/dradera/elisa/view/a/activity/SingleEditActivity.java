/*
 * Sets up one test channel: the user enters or picks a batch number, the batch record is loaded
 * (through the presenter when online, from the local database otherwise), a sample is chosen from
 * the record's sample items, and the finished CeShiTongDaoBean is posted on EventBus before the
 * screen closes. editData collects every chosen value, sampleItems holds the items of the record
 * loaded last, and saveBatchs keeps recently used batch numbers, stored as one comma-joined
 * preference string. Each lookup goes through getData and ends in onSuccessDbData or onFail. Any
 * edit of the batch field clears the project and sample, so confirming is blocked until a new
 * lookup succeeds.
 */
package com.dradera.elisa.view.a.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.customer.SimpleTextWatcher;
import com.dradera.elisa.database.DatabaseHelper;
import com.dradera.elisa.net.NetCheckUtil;
import com.dradera.elisa.utils.PickerUtils;
import com.dradera.elisa.utils.SPUtils;
import com.dradera.elisa.utils.dialogs.DialogLoadingUtil;
import com.dradera.elisa.view.a.bean.CeShiTongDaoBean;
import com.dradera.elisa.view.a.presenter.APresenter;
import com.dradera.elisa.view.a.viewer.ISingleEditViewer;
import com.dradera.elisa.view.d.bean.DbResponce;
import com.dradera.elisa.view.d.bean.SampleItemBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SingleEditActivity extends BaseActivity implements ISingleEditViewer {
    public TextView tvLeft;
    public TextView tvTitle;
    public EditText etSn;
    public FrameLayout flMore;
    public TextView tvProject;
    public TextView tvSample;
    public EditText etSampleName;
    public TextView tvMultipleTxt;
    public EditText etMultiple;
    public TextView tvConfirm;
    /**
     * Sample items of the record loaded last; null means no record is loaded yet, and tapping the
     * sample field then triggers a lookup instead of opening the picker.
     */
    private List<SampleItemBean> sampleItems;
    private List<String> saveBatchs;
    /**
     * Channel index passed as "tdIndex"; -1 means none was given, and the title and channel name
     * are then left unset.
     */
    private int position = -1;
    private APresenter presenter;
    private CeShiTongDaoBean editData;


    @Override
    public int initLayout() {
        return (R.layout.activity_single_edit);
    }

    public static void startGoto(Context context, int position) {
        Intent intent = new Intent(context, SingleEditActivity.class);
        intent.putExtra("tdIndex", position);
        context.startActivity(intent);
    }

    /**
     * Same as the other overload, but also passes the settings to prefill as "last_data", which
     * initView reads back with getSerializableExtra.
     */
    public static void startGoto(Context context, int position, CeShiTongDaoBean last_data) {
        Intent intent = new Intent(context, SingleEditActivity.class);
        intent.putExtra("tdIndex", position);
        intent.putExtra("last_data", last_data);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        etSn = findViewById(R.id.et_sn);
        flMore = findViewById(R.id.fl_more);
        tvProject = findViewById(R.id.tv_project);
        tvSample = findViewById(R.id.tv_sample);
        etSampleName = findViewById(R.id.et_sample_name);
        tvMultipleTxt = findViewById(R.id.tv_multiple_txt);
        etMultiple = findViewById(R.id.et_multiple);
        tvConfirm = findViewById(R.id.tv_confirm);

        // The list is rebuilt from the "save_batchs" preference; the empty check matters because
        // "".split(",") returns one empty element, which would show up as a blank batch.
        String saveBatch = SPUtils.getString("save_batchs", "");
        saveBatchs = new ArrayList<>();
        if (!saveBatch.isEmpty()) {
            String[] sn = saveBatch.split(",");
            for (int i = 0; i < sn.length; i++) {
                saveBatchs.add(sn[i]);
            }
        }

        editData = new CeShiTongDaoBean();
        Intent data = getIntent();
        if (data != null) {
            position = data.getIntExtra("tdIndex", -1);
            if (position > -1) {
                editData.tongDaoPosition = position;
                // Channel names are 1-based, so index 0 becomes the tongdao_s string followed by
                // "1".
                editData.tongDaoName = getString(R.string.tongdao_s) + (position + 1);
                tvTitle.setText(editData.tongDaoName);
            }
        }
        presenter = APresenter.getInstance();

        // When earlier settings are passed in, the form is filled from them and their stored
        // sample items are reused, so no lookup runs; otherwise the first saved batch is filled in
        // and looked up.
        CeShiTongDaoBean lastData = (CeShiTongDaoBean) getIntent().getSerializableExtra("last_data");
        if (lastData != null) {
            editData.copy(lastData);
            sampleItems = lastData.dbData.sampleItems;
            tvSample.setText(editData.sample_old_name);
            etSampleName.setText(editData.sampletype_name);
            tvProject.setText(editData.project);
            etMultiple.setText(editData.xsNum);
            // These setText calls run before the batch-field watcher is added further down, so the
            // prefilled project and sample are not cleared.
            etSn.setText(editData.dbData.batch);
            // The multiple input only applies when cpType is "0"; the confirm check for it follows
            // the same rule.
            if ("0".equals(editData.cpType)) {
                tvMultipleTxt.setVisibility(View.VISIBLE);
                etMultiple.setVisibility(View.VISIBLE);
            } else {
                tvMultipleTxt.setVisibility(View.GONE);
                etMultiple.setVisibility(View.GONE);
            }
        } else {
            if (saveBatchs.size() > 0) {
                etSn.setText(saveBatchs.get(0));
                getData(saveBatchs.get(0));
            }
        }

        tvLeft.setOnClickListener(clicks);
        flMore.setOnClickListener(clicks);
        tvSample.setOnClickListener(clicks);
        tvConfirm.setOnClickListener(clicks);

        // Pressing the keyboard's search action shows the loading dialog and looks up the trimmed
        // batch; both result paths of getData hide the dialog again.
        etSn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    DialogLoadingUtil.showLoading(SingleEditActivity.this);
                    getData(etSn.getText().toString().trim());
                    return true;
                }
                return false;
            }

        });

        etSampleName.addTextChangedListener(
                new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        String sampleName = etSampleName.getText().toString().trim();
                        editData.sampletype_name = sampleName;
                    }
                }
        );
        // Any change to the batch text resets the project, the sample and sampleItems. Clearing
        // etSampleName also fires its own watcher, which empties sampletype_name. Picking a saved
        // batch therefore clears the form first, and getData then fills it again.
        etSn.addTextChangedListener(
                new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        tvProject.setText("");
                        tvSample.setText("");
                        etSampleName.setText("");
                        sampleItems = null;
                        editData.project = "";
                        editData.sampletype_name = "";
                        editData.sample_old_name = "";
                    }
                }
        );
    }


    /**
     * Online, the presenter is given this activity as its viewer. Offline, the record is read on a
     * background thread and the result is passed on the main thread to onSuccessDbData, or to
     * onFail when the batch is not stored.
     */
    private void getData(String batch) {
        if (NetCheckUtil.checkNet(this)) {
            presenter.getDingBiao(batch, this);
        } else {
            //离线数据
            new AsyncTask<String, String, DbResponce>() {

                @Override
                protected DbResponce doInBackground(String... id) {
                    return DatabaseHelper.getDatabase().dingbiaoDao().loadData(id[0]);
                }

                @Override
                protected void onPostExecute(DbResponce response) {
                    DialogLoadingUtil.hidn();
                    if (response == null) {
                        onFail("");
                    } else {
                        onSuccessDbData(response.batch, response);
                    }
                }
            }.execute(new String[]{batch});

        }
    }

    private View.OnClickListener clicks = (v) -> {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            // Hides the keyboard, then shows the saved batches. Choosing one fills the field and
            // looks it up; the picker's cancel callback deletes the whole saved list, both in
            // memory and in preferences.
            case R.id.fl_more:
                //选择 sn
                InputMethodManager imm = (InputMethodManager) etSn.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSn.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                //显示之前保存的列表
                if (saveBatchs != null && saveBatchs.size() > 0) {
                    PickerUtils.showSinglePicker(this, this.saveBatchs, getResources().getString(R.string.delete_s), new PickerUtils.OnSelectedListener() {
                        @Override
                        public void onSelectd(int position) {
                            etSn.setText(saveBatchs.get(position));
                            getData(saveBatchs.get(position));
                        }

                        @Override
                        public void onCancel() {
                            SPUtils.remove("save_batchs");
                            saveBatchs.clear();
                        }
                    });
                }
                break;
            case R.id.tv_sample:
                //选择 sample
                if (sampleItems == null) {
                    DialogLoadingUtil.showLoading(SingleEditActivity.this);
                    getData(etSn.getText().toString().trim());
                } else {
                    selectedSample();
                }
                break;
            // Checks run in this order: the project must be set (a lookup has succeeded since the
            // last batch edit), then a sample must be shown, then the multiple must be filled in
            // when cpType is "0".
            case R.id.tv_confirm:
                //判断 是否完善
                if (
                        TextUtils.isEmpty(editData.project)
                ) {
                    showToast(getString(R.string.tongdao_6) + getString(R.string.tongdao_3));
                    return;
                }
                String sample = tvSample.getText().toString().trim();
                if (
                        TextUtils.isEmpty(sample)
                ) {
                    showToast(getString(R.string.tongdao_1) + getString(R.string.tongdao_2));
                    return;
                }
                if ("0".equals(editData.cpType)) {
                    editData.xsNum = etMultiple.getText().toString().trim();
                    if (
                            TextUtils.isEmpty(editData.xsNum)
                    ) {
                        showToast(getString(R.string.tongdao_1) + getString(R.string.tongdao_4));
                        return;
                    }
                }

                // A calibration factor may be stored under project plus batch as
                // "timestamp,factor". It is used only when saved at most 86,400,000 ms (24 h) ago;
                // for example, a value saved 3 h ago with factor 0.95 gives 0.95, while one saved
                // 25 h ago is deleted and the factor stays 1. A value without a comma is ignored.
                String key = editData.project + editData.batch;
                String value = (String) SPUtils.get(key, "");
                editData.calibrationFactor = 1;
                if (!TextUtils.isEmpty(value)) {
                    if (value.contains(",")) {
                        String[] vs = value.split(",");
                        long t = Long.parseLong(vs[0]);
                        if (System.currentTimeMillis() - t <= (1000 * 3600 * 24)) {
                            editData.calibrationFactor = Float.parseFloat(vs[1]);
                        } else {
                            SPUtils.remove(key);
                        }
                    }
                }
                Log.d("wyblog", editData.tongDaoName + "校准系数:" + editData.calibrationFactor);
                // StartCeShiActivity receives this bean through its EventBus subscriber and
                // records it for the channel.
                EventBus.getDefault().post((editData));
                finish();
                break;
        }

    };

    /**
     * Hides the keyboard and lets the user pick a sample; the chosen item's name, value and
     * backValue replace the sample fields of editData.
     */
    private void selectedSample() {
        InputMethodManager imm = (InputMethodManager) etSn.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSn.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        PickerUtils.showSinglePicker(this, this.sampleItems, new PickerUtils.OnSelectedListener() {
            @Override
            public void onSelectd(int position) {
                tvSample.setText(sampleItems.get(position).name);
                editData.sample_old_name = sampleItems.get(position).name;
                editData.sample_xs = sampleItems.get(position).value;
                editData.sample_bv = sampleItems.get(position).backValue;
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Refreshes the saved batch list, then applies the record to editData and the form.
     */
    @Override
    public void onSuccessDbData(String batch, DbResponce response) {
        if (batch != null && batch.length() > 0) {
            boolean isAdd = true;
            //判断保存的 列表里有没有这个 sn
            String key = batch.substring(0, 1);
            for (int i = 0; i < saveBatchs.size(); i++) {
                if (saveBatchs.get(i).startsWith(key)) {
                    saveBatchs.set(i, batch);
                    isAdd = false;
                }
            }
            if (isAdd) {
                saveBatchs.add(batch);
            }
        }

        // Joins the list with commas, the first entry having no leading comma, in the same form
        // that initView splits.
        StringBuilder sb = new StringBuilder();
        sb.append(saveBatchs.get(0));
        for (int i = 1; i < saveBatchs.size(); i++) {
            sb.append(",");
            sb.append(saveBatchs.get(i));
        }
        SPUtils.put("save_batchs", sb.toString());

        DialogLoadingUtil.hidn();
        // Project, batch and cpType are taken from the converted record. The project field is what
        // the confirm check tests to know a lookup has succeeded.
        editData.dbData = response.toDbData();
        sampleItems = editData.dbData.sampleItems;
        editData.project = editData.dbData.name;
        editData.batch = editData.dbData.batch;
        editData.cpType = editData.dbData.cpType;
        tvProject.setText(editData.dbData.name);
        if ("0".equals(editData.cpType)) {
            tvMultipleTxt.setVisibility(View.VISIBLE);
            etMultiple.setVisibility(View.VISIBLE);
        } else {
            tvMultipleTxt.setVisibility(View.GONE);
            etMultiple.setVisibility(View.GONE);
        }

        // The first sample is preselected, so the user can confirm without opening the sample
        // picker.
        if (sampleItems != null && sampleItems.size() > 0) {
            tvSample.setText(sampleItems.get(0).name);
            editData.sample_old_name = sampleItems.get(0).name;
            editData.sample_xs = sampleItems.get(0).value;
            editData.sample_bv = sampleItems.get(0).backValue;
        }
    }

    @Override
    public void onFail(String error) {
        DialogLoadingUtil.hidn();
        showToast(getResources().getString(R.string.tongdao_9));
    }
}
