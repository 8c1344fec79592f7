/*
 * Sends log lines at five levels to logcat and appends each one, stamped with time, thread and
 * caller position, to a per-minute log file in the app's external cache directory. It also
 * installs itself as the process-wide uncaught exception handler. initLog must run first, because
 * it opens the static stream that writeIntoFile shares across all threads; until then file writes
 * are skipped with a logcat note. Every public level method funnels into output, which formats the
 * line and hands it to writeIntoFile. On a crash, uncaughtException logs the throwable, shows a
 * toast from a helper thread, then ends the process.
 */
package com.dradera.elisa.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.dradera.elisa.ElisaApplication;
import com.dradera.elisa.base.AppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CrashLog implements Thread.UncaughtExceptionHandler {
    private static final String LOG_TAG = "elisa_log";
    private static final boolean Log_IN_FILE = true;
    private static final int Log_Level_Verbose = 0;
    private static final int Log_Level_Debug = 1;
    private static final int Log_Level_Info = 2;
    private static final int Log_Level_Warn = 3;
    private static final int Log_Level_Error = 4;
    private static final boolean Log_WITH_POSTION = true;
    private static FileOutputStream mOutputStream;
    private static String logFileName;
    /**
     * Holds the handler that was installed before initLog, so a crash with a null throwable can
     * still be passed on to it.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;

    public void initLog(Context ctx) {
        // Saved before the replacement on the next line; otherwise the previous handler would be
        // lost once this object becomes the default.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Must run before the stream is opened below, since the file path comes from logFileName.
        initLogFileName(ctx);
        try {
            // getExternalCacheDir returns null when external storage is unavailable. The resulting
            // NullPointerException lands in the catch, mOutputStream stays null, and logging
            // continues to logcat only.
            File fileDir = new File(ctx.getExternalCacheDir().getPath());
            if (!fileDir.exists()) {
                fileDir.mkdirs();
                Log.d(LOG_TAG, "mkdirs sucess:" + fileDir.getPath());
            } else {
                // Old-file cleanup runs only when the directory already existed, since a freshly
                // created one has nothing to prune.
                deleteOverdueFiles(fileDir.getPath());
            }
            File logFile = new File(logFileName);
            // Opened in append mode because Log_IN_FILE is true, so a second initLog within the
            // same minute reuses the name from initLogFileName and adds to that file.
            mOutputStream = new FileOutputStream(logFile, Log_IN_FILE);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Check file path exception:" + e.toString());
        }
        // These header lines go through output like any other call, so they reach the file only if
        // the stream above opened.
        i("elisa", "=========================================================");
        PackageInfo packageInfo = null;
        try {
            packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                i("elisa", "AppVersionName=" + packageInfo.versionName);
                i("elisa", "AppVersionCode=" + packageInfo.versionCode);
                d("elisa", "PhoneVersion  =" + Build.MODEL);
                d("elisa", "OSVersion     =" + Build.VERSION.RELEASE);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The name has minute resolution from its pattern, so each new minute starts a new file while
     * restarts within one minute share a file. A null cache directory becomes the text "null" in
     * the path.
     */
    private void initLogFileName(Context ctx) {
        Date nowDate = new Date(System.currentTimeMillis());
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmm");
        String nowTime = timeFormat.format(nowDate);
        logFileName = ctx.getExternalCacheDir() + "/elisa-log-" + nowTime + ".log";
        Log.d(LOG_TAG, "log file path:" + logFileName);
    }

    /**
     * Scans only the top level of the directory and deletes any plain file past the age limit, not
     * just log files; subdirectories are left alone. A null listing throws inside the try and is
     * only printed.
     */
    private void deleteOverdueFiles(String Path) {
        try {
            long currentTime = System.currentTimeMillis();
            File file = new File(Path);
            File[] tempList = file.listFiles();
            for (int i = 0; i < tempList.length; i++) {
                File temp = tempList[i];
                // files older than ten days
                if (temp.isFile() && currentTime - temp.lastModified() > 864000000L) {
                    temp.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Supplies the month-day and time stamp for each file line; on a formatting failure it returns
     * the empty string, so the line is still written.
     */
    private static String currentTime() {
        String timeStr = "";
        try {
            SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
            long nowTime = System.currentTimeMillis();
            if (nowTime > 0) {
                Date nowDate = new Date(nowTime);
                timeStr = timeFormat.format(nowDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    public static void v(String msg) {
        v(LOG_TAG, msg);
    }

    public static void v(String tag, String msg) {
        output(tag, msg, Log_Level_Verbose);
    }

    /**
     * Builds one message, sends it to logcat under the given tag at the matching level, then
     * writes a prefixed copy to the file. A logGrade outside the five constants produces no logcat
     * output and an empty level letter in the file line. Any exception is printed and swallowed,
     * so logging never throws to the caller.
     */
    private static void output(String tag, String msg, int logGrade) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(msg);
            sb.append(" - ");
            // Frame 0 is output itself and frame 1 the level method that called it, so frame 2 is
            // appended as the position. When a one-argument overload such as d(msg) delegates to
            // its two-argument form, frame 2 is that one-argument overload inside this class.
            sb.append(new Throwable().getStackTrace()[2].toString());
            switch (logGrade) {
                case Log_Level_Verbose:
                    Log.v(tag, sb.toString());
                    break;
                case Log_Level_Debug:
                    Log.d(tag, sb.toString());
                    break;
                case Log_Level_Info:
                    Log.i(tag, sb.toString());
                    break;
                case Log_Level_Warn:
                    Log.w(tag, sb.toString());
                    break;
                case Log_Level_Error:
                    Log.e(tag, sb.toString());
                    break;
            }
            StringBuilder sbLogStr = new StringBuilder();
            sbLogStr.append("[").append(currentTime()).append("]");
            sbLogStr.append("[").append(Thread.currentThread().getName()).append("] ");
            String simpleTag = "";
            switch (logGrade) {
                case Log_Level_Verbose:
                    simpleTag = "V: ";
                    break;
                case Log_Level_Debug:
                    simpleTag = "D: ";
                    break;
                case Log_Level_Info:
                    simpleTag = "I: ";
                    break;
                case Log_Level_Warn:
                    simpleTag = "W: ";
                    break;
                case Log_Level_Error:
                    simpleTag = "E: ";
                    break;
            }
            // The file line always carries LOG_TAG, not the tag passed in. Example: "[MM-dd
            // HH:mm:ss][main] elisa_log: D: msg - Caller.method(File.java:N)".
            sbLogStr.append(LOG_TAG).append(": ").append(simpleTag).append(sb.toString());
            sbLogStr.append("\n");
            writeIntoFile(sbLogStr.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void d(String msg) {
        d(LOG_TAG, msg);
    }

    public static void d(String TAG, String info) {
        output(TAG, info, Log_Level_Debug);
    }

    public static void i(String info) {
        i(LOG_TAG, info);
    }

    public static void i(String TAG, String info) {
        output(TAG, info, Log_Level_Info);
    }

    public static void w(String warn) {
        w(LOG_TAG, warn);
    }

    public static void w(String TAG, String warn) {
        output(TAG, warn, Log_Level_Warn);
    }

    /**
     * A null throwable is logged as the text "null"; otherwise the full printed stack trace,
     * including any cause chain, becomes the message.
     */
    public static void w(String title, Throwable e) {
        if (e == null) {
            output(title, "null", Log_Level_Warn);
        } else {
            String strException = getThrowableString(e);
            output(title, strException, Log_Level_Warn);
        }
    }

    public static void e(String msg) {
        e(LOG_TAG, msg);
    }

    public static void e(String TAG, String error) {
        output(TAG, error, Log_Level_Error);
    }

    public static void e(String title, Throwable e) {
        if (e == null) {
            output(title, "null", Log_Level_Error);
        } else {
            String strException = getThrowableString(e);
            output(title, strException, Log_Level_Error);
        }
    }

    /**
     * Renders the stack trace into an in-memory writer; the string is taken before the writers are
     * closed, so closing does not affect it.
     */
    private static String getThrowableString(Throwable e) {
        Writer sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        String result = sw.toString();
        try {
            sw.close();
            pw.close();
        } catch (IOException er) {
            er.printStackTrace();
        }
        return result;
    }

    /**
     * The info text comes first and the stack trace follows after one space; with a null throwable
     * only info is logged.
     */
    public static void e(String msg, String info, Throwable e) {
        if (e == null) {
            output(msg, info, Log_Level_Error);
        } else {
            String strException = getThrowableString(e);
            output(msg, info + " " + strException, Log_Level_Error);
        }
    }

    /**
     * Being synchronized, this writes lines from different threads one at a time, so they never
     * interleave in the shared stream. getBytes uses the platform default charset.
     */
    private static synchronized void writeIntoFile(String message) {
        try {
            if (mOutputStream == null) {
                Log.i(LOG_TAG, "OutputStream is null");
                return;
            }
            byte[] strToBytes = message.getBytes();
            mOutputStream.write(strToBytes);
            mOutputStream.flush();
        } catch (IOException e) {
            // Logcat only: going through e() would write to the failing file again.
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable. Delegation to the previous
        // handler therefore happens only then, and only if one was saved; every other crash takes
        // the else branch.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
            AppManager.getAppManager().AppExit();
            System.exit(0);
            Process.killProcess(Process.myPid());
        } else {
            try {
                // The three-second pause gives the toast thread started in handleException time to
                // show before the process is torn down.
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                e("error : ", e);
                e.printStackTrace();
            }
            // Finishes the app through AppManager, then exits the VM; killProcess follows as a
            // further step to end the process.
            AppManager.getAppManager().AppExit();
            System.exit(0);
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Writes the throwable's stack trace to logcat and the file at error level, then starts a
     * helper thread for the toast. It returns Log_IN_FILE, which is true, for any non-null
     * throwable.
     */
    private boolean handleException(final Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        e(LOG_TAG, throwable);
        new Thread() {
            @Override
            public void run() {
                // The toast runs on a new thread that needs its own Looper. Looper.loop keeps that
                // thread alive so the toast can be shown until the process ends.
                Looper.prepare();
                throwable.printStackTrace();
                Toast.makeText(ElisaApplication.getInstance(), "应用开小差了！", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        return Log_IN_FILE;
    }
}
