/*
 * Lists the channels set up for a test run as one text row per CeShiTongDaoBean, showing the
 * channel name, project and batch. setData swaps in the list by reference and redraws every row;
 * getItemCount gives zero rows while the list is null or empty, so no row binds before setData.
 * Rows are inflated from item_start_ceshi, and each holder looks up its single text view once.
 */
package com.dradera.elisa.view.a.adapter;

import android.content.Context;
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
 * 功能 开始测试列表
 */
public class StartCeShiAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<CeShiTongDaoBean> mLists;
    private OnAdapterListener listener;

    public StartCeShiAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<CeShiTongDaoBean> mLists){
        // The list is kept, not copied; later edits show only after another notify call.
        this.mLists = mLists;
        notifyDataSetChanged();
    }

    public void setOnAdapterListener(OnAdapterListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (mLists != null && mLists.size() > 0)
            return mLists.size();
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_start_ceshi, parent, false);
        return new AdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AdapterHolder myHolder = (AdapterHolder) holder;
        // The text is tongDaoName, a full-width colon, then project and batch separated by "/";
        // name "A", project "P" and batch "1" give "A：P/1".
        myHolder.start_ceshitv.setText(mLists.get(position).tongDaoName+"："+mLists.get(position).project+"/"+mLists.get(position).batch);
    }

    private class AdapterHolder extends RecyclerView.ViewHolder {
        private TextView start_ceshitv;

        private AdapterHolder(View itemView) {
            super(itemView);
            start_ceshitv = itemView.findViewById(R.id.item_start_ceshitv);
        }
    }

}
