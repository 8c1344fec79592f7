/*
 * Shows a list of read records passed in the "mReadList" extra. initView first attaches an empty
 * DataDetailAdapter, then switches to ReadDetailAdapter with the records only when the extra holds
 * at least one. The back arrow closes the screen.
 */
package com.dradera.elisa.view.a.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.view.a.adapter.DataDetailAdapter;
import com.dradera.elisa.view.a.adapter.ReadDetailAdapter;
import com.dradera.elisa.view.a.bean.ReadDataBean;

import java.util.List;

public class DataDetailActivity extends BaseActivity {
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private RecyclerView recyclerView;
    private DataDetailAdapter adapter;
    private List<ReadDataBean> readData;
    private ReadDetailAdapter readDetailAdapter;

    @Override
    public int initLayout() {
        return R.layout.activity_data_detail;
    }

    @Override
    public void initView() {
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvTitle.setText(getString(R.string.data_s));
        tvLeft.setOnClickListener(clicks);
        recyclerView = findViewById(R.id.data_detail_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This adapter stays attached when the intent carries no records or an empty list.
        adapter = new DataDetailAdapter(DataDetailActivity.this, false);
        readDetailAdapter = new ReadDetailAdapter(DataDetailActivity.this);
        recyclerView.setAdapter(adapter);


        Intent intent = getIntent();
        if (intent != null) {
            // The extra must hold a serialized List of ReadDataBean; the unchecked cast trusts
            // that.
            readData = (List<ReadDataBean>) intent.getSerializableExtra("mReadList");
        }

        if (readData != null && readData.size() > 0) {
            recyclerView.setAdapter(readDetailAdapter);
            readDetailAdapter.setData(readData);
        }
    }

    /**
     * Only the left title view is handled; it closes the screen.
     */
    private View.OnClickListener clicks = v -> {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    };
}
