/*
 * Saves the chosen app language as an int through SPUtils under the key "locale" and applies it to
 * a Context's resources. A stored 1 selects English; any other value, including the default 0,
 * selects Chinese.
 */
package com.dradera.elisa.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LanguagesUtils {
    private static final String LOCALE = "locale";

    /**
     * @param locale 0是中文，1是英文
     */
    public static void saveLanguage(int locale) {
        SPUtils.put(LOCALE, locale);
    }

    public static int getLanguage() {
        // Returns 0 when nothing has been saved yet; the stored value is cast back to int.
        return (int) SPUtils.get(LOCALE,0);
    }

    public static void setLanguage(Context context) {
        Locale locale = Locale.CHINESE;
        if (getLanguage() == 1) {
            locale = Locale.ENGLISH;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // API 17 and later use setLocale; older versions assign the public locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
            context.createConfigurationContext(configuration);
        }
        // Applies the edited configuration to the given context's Resources, so strings loaded
        // through them afterwards use the chosen locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
