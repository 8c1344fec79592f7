/*
 * Sets up process-wide state when the app starts: refresh header and footer styles, the log level,
 * the crash logger and a listener for session-loss events from RequestManager. It also offers
 * static and instance helpers for tablet detection, screen size and the stored user id. The one
 * instance is stored in onCreate and reached through getInstance. When the account is logged in
 * elsewhere or deleted, the stored login keys are cleared, every tracked activity is finished and
 * LoginActivity is opened.
 */
package com.dradera.elisa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.dradera.elisa.base.AppManager;
import com.dradera.elisa.net.base.RequestManager;
import com.dradera.elisa.utils.CrashLog;
import com.dradera.elisa.utils.LogUtil;
import com.dradera.elisa.utils.SPUtils;
import com.dradera.elisa.utils.StatusBarUtil;
import com.dradera.elisa.utils.ToastUtil;
import com.dradera.elisa.view.login.activity.LoginActivity;

public class ElisaApplication extends MultiDexApplication implements RequestManager.OnOtherLoginLinstener {

    private static final int MSG_SET_ALIAS = 1001;
    public static boolean isDebug = true;
    public static boolean isPhones = true;
    /**
     * Assigned in onCreate, so getInstance returns null if it is called before the application has
     * been created.
     */
    public static ElisaApplication instance;

    private static int screenWidth;
    private static int screenHeight;

    static {
        // Runs in a static initializer, so the creators are registered when the class loads,
        // before any SmartRefreshLayout builds its default header or footer.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.transparent, R.color.color_464646);//全局设置主题颜色
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    public static ElisaApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (isDebug) {
            LogUtil.LEVEL = true;
        } else {
            LogUtil.LEVEL = false;
        }
        // The log on the next line reads StatusBarUtil.statusBarHeight after this call.
        StatusBarUtil.getStatusBarHeight(this);
        LogUtil.iYx("---状态栏高度：---" + StatusBarUtil.statusBarHeight);
        //初始化错误日志封装信息
        new CrashLog().initLog(this);
        // Registers this object for the onOtherLogin and onAccountDelete callbacks below.
        RequestManager.getInstance().setOnOtherLoginLinstener(this);
    }

    /**
     * 是否为平板
     *
     */
    public static boolean isPads(Context mContext) {
        boolean isPad1 = isPad1(mContext);
        if (isPad1) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是平板(官方用于判断平板方法)
     *
     */
    private static boolean isPad1(Context mContext) {
        // Masking keeps only the size class, so LARGE and XLARGE pass; a device reporting NORMAL
        // or SMALL returns false.
        return (mContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 通过计算屏幕尺寸判断是否为平板
     * 计算对角线长度，大于7寸为平板
     *
     */
    private static boolean isPad2(Context mContext) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        // Pixels over dots per inch gives inches per side; for example 1200x1920 pixels at 240 dpi
        // is 5 by 8 inches, a diagonal of sqrt(25 + 64) ≈ 9.43, so it counts as a pad.
        double x = Math.pow(widthPixels / dm.xdpi, 2);
        double y = Math.pow(heightPixels / dm.ydpi, 2);
        // 屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        // 大于7尺寸则为Pad
        if (screenInches >= 7.0) {
            LogUtil.iYx("--大于7英寸--");
            return true;
        }
        return false;
    }

    public int getScreenWidth() {
        // Both sizes are filled together from the current activity on the first call that sees
        // zero; later calls reuse the stored values.
        if (screenWidth <= 0)
            initWindowSize(AppManager.getAppManager().currentActivity());
        return screenWidth;
    }

    public int getScreenHeight() {
        if (screenHeight <= 0)
            initWindowSize(AppManager.getAppManager().currentActivity());
        return screenHeight;
    }

    public String getUid() {
        // Falls back to an empty string when no user_id has been stored.
        return SPUtils.getString("user_id", "");
    }

    public void initWindowSize(Activity activity) {
        Point outSize = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // getRealSize获取的屏幕尺寸不受虚拟导航栏影响
        display.getRealSize(outSize);
        screenWidth = outSize.x;
        screenHeight = outSize.y;
    }

    //账号在其它地方登录
    @Override
    public void onOtherLogin() {
        ToastUtil.showToast("账号已在别处登录");
        startToLogin();
    }

    //账号被删除了
    @Override
    public void onAccountDelete() {
        ToastUtil.showToast("账号已删除");
        startToLogin();
    }

    public void startToLogin() {
        //跳转到登录界面，清除数据
        SPUtils.remove("user_id");
        SPUtils.remove("user_token");
        SPUtils.remove("user_name");
        SPUtils.remove("user_type");

        // Activities are finished before LoginActivity starts, so the login screen is left as the
        // only one of them.
        AppManager.getAppManager().finishAllActivity();
        Intent intent = new Intent(this, LoginActivity.class);
        // The intent is started from the application context, not an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
