// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the classic footer view.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends View implements RefreshFooter {
    float drawableSize;

    public ClassicsFooter(Context context) {
        super(context);
    }

    // The size of the footer's arrow and progress drawables, in dp.
    public ClassicsFooter setDrawableSize(float size) {
        drawableSize = size;
        return this;
    }
}
