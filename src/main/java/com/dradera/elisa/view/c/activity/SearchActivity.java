/*
 * Runs a filtered search over results held in a local database and on a server, and shows the
 * merged rows newest first. Tab 0 sets a date range, tab 1 picks a project name, and the confirm
 * button starts both lookups at once. Each source, local or remote, adds one to a step counter
 * when it finishes, fails or is skipped for lack of network. The result list or the name popup is
 * only shown once its counter reaches 2. Results go into one list that the adapter also holds, so
 * later removals here show up in the list view.
 */
package com.dradera.elisa.view.c.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.customer.CommonFilterMenu;
import com.dradera.elisa.database.DatabaseHelper;
import com.dradera.elisa.net.NetCheckUtil;
import com.dradera.elisa.utils.LogUtil;
import com.dradera.elisa.utils.PickerUtils;
import com.dradera.elisa.utils.PopupWindowUtils;
import com.dradera.elisa.utils.TimeFilterPopup;
import com.dradera.elisa.utils.dialogs.DialogLoadingUtil;
import com.dradera.elisa.view.c.adapter.SearchAdapter;
import com.dradera.elisa.view.c.bean.SearchDataBean;
import com.dradera.elisa.view.c.bean.XiangMuDataBean;
import com.dradera.elisa.view.c.presenter.CPresenter;
import com.dradera.elisa.view.c.viewer.ISearchViewer;
import com.dradera.elisa.view.c.viewer.IXiangMuViewer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SearchActivity extends BaseActivity implements CommonFilterMenu.OnTabClickListener, ISearchViewer {
    private TextView tvLeft, tvTitle, tvRight;
    private CommonFilterMenu cfmFilter;
    private EditText search_yb;
    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    private TextView search_confirm;
    /**
     * Counters for the two parallel lookups, of project names and of search results; each
     * finished, failed or skipped source adds one, and 2 means both are in.
     */
    private int getProjectNamesStep, getDataStep;
    /**
     * Stays null until the first name lookup; once filled it is reused for every later tab 1 click
     * without asking either source again.
     */
    private List<String> projectNames;
    /**
     * Current filters; the two dates are set together from the time popup, and both are reset to
     * empty when the range is cleared.
     */
    private String stime = "", etime = "", yangben_name = "", xiangmu_name = "";
    /**
     * Merged rows from both sources; showData hands this same list object to the adapter.
     */
    private List<SearchDataBean> mList;

    @Override
    public int initLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvTitle.setText(getString(R.string.search_s));
        tvLeft.setOnClickListener(clicks);

        cfmFilter = findViewById(R.id.search_filter);
        cfmFilter.setOnTabClickListener(this);
        search_yb = findViewById(R.id.search_yb);

        recyclerView = findViewById(R.id.search_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter(SearchActivity.this);
        recyclerView.setAdapter(adapter);

        search_confirm = findViewById(R.id.search_confirm);
        search_confirm.setOnClickListener(clicks);

        // Created here because the click handler, the callbacks and onActivityResult all add to it
        // or remove from it.
        mList = new ArrayList<>();
    }

    private View.OnClickListener clicks = view -> {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.search_confirm:
                // Reset before both lookups start, so counts and rows from an earlier search don't
                // mix in.
                getDataStep = 0;
                mList.clear();
                yangben_name = search_yb.getText().toString().trim();
                DialogLoadingUtil.showLoading(SearchActivity.this);
                // AsyncTask runs doInBackground on a worker thread and onPostExecute on the UI
                // thread, where the counter and the list are updated.
                new AsyncTask<String, String, List<SearchDataBean>>() {
                    @Override
                    protected List<SearchDataBean> doInBackground(String... strings) {
                        // The local query gets the same filters as the server: the days as seconds,
                        // from the start of the first to the end of the last.
                        return DatabaseHelper.getDatabase().resultDao().searchResult(PickerUtils.getSeconds(stime, false),
                                PickerUtils.getSeconds(etime, true), yangben_name, xiangmu_name);
                    }

                    @Override
                    protected void onPostExecute(List<SearchDataBean> list) {
                        // A null result still counts as a finished source, just with no rows.
                        if (list != null) {
                            mList.addAll(list);
                        }
                        getDataStep++;
                        showData();
                    }
                }.execute();

                // Offline, the server step counts as done at once; onPostExecute can only run
                // after this handler returns, so the local result brings the count to 2. Example:
                // offline goes 0 to 1 here, then 1 to 2 when the local rows arrive.
                if (!NetCheckUtil.checkNet(SearchActivity.this)) {
                    getDataStep++;
                    return;
                }
                // Online, the activity gets the reply itself through onSuccessSearch or onFail.
                CPresenter.getInstance().searchData(stime, etime, yangben_name, xiangmu_name, SearchActivity.this);
                break;
        }
    };

    @Override
    public void onTabClick(int index) {
        switch (index) {
            case 0:
                TimeFilterPopup timeFilterPopup = new TimeFilterPopup(this);
                timeFilterPopup.setOnTimeComfirmListener(new TimeFilterPopup.OnTimeComfirmListener() {
                    @Override
                    public void onTimeComfirm(String start, String end) {
                        // Both ends are needed; if either is empty, the whole range is cleared.
                        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                            try {
                                // The popup returns days as year/month/day text, which PickerUtils
                                // reformats before they are stored.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");

                                Date s = simpleDateFormat.parse(start);
                                stime = PickerUtils.getTime(s);
                                Date e = simpleDateFormat.parse(end);
                                etime = PickerUtils.getTime(e);

                                cfmFilter.setTab1Txt(stime + "\n" + etime);
                            } catch (Exception e) {
                                LogUtil.iYx("时间转换失败");
                            }
                        } else {
                            stime = "";
                            etime = "";
                            cfmFilter.setTab1Txt(getResources().getString(R.string.search_1));
                        }
                        timeFilterPopup.hidePopup();
                    }
                });
                timeFilterPopup.show(cfmFilter);
                break;
            case 1:
                // Example: cached names set the counter straight to 2 and open the popup at once;
                // otherwise the local thread and the server each add one.
                getProjectNamesStep = 0;
                if (projectNames != null) {
                    getProjectNamesStep = 2;
                    showProjectNames();
                    return;
                }
                DialogLoadingUtil.showLoading(this);
                // Local names are read on a plain thread, and the merge is posted back to the UI
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<XiangMuDataBean> xiangMuDataBeans = DatabaseHelper.getDatabase().resultDao().searchNames();
                        // The names are added on the UI thread, where the network callback adds
                        // its own, and contains() checks keep each name only once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (projectNames == null) {
                                    projectNames = new ArrayList<>();
                                }
                                // A null or empty local result still counts as one finished
                                // source.
                                if (xiangMuDataBeans == null || xiangMuDataBeans.size() == 0) {
                                    getProjectNamesStep++;
                                    showProjectNames();
                                    return;
                                }
                                for (XiangMuDataBean xm : xiangMuDataBeans) {
                                    if (!projectNames.contains(xm.getXiangmu_name())) {
                                        projectNames.add(xm.getXiangmu_name());
                                    }
                                }
                                Log.d("wyblog", "run: " + xiangMuDataBeans.size());
                                getProjectNamesStep++;
                                showProjectNames();
                            }
                        });
                    }
                }).start();
                // Offline, the loader is hidden and the server step is counted. showProjectNames
                // returns early here, because the posted local merge can't run until this handler
                // returns; it opens the popup when it does run.
                if (!NetCheckUtil.checkNet(SearchActivity.this)) {
                    DialogLoadingUtil.hidn();
                    getProjectNamesStep++;
                    showProjectNames();
                    return;
                }
                // Server names get the same null check and de-duplicated merge as local ones, so
                // each name shows once, whichever source finishes first.
                CPresenter.getInstance().getXiangMu(new IXiangMuViewer() {
                    @Override
                    public void onSuccessXiangMu(List<XiangMuDataBean> mlist) {
                        if (projectNames == null) {
                            projectNames = new ArrayList<>();
                        }
                        if (mlist == null || mlist.size() == 0) {
                            getProjectNamesStep++;
                            showProjectNames();
                            return;
                        }
                        Log.d("wyblog", "onSuccessXiangMu: " + mlist.size());
                        for (XiangMuDataBean xm : mlist) {
                            if (!projectNames.contains(xm.getXiangmu_name())) {
                                projectNames.add(xm.getXiangmu_name());
                            }
                        }
                        getProjectNamesStep++;
                        showProjectNames();
                    }

                    @Override
                    public void onFail(String msg) {
                        getProjectNamesStep++;
                        showProjectNames();
                    }
                });
                break;
        }

    }

    /**
     * Called by each name source; it does nothing until both have reported, then hides the loader,
     * calls hide on the filter menu, and shows the names as the items of tab 1.
     */
    public void showProjectNames() {
        if (getProjectNamesStep < 2) {
            return;
        }
        DialogLoadingUtil.hidn();
        cfmFilter.hide();
        cfmFilter.showItemPopupWindow(1, projectNames, new PopupWindowUtils.OnPopCallback() {
            @Override
            public void onSuccess(int index) {
                // The chosen index points back into projectNames, the list shown in the popup, to
                // set the project filter and the tab label.
                xiangmu_name = projectNames.get(index);
                cfmFilter.setTab2Txt(xiangmu_name);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onSuccessSearch(List<SearchDataBean> mlist) {
        getDataStep++;
        if (mlist != null) {
            mList.addAll(mlist);
        }
        showData();
    }

    /**
     * Runs after every source reports; only the call that brings the count to 2 sorts and hands
     * the list over.
     */
    public void showData() {
        if (getDataStep < 2) {
            return;
        }
        DialogLoadingUtil.hidn();
        // Sorts in place, newest createtime first; for example, rows with 300, 100 and 200 come
        // out as 300, 200, 100.
        Collections.sort(mList, new Comparator<SearchDataBean>() {
            @Override
            public int compare(SearchDataBean o1, SearchDataBean o2) {
                return (int) (o2.createtime - o1.createtime);
            }
        });
        // The adapter keeps this same list object, so later changes to mList appear after a notify
        // call.
        adapter.setData(mList);
    }

    @Override
    public void onFail(String msg) {
        DialogLoadingUtil.hidn();
        getDataStep++;
        showData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String delete_ids = data.getStringExtra("delete_ids");
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getIds().equals(delete_ids)) {
                    // Removing and returning at once keeps the loop index valid, and only one row
                    // is dropped.
                    mList.remove(i);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
