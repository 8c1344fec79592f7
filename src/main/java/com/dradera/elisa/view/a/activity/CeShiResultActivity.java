/*
 * Shows the analysis results for the channels picked on the previous screen and uploads them. The
 * intent carries the channels and the photo Uris. A background task picks one photo, cuts it into
 * strips and analyses each channel's strip. A list adapter then shows one row per channel and
 * builds a SaveDataBean for it. When the last row is built, a save thread draws every row to a
 * bitmap, serialises the beans with Gson and passes both to a handler that uploads them through
 * APresenter. The task, the adapter and the save thread share the channel list, the strip bitmaps,
 * the two position-keyed maps and the progress counter.
 */
package com.dradera.elisa.view.a.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.customer.CurveView2;
import com.dradera.elisa.utils.AutoCutUtils;
import com.dradera.elisa.utils.Base64Utils;
import com.dradera.elisa.utils.ElisaUtils;
import com.dradera.elisa.utils.LogUtil;
import com.dradera.elisa.utils.OpenCvUtils;
import com.dradera.elisa.utils.Utils;
import com.dradera.elisa.view.a.bean.CeShiTongDaoBean;
import com.dradera.elisa.view.a.bean.SaveDataBean;
import com.dradera.elisa.view.a.presenter.APresenter;
import com.dradera.elisa.view.d.bean.DbData;
import com.dradera.elisa.view.login.viewer.IPublicViewer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功    能：测试结果界面
 */
public class CeShiResultActivity extends BaseActivity {

    private TextView tvLeft, tvTitle, tvRight;
    private List<CeShiTongDaoBean> mTongDaoList = new ArrayList<>();//选中通道的数据
    private List<Uri> mUriList = new ArrayList<>();//测试照片的Uri
    /**
     * Photo that is analysed. It is set directly when only one Uri arrives, otherwise by selPhoto,
     * and stays null when no photo could be cut.
     */
    private Uri mUri;
    /**
     * bitmaps holds the strips cut from mUri, indexed by each channel's tongDaoPosition;
     * layoutBitmaps holds the row snapshots drawn by the save thread.
     */
    private List<Bitmap> bitmaps, layoutBitmaps;
    private ProgressBar progressbar;
    private ListView lvResult;
    private int progressInterval;//进度条每次增加的值
    /**
     * Each row's converted image followed by a comma, so two rows give "a,b,".
     */
    private String base64LayoutImg = "";
    /**
     * Raised by the analysis task and later by UI-thread runnables posted from the save thread.
     */
    private int progress = 0;
    /**
     * Both maps are keyed by list position, and the save thread reads keys 0 to size-1 in that
     * order.
     */
    private Map<Integer, SaveDataBean> saveDatas;
    private Map<Integer, LinearLayout> saveLayout;
    private MyAsyncTask analysis;

    /**
     * The extra keys here must match the ones initView reads back.
     */
    public static void startGoto(Context mContext, ArrayList<CeShiTongDaoBean> mTongDaoList, ArrayList<Uri> mUriList) {
        Intent intent = new Intent(mContext, CeShiResultActivity.class);
        intent.putExtra("mTongDao", mTongDaoList);
        intent.putExtra("mUriList", mUriList);
        mContext.startActivity(intent);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_ceshi_result;
    }

    @Override
    public void initView() {
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvTitle.setText(getString(R.string.data_3));
        tvLeft.setOnClickListener(clicks);
        findViewById(R.id.ll_loading).setOnClickListener(clicks);
        progressbar = findViewById(R.id.progressbar_a);
        lvResult = findViewById(R.id.lv_result);

        mTongDaoList = (List<CeShiTongDaoBean>) getIntent().getSerializableExtra("mTongDao");
        mUriList = (List<Uri>) getIntent().getSerializableExtra("mUriList");
        // With no photos or no channels, the screen closes before any analysis starts.
        if (mUriList == null || mTongDaoList == null || mUriList.size() == 0 || mTongDaoList.size() == 0) {
            finish();
            return;
        }
        // Analysis and saving each add this once per channel, so they fill 90 between them. With 3
        // channels it is 90 / 6 = 15: 45 after analysis and 90 after saving, then 100 on a
        // successful upload. With 50 channels integer division gives 0, so the bar stays at 0
        // until the upload succeeds.
        progressInterval = 90 / (mTongDaoList.size() * 2);
        layoutBitmaps = new ArrayList<>();
        // Filled by the list on the UI thread and read by the save thread.
        saveDatas = Collections.synchronizedMap(new HashMap<>());
        saveLayout = Collections.synchronizedMap(new HashMap<>());
        Log.d("wyblog", "initView: " + mUriList);
        analysis = new MyAsyncTask();
        analysis.execute("");
    }

