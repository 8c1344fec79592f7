/*
 * Shows saved ReadDataBean records in the same item_data_detail row that DataDetailAdapter uses.
 * The curve and line are rebuilt by parsing the stored comma-separated strings, not by processing
 * images. The image is loaded through GlideUtils from the stored image value. setData swaps in the
 * list by reference and redraws; getItemCount gives zero rows for a null or empty list. Each bind
 * sets the label, C, T and ratio text, the curve, the line and the marker string, so a recycled
 * holder shows only its current record.
 */
package com.dradera.elisa.view.a.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.dradera.elisa.utils.GlideUtils;
import com.dradera.elisa.view.a.bean.ReadDataBean;
import com.dradera.elisa.view.a.viewer.OnAdapterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能 历史数据查看列表
 */
public class ReadDetailAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<ReadDataBean> mList;
    private OnAdapterListener listener;


    public ReadDetailAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<ReadDataBean> mList){
        // The list is kept, not copied; later edits show only after another notify call.
        this.mList = mList;
        notifyDataSetChanged();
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
        // The label is the tongdao_s string resource, the stored channel, a full-width colon, then
        // the sample name.
        myHolder.tongdaoName.setText(mContext.getResources().getString(R.string.tongdao_s)+mList.get(position).getTongdao()+"："+mList.get(position).getYangben_name());
        myHolder.tongdaoC.setText("C　"+mList.get(position).getC_value());
        myHolder.tongdaoT.setText("T　"+mList.get(position).getT_value());
        // The method label and its value are shown exactly as stored, with no recomputation.
        myHolder.tongdaoCT.setText(mList.get(position).getSuanfa()+"　"+mList.get(position).getSuanfa_value());

        // Every entry must parse as a float, so "1.0,2.5" gives [1.0, 2.5]; values are drawn as
        // parsed, with no further scaling.
        if (!TextUtils.isEmpty(mList.get(position).getCanshu())){
            String s = mList.get(position).getCanshu();
            String[] split = s.split(",");
            List<Float> list = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                list.add(Float.parseFloat(split[i]));
            }
            myHolder.curveView.setWaveData(Color.parseColor("#47CEDB"), false, list);
        } else {
            // An empty list clears the previous record's curve on a recycled holder.
            myHolder.curveView.setWaveData(Color.parseColor("#47CEDB"), false, new ArrayList<>());
        }
        // When this string is empty, the line is cleared, so a recycled holder does not keep the
        // previous row's line.
        if (!TextUtils.isEmpty(mList.get(position).getShuju_dian())){
            String s = mList.get(position).getShuju_dian();
            String[] split = s.split(",");
            List<Float> list = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                list.add(Float.parseFloat(split[i]));
            }
            myHolder.curveView.setLineBroken(list);
        } else {
            myHolder.curveView.setLineBroken(null);
        }
        // Markers are passed in the same comma-joined form that DataDetailAdapter builds from
        // jidian1 to jidian4.
        myHolder.curveView.setJiDian(mList.get(position).getJidian());


        // The stored image value goes straight to GlideUtils, which loads it into the row's image
        // view.
        GlideUtils.setImages(mList.get(position).getImage(), myHolder.datadetail_img);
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
