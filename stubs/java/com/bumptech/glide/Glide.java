// Stand-in for Glide (com.bumptech.glide): the entry point, one RequestManager per context.
package com.bumptech.glide;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class Glide {
    private static final Map<Context, RequestManager> managers = new WeakHashMap<>();

    public static synchronized RequestManager with(Context context) {
        RequestManager manager = managers.get(context);
        if (manager == null) {
            manager = new RequestManager(context);
            managers.put(context, manager);
        }
        return manager;
    }
}
