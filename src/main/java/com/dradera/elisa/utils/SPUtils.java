/*
 * Wraps one private preferences file for the whole app, fetched from the application instance on
 * each call. Writes go through apply, so they are visible to reads at once and reach the disk in
 * the background.
 */
package com.dradera.elisa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradera.elisa.ElisaApplication;

/**
 * The app's settings, in the SharedPreferences of ElisaApplication. put stores by the value's
 * runtime type, and get answers in the type of its default.
 */
public class SPUtils {
    private static final String FILE_NAME = "elisa_sp";

    private static SharedPreferences sp() {
        return ElisaApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = sp().edit();
        // Only Integer, Boolean, Float and Long get typed slots. Anything else, such as a Double
        // 1.5, is stored as its text "1.5" and must be read back as a String.
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // A null value removes the key, as putString(key, null) does.
            editor.putString(key, object == null ? null : object.toString());
        }
        editor.apply();
    }

    /**
     * A default of a different type from the stored value makes the typed getter throw
     * ClassCastException; put("n", 5) followed by get("n", "5") fails this way.
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = sp();
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null or other non-primitive default, such as a Double, falls through to here, so the
        // answer is a String or null.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public static void remove(String key) {
        // Removing a key that is absent changes nothing.
        sp().edit().remove(key).apply();
    }
}
