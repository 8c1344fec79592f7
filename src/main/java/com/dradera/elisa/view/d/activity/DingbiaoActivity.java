/*
 * Takes a photo of a reagent strip, lets the user place C and T windows on it, then analyses the
 * strip and passes the result on to ProductTypeActivity. The photo comes back from
 * CameraPhotographActivity under request 1001 and is cut into strip images, which ReagentStripView
 * shows. The user types C and T centres and radii, and a text watcher turns them into the four
 * bounds jd1 to jd4. Pressing OK checks the sample list, name and batch, then asks DPresenter
 * about that name and batch. Both viewer callbacks lead to saveDingBiao, which validates every
 * field, stores the radii and unit in SPUtils and runs ElisaUtils.toOpenCv on a worker thread.
 * dbData is the state all these steps share: initView creates it, onEventBus replaces its sample
 * list, and the save path fills it and then replaces it.
 */
package com.dradera.elisa.view.d.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.customer.CrossView;
import com.dradera.elisa.customer.MyScrollview;
import com.dradera.elisa.customer.ReagentStripView;
import com.dradera.elisa.customer.SimpleTextWatcher;
import com.dradera.elisa.utils.AutoCutUtils;
import com.dradera.elisa.utils.ElisaUtils;
import com.dradera.elisa.utils.LogUtil;
import com.dradera.elisa.utils.OpenCvUtils;
import com.dradera.elisa.utils.SPUtils;
import com.dradera.elisa.utils.Utils;
import com.dradera.elisa.utils.dialogs.DialogConfirmUtil;
import com.dradera.elisa.utils.dialogs.DialogLoadingUtil;
import com.dradera.elisa.view.a.activity.CameraPhotographActivity;
import com.dradera.elisa.view.d.bean.DbData;
import com.dradera.elisa.view.d.bean.SampleItemBean;
import com.dradera.elisa.view.d.presenter.DPresenter;
import com.dradera.elisa.view.d.viewer.IDingBiaoViewer;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 定标
 * */

public class DingbiaoActivity extends BaseActivity implements IDingBiaoViewer {

