/*
 * Shows the user list in a RecyclerView, with an extra row named "+" at the end that the adapter
 * draws as an add button. The list is requested again from the DPresenter singleton on every
 * onResume, so coming back from the edit screen reloads it. The presenter is only assigned in
 * initView, so onResume relies on initView having run first.
 */
package com.dradera.elisa.view.d.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.view.d.adapter.UserAdministerAdapter;
import com.dradera.elisa.view.d.bean.UserListBean;
import com.dradera.elisa.view.d.presenter.DPresenter;
import com.dradera.elisa.view.d.viewer.IUserListViewer;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：用户管理
 */
public class UserAdministerActivity extends BaseActivity implements IUserListViewer {
    private RecyclerView recyclerView;
    private UserAdministerAdapter adapter;
    private DPresenter presenter;
    private View.OnClickListener clicks = v -> {
        int i = v.getId();
        if (i == R.id.tv_left) {
            finish();
        }
    };

    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;
    @Override
    public int initLayout() {
        return R.layout.activity_user_administer;
    }

    @Override
    public void initView() {
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvTitle.setText(getString(R.string.seting_1));
      tvLeft.setOnClickListener(clicks);
        recyclerView = findViewById(R.id.user_admin_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserAdministerAdapter(this);
        recyclerView.setAdapter(adapter);

        // Placeholder list that holds only the "+" row, so the add entry is visible before the
        // server answers.
        List<UserListBean> list = new ArrayList<>();
        UserListBean bean = new UserListBean();
        bean.setName("+");
        list.add(bean);
        adapter.setData(list);
        presenter = DPresenter.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.getUserList(this);
    }

    @Override
    public void onSuccessUserList(List<UserListBean> mList) {
        // A null result is treated as an empty list, so the add row still appears.
        if (mList == null){
            mList=new ArrayList<>();
        }
        // The "+" row is added to the end of the received list itself; the adapter recognises it
        // by that name, so it is always the last row.
        UserListBean bean = new UserListBean();
        bean.setName("+");
        mList.add(bean);
        adapter.setData(mList);
    }

    @Override
    public void onFail(String msg) {

    }
}
