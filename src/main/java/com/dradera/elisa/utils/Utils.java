package com.dradera.elisa.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.dradera.elisa.R;
import com.dradera.elisa.customer.CrossView;

import java.nio.charset.StandardCharsets;

public class Utils {

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int dpToPx(int dp) {
        return CrossView.dpToPx(dp);
    }

    /**
     * Base64 of the UTF-8 text; Base64Utils.base64ToString reads it back.
     */
    public static String baseConvertStr(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static boolean isSetting(Context context) {
        return isSetting(context, true);
    }

    /**
     * True when the factory settings (multi_card) hold a complete set of numbers: the seven the
     * analysis reads, and the exposure as the eighth when it is there. Otherwise false, with a
     * toast asking for them when showTip is set.
     */
    public static boolean isSetting(Context context, boolean showTip) {
        boolean complete = isCompleteCard(SPUtils.getString("multi_card", ""));
        if (!complete && showTip) {
            ToastUtil.show(context, context.getString(R.string.tip_factory_setting));
        }
        return complete;
    }

    /**
     * The form FactorySetActivity stores: seven whole numbers, then the exposure as a decimal when
     * there is an eighth.
     */
    static boolean isCompleteCard(String card) {
        String[] values = card.split(",");
        if (values.length != 7 && values.length != 8) {
            return false;
        }
        try {
            for (int i = 0; i < 7; i++) {
                Integer.parseInt(values[i]);
            }
            if (values.length == 8) {
                Float.parseFloat(values[7]);
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
}
