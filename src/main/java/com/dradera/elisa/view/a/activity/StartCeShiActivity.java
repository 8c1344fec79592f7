/*
 * Prepares a test run. It first opens the camera, then shows a channel grid where the user marks
 * channels; each marked channel gets its settings either copied from the nearest earlier
 * configured channel or from SingleEditActivity, whose result arrives on EventBus. tongDaoInfos
 * maps channel index to settings, and mList, shown in the list below the grid, is rebuilt from the
 * grid's selection and that map after each change. The start button hands mList and the photo URIs
 * to the online or offline result screen and closes this one. The activity registers for events in
 * initView and unregisters in onDestroy.
 */
package com.dradera.elisa.view.a.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.customer.CeShiView;
import com.dradera.elisa.net.NetCheckUtil;
import com.dradera.elisa.utils.AutoCutUtils;
import com.dradera.elisa.utils.Utils;
import com.dradera.elisa.utils.dialogs.DialogConfirmUtil;
import com.dradera.elisa.utils.dialogs.DialogLoadingUtil;
import com.dradera.elisa.view.a.adapter.StartCeShiAdapter;
import com.dradera.elisa.view.a.bean.CeShiTongDaoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartCeShiActivity extends BaseActivity {


    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView ceshi_cs;
    private RecyclerView recyclerView;
    private CeShiView csView;
    private StartCeShiAdapter adapter;
    private ArrayList<CeShiTongDaoBean> mList = new ArrayList<>();
    private ArrayList<Uri> mUris = new ArrayList<>();
    /**
     * Settings per channel index; an entry exists only for channels configured by copy or by an
     * event from the edit screen.
     */
    private Map<Integer, CeShiTongDaoBean> tongDaoInfos = new HashMap<>();

    @Override
    public int initLayout() {
        return (R.layout.activity_start_ceshi);
    }

    @Override
    public void initView() {
        // Request code 1001 is what onActivityResult checks to handle the returned photos.
        CameraPhotographActivity.startGoto(this, true,1001);
        EventBus.getDefault().register(this);
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvTitle.setText(getString(R.string.ceshi_s));
        tvLeft.setOnClickListener(clicks);

        csView = findViewById(R.id.start_ceshi_csview);
        csView.setOnItemClickListener(new CeShiView.OnItemClickListener() {
            @Override
            public void onMarkClick(int position, boolean selected) {
                // Marking an unconfigured channel searches downward for the nearest configured
                // one. For example, marking 4 while 1 and 2 are configured copies channel 2 under
                // the name of channel 4. If none is found, the edit screen opens and the list is
                // not rebuilt here; it is rebuilt when the edited bean arrives.
                if (selected && tongDaoInfos.get(position) == null) {
                    //沿用前面最近一个已设置通道的数据
                    CeShiTongDaoBean last = null;
                    for (int i = position; i > 0; i--) {
                        if (tongDaoInfos.get(i - 1) != null) {
                            last = tongDaoInfos.get(i - 1);
                            break;
                        }
                    }
                    if (last == null) {
                        SingleEditActivity.startGoto(StartCeShiActivity.this, position);
                        return;
                    }

                    CeShiTongDaoBean ceShiTongDaoBean = new CeShiTongDaoBean();
                    ceShiTongDaoBean.tongDaoPosition = position;
                    ceShiTongDaoBean.tongDaoName = getString(R.string.tongdao_s) + (position + 1);
                    ceShiTongDaoBean.copy(last);
                    tongDaoInfos.put(position, ceShiTongDaoBean);
                    csView.setData(tongDaoInfos);
                }
                if (!selected) {
                    tongDaoInfos.remove(position);
                    csView.setData(tongDaoInfos);
                }
                // Rebuilds mList in channel order from the grid's selection flags, so its order
                // follows the grid and not the order of clicks.
                mList.clear();
                List<Boolean> selectionCeShiPosition = csView.getSelected();
                for (int i = 0; i < selectionCeShiPosition.size(); i++) {
                    if (selectionCeShiPosition.get(i)) {
                        mList.add(tongDaoInfos.get(i));
                    }
                }
                adapter.setData(mList);
            }

            @Override
            public void onAisleClick(int position) {
                if (tongDaoInfos.get(position) == null) {
                    CeShiTongDaoBean last = null;
                    for (int i = position; i > 0; i--) {
                        if (tongDaoInfos.get(i - 1) != null) {
                            last = tongDaoInfos.get(i - 1);
                            break;
                        }
                    }
                    SingleEditActivity.startGoto(StartCeShiActivity.this, position,last);
                } else {
                    SingleEditActivity.startGoto(StartCeShiActivity.this, position, tongDaoInfos.get(position));
                }

            }
        });

        recyclerView = findViewById(R.id.start_ceshi_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new StartCeShiAdapter(this);
        recyclerView.setAdapter(adapter);

        ceshi_cs = findViewById(R.id.start_ceshi_cs);
        ceshi_cs.setOnClickListener(clicks);
    }


    private View.OnClickListener clicks = (v) -> {
        switch (v.getId()) {
            case R.id.tv_left:
                DialogConfirmUtil.showConfirmDefault(this, getString(R.string.error_16), "", new DialogConfirmUtil.OnConfirmCallback() {
                    @Override
                    public void onSuccess(String explain) {
                        finish();
                    }

                    @Override
                    public void onFail(String reason) {

                    }
                });
                break;
            case R.id.start_ceshi_cs:
                // At least one channel is required, and Utils.isSetting must pass. The online or
                // offline result screen is chosen by the current network state, and this screen
                // finishes either way.
                if (mList.size() > 0) {
                    if (!Utils.isSetting(this)) return;
                    //判断是否有网络，无网络就用离线的数据模板
                    if(NetCheckUtil.checkNet(this)){
                        CeShiResultActivity.startGoto(this, mList, mUris);
                    }else{
                        CeShiResultLocalActivity.startGoto(this, mList, mUris);
                    }

                    finish();
                } else {
                    showToast(getString(R.string.tongdao_1) + getString(R.string.tongdao_s));
                }
                break;
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(CeShiTongDaoBean ceShiTongDaoBean) {
        // A bean without a batch only unmarks its channel and leaves the map and list untouched.
        // Otherwise the channel is marked, its settings stored, and the list and grid refreshed.
        if (TextUtils.isEmpty(ceShiTongDaoBean.batch)) {
            csView.setSelect(ceShiTongDaoBean.tongDaoPosition,false);
        } else {
            csView.setSelect(ceShiTongDaoBean.tongDaoPosition,true);
            tongDaoInfos.put(ceShiTongDaoBean.tongDaoPosition, ceShiTongDaoBean);
            mList.clear();
            List<Boolean> selectionCeShiPosition = csView.getSelected();
            for (int i = 0; i < selectionCeShiPosition.size(); i++) {
                if (selectionCeShiPosition.get(i)) {
                    mList.add(tongDaoInfos.get(i));
                }
            }
            adapter.setData(mList);
            csView.setData(tongDaoInfos);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mUris is cleared first, so a missing or foreign result leaves it null.
        mUris = null;
        if (requestCode == 1001 && data != null) {
                mUris = data.getParcelableArrayListExtra("datas");
                if (mUris != null && mUris.size() != 0) {
                    //裁剪图片
                    DialogLoadingUtil.showLoading(StartCeShiActivity.this);
                    // The first photo is cut on a worker thread and the outcome handled on the UI
                    // thread. With no pieces the camera is reopened with an error message. The
                    // pieces are not kept; they are recycled right away, so only whether cutting
                    // succeeded affects the flow.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //耗时操作
                            List<Bitmap> bitmaps = AutoCutUtils.cut(StartCeShiActivity.this, mUris.get(0));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (bitmaps == null || bitmaps.size() == 0) {
                                        CameraPhotographActivity.startGoto(StartCeShiActivity.this, true,1001);
                                        showToast(getResources().getString(R.string.error_19));
                                    } else {
                                        for (int i = 0; i < bitmaps.size(); i++) {
                                            bitmaps.get(i).recycle();
                                        }
                                    }
                                    DialogLoadingUtil.hidn();
                                }
                            });
                        }
                    }).start();
                }
        } else {
            // Since mUris was just set to null, this branch always finishes the screen, for
            // example when the camera returns no data.
            if (mUris == null || mUris.size() == 0) {
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
