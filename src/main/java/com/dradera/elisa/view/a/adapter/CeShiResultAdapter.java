/*
 * Shows one result row per CeShiTongDaoBean, filling six text cells from the bean and from its
 * dbData. setData swaps in the list by reference and redraws every row. getItemCount returns zero
 * while the list is null or empty, so no row binds before setData. Each row is inflated from
 * item_ceshi_result, and AdapterHolder looks up its views once so later binds reuse them. The
 * result cell shows placeholder text until dbData.result is non-empty, so a later setData or
 * notify call after results arrive shows them.
 */
package com.dradera.elisa.view.a.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradera.elisa.R;
import com.dradera.elisa.view.a.bean.CeShiTongDaoBean;
import com.dradera.elisa.view.a.viewer.OnAdapterListener;

import java.util.List;

/**
 * 功能 测试结果列表
 */
public class CeShiResultAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<CeShiTongDaoBean> mLists;
    private OnAdapterListener listener;

    /**
     * The context is used only to inflate row layouts.
     */
    public CeShiResultAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The list is kept, not copied, so later edits to it show only after another notify call.
     */
    public void setData(List<CeShiTongDaoBean> mLists){
        this.mLists = mLists;
        notifyDataSetChanged();
    }

    public void setOnAdapterListener(OnAdapterListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (mLists != null && mLists.size() > 0)
            return mLists.size();
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ceshi_result, parent, false);
        return new AdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AdapterHolder myHolder = (AdapterHolder) holder;
        // The channel cell shows tongDaoPosition plus one, so position 0 shows "1"; the ""+
        // concatenation turns numbers, and null, into text.
        myHolder.result_tdname.setText(""+(mLists.get(position).tongDaoPosition + 1));
        myHolder.result_dbname.setText(""+mLists.get(position).dbData.name);
        myHolder.result_batch.setText(""+mLists.get(position).batch);
        // sampletype_name is preferred, and sample_old_name is used when it is null or empty.
        if (TextUtils.isEmpty(mLists.get(position).sampletype_name)){
            myHolder.result_ybname.setText(""+mLists.get(position).sample_old_name);
        }
        else {
            myHolder.result_ybname.setText(""+mLists.get(position).sampletype_name);
        }
        myHolder.result_xishi.setText(""+mLists.get(position).xsNum);
        // The placeholder is set on every bind before the check, so a recycled holder never keeps
        // another row's result.
        myHolder.result_csdata.setText("计算中...");
        if (!TextUtils.isEmpty(mLists.get(position).dbData.result)){
            myHolder.result_csdata.setText(mLists.get(position).dbData.result);
        }
    }

    private class AdapterHolder extends RecyclerView.ViewHolder {
        private TextView result_tdname;
        private TextView result_dbname;
        private TextView result_batch;
        private TextView result_ybname;
        private TextView result_xishi;
        private TextView result_csdata;

        /**
         * Views are found once per holder, not once per bind.
         */
        private AdapterHolder(View itemView) {
            super(itemView);
            result_tdname = itemView.findViewById(R.id.item_result_tdname);
            result_dbname = itemView.findViewById(R.id.item_result_dbname);
            result_batch = itemView.findViewById(R.id.item_result_batch);
            result_ybname = itemView.findViewById(R.id.item_result_ybname);
            result_xishi = itemView.findViewById(R.id.item_result_xishi);
            result_csdata = itemView.findViewById(R.id.item_result_csdata);
        }
    }

}
