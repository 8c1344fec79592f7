/*
 * Lists users and opens UserEditActivity when a row is tapped. A row whose name is "+" shows only
 * the add icon and opens the editor with no extra, which is add mode. Any other row shows the
 * name, with a manager suffix when pid is "2", and the password. Tapping it passes the bean as
 * "mBean", which is edit mode. The activity is started through the context given to the
 * constructor.
 */
package com.dradera.elisa.view.d.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradera.elisa.R;
import com.dradera.elisa.view.a.viewer.OnAdapterListener;
import com.dradera.elisa.view.d.activity.UserEditActivity;
import com.dradera.elisa.view.d.bean.UserListBean;

import java.util.List;

/**
 * 描述：用户管理
 */
public class UserAdministerAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<UserListBean> mLists;
    private OnAdapterListener listener;

    public UserAdministerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<UserListBean> mList) {
        // Keeps the caller's list itself; UserAdministerActivity appends its "+" row to that list
        // before passing it in.
        this.mLists = mList;
        notifyDataSetChanged();
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (mLists != null && mLists.size() > 0) {
            return mLists.size();
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_administer, parent, false);
        return new AdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        AdapterHolder h = (AdapterHolder) holder;
        // Visibility is reset on every bind because holders are recycled. Without this, a holder
        // last used for the "+" row would keep its name and password hidden.
        h.user_name.setVisibility(View.VISIBLE);
        h.user_pwd.setVisibility(View.VISIBLE);
        h.user_add.setVisibility(View.GONE);
        // Calling equals on the constant gives false rather than an error when a name is null.
        if ("+".equals(mLists.get(position).getName())) {
            h.user_add.setVisibility(View.VISIBLE);
            h.user_name.setVisibility(View.GONE);
            h.user_pwd.setVisibility(View.GONE);
            h.itemView.setOnClickListener(v -> {
                mContext.startActivity(new Intent(mContext, UserEditActivity.class));
            });
        } else {
            // pid "2" is the manager role, the same value UserEditActivity sends when its toggle
            // is selected.
            if(mLists.get(position).getPid().equals("2")){
                h.user_name.setText(mContext.getString(R.string.user_name) + " " + mLists.get(position).getName()+mContext.getResources().getString(R.string.user_manager_txt));
            }else {
                h.user_name.setText(mContext.getString(R.string.user_name) + " " + mLists.get(position).getName());
            }
            h.user_pwd.setText(mContext.getString(R.string.user_pwds) + " " + mLists.get(position).getPass());
            h.itemView.setOnClickListener(v -> {
                // UserEditActivity reads the bean back with getSerializableExtra under the same
                // "mBean" key.
                mContext.startActivity(new Intent(mContext, UserEditActivity.class).putExtra("mBean", mLists.get(position)));
            });
        }
    }

    private class AdapterHolder extends RecyclerView.ViewHolder {
        private TextView user_name, user_pwd;
        private ImageView user_add;

        private AdapterHolder(View itemView) {
            super(itemView);
            user_name = itemView.findViewById(R.id.item_user_name);
            user_pwd = itemView.findViewById(R.id.item_user_pwd);
            user_add = itemView.findViewById(R.id.item_user_add);
        }
    }
}