    /**
     * Runs the photo choice and the per-channel analysis off the UI thread, then shows the list or
     * closes the screen.
     */
    public class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            Log.d("wyblog", "doInBackground: " + mUriList);
            // Several photos go to selPhoto, which picks one; a single photo is used as it is.
            if (mUriList.size() > 1) {
                selPhoto();
            } else {
                mUri = mUriList.get(0);
            }
            // All channels are read from one cut of the chosen photo. Each channel's
            // tongDaoPosition indexes into this list, so it must be below bitmaps.size(). When no
            // photo could be cut, selPhoto leaves mUri unset.
            bitmaps = mUri == null ? null : AutoCutUtils.cut(CeShiResultActivity.this, mUri);
            Log.d("wyblog", "doInBackground: " + bitmaps);
            // If cutting fails, no channel is analysed, and onPostExecute closes the screen.
            if (bitmaps != null && bitmaps.size() > 0) {
                for (int i = 0; i < mTongDaoList.size(); i++) {
                    ArrayList<Bitmap> singleBitmap = new ArrayList<>();
                    // Each channel gets its own one-element list holding its strip. The adapter
                    // later reads cData, tData, ysData, newCurve and newData from this channel's
                    // dbData.
                    singleBitmap.add(bitmaps.get(mTongDaoList.get(i).tongDaoPosition));
                    ElisaUtils.getInstance().toOpenCv(singleBitmap, mTongDaoList.get(i).dbData);
                    OpenCvUtils.onJudgeData(mTongDaoList.get(i));
                    progress += progressInterval;
                    publishProgress(progress);
                }
            }
            // True only when the cut produced at least one strip.
            return bitmaps != null && bitmaps.size() > 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressbar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (!aBoolean) {
                showToast(getString(R.string.error_19));
                finish();
                return;
            }
            // The adapter is set only after the loop, so every row reads channel data that has
            // finished analysis.
            lvResult.setAdapter(new ResultAdapter());
        }
    }

    /**
     * Each getView call fills both the visible row and the SaveDataBean for that position.
     * Building the last position starts the upload.
     */
    public class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (mTongDaoList != null && mTongDaoList.size() > 0) {
                return mTongDaoList.size();
            }
            return 0;
        }

        @Override
        public CeShiTongDaoBean getItem(int i) {
            return mTongDaoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh view is inflated on every call and the recycled one is ignored, so each
            // position stores its own row layout in saveLayout.
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_data_detail, viewGroup, false);
            AdapterHolder holder = new AdapterHolder(itemView);
            // The label uses sampletype_name, or sample_old_name when that is empty; the saved
            // sample name below uses the same rule.
            if (TextUtils.isEmpty(mTongDaoList.get(i).sampletype_name)) {
                holder.tongdaoName.setText(mTongDaoList.get(i).tongDaoName + "：" + mTongDaoList.get(i).sample_old_name);
            } else {
                holder.tongdaoName.setText(mTongDaoList.get(i).tongDaoName + "：" + mTongDaoList.get(i).sampletype_name);
            }
            String base64 = "";
            if (bitmaps != null && bitmaps.size() > 0) {
                int bitmapIndex = mTongDaoList.get(i).tongDaoPosition;
                // The strip is rotated by -90 degrees, and the rotated copy is both shown and
                // converted to the saved image string.
                Bitmap bitmap = rotateBimap(-90, bitmaps.get(bitmapIndex));
                holder.datadetail_img.setImageBitmap(bitmap);
                base64 = Base64Utils.bitmapToBase64(bitmap);
            }
            String suanfa = "C/T";
            // "0" gives "T/C", "1" gives "C/T", "2" gives "C+T", and any other value keeps the
            // "C/T" default. The label is shown before ysData and is saved as suanfa.
            switch (mTongDaoList.get(i).dbData.iType) {
                case "0":
                    suanfa = "T/C";
                    break;
                case "1":
                    suanfa = "C/T";
                    break;
                case "2":
                    suanfa = "C+T";
                    break;
            }
            holder.tongdaoC.setText("C　" + mTongDaoList.get(i).dbData.cData);
            holder.tongdaoT.setText("T　" + mTongDaoList.get(i).dbData.tData);
            holder.tongdaoCT.setText(suanfa + "　" + mTongDaoList.get(i).dbData.ysData);
            // Only the first curve and the first data list of dbData are drawn and saved.
            holder.curveView.setWaveData(Color.parseColor("#47CEDB"), false, mTongDaoList.get(i).dbData.newCurve.get(0));
            holder.curveView.setLineBroken(mTongDaoList.get(i).dbData.newData.get(0));
            // The four values are joined as "a,b,c,d"; the same string is drawn on the curve and
            // saved.
            StringBuilder jidian = new StringBuilder();
            jidian.append(mTongDaoList.get(i).dbData.jidian1 + "," + mTongDaoList.get(i).dbData.jidian2
                    + "," + mTongDaoList.get(i).dbData.jidian3 + "," + mTongDaoList.get(i).dbData.jidian4);
            holder.curveView.setJiDian(jidian.toString());
            SaveDataBean saveDataBean = new SaveDataBean();
            // Saved as 1-based, so position 0 is saved as "1".
            saveDataBean.setTongdao((mTongDaoList.get(i).tongDaoPosition + 1) + "");
            if (TextUtils.isEmpty(mTongDaoList.get(i).sampletype_name)) {
                saveDataBean.setYangben_name(mTongDaoList.get(i).sample_old_name);
            } else {
                saveDataBean.setYangben_name(mTongDaoList.get(i).sampletype_name);
            }
            saveDataBean.setXiangmu_name(mTongDaoList.get(i).dbData.name);
            saveDataBean.setBatch(mTongDaoList.get(i).batch);
            saveDataBean.setXishi_beishu(mTongDaoList.get(i).xsNum);
            saveDataBean.setResult(mTongDaoList.get(i).dbData.result);
            saveDataBean.setC_value(mTongDaoList.get(i).dbData.cData);
            saveDataBean.setT_value(mTongDaoList.get(i).dbData.tData);
            saveDataBean.setSuanfa(suanfa);
            saveDataBean.setSuanfa_value(mTongDaoList.get(i).dbData.ysData);
            StringBuffer cshu = new StringBuffer();
            // Values are joined with no trailing comma, so [1, 2, 3] gives "1,2,3"; the data-point
            // loop below does the same.
            for (int j = 0; j < mTongDaoList.get(i).dbData.newCurve.get(0).size(); j++) {
                if (j < mTongDaoList.get(i).dbData.newCurve.get(0).size() - 1) {
                    cshu.append(mTongDaoList.get(i).dbData.newCurve.get(0).get(j) + ",");
                } else {
                    cshu.append(mTongDaoList.get(i).dbData.newCurve.get(0).get(j));
                }
            }
            saveDataBean.setCanshu(cshu.toString());
            StringBuffer shujudian = new StringBuffer();
            for (int j = 0; j < mTongDaoList.get(i).dbData.newData.get(0).size(); j++) {
                if (j < mTongDaoList.get(i).dbData.newData.get(0).size() - 1) {
                    shujudian.append(mTongDaoList.get(i).dbData.newData.get(0).get(j) + ",");
                } else {
                    shujudian.append(mTongDaoList.get(i).dbData.newData.get(0).get(j));
                }
            }
            saveDataBean.setShuju_dian(shujudian.toString());
            saveDataBean.setJidian(jidian.toString());
            saveDataBean.setImage(base64);
            // Stored under position i and replaced if the row is built again.
            saveLayout.put(i, holder.item_data);
            saveDatas.put(i, saveDataBean);
            // Only building the last position starts saving, and startSave makes later calls
            // return at once.
            if (i == getCount() - 1) {
                saveData();
            }
            return itemView;
        }
    }

    /**
     * Created while the activity is built, so messages are handled on the main thread. msg.obj
     * holds the converted JSON, which is uploaded with base64LayoutImg. On success the bar is set
     * to 100 and the server's message is passed to ResultDetailActivity. The screen closes on
     * either outcome.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //将list数据数据提交到服务器
            APresenter.getInstance().saveCeShi((String) msg.obj, base64LayoutImg, new IPublicViewer() {
                @Override
                public void onSuccess(String message) {
                    progressbar.setProgress(100);
                    ResultDetailActivity.startGoto(CeShiResultActivity.this, message,false,1001);
                    finish();
                }

                @Override
                public void onFail(String message) {
                    finish();
                }
            });
        }
    };

    /**
     * Rotates about the origin over the whole bitmap with filtering. createBitmap moves the result
     * back into view, so a 90-degree turn swaps width and height.
     */
    private Bitmap rotateBimap(final float degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Only holds the row's views for getView. It is never stored on the view, because each row is
     * inflated anew.
     */
    private class AdapterHolder extends RecyclerView.ViewHolder {
        private ImageView datadetail_img;
        private TextView tongdaoName, tongdaoC, tongdaoT, tongdaoCT;
        private CurveView2 curveView;
        private LinearLayout item_data;

        private AdapterHolder(View itemView) {
            super(itemView);
            item_data = itemView.findViewById(R.id.item_data);
            datadetail_img = itemView.findViewById(R.id.item_datadetail_img);
            tongdaoName = itemView.findViewById(R.id.item_datadetail_tongdao);
            tongdaoC = itemView.findViewById(R.id.item_datadetail_c);
            tongdaoT = itemView.findViewById(R.id.item_datadetail_t);
            tongdaoCT = itemView.findViewById(R.id.item_datadetail_ct);
            curveView = itemView.findViewById(R.id.item_datadetail_cv);
        }
    }

    /**
     * 照片的C值及其在列表中的位置，用于选择其中一张照片
     */
    public class SortInfo implements Comparable {
        /**
         * Index into mUriList, kept from before sorting even when earlier photos failed to cut.
         */
        int position;
        float cValue;

        @Override
        public int compareTo(Object o) {
            return Float.compare(cValue, ((SortInfo) o).cValue);//按C值从小到大排序
        }
    }

    /**
     * Picks the photo whose C value is the median. Each photo is cut, the first channel's strip is
     * analysed into a copy of that channel's dbData so the channel's own data stays untouched, and
     * the photos are ranked by cData. For C values 5, 2 and 9, the sorted order is 2, 5, 9, index
     * 3 / 2 = 1 is chosen, and that is the photo with 5. Photos that fail to cut are skipped.
     */
    public void selPhoto() {
        DbData dbData = mTongDaoList.get(0).dbData.copy();
        List<SortInfo> sorts = new ArrayList<>();
        // 组装图片对象数组
        for (int i = 0; i < mUriList.size(); i++) {
            ArrayList<Bitmap> cutBitmaps = AutoCutUtils.cut(this, mUriList.get(i));
            if (cutBitmaps != null && cutBitmaps.size() > 0) {
                ArrayList<Bitmap> singleBitmap = new ArrayList<>();
                singleBitmap.add(cutBitmaps.get(mTongDaoList.get(0).tongDaoPosition));
                ElisaUtils.getInstance().toOpenCv(singleBitmap, dbData);
                SortInfo info = new SortInfo();
                // The same copied dbData is reused, so cData is read right after each analysis,
                // before the next photo overwrites it.
                info.cValue = Float.parseFloat(dbData.cData);
                info.position = i;
                sorts.add(info);
            }
        }
        Collections.sort(sorts);//此过程进行排序
        // After ascending sort, index size / 2 is the median. With 4 photos it is index 2, the
        // upper of the two middle values. If no photo could be cut, none is chosen.
        if (sorts.isEmpty()) return;
        SortInfo info = sorts.get(sorts.size() / 2);
        mUri = mUriList.get(info.position);
    }

    /**
     * Recycles the strips and row snapshots, then empties the channel list and sets it to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The analysis still running reads the channels and bitmaps; they are left to it.
        if (analysis != null && analysis.getStatus() != AsyncTask.Status.FINISHED) return;
        //释放bitmap对象
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                bitmaps.get(i).recycle();
            }
        }
        if (layoutBitmaps != null) {
            for (int i = 0; i < layoutBitmaps.size(); i++) {
                layoutBitmaps.get(i).recycle();
            }
        }
        if (mTongDaoList != null) {
            mTongDaoList.clear();
        }
        mTongDaoList = null;
    }

    /**
     * Only the back text closes the screen; a tap on the loading layout matches no case and does
     * nothing.
     */
    private View.OnClickListener clicks = view -> {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    };

    /**
     * Set once saving has started, so saveData runs at most once.
     */
    private boolean startSave = false;

    /**
     * Runs on a new thread. It spins until the last row has a width, copies the rows and beans in
     * position order and draws each row to a bitmap. Each image string is appended and the bar
     * moves on the UI thread. The beans are then serialised with Gson, converted by
     * Utils.baseConvertStr and sent to the handler.
     */
    private void saveData() {
        if (startSave) return;
        startSave = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The last row's key is size - 1, because the keys run from 0 to n - 1 with no
                // gaps.
                while (saveLayout.get(saveLayout.size() - 1).getWidth() == 0) {
                }
                base64LayoutImg = "";
                List<LinearLayout> saves = new ArrayList<>();
                List<SaveDataBean> saveDataBeans = new ArrayList<>();
                for (int i = 0; i < saveLayout.size(); i++) {
                    saves.add(saveLayout.get(i));
                }
                for (int i = 0; i < saveDatas.size(); i++) {
                    saveDataBeans.add(saveDatas.get(i));
                }
                for (int i = 0; i < saves.size(); i++) {
                    // Each row is drawn only once it has been laid out with a non-zero width.
                    while (saves.get(i).getWidth() == 0) {
                    }
                    Bitmap bitmap = getLinearLayoutBitmap(saves.get(i), saves.get(i).getWidth(), saves.get(i).getHeight());
                    String base64Layout = Base64Utils.bitmapToBase64(bitmap);
                    // Kept for onDestroy to recycle only once encoded.
                    layoutBitmaps.add(bitmap);
                    base64LayoutImg = base64LayoutImg + base64Layout + ",";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress += progressInterval;
                            progressbar.setProgress(progress);
                        }
                    });
                }
                // The list is built in position order, so the JSON array order matches the row
                // order.
                String resultStruct = new Gson().toJson(saveDataBeans);
                LogUtil.iYx("--json--:" + resultStruct);
                String base64 = Utils.baseConvertStr(resultStruct);
                Message message = new Message();
                message.what = 0;
                message.obj = base64;
                // Sending through the handler starts the upload on the main thread.
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 将LinearLayout的内容绘制到白底的Bitmap上
     */
    private Bitmap getLinearLayoutBitmap(LinearLayout linearLayout, int width, int height) {
        // The bitmap has the row's current size, and the white fill makes transparent areas of the
        // row come out white.
        Bitmap viewBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBmp);
        canvas.drawColor(Color.WHITE);
        // The row is drawn on the UI thread, which lays it out; the save thread waits for it.
        runOnUiThreadAndWait(() -> linearLayout.draw(canvas));
        return viewBmp;
    }
}
