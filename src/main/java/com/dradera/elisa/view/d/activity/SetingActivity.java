package com.dradera.elisa.view.d.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradera.elisa.ElisaApplication;
import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;

/**
 * The settings menu: a row for each settings screen, and log out.
 */
public class SetingActivity extends BaseActivity {

    private View.OnClickListener clicks = v -> {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.seting_user:
                startActivity(new Intent(this, UserAdministerActivity.class));
                break;
            case R.id.seting_language:
                startActivity(new Intent(this, LanguageActivity.class));
                break;
            case R.id.seting_maintain:
                startActivity(new Intent(this, MaintainActivity.class));
                break;
            case R.id.seting_dingbiao:
                startActivity(new Intent(this, DingbiaoActivity.class));
                break;
            case R.id.seting_version:
                startActivity(new Intent(this, VersionActivity.class));
                break;
            case R.id.seting_factory:
                FactorySetActivity.startGoto(this);
                break;
            case R.id.seting_logout:
                ElisaApplication.getInstance().startToLogin();
                break;
        }
    };

    @Override
    public int initLayout() {
        return R.layout.activity_seting;
    }

    @Override
    public void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.seting_menu_title));
        int[] ids = {R.id.tv_left, R.id.seting_user, R.id.seting_language, R.id.seting_maintain,
                R.id.seting_dingbiao, R.id.seting_version, R.id.seting_factory, R.id.seting_logout};
        for (int id : ids) {
            findViewById(id).setOnClickListener(clicks);
        }
    }
}
