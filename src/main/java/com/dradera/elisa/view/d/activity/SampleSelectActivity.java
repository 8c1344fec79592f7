package com.dradera.elisa.view.d.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.view.d.bean.SampleItemBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The sample types of a calibration: a tap edits one, tv_right adds one (both in
 * SampleEditActivity). On leaving, the list is posted on EventBus for DingbiaoActivity.
 */
public class SampleSelectActivity extends BaseActivity {
    private static final int REQUEST_ADD = 1;
    private static final int REQUEST_EDIT = 2;

    private ArrayList<SampleItemBean> items;
    private ArrayAdapter<SampleItemBean> adapter;
    private int editPosition = -1;

    public static void startGoto(Activity activity, ArrayList<SampleItemBean> items) {
        Intent intent = new Intent(activity, SampleSelectActivity.class);
        intent.putExtra("sample_items", items);
        activity.startActivity(intent);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_sample_select;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initView() {
        TextView tvLeft = findViewById(R.id.tv_left);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvRight = findViewById(R.id.tv_right);
        tvTitle.setText(getString(R.string.sample_select_title));
        tvRight.setText(getString(R.string.sample_select_add));
        tvLeft.setOnClickListener(v -> finish());
        tvRight.setOnClickListener(v -> SampleEditActivity.startGoto(this, null, REQUEST_ADD));

        items = (ArrayList<SampleItemBean>) getIntent().getSerializableExtra("sample_items");
        if (items == null) {
            items = new ArrayList<>();
        }
        adapter = new ArrayAdapter<SampleItemBean>(this, android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                SampleItemBean item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.name);
                ((TextView) view.findViewById(android.R.id.text2)).setText(getString(R.string.qrcode_26) + ": " + item.value);
                return view;
            }
        };
        ListView list = findViewById(R.id.sample_select_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            editPosition = position;
            SampleEditActivity.startGoto(this, items.get(position), REQUEST_EDIT);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        SampleItemBean bean = (SampleItemBean) data.getSerializableExtra("sample_item");
        if (bean == null) {
            return;
        }
        if (requestCode == REQUEST_ADD && !bean.isDelete) {
            items.add(bean);
        } else if (requestCode == REQUEST_EDIT && editPosition >= 0 && editPosition < items.size()) {
            if (bean.isDelete) {
                items.remove(editPosition);
            } else {
                items.set(editPosition, bean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Back and tv_left both end here: the list goes to DingbiaoActivity.
     */
    @Override
    public void finish() {
        EventBus.getDefault().post(items);
        super.finish();
    }
}
