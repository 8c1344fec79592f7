/*
 * Shows an array of values as labelled rows. Each row pairs a letter from a fixed list with the
 * value at the same index. The last array element is never shown: five values give four rows,
 * labelled A to D.
 */
package com.dradera.elisa.view.d.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradera.elisa.R;
import com.dradera.elisa.view.a.viewer.OnAdapterListener;

/**
 * 描述：显示数据
 */
public class QRCode4Adapter extends RecyclerView.Adapter {
    private Context mContext;
    private String[] mLists;
    private OnAdapterListener listener;
    /**
     * Row labels by position; the ten letters cover positions 0 to 9.
     */
    private String titles[]={"A","B","C","D","E","F","G","H","I","J"};
    public QRCode4Adapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(String[] mList) {
        // Replaces the array and redraws every row.
        this.mLists = mList;
        notifyDataSetChanged();
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (mLists != null && mLists.length > 0) {
            // The last element is left out, so an array of length 1 gives no rows.
            return mLists.length-1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_qr_code4, parent, false);
        return new AdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        AdapterHolder h = (AdapterHolder) holder;
        h.name.setText(titles[position]);
        h.data.setText(mLists[position]);
    }

    private class AdapterHolder extends RecyclerView.ViewHolder {
        private TextView name, data;

        private AdapterHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_qr_code4_name);
            data = itemView.findViewById(R.id.item_qr_code4_data);
        }
    }
}