    private TextView tvLeft, tvRight, tvTitle;
    /**
     * Strip images cut from the latest photo. It is null until a photo result arrives, and
     * saveDingBiao shows a toast and stops while it is null.
     */
    private ArrayList<Bitmap> bitmaps;
    private Uri mUri;
    /**
     * Pixel height of the first cut strip image, used as the upper limit for jd4. It is only
     * updated when the cut gives a non-empty list, so an empty result keeps the earlier value (0
     * before any photo).
     */
    private int maxItemHeith;
    private Bitmap bitmap2;
    /**
     * Working record for the whole screen. initView fills defaults and one sample item, onEventBus
     * swaps the sample list, the OK handler and saveDingBiao copy the text fields in, and the
     * worker thread replaces it with the toOpenCv result.
     */
    private DbData dbData;
    /**
     * The C and T centre and search-radius fields feed textWatcher. The counting radii and unit
     * are prefilled from SPUtils. jd1 to jd4 receive the computed bounds, and name and pici are
     * read when OK is pressed.
     */
    private EditText dingbiao_c_center, dingbiao_t_center, dingbiao_c_radius, dingbiao_t_radius, dingbiao_unit, dingbiao_jd2, dingbiao_jd4,
            dingbiao_cnum_radius, dingbiao_tnum_radius, dingbiao_jd1, dingbiao_jd3, dingbiao_name, dingbiao_pici;
    private CrossView crossView;
    private TextView dingbiao_paizhao, dingbiao_ok, dingbiao_sample;
    private DPresenter presenter;
    private MyScrollview scrollview;
    private ReagentStripView reagentStripView;
    /**
     * A single listener serves the photo, OK, sample and back buttons and dispatches on the view
     * id.
     */
    private View.OnClickListener clicks = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.dingbiao_paizhao:
                    // When Utils.isSetting returns false, the click ends here without asking for
                    // permissions.
                    if (!Utils.isSetting(DingbiaoActivity.this)) {
                        return;
                    }
                    // All three permissions are requested together. With RxPermissions.request the
                    // Consumer gets true only when every one is granted, so one refusal is enough
                    // to show the refusal toast.
                    RxPermissions rxPermission = new RxPermissions(DingbiaoActivity.this);
                    rxPermission
                            .request(Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        // Request code 1001 is the one onActivityResult checks
                                        // before reading the returned photo URIs.
                                        CameraPhotographActivity.startGoto(DingbiaoActivity.this, false, 1001);
                                    } else {
                                        showToast("拒绝授权!");
                                    }
                                }
                            });

                    break;
                case R.id.dingbiao_ok:
                    // Checks run in order: sample list, then name, then batch. The first failure
                    // shows a toast and returns, so later fields are not read or stored.
                    if (dbData.sampleItems == null || dbData.sampleItems.size() == 0) {
                        showToast(getString(R.string.tongdao_6) + getString(R.string.tongdao_2));
                        return;
                    }
                    dbData.name = dingbiao_name.getText().toString().trim();
                    if (TextUtils.isEmpty(dbData.name)) {
                        showToast(getString(R.string.tongdao_6) + getString(R.string.dingbiao_6));
                        return;
                    }
                    dbData.batch = dingbiao_pici.getText().toString().trim();
                    if (TextUtils.isEmpty(dbData.batch)) {
                        showToast(getString(R.string.tongdao_6) + getString(R.string.dingbiao_7));
                        return;
                    }
                    // This activity is passed as the viewer. Its onSuccessIsDingBiao and onFail
                    // callbacks both end in saveDingBiao, so the field and image checks come only
                    // after this step.
                    presenter.isDingBiao(dbData.name, dbData.batch, DingbiaoActivity.this);
                    break;
                case R.id.dingbiao_sample:
                    // The chosen list arrives back in onEventBus, which subscribes to posted
                    // ArrayList<SampleItemBean> events.
                    SampleSelectActivity.startGoto(DingbiaoActivity.this, dbData.sampleItems);
                    break;
                case R.id.tv_left:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void initView() {
        // Registered before anything else so posted sample lists reach onEventBus. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvTitle.setText(getString(R.string.seting_7));
        tvLeft.setOnClickListener(clicks);

        scrollview = findViewById(R.id.dingbiao_scorllview);
        crossView = findViewById(R.id.dingbiao_cross);
        // Scrolling is turned off while the cross is touched, so a drag moves the cross and not
        // the page. It is turned back on when the touch lifts.
        crossView.setCrossViewListener(new CrossView.CrossViewListener() {
            @Override
            public void onTouch_Focus() {
                scrollview.setIsScroll(false);
            }

            @Override
            public void onTouch_UP() {
                scrollview.setIsScroll(true);
            }
        });
        dingbiao_paizhao = findViewById(R.id.dingbiao_paizhao);
        dingbiao_paizhao.setOnClickListener(clicks);
        reagentStripView = findViewById(R.id.factory_reagentstrip);

        dingbiao_sample = findViewById(R.id.dingbiao_sample);
        dingbiao_sample.setOnClickListener(clicks);
        dingbiao_name = findViewById(R.id.dingbiao_name);
        dingbiao_pici = findViewById(R.id.dingbiao_pici);
        dingbiao_c_center = findViewById(R.id.dingbiao_c_center);
        // Only the four centre and search-radius fields get the watcher, because they are the only
        // inputs to jd1 to jd4. The counting radii never change the bounds.
        dingbiao_c_center.addTextChangedListener(textWatcher);
        dingbiao_t_center = findViewById(R.id.dingbiao_t_center);
        dingbiao_t_center.addTextChangedListener(textWatcher);
        dingbiao_c_radius = findViewById(R.id.dingbiao_c_radius);
        dingbiao_c_radius.addTextChangedListener(textWatcher);
        dingbiao_t_radius = findViewById(R.id.dingbiao_t_radius);
        dingbiao_t_radius.addTextChangedListener(textWatcher);
        dingbiao_cnum_radius = findViewById(R.id.dingbiao_cnum_radius);
        dingbiao_tnum_radius = findViewById(R.id.dingbiao_tnum_radius);
        dingbiao_unit = findViewById(R.id.dingbiao_unit);

        dingbiao_jd1 = findViewById(R.id.dingbiao_jd1);
        dingbiao_jd2 = findViewById(R.id.dingbiao_jd2);
        dingbiao_jd3 = findViewById(R.id.dingbiao_jd3);
        dingbiao_jd4 = findViewById(R.id.dingbiao_jd4);
        dingbiao_ok = findViewById(R.id.dingbiao_ok);
        dingbiao_ok.setOnClickListener(clicks);

        // These defaults apply when SPUtils holds nothing under a key: search radii 35, counting
        // radii 12 and unit ng/ml. saveDingBiao writes the user's values back under the same keys,
        // so the next visit opens with them.
        dbData = new DbData();
        dbData.c_search_radius = SPUtils.getString("dingbiao_c_search", "35");
        dbData.t_search_radius = SPUtils.getString("dingbiao_t_search", "35");
        dbData.c_count_radius = SPUtils.getString("dingbiao_c_calculate", "12");
        dbData.t_count_radius = SPUtils.getString("dingbiao_t_calculate", "12");
        dbData.unit = SPUtils.getString("dingbiao_unit", "ng/ml");

        // The screen starts with one default sample item, so OK does not fail the empty-list check
        // before the user picks samples.
        dbData.sampleItems = new ArrayList<>();
        dbData.sampleItems.add(new SampleItemBean("样本", "1", "0"));
        dingbiao_sample.setText(getResources().getString(R.string.dingbiao_55));

        // setText here fires textWatcher, but the centre fields are still empty, so no bounds are
        // written yet.
        dingbiao_c_radius.setText(dbData.c_search_radius);
        dingbiao_t_radius.setText(dbData.t_search_radius);
        dingbiao_cnum_radius.setText(dbData.c_count_radius);
        dingbiao_tnum_radius.setText(dbData.t_count_radius);
        dingbiao_unit.setText(dbData.unit);
        presenter = DPresenter.getInstance();

        // The Handler is built on the main thread, so startOpenCV runs there 600 ms after the
        // views are set up. Its callback only logs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startOpenCV();
            }
        }, 600);
    }

    /**
     * Runs after an edit to any of the four watched fields and recomputes each pair on its own. A
     * complete T pair is written even when the C pair is incomplete.
     */
    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            String cCenter = dingbiao_c_center.getText().toString().trim();
            String tCenter = dingbiao_t_center.getText().toString().trim();
            String cRadius = dingbiao_c_radius.getText().toString().trim();
            String tRadius = dingbiao_t_radius.getText().toString().trim();
            try {
                if (!cCenter.isEmpty() && !cRadius.isEmpty()) {
                    // The window bounds are centre minus radius and centre plus radius. With centre
                    // 100 and radius 35, jd1 is 65 and jd2 is 135. The bounds are only rewritten
                    // when both fields are non-empty, so clearing one field leaves the old bounds
                    // in place.
                    dingbiao_jd1.setText(String.valueOf(Integer.valueOf(cCenter) - Integer.valueOf(cRadius)));
                    dingbiao_jd2.setText(String.valueOf(Integer.valueOf(cCenter) + Integer.valueOf(cRadius)));
                }
                // The T pair follows the same rule: centre 80 with radius 20 gives jd3 60 and jd4
                // 100.
                if (!tCenter.isEmpty() && !tRadius.isEmpty()) {
                    dingbiao_jd3.setText(String.valueOf(Integer.valueOf(tCenter) - Integer.valueOf(tRadius)));
                    dingbiao_jd4.setText(String.valueOf(Integer.valueOf(tCenter) + Integer.valueOf(tRadius)));
                }
            } catch (NumberFormatException e) {
                // A number too large for an int leaves the bounds as they are; saveDingBiao
                // refuses it.
            }
        }
    };

    private void startOpenCV() {
        OpenCvUtils.initOpenCV(this, result -> LogUtil.iYx("OpenCv启动成功"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_dingbiao;
    }

    @Override
    public void onSuccessIsDingBiao(String obj) {
        DialogLoadingUtil.hidn();
        // A reply of "1" means a record with this name and batch already exists. The dialog asks
        // whether to replace it: "是" calls saveDingBiao and "否" does nothing. Any other reply,
        // including null or empty, saves directly.
        if (!TextUtils.isEmpty(obj) && "1".equals(obj)) {
            DialogConfirmUtil.showConfirm(this, "已存在相同批次，是否替换?", "", "是", "否", 0, 0, new DialogConfirmUtil.OnConfirmCallback() {
                @Override
                public void onSuccess(String action) {
                    saveDingBiao();
                }

                @Override
                public void onFail(String action) {
                }
            });
        } else {
            saveDingBiao();
        }
    }

    /**
     * Each field is copied into dbData before its empty check. A failure partway therefore leaves
     * the earlier fields in dbData updated while the later ones keep their old values.
     */
    private void saveDingBiao() {
        if (bitmaps == null) {
            showToast(getString(R.string.factory_set16));
            return;
        }
        dbData.c_center = dingbiao_c_center.getText().toString().trim();
        if (TextUtils.isEmpty(dbData.c_center)) {
            showToast(getString(R.string.tongdao_6) + getString(R.string.dingbiao_8));
            return;
        }
        dbData.t_center = dingbiao_t_center.getText().toString().trim();
        if (TextUtils.isEmpty(dbData.t_center)) {
            showToast(getString(R.string.tongdao_6) + getString(R.string.dingbiao_9));
            return;
        }
        dbData.c_search_radius = dingbiao_c_radius.getText().toString().trim();
        if (TextUtils.isEmpty(dbData.c_search_radius)) {
            showToast(getString(R.string.tongdao_6) + getString(R.string.dingbiao_10));
            return;
        }
        dbData.t_search_radius = dingbiao_t_radius.getText().toString().trim();
        if (TextUtils.isEmpty(dbData.t_search_radius)) {
            showToast(getString(R.string.tongdao_6) + getString(R.string.dingbiao_11));
            return;
        }
        dbData.c_count_radius = dingbiao_cnum_radius.getText().toString().trim();
        if (TextUtils.isEmpty(dbData.c_count_radius)) {
            showToast(getString(R.string.tongdao_6) + getString(R.string.dingbiao_12));
            return;
        }
        dbData.t_count_radius = dingbiao_tnum_radius.getText().toString().trim();
        if (TextUtils.isEmpty(dbData.t_count_radius)) {
            showToast(getString(R.string.tongdao_6) + getString(R.string.dingbiao_13));
            return;
        }
        dbData.unit = dingbiao_unit.getText().toString().trim();
        if (TextUtils.isEmpty(dbData.unit)) {
            showToast(getString(R.string.tongdao_6) + getString(R.string.dingbiao_14));
            return;
        }
        dbData.jidian1 = dingbiao_jd1.getText().toString().trim();
        if (TextUtils.isEmpty(dbData.jidian1)) {
            showToast(getString(R.string.tongdao_6) + getString(R.string.dingbiao_15));
            return;
        }
        dbData.jidian2 = dingbiao_jd2.getText().toString().trim();
        if (TextUtils.isEmpty(dbData.jidian2)) {
            showToast(getString(R.string.tongdao_6) + getString(R.string.dingbiao_16));
            return;
        }
        dbData.jidian3 = dingbiao_jd3.getText().toString().trim();
        if (TextUtils.isEmpty(dbData.jidian3)) {
            showToast(getString(R.string.tongdao_6) + getString(R.string.dingbiao_17));
            return;
        }
        dbData.jidian4 = dingbiao_jd4.getText().toString().trim();
        if (TextUtils.isEmpty(dbData.jidian4)) {
            showToast(getString(R.string.tongdao_6) + getString(R.string.dingbiao_18));
            return;
        }

        // All ten fields were checked only for being non-empty. Text that is not an int (a number
        // too large, or a lone minus sign) is refused here.
        int cluan, tluan, csou, tsou, cji, tji, jidian1, jidian2, jidian3, jidian4;
        try {
            cluan = Integer.parseInt(dbData.c_center);
            tluan = Integer.parseInt(dbData.t_center);
            csou = Integer.parseInt(dbData.c_search_radius);
            tsou = Integer.parseInt(dbData.t_search_radius);
            cji = Integer.parseInt(dbData.c_count_radius);
            tji = Integer.parseInt(dbData.t_count_radius);
            jidian1 = Integer.parseInt(dbData.jidian1);
            jidian2 = Integer.parseInt(dbData.jidian2);
            jidian3 = Integer.parseInt(dbData.jidian3);
            jidian4 = Integer.parseInt(dbData.jidian4);
        } catch (NumberFormatException e) {
            showToast(getString(R.string.error_1));
            return;
        }
        // Only jd4, the largest bound, is checked against the strip image height. With a height of
        // 300, jd4 = 301 is refused.
        if (jidian4 > maxItemHeith) {
            showToast(String.format(getResources().getString(R.string.error_2), "4"));
            return;
        }
        // Each centre must lie inside its own window, and a centre equal to a bound is allowed.
        // With jd1 65 and jd2 135, a C centre of 140 is refused.
        if (cluan < jidian1 || cluan > jidian2) {
            showToast(getResources().getString(R.string.error_3));
            return;
        }
        if (tluan < jidian3 || tluan > jidian4) {
            showToast(getResources().getString(R.string.error_4));
            return;
        }
        // Search radii must be above zero. The next two checks refuse a radius larger than its
        // centre: centre 30 with radius 35 would make the watcher's lower bound -5.
        if (csou <= 0 || tsou <= 0) {
            showToast(getResources().getString(R.string.error_5));
            return;
        }
        if (csou > cluan) {
            showToast(getResources().getString(R.string.error_6));
            return;
        }
        if (tsou > tluan) {
            showToast(getResources().getString(R.string.error_7));
            return;
        }
        // Settings are stored only after every check passes, and before the analysis starts.
        SPUtils.put("dingbiao_c_search", dbData.c_search_radius);
        SPUtils.put("dingbiao_t_search", dbData.t_search_radius);
        SPUtils.put("dingbiao_c_calculate", dbData.c_count_radius);
        SPUtils.put("dingbiao_t_calculate", dbData.t_count_radius);
        SPUtils.put("dingbiao_unit", dbData.unit);
        DialogLoadingUtil.showLoading(this);
        // toOpenCv reads reagentStripView and dbData off the main thread, and dbData is replaced
        // by what it returns. The loading dialog stays up until the UI-thread runnable below hides
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                dbData = ElisaUtils.getInstance().toOpenCv(reagentStripView, dbData);
                // The two lists are made anew on each save, so they line up with this cData and
                // tData (CTComputeActivity.getAveData reads them index for index).
                dbData.cList = new ArrayList<>();
                dbData.tList = new ArrayList<>();
                // cData and tData are comma-separated strings, so split gives one list entry per
                // value.
                dbData.cList.addAll(Arrays.asList(dbData.cData.split(",")));
                dbData.tList.addAll(Arrays.asList(dbData.tData.split(",")));
                float[] newData = new float[dbData.newCurve.get(0).size()];
                Float[] tempData = dbData.newCurve.get(0).toArray(new Float[dbData.newCurve.get(0).size()]);
                for (int i = 0; i < tempData.length; i++) {
                    newData[i] = tempData[i] / 100.0F;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogLoadingUtil.hidn();
                        // dbData travels as an Intent extra, which the language only allows if
                        // DbData is Serializable or Parcelable.
                        startActivity(new Intent(DingbiaoActivity.this, ProductTypeActivity.class).putExtra("dbData", dbData));
                    }
                });
            }
        }).start();

    }

    @Override
    public void onFail(String str) {
        // Hides the loading dialog and continues to saveDingBiao, the same path as a reply that
        // reports no existing batch.
        DialogLoadingUtil.hidn();
        saveDingBiao();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(ArrayList<SampleItemBean> list) {
        // Runs on the main thread and replaces the whole sample list. A null or empty list clears
        // the button label, and the OK check then refuses to go on.
        dbData.sampleItems = list;
        if (dbData.sampleItems != null && dbData.sampleItems.size() != 0) {
            dingbiao_sample.setText(getResources().getString(R.string.dingbiao_55));
        } else {
            dingbiao_sample.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request 1001, RESULT_OK and non-null data is handled, and only the
        // first URI under "datas" is used.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            List<Uri> orgUri = data.getParcelableArrayListExtra("datas");
            if (orgUri != null && orgUri.size() > 0) {
                mUri = orgUri.get(0);
                if (mUri != null) {
                    // bitmaps is reassigned even when the cut returns null or an empty list. Only
                    // a non-empty list updates the height limit, the strip view and the cross.
                    bitmaps = AutoCutUtils.cut(this, mUri);
                    if (bitmaps != null && bitmaps.size() > 0) {
                        maxItemHeith = bitmaps.get(0).getHeight();
                        reagentStripView.setImgs(bitmaps);
                        // The second value of the strip view's offset array becomes the cross
                        // view's deviation. The cross is made visible only once images exist.
                        int[] bitmapOffset = reagentStripView.getBitmapOffset(null, false);
                        crossView.setDeviation(bitmapOffset[1]);
                        crossView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so a destroyed activity no longer receives sample
        // lists.
        EventBus.getDefault().unregister(this);
        bitmap2 = null;
    }
}
