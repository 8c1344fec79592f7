/*
 * Picks a folder for app files and starts the system installer for a downloaded APK. It uses a
 * folder on external storage when that storage is mounted, and otherwise falls back to the device
 * data directory; mFilePath creates the folder if it is absent.
 */
package com.dradera.elisa.customer.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dradera.elisa.utils.LogUtil;

import java.io.File;

public class FileUtils {
    /**
     * The returned path always ends with "/", so a file name can be appended directly.
     */
    public static String mFile() {
       return mFilePath().getPath()+"/"	;
    }
    public static File mFilePath() {
        File file;
        if (existSDCard()) {
            file = new File(Environment.getExternalStorageDirectory(), "/elisa_file/");
        } else {
            file = Environment.getDataDirectory();
        }
        // mkdir creates only the last folder level, and its result is ignored.
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }
    public static boolean existSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    /**
     * 安装apk
     */
    public static void installApk(Context mContext,String downloadApk) {

        // A null or empty path returns without launching anything.
        if (TextUtils.isEmpty(downloadApk)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(downloadApk);
        LogUtil.iYx("安装路径=="+downloadApk);
        Uri uri;
        // From Android 7.0 the APK is shared through a content URI from this FileProvider
        // authority with read permission granted; older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0以上
            uri = FileProvider.getUriForFile(mContext, "com.dradera.elisa.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

}
