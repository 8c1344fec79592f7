/*
 * One screen both creates and edits a user. The mode depends on whether the starting intent
 * carried a UserListBean under "mBean". Save checks that name and password are not empty, shows a
 * loading dialog, then calls editUserSave or addUserSave with a role flag taken from the manager
 * toggle. Delete is offered only in edit mode and runs after a confirm dialog. Both presenter
 * callbacks hide the loading dialog. Success also closes the screen, and the list screen then
 * reloads in its onResume.
 */
package com.dradera.elisa.view.d.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.utils.dialogs.DialogConfirmUtil;
import com.dradera.elisa.utils.dialogs.DialogLoadingUtil;
import com.dradera.elisa.view.d.bean.UserListBean;
import com.dradera.elisa.view.d.presenter.DPresenter;
import com.dradera.elisa.view.d.viewer.IUserEditViewer;

/**
 * 描述：用户编辑
 */
public class UserEditActivity extends BaseActivity implements IUserEditViewer {
    private TextView edit_name;
    private TextView edit_pwd;
    private TextView edit_delete;
    private TextView edit_save;
    private ImageView ivUserManager;
    private DPresenter presenter;
    /**
     * Null means add mode. Otherwise it is the user being edited, read from the intent in
     * initView.
     */
    private UserListBean user;
    /**
     * One listener for every clickable view, dispatched by view id.
     */
    private View.OnClickListener clicks = v -> {
        switch (v.getId()) {
            case R.id.user_edit_save:
                String name = edit_name.getText().toString().trim();
                String pass = edit_pwd.getText().toString().trim();
                // Both fields are trimmed first, so input made only of spaces counts as empty; the
                // toast names the missing field and no request is sent.
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.tongdao_6) + getString(R.string.user_name));
                    return;
                }
                if (TextUtils.isEmpty(pass)) {
                    showToast(getString(R.string.tongdao_6) + getString(R.string.user_pwds2));
                    return;
                }
                if (user != null) {
                    //修改
                    DialogLoadingUtil.showLoading(UserEditActivity.this);
                    // Role flag: a selected toggle sends "2" and an unselected one sends "1". The
                    // add branch below writes the condition negated but gives the same mapping.
                    presenter.editUserSave(ivUserManager.isSelected()?"2":"1",user.getId(), name, pass, this);
                } else {
                    //新增
                    DialogLoadingUtil.showLoading(UserEditActivity.this);
                    presenter.addUserSave(!ivUserManager.isSelected()?"1":"2", name, pass, this);
                }
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.user_edit_delete:
                if (user != null) {
                    // The delete request is sent only from onSuccess, that is, when the user
                    // confirms.
                    DialogConfirmUtil.showConfirmDefault(this, "确定删除吗？", "", new DialogConfirmUtil.OnConfirmCallback() {
                        @Override
                        public void onSuccess(String result) {
                            DialogLoadingUtil.showLoading(UserEditActivity.this);
                            presenter.deleteUser(user.getId(),UserEditActivity.this);
                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    });
                }
                break;
            case R.id.iv_user_manager:
                // Flips the selected state. That state is the only place the role is kept until
                // save reads it.
                if (ivUserManager.isSelected()){
                    ivUserManager.setSelected(false);
                }else {
                    ivUserManager.setSelected(true);
                }
                break;
        }
    };
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;

    @Override
    public int initLayout() {
        return R.layout.activity_user_edit;
    }

    @Override
    public void initView() {
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvTitle.setText(getString(R.string.seting_1));
        tvLeft.setOnClickListener(clicks);
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the extra is absent, which puts the screen in add mode.
            user = (UserListBean) intent.getSerializableExtra("mBean");
        }
        edit_name = findViewById(R.id.user_edit_name);
        edit_pwd = findViewById(R.id.user_edit_pwd);
        edit_delete = findViewById(R.id.user_edit_delete);
        edit_save = findViewById(R.id.user_edit_save);
        edit_delete.setOnClickListener(clicks);
        edit_save.setOnClickListener(clicks);
        ivUserManager = findViewById(R.id.iv_user_manager);
        ivUserManager.setOnClickListener(clicks);
        if (user == null) {
            // In add mode there is nothing to delete, so the delete button is hidden.
            edit_delete.setVisibility(View.GONE);
        } else {
            edit_name.setText("" + user.getName());
            edit_pwd.setText("" + user.getPass());
            // A pid of "2" marks a manager. The toggle is preselected so that saving without
            // touching it keeps the role.
            if (user.getPid().equals("2")){
                ivUserManager.setSelected(true);
            }
        }
        presenter = DPresenter.getInstance();
    }

    @Override
    public void onSuccessUserEdit(String msg) {
        // Hides the loading dialog that was shown before the request; finishing then returns to
        // the list.
        DialogLoadingUtil.hidn();
        finish();
    }

    @Override
    public void onFail(String msg) {
        // The screen stays open with the entered values, so the user can try again.
        DialogLoadingUtil.hidn();
    }
}
