/*
 * Lists the .docx files found in the directory returned by FileUtils.mFilePath() and lets the user
 * open or delete each one. filter() rebuilds the shared files array on every onResume and after
 * each delete. Each time it sets a new ReportAdapter, which reads that field directly. Tapping a
 * row hands the file to an external viewer through openFileByPath. The delete button asks for
 * confirmation before removing the file from disk and rescanning.
 */
package com.dradera.elisa.view.a.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.customer.download.FileUtils;
import com.dradera.elisa.utils.dialogs.DialogConfirmUtil;

import java.io.File;
import java.io.FileFilter;

public class ReportListActivity extends BaseActivity {

    private TextView tvLeft;
    private TextView tvTitle;
    private ListView lvFile;
    /**
     * Matching files in listing order. This is null when listFiles fails (for example, when the
     * path is not a directory) and briefly during a delete; in both cases the adapter reports zero
     * rows.
     */
    private File[] files;

    /**
     * 界面跳转接口类
     *
     * @param context
     */
    public static void startGoto(Context context) {
        Intent intent = new Intent(context, ReportListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        lvFile = findViewById(R.id.lv_file);

        tvTitle.setText(R.string.home_2);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rescanning in onResume picks up files added or removed while this screen was in the
        // background.
        filter();
    }

    public void filter() {
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Accepts only names ending in docx: report.docx passes, while report.doc and
                // report.pdf do not.
                if (pathname.getName().endsWith("docx"))
                    return true;
                return false;
            }
        };

        // A fresh adapter is set rather than notifying the old one. Both read the same field, so
        // replacing it makes the ListView query getCount again and rebind every row.
        files = FileUtils.mFilePath().listFiles(filter);
        lvFile.setAdapter(new ReportAdapter());
    }

    /**
     * 打开文件
     */
    public void openFileByPath(String path) {
        if (path == null) return;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        try {
            File file = new File(path);
            Uri uri;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(ReportListActivity.this, "com.dradera.elisa.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("当前系统元打开此文件的软件");
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_report_list;
    }

    private class ReportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (files != null)
                return files.length;
            return 0;
        }

        @Override
        public String getItem(int position) {
            return files[position].getName();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Listeners are reattached on every bind because recycled row views keep their old
            // ones. Each closure captures this call's position, so it acts on the file shown in
            // this row.
            holder.tvName.setText(getItem(position));
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFileByPath(files[position].getPath());
                }
            });

            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogConfirmUtil.showConfirmDefault(ReportListActivity.this, getString(R.string.error_18), "", new DialogConfirmUtil.OnConfirmCallback() {
                        @Override
                        public void onSuccess(String que) {
                            // Deletes the file behind the row's position, then nulls the array and
                            // rescans so the list is rebuilt from disk.
                            files[position].delete();
                            files = null;
                            filter();
                        }

                        @Override
                        public void onFail(String error) {

                        }
                    });
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views in the row's tag so that recycled rows skip findViewById.
         */
        public class ViewHolder {
            public View rootView;
            public TextView tvName;
            public TextView tvDelete;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.tvName = rootView.findViewById(R.id.tv_name);
                this.tvDelete = rootView.findViewById(R.id.tv_delete);
            }

        }
    }

}
