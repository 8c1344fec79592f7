/*
 * Lets the user choose the app language from the languagess string array. The chosen position is
 * compared with the index saved in LanguagesUtils, and only a different choice is saved. After
 * saving, every open activity is finished and MainActivity is started, so the screens are rebuilt
 * in the new language.
 */
package com.dradera.elisa.view.d.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.elisa.MainActivity;
import com.dradera.elisa.R;
import com.dradera.elisa.base.AppManager;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.utils.LanguagesUtils;
import com.dradera.elisa.utils.PickerUtils;

import java.util.Arrays;
import java.util.List;

public class LanguageActivity extends BaseActivity {
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;

    private RelativeLayout language_rl;

    private TextView language_name;

    private List<String> strList;

    private View.OnClickListener clicks = v -> {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.language_rl:
                // The picker lists strList, and the chosen position is the array index saved as
                // the language code.
                PickerUtils.showSinglePicker(this, strList, new PickerUtils.OnSelectedListener() {
                    @Override
                    public void onSelectd(int position) {
                        String str = strList.get(position);
                        language_name.setText(str);
                        // The label is updated before this check, so picking the current language
                        // only redisplays its name and does not restart anything.
                        if(position == LanguagesUtils.getLanguage()) return;
                        LanguagesUtils.saveLanguage(position);
                        // Everything is finished before MainActivity starts, so no screen built in
                        // the old language stays open.
                        AppManager.getAppManager().finishAllActivity();
                        LanguageActivity.this.startActivity(new Intent(LanguageActivity.this, MainActivity.class));

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    };


    @Override
    public void initView() {
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);

        tvTitle.setText(getString(R.string.seting_2));
        tvLeft.setOnClickListener(clicks);

        language_rl = findViewById(R.id.language_rl);
        language_name = findViewById(R.id.language_name);

        language_rl.setOnClickListener(clicks);

        strList = Arrays.asList(getResources().getStringArray(R.array.languagess));

        // Only index 0 is told apart: any other saved index shows the second entry, so the label
        // expects a two-entry array.
        if(LanguagesUtils.getLanguage() == 0){
            language_name.setText( strList.get(0));
        }else{
            language_name.setText( strList.get(1));
        }

    }


    @Override
    public int initLayout() {
        return R.layout.activity_language;
    }
}
