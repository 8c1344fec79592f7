/*
 * Lists search rows by name and time, and opens a row's detail screen when it is tapped. It shows
 * whatever list setData last gave it, which is the same list object SearchActivity keeps and
 * edits.
 */
package com.dradera.elisa.view.c.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradera.elisa.R;
import com.dradera.elisa.view.a.activity.ResultDetailActivity;
import com.dradera.elisa.view.a.viewer.OnAdapterListener;
import com.dradera.elisa.view.c.activity.SearchActivity;
import com.dradera.elisa.view.c.bean.SearchDataBean;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {
    /**
     * Used both to inflate rows and as the activity passed to ResultDetailActivity.startGoto.
     */
    private SearchActivity mContext;
    private List<SearchDataBean> mLists;
    private OnAdapterListener listener;

    public SearchAdapter(SearchActivity mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the reference, not a copy, so the caller's later edits show after
     * notifyDataSetChanged.
     */
    public void setData(List<SearchDataBean> mLists) {
        this.mLists = mLists;
        notifyDataSetChanged();
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        if (mLists != null && mLists.size() > 0) {
            return mLists.size();
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search, parent, false);
        return new AdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        AdapterHolder adapterHolder = (AdapterHolder) holder;
        // Adding "" turns each value into text, and a null becomes the word null instead of
        // causing an exception.
        adapterHolder.search_name.setText(mLists.get(position).getXiangmuname() + "");
        adapterHolder.search_time.setText(mLists.get(position).getTime() + "");

        holder.itemView.setOnClickListener(v -> {
            // The click reads the row at the position captured when the view was bound, and passes
            // its ids, its isLocal flag and 1001 to the detail screen.
            ResultDetailActivity.startGoto(mContext,mLists.get(position).getIds(),mLists.get(position).isLocal,1001);
        });
    }

    private class AdapterHolder extends RecyclerView.ViewHolder {
        private TextView search_name, search_time;

        private AdapterHolder(View itemView) {
            super(itemView);
            search_name = itemView.findViewById(R.id.item_search_name);
            search_time = itemView.findViewById(R.id.item_search_time);
        }
    }

}
