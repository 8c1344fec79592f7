/*
 * Takes the test channels and photo URIs passed in by startGoto, analyses one photo, shows one row
 * per channel, then stores the results and opens the detail screen. initView reads the extras and
 * starts MyAsyncTask. doInBackground picks a photo (the median-C one when there are several), cuts
 * it into channel bitmaps, writes each channel's analysis into its dbData and saves a rotated
 * image per channel. onPostExecute sets ResultAdapter; binding the last row starts saveData on a
 * worker thread, which renders each row, inserts the records and hands the ids to handler. The
 * handler opens ResultDetailActivity and finishes this screen.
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

import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.customer.CurveView2;
import com.dradera.elisa.database.DatabaseHelper;
import com.dradera.elisa.utils.AutoCutUtils;
import com.dradera.elisa.utils.Base64Utils;
import com.dradera.elisa.utils.ElisaUtils;
import com.dradera.elisa.utils.OpenCvUtils;
import com.dradera.elisa.view.a.bean.CeShiTongDaoBean;
import com.dradera.elisa.view.a.bean.ReadDataBean;
import com.dradera.elisa.view.d.bean.DbData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CeShiResultLocalActivity extends BaseActivity {
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private ListView lvResult;
    /**
     * Channels to analyse, in display order. Row i of the list, record i and image path i all
     * follow this order.
     */
    private List<CeShiTongDaoBean> mTongDaoList = new ArrayList<>();
    /**
     * Cut channel images of the chosen photo, indexed by a channel's tongDaoPosition. They are
     * recycled by handler, or by onDestroy when the analysis is not running.
     */
    private List<Bitmap> bitmaps;
    /**
     * One saved image path per analysed channel, in mTongDaoList order, so saveData can pair path
     * i with record i.
     */
    private List<String> bitmapPath;
    private List<Uri> mUriList = new ArrayList<>();
    /**
     * The photo whose cut images are analysed and shown; it stays null when selPhoto could cut
     * none.
     */
    private Uri mUri;
    /**
     * Progress accumulates in two phases: analysis, then row rendering. It is written by the
     * background task and by the save thread's UI callbacks.
     */
    private int progress = 0;
    private ProgressBar progressbar;
    /**
     * Guard so only one save thread starts, even if getView binds the last row more than once.
     */
    private boolean startSave = false;
    /**
     * Saved records in position order; index i is matched with rendered row i.
     */
    private List<ReadDataBean> saveDataSort;
    private Map<Integer, ReadDataBean> saveDatas;
    private Map<Integer, LinearLayout> saveLayout;
    /**
     * One progress step, added once per channel in the analysis and once per row in the save.
     */
    private int progressInterval;
    private MyAsyncTask analysis;

    /**
     * Both lists travel as extras under the keys that initView reads back.
     */
    public static void startGoto(Context mContext, ArrayList<CeShiTongDaoBean> mList, ArrayList<Uri> uriList) {
        Intent intent = new Intent(mContext, CeShiResultLocalActivity.class);
        intent.putExtra("mTongDao", mList);
        intent.putExtra("mUriList", uriList);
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
        if (mUriList == null || mTongDaoList == null || mUriList.size() == 0 || mTongDaoList.size() == 0) {
            finish();
            return;
        }

        // Two steps per channel share 90%, using integer division. With 3 channels the step is 90
        // / 6 = 15, giving 45 then 90. With 4 channels it is 11, reaching only 88. Above 45
        // channels it is 0. handleMessage finally sets 100.
        progressInterval = 90 / (mTongDaoList.size() * 2);
        // Filled by the list on the UI thread and read by the save thread.
        saveDatas = Collections.synchronizedMap(new HashMap<>());
        saveLayout = Collections.synchronizedMap(new HashMap<>());
        Log.d("wyblog", "initView: " + mUriList);
        analysis = new MyAsyncTask();
        analysis.execute("");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // With several photos, picks the one whose C value is the median
    public void selPhoto() {
        // The first channel's data is copied, so the trial analyses do not overwrite the data
        // later shown for that channel.
        DbData data = mTongDaoList.get(0).dbData.copy();
        List<SortInfo> sortInfos = new ArrayList<>();
        for (int i = 0; i < mUriList.size(); i++) {
            // Each photo is cut afresh. The bitmaps cut here are local to this loop.
            ArrayList<Bitmap> cutBitmaps = AutoCutUtils.cut(this, mUriList.get(i));
            if (cutBitmaps != null && cutBitmaps.size() > 0) {
                ArrayList<Bitmap> singleBitmap = new ArrayList<>();
                // Only the first channel's image is used to compare photos.
                singleBitmap.add(cutBitmaps.get(mTongDaoList.get(0).tongDaoPosition));
                ElisaUtils.getInstance().toOpenCv(singleBitmap, data);
                SortInfo sortInfo = new SortInfo();
                // cData must parse as a float, because parseFloat throws on other text.
                sortInfo.c = Float.parseFloat(data.cData);
                // The photo index travels with the C value, so sorting still leads back to the
                // right URI.
                sortInfo.position = i;
                sortInfos.add(sortInfo);
            }
        }
        // Orders by C value ascending. The index size / 2 takes the upper middle when the count is
        // even: with 4 photos, index 2. If no photo could be cut, none is chosen.
        Collections.sort(sortInfos);
        if (sortInfos.isEmpty()) return;
        SortInfo sortInfo = sortInfos.get(sortInfos.size() / 2);
        mUri = mUriList.get(sortInfo.position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The analysis still running reads the channels and bitmaps; they are left to it.
        if (analysis != null && analysis.getStatus() != AsyncTask.Status.FINISHED) return;
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                bitmaps.get(i).recycle();
            }
        }
        if (mTongDaoList != null) {
            mTongDaoList.clear();
        }
        mTongDaoList = null;

    }

    /**
     * ll_loading also gets this listener, but it matches no case, so its taps do nothing.
     */
    private View.OnClickListener clicks = v -> {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    };

    /**
     * Made on the UI thread, so handleMessage runs there and can touch views and start the next
     * screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressbar.setProgress(100);
            Log.d("wyblog", "handleMessage: " + msg.obj);
            // The rows show rotated copies, not these cut bitmaps, so the cut bitmaps can be
            // recycled before leaving.
            for (int i = 0; i < bitmaps.size(); i++) {
                bitmaps.get(i).recycle();
            }

            // msg.obj is the comma-joined list of inserted ids built by saveData.
            String id = (String) msg.obj;
            ResultDetailActivity.startGoto(CeShiResultLocalActivity.this, id, true, 1001);
            CeShiResultLocalActivity.this.finish();

        }
    };

    private void saveData() {
        if (startSave) {
            return;
        }
        startSave = true;
        new Thread(new Runnable() {
            @Override
            public void run() {

                //保存
                while (saveLayout.get(saveLayout.size() - 1).getWidth() == 0) {

                }
                // Row layouts in position order 0 to size-1. This relies on getView having stored
                // every position under its index.
                List<LinearLayout> viewList = new ArrayList<>();
                saveDataSort = new ArrayList<>();

                for (int i = 0; i < saveLayout.size(); i++) {
                    viewList.add(saveLayout.get(i));
                }

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                long time = System.currentTimeMillis();
                // Every record gets the same timestamp: createtimes in whole seconds (5,123 ms
                // gives 5) and createtime as a yyyy-MM-dd string.
                for (int i = 0; i < saveDatas.size(); i++) {
                    // Image path i comes from the analysis loop, which ran over mTongDaoList in
                    // the same order as the rows.
                    saveDatas.get(i).setImage(bitmapPath.get(i));
                    saveDatas.get(i).createtimes = time / 1000;
                    saveDatas.get(i).createtime = formatter.format(new Date(time));
                    saveDatas.get(i).isLocal = true;
                    saveDataSort.add(saveDatas.get(i));
                }


                // For each row, the thread waits until the row has a width, renders it, saves the
                // picture and stores its path in the matching record.
                for (int i = 0; i < viewList.size(); i++) {
                    while (viewList.get(i).getWidth() == 0) {

                    }
                    Bitmap bitmap = getLinearLayoutBitmap(viewList.get(i), viewList.get(i).getWidth(), viewList.get(i).getHeight());
                    String path = Base64Utils.saveBitmap(CeShiResultLocalActivity.this, bitmap);
                    saveDataSort.get(i).shuju_image = path;
                    // The rendered bitmap is recycled here once it has been saved to a file.
                    bitmap.recycle();
                    // Progress views may only be touched on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress = progress + progressInterval;
                            progressbar.setProgress(progress);
                        }
                    });
                }

                // The ids returned by insertResult are joined with commas and no trailing comma,
                // for example "3,4,5" for three rows.
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < saveDataSort.size(); i++) {
                    stringBuffer.append(DatabaseHelper.getDatabase().resultDao().insertResult(saveDataSort.get(i)));
                    if (i < saveDataSort.size() - 1) {
                        stringBuffer.append(",");
                    }
                }
                Message message = new Message();
                message.what = 0;
                message.obj = stringBuffer.toString();
                // Hands control back to the UI thread; handler leaves this screen.
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Does the photo choice, cutting and per-channel analysis off the UI thread; its result says
     * whether any images were cut.
     */
    public class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            Log.d("wyblog", "doInBackground: " + mUriList);
            if (mUriList.size() > 1) {
                selPhoto();
            } else {
                mUri = mUriList.get(0);
            }
            // When no photo could be cut, selPhoto leaves mUri unset.
            bitmaps = mUri == null ? null : AutoCutUtils.cut(CeShiResultLocalActivity.this, mUri);
            bitmapPath = new ArrayList<>();
            // If cutting fails, no channel is analysed, and onPostExecute closes the screen.
            if (bitmaps != null && bitmaps.size() > 0) {
                for (int i = 0; i < mTongDaoList.size(); i++) {
                    ArrayList<Bitmap> singleBitmap = new ArrayList<>();
                    // Each channel takes its own cut image by tongDaoPosition, so that position
                    // must be below the number of cut images.
                    singleBitmap.add(bitmaps.get(mTongDaoList.get(i).tongDaoPosition));
                    // The analysis fills the channel's dbData in place. ResultAdapter and the
                    // saved records later read it.
                    ElisaUtils.getInstance().toOpenCv(singleBitmap, mTongDaoList.get(i).dbData);
                    OpenCvUtils.onJudgeData(mTongDaoList.get(i));
                    // The saved image is rotated by -90 degrees, matching what the row displays.
                    Bitmap bitmap = rotateBimap(-90f, bitmaps.get(mTongDaoList.get(i).tongDaoPosition));
                    String imgPath = Base64Utils.saveBitmap(CeShiResultLocalActivity.this, bitmap);
                    bitmapPath.add(imgPath);
                    bitmap.recycle();
                    progress = progress + progressInterval;
                    // publishProgress passes the value to onProgressUpdate on the UI thread.
                    publishProgress(progress);
                }
            }

            return bitmaps != null && bitmaps.size() > 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressbar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean isUp) {
            super.onPostExecute(isUp);
            if (!isUp) {
                showToast(getString(R.string.error_19));
                finish();
                return;
            }
            lvResult.setAdapter(new ResultAdapter());
        }
    }

    /**
     * Holds one photo's C value and its index in mUriList; compareTo sorts ascending by c through
     * Float.compare.
     */
    public class SortInfo implements Comparable {
        float c;
        int position;

        @Override
        public int compareTo(Object o) {
            return Float.compare(c, ((SortInfo) o).c);
        }
    }

    public class ResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The list is empty until the analysis has filled the channels, and it stays empty
            // when the channels were cleared.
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
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            // A fresh view is inflated on every call and convertView is ignored. Each position
            // therefore keeps its own layout, which saveLayout stores for rendering.
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_data_detail, viewGroup, false);
            AdapterHolder holder = new AdapterHolder(convertView);
            if (TextUtils.isEmpty(mTongDaoList.get(i).sampletype_name)) {
                holder.tongdaoName.setText(mTongDaoList.get(i).tongDaoName + "：" + mTongDaoList.get(i).sample_old_name);
            } else {
                holder.tongdaoName.setText(mTongDaoList.get(i).tongDaoName + "：" + mTongDaoList.get(i).sampletype_name);
            }
            if (bitmaps != null && bitmaps.size() > 0) {
                int tongDaoPosition = mTongDaoList.get(i).tongDaoPosition;
                // A new rotated copy is made on each bind and handed to the ImageView.
                Bitmap bitmap = rotateBimap(-90f, bitmaps.get(tongDaoPosition));
                holder.datadetail_img.setImageBitmap(bitmap);

            }

            String resString;
            // iType picks the label for the computed value. For example, "0" gives T/C, "2" gives
            // C+T, and any other value falls back to C/T.
            switch (mTongDaoList.get(i).dbData.iType) {
                case "0":
                    resString = "T/C";
                    break;
                case "1":
                    resString = "C/T";
                    break;
                case "2":
                    resString = "C+T";
                    break;
                default:
                    resString = "C/T";
                    break;
            }

            holder.tongdaoC.setText("C　" + mTongDaoList.get(i).dbData.cData);
            holder.tongdaoT.setText("T　" + mTongDaoList.get(i).dbData.tData);
            holder.tongdaoCT.setText(resString + "　" + mTongDaoList.get(i).dbData.ysData);

            // Only the first curve and first data list are drawn, so newCurve and newData must
            // each hold at least one list.
            holder.curveView.setWaveData(Color.parseColor("#47CEDB"), false, mTongDaoList.get(i).dbData.newCurve.get(0));
            holder.curveView.setLineBroken(mTongDaoList.get(i).dbData.newData.get(0));
            // The four jidian values are joined with commas. The same string goes to the curve
            // view and to the record.
            StringBuilder jidianString = new StringBuilder();
            jidianString.append(mTongDaoList.get(i).dbData.jidian1);
            jidianString.append(",");
            jidianString.append(mTongDaoList.get(i).dbData.jidian2);
            jidianString.append(",");
            jidianString.append(mTongDaoList.get(i).dbData.jidian3);
            jidianString.append(",");
            jidianString.append(mTongDaoList.get(i).dbData.jidian4);
            holder.curveView.setJiDian(jidianString.toString());
            ReadDataBean readDataBean = new ReadDataBean();
            // The channel number is stored 1-based: position 0 becomes "1".
            readDataBean.setTongdao((mTongDaoList.get(i).tongDaoPosition + 1) + "");
            if (TextUtils.isEmpty(mTongDaoList.get(i).sampletype_name)) {
                readDataBean.setYangben_name(mTongDaoList.get(i).sample_old_name);
            } else {
                readDataBean.setYangben_name(mTongDaoList.get(i).sampletype_name);
            }

            readDataBean.setXiangmu_name(mTongDaoList.get(i).dbData.name);
            readDataBean.setBatch(mTongDaoList.get(i).batch);
            readDataBean.setXishi_beishu(mTongDaoList.get(i).xsNum);
            readDataBean.setResult(mTongDaoList.get(i).dbData.result);
            readDataBean.setC_value(mTongDaoList.get(i).dbData.cData);
            readDataBean.setT_value(mTongDaoList.get(i).dbData.tData);
            readDataBean.setSuanfa(resString);
            readDataBean.setSuanfa_value(mTongDaoList.get(i).dbData.ysData);
            // The curve values are joined with commas and no trailing comma, for example [1.0,
            // 2.5] becomes "1.0,2.5". The data points below use the same format.
            StringBuffer canshuString = new StringBuffer();
            for (int z = 0; z < mTongDaoList.get(i).dbData.newCurve.get(0).size(); z++) {
                if (z < mTongDaoList.get(i).dbData.newCurve.get(0).size() - 1) {
                    canshuString.append(mTongDaoList.get(i).dbData.newCurve.get(0).get(z) + ",");
                } else {
                    canshuString.append(mTongDaoList.get(i).dbData.newCurve.get(0).get(z));
                }
            }
            readDataBean.setCanshu(canshuString.toString());

            StringBuffer shujudianString = new StringBuffer();
            for (int z = 0; z < mTongDaoList.get(i).dbData.newData.get(0).size(); z++) {
                if (z < mTongDaoList.get(i).dbData.newData.get(0).size() - 1) {
                    shujudianString.append(mTongDaoList.get(i).dbData.newData.get(0).get(z) + ",");
                } else {
                    shujudianString.append(mTongDaoList.get(i).dbData.newData.get(0).get(z));
                }
            }
            readDataBean.setShuju_dian(shujudianString.toString());
            readDataBean.setJidian(jidianString.toString());

            // Keyed by position, so binding a row again replaces its entries instead of adding
            // duplicates.
            saveLayout.put(i, holder.item_data);
            saveDatas.put(i, readDataBean);
            // Binding the last row starts the save, which reads the row layouts and records stored
            // by these maps.
            if (i == getCount() - 1) {
                saveData();
            }
            return convertView;
        }

    }

    /**
     * Only holds references to the row's views for the ListView adapter above.
     */
    private class AdapterHolder extends RecyclerView.ViewHolder {
        private TextView tongdaoName, tongdaoC, tongdaoT, tongdaoCT;
        private ImageView datadetail_img;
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
     * The matrix rotates by degrees, and filtering is on. The result is a new bitmap, so the
     * caller owns it and must recycle it.
     */
    private Bitmap rotateBimap(float degrees, Bitmap srcbmp) {
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(srcbmp, 0, 0, srcbmp.getWidth(), srcbmp.getHeight(), matrix, true);
    }

    /**
     * Makes an empty ARGB_8888 bitmap of the row's size and fills it white, so areas the row does
     * not paint come out white rather than transparent.
     */
    private Bitmap getLinearLayoutBitmap(LinearLayout linearLayout, int width, int heigth) {
        Bitmap bitmap = Bitmap.createBitmap(width, heigth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The row is drawn on the UI thread, which lays it out; the save thread waits for it.
        runOnUiThreadAndWait(() -> linearLayout.draw(canvas));
        return bitmap;
    }
}
