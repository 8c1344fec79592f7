package com.dradera.elisa.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that can be locked: while locked it neither scrolls nor takes touches from its
 * children (DingbiaoActivity locks it while the cross is dragged).
 */
public class MyScrollview extends ScrollView {
    private boolean isScroll = true;

    public MyScrollview(Context context) {
        super(context);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves the touches with the children, so a dragged child keeps getting
        // its moves.
        return isScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while locked drops the gesture instead of scrolling.
        return isScroll && super.onTouchEvent(ev);
    }
}
