/*
 * Builds one detail row per CeShiTongDaoBean: the channel's strip image, the C and T pair whose
 * computed value equals the bean's zz, a processed intensity curve with its fitted line, and, when
 * withSave is true, a SaveDataBean plus a snapshot of the drawn row. setData takes the strip
 * bitmaps, indexed by tongDaoPosition rather than by row, and the beans, and clears all saved
 * state. getSaveData and getBase64LayoutImg then return what binding has collected so far. A
 * delayed task adds each record and its snapshot together once the row is laid out. Binding also
 * writes dbData.newCurve on each shared bean.
 */
package com.dradera.elisa.view.a.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradera.elisa.R;
import com.dradera.elisa.customer.CurveView2;
import com.dradera.elisa.utils.Base64Utils;
import com.dradera.elisa.utils.ElisaUtils;
import com.dradera.elisa.utils.LogUtil;
import com.dradera.elisa.utils.OpenCvUtils;
import com.dradera.elisa.view.a.bean.CeShiTongDaoBean;
import com.dradera.elisa.view.a.bean.SaveDataBean;
import com.dradera.elisa.view.a.viewer.OnAdapterListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 功能 数据详情列表
 */
public class DataDetailAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private boolean withSave;   // 列表是否包含有保存功能；true = 有保存功能；false = 无保存功能
    /**
     * Indexed by each bean's tongDaoPosition, not by adapter position, so it needs an entry for
     * every channel position in use.
     */
    private List<Bitmap> bitmapList;
    private List<CeShiTongDaoBean> mList;
    private OnAdapterListener listener;

    private List<SaveDataBean> saveData;
    /**
     * Each saved row's Base64 snapshot is appended followed by a comma, in save order; two saved
     * rows give "A,B,", and the string stays empty when withSave is false.
     */
    private String base64LayoutImg = "";
    private Set<Integer> savedRows = new HashSet<>();   // positions already in saveData

    public DataDetailAdapter(Context mContext, boolean withSave) {
        this.mContext = mContext;
        this.withSave = withSave;
    }

    /**
     * Must be called before rows bind, because onBindViewHolder reads both lists; both lists are
     * kept, not copied.
     */
    public void setData(List<Bitmap> lists, List<CeShiTongDaoBean> ceShiTongDaoBean){
        this.bitmapList = lists;
        this.mList = ceShiTongDaoBean;
        // Each setData starts fresh saved rows and snapshots.
        saveData = new ArrayList<>();
        base64LayoutImg = "";
        savedRows = new HashSet<>();
        notifyDataSetChanged();
    }

    public void setOnAdapterListener(OnAdapterListener listener){
        this.listener = listener;
    }

    /**
     * Rows are added once, when first bound and laid out, so the list can be shorter than the item
     * count, and its order follows binding order rather than position.
     */
    public List<SaveDataBean> getSaveData(){
        return saveData;
    }
    /**
     * Snapshots here pair by index with getSaveData entries, because the task adds each record
     * right after its snapshot.
     */
    public String getBase64LayoutImg(){
        return base64LayoutImg;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (mList != null && mList.size() > 0)
            return mList.size();
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_data_detail, parent, false);
        return new AdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AdapterHolder myHolder = (AdapterHolder) holder;
        // The label is tongDaoName, a full-width colon, then sampletype_name, or sample_old_name
        // when that is null or empty.
        if (TextUtils.isEmpty(mList.get(position).sampletype_name)){
            myHolder.tongdaoName.setText(mList.get(position).tongDaoName+"："+mList.get(position).sample_old_name);
        }
        else {
            myHolder.tongdaoName.setText(mList.get(position).tongDaoName+"："+mList.get(position).sampletype_name);
        }

        String ivBase64 = "";
        // With no bitmaps, the image view is left unchanged and ivBase64 stays empty, which is
        // what the save record then gets.
        if (bitmapList != null && bitmapList.size() > 0){
            int tdPosition = mList.get(position).tongDaoPosition; // 通道位置
            // A new rotated bitmap is made on every bind, and the Base64 is taken from it, so the
            // saved image matches the one shown.
            Bitmap bitmap = rotateBimap(mContext, -90, bitmapList.get(tdPosition));
            myHolder.datadetail_img.setImageBitmap(bitmap);
            ivBase64 = Base64Utils.bitmapToBase64(bitmap);   // 图片转为Base64
        }

        // A row without readings shows none, not those the holder showed for another row.
        myHolder.tongdaoC.setText("C　");
        myHolder.tongdaoT.setText("T　");
        myHolder.tongdaoCT.setText("");
        myHolder.curveView.setWaveData(Color.parseColor("#47CEDB"), false, new ArrayList<>());
        myHolder.curveView.setLineBroken(null);
        if (mList.get(position).dbData == null) {
            return;
        }
        // Readings, curve and save record are all skipped when cData is empty, which leaves the
        // cleared views from above.
        if (!TextUtils.isEmpty(mList.get(position).dbData.cData)){
            // C and T entries are paired by index, so tData needs at least as many comma-separated
            // entries as cData, and each entry must parse as a BigDecimal.
            String[] cValue = mList.get(position).dbData.cData.split(",");
            String[] tValue = mList.get(position).dbData.tData.split(",");
            String useType = mList.get(position).dbData.iType;

            List<Double> suan = new ArrayList<>();
            // Set inside the loop, so it ends up with the label of the last pair; every pair
            // shares one iType, so each pair gives the same label.
            String typeName = "C/T";
            for (int i = 0; i < cValue.length; i++) {
                BigDecimal b1 = new BigDecimal(cValue[i]);
                BigDecimal b2 = new BigDecimal(tValue[i]);

                double d = 0;
                // For an unknown iType, d stays 0 and the label stays "C/T". Each result is
                // rounded half up to 3 decimals; for example, C=1.2345 and
                // T=2 under "1" gives 0.617. A zero divisor gives Infinity or NaN, as in
                // OpenCvUtils.onJudgeData.
                switch (useType) {
                    case "0": // T/C
                        d = b1.signum() == 0 ? b2.doubleValue() / 0 : b2.divide(b1, 3, RoundingMode.HALF_UP).doubleValue();
                        typeName = "T/C";
                        break;
                    case "1": // C/T
                        d = b2.signum() == 0 ? b1.doubleValue() / 0 : b1.divide(b2, 3, RoundingMode.HALF_UP).doubleValue();
                        typeName = "C/T";
                        break;
                    case "2": // C+T
                        d = b1.add(b2).setScale(3, RoundingMode.HALF_UP).doubleValue();
                        typeName = "C+T";
                        break;
                }
                // suan keeps one value per pair, at the same index as cValue and tValue, so a
                // match below can pick the raw strings back out.
                suan.add(d);
            }


            String cNum = "", tNum = "";
            for (int i = 0; i < suan.size(); i++) {
                // This compares doubles exactly, so zz must equal the rounded ratio bit for bit.
                // The last match wins, and if nothing matches, C and T stay empty.
                if (mList.get(position).zz == suan.get(i)) {
                    cNum = cValue[i];
                    tNum = tValue[i];
                }
            }

            myHolder.tongdaoC.setText("C　" + cNum);
            myHolder.tongdaoT.setText("T　" + tNum);
            // The label and zz are shown even when no pair matched.
            myHolder.tongdaoCT.setText(typeName + "　" + mList.get(position).zz);

            // The curve is of the row's own strip, at tdPosition as above; this runs even when
            // bitmapList was null or empty above.
            Bitmap bitmap = OpenCvUtils.filterImage(bitmapList.get(mList.get(position).tongDaoPosition));
            LogUtil.iYx("灰度化完成");
            // Each OpenCvUtils step feeds the next: filterImage, then mediaBlurImage with
            // blurKernelSize, then OneDimensional, then intoWindowAverage with windowSize, then
            // getCurveData with curveScale; the three settings come from the ElisaUtils instance.
            Bitmap filitrBit = OpenCvUtils.mediaBlurImage(bitmap, ElisaUtils.getInstance().blurKernelSize);
            int[] oneDimensional = OpenCvUtils.OneDimensional(filitrBit);
            List<Float> simpOZD = OpenCvUtils.intoWindowAverage(oneDimensional, ElisaUtils.getInstance().windowSize);
            List<Float> lists = OpenCvUtils.getCurveData(simpOZD, ElisaUtils.getInstance().curveScale);
            // newCurve is replaced by a list that holds only this curve, and this must come before
            // onLeastSquareMethod, which takes the same dbData.
            mList.get(position).dbData.newCurve = new ArrayList<>();
            mList.get(position).dbData.newCurve.add(lists);
            List<Float> lineBroken = OpenCvUtils.onLeastSquareMethod(mList.get(position).dbData);

            // Curve and line points are divided by 100 only for drawing, so 250.0 is drawn as 2.5;
            // lists and lineBroken keep the unscaled values that are saved below.
            Float[] curveArray = lists.toArray(new Float[lists.size()]);
            List<Float> curve = new ArrayList<>();
            for (int i = 0; i < curveArray.length; i++) {
                curve.add(curveArray[i] / 100);
            }
            myHolder.curveView.setWaveData(Color.parseColor("#47CEDB"), false, curve);
            List<Float> broken = new ArrayList<>();
            for (int i = 0; i < lineBroken.size(); i++) {
                broken.add(lineBroken.get(i) / 100);
            }
            myHolder.curveView.setLineBroken(broken);
            // The four jidian values are joined with commas, as in "a,b,c,d"; the same string is
            // drawn and saved.
            StringBuilder midu = new StringBuilder();
            midu.append(mList.get(position).dbData.jidian1).append(",");
            midu.append(mList.get(position).dbData.jidian2).append(",");
            midu.append(mList.get(position).dbData.jidian3).append(",");
            midu.append(mList.get(position).dbData.jidian4);
            myHolder.curveView.setJiDian(midu.toString());

            if (withSave){
                SaveDataBean saveDataBean = new SaveDataBean();
                // The channel is saved as tongDaoPosition plus one, matching CeShiResultAdapter's
                // display.
                saveDataBean.setTongdao(""+(mList.get(position).tongDaoPosition + 1));
                if (TextUtils.isEmpty(mList.get(position).sampletype_name)){
                    saveDataBean.setYangben_name(mList.get(position).sample_old_name);
                }
                else {
                    saveDataBean.setYangben_name(mList.get(position).sampletype_name);
                }
                saveDataBean.setXiangmu_name(mList.get(position).dbData.name);
                saveDataBean.setXishi_beishu(mList.get(position).xsNum);
                saveDataBean.setResult(mList.get(position).dbData.result);
                // cNum and tNum are empty here when no pair matched zz.
                saveDataBean.setC_value(cNum);
                saveDataBean.setT_value(tNum);
                saveDataBean.setSuanfa(typeName);
                saveDataBean.setSuanfa_value(""+mList.get(position).zz);

                StringBuffer sd = new StringBuffer();
                // The unscaled curve is joined with commas and no trailing comma, so [1.0, 2.5]
                // gives "1.0,2.5" and an empty list gives "". ReadDetailAdapter splits this form
                // back on commas.
                for (int i = 0; i < lists.size(); i++) {
                    if (i < lists.size() -1){
                        sd.append(lists.get(i)+",");
                    }
                    else {
                        sd.append(lists.get(i));
                    }
                }
                saveDataBean.setCanshu(sd.toString());
                sd = new StringBuffer();
                // The fitted line uses the same comma form, stored as shuju_dian.
                for (int i = 0; i < lineBroken.size(); i++) {
                    if (i < lineBroken.size() -1){
                        sd.append(lineBroken.get(i)+",");
                    }
                    else {
                        sd.append(lineBroken.get(i));
                    }
                }
                saveDataBean.setShuju_dian(sd.toString());
                saveDataBean.setJidian(midu.toString());

                saveDataBean.setImage(ivBase64);

                // The 400 ms delay gives the row time to be laid out; a row not laid out yet is
                // tried again 400 ms later. Rebinding a row already saved adds nothing.
                myHolder.item_data.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // position is the one captured at bind time, and savedRows is checked when
                        // the task runs, so two binds of a row before either task fires still save
                        // it once.
                        if (savedRows.contains(position)) return;
                        if (myHolder.item_data.getWidth() == 0 || myHolder.item_data.getHeight() == 0) {
                            myHolder.item_data.postDelayed(this, 400);
                            return;
                        }
                        try {
                            LogUtil.iYx("LinearLayout："+myHolder.item_data.getWidth()+"/"+myHolder.item_data.getHeight());
                            // The snapshot is of whatever the holder shows when the task runs.
                            String layoutBase64 = Base64Utils.bitmapToBase64(getLinearLayoutBitmap(myHolder.item_data, myHolder.item_data.getWidth(),  myHolder.item_data.getHeight()));
                            // Snapshot and record are added only after encoding succeeds; if it
                            // throws, neither is added, the position stays unmarked, and this task
                            // does not retry.
                            base64LayoutImg += layoutBase64+",";
                            saveData.add(saveDataBean);
                            savedRows.add(position);
                        } catch (Exception e) {
                            LogUtil.iYx("获得布局图片异常；可能Linear尺寸为0");
                        }
                    }
                }, 400);
            }
        }
    }

    /**
     * 功能 旋转图片
     */
    private Bitmap rotateBimap(Context context, float rotateDegree, Bitmap bitmap){
        // context is not read; the new bitmap has width and height swapped, so a 100x20 strip
        // becomes 20x100, and filtering is on.
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setRotate(rotateDegree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight() ,matrix,true);
    }

    /**
     * 功能 绘制布局截图
     */
    private Bitmap getLinearLayoutBitmap(LinearLayout ll, int width, int height){
        // width and height must be positive, because Bitmap.createBitmap throws on zero; the
        // caller checks this and catches exceptions.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);  //如果Canvas的Bitmap背景色不是全白，截图背景会出现黑色
        // Draws the layout as it is now, including the image, labels and curve that the bind set.
        ll.draw(canvas);
        return bitmap;
    }

    private class AdapterHolder extends RecyclerView.ViewHolder {
        private ImageView datadetail_img;
        private TextView tongdaoName;
        private TextView tongdaoC;
        private TextView tongdaoT;
        private TextView tongdaoCT;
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

}
