/*
 * A three-tab filter bar. The constructor inflates the layout, reads up to three tab labels from
 * XML attributes and hides tabs whose label is missing. Taps on a tab go through one shared click
 * listener, which maps the tapped view's id to index 0, 1 or 2 and passes it to the
 * OnTabClickListener if one is set. The same index can be given to showItemPopupWindow, which
 * opens a list popup through PopupWindowUtils anchored under that tab; hide closes it.
 */
package com.dradera.elisa.customer;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.elisa.R;
import com.dradera.elisa.utils.PopupWindowUtils;

import java.util.List;

/**
 * 通用的过滤菜单组件
 */

public class CommonFilterMenu extends LinearLayout {

    private LinearLayout llTab1, llTab2, llTab3;
    private TextView tvTab1, tvTab2, tvTab3;
    private View vLine1, vLine2;
    public CommonFilterMenu(Context context) {
        this(context, null);
    }

    public CommonFilterMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonFilterMenu(Context context, AttributeSet attrs, int defstyleAttr) {
        super(context, attrs, defstyleAttr);
        View view = inflate(context, R.layout.common_filter_menu, this);
        tvTab1 = view.findViewById(R.id.tv_tab1);
        llTab1 = view.findViewById(R.id.ll_tab1);
        vLine1 = view.findViewById(R.id.v_line1);

        tvTab2 = view.findViewById(R.id.tv_tab2);
        llTab2 = view.findViewById(R.id.ll_tab2);
        vLine2 = view.findViewById(R.id.v_line2);

        tvTab3 = view.findViewById(R.id.tv_tab3);
        llTab3 = view.findViewById(R.id.ll_tab3);

        // The clicks field initialiser runs before this constructor body, so the shared listener
        // is already non-null when it is attached to all three tabs.
        llTab1.setOnClickListener(clicks);
        llTab2.setOnClickListener(clicks);
        llTab3.setOnClickListener(clicks);

        // Labels are read by position 0, 1 and 2 of the CommonFilterMenu styleable, so the order
        // of that declaration decides which text lands on which tab.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CommonFilterMenu, 0, 0);

        String tab1Txt = attributes.getString(0);
        String tab2Txt = attributes.getString(1);
        String tab3Txt = attributes.getString(2);
        attributes.recycle();

        // Tab 1 is never hidden here; with no label it keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(tab1Txt)) {
            tvTab1.setText(tab1Txt);
        }

        // A missing second label hides that tab together with vLine1.
        if (!TextUtils.isEmpty(tab2Txt)) {
            tvTab2.setText(tab2Txt);
        } else {
            llTab2.setVisibility(GONE);
            vLine1.setVisibility(GONE);
        }

        // Tab 3 is checked on its own, so it can stay visible while tab 2 is hidden; a missing
        // label hides it together with vLine2.
        if (!TextUtils.isEmpty(tab3Txt)) {
            tvTab3.setText(tab3Txt);
        } else {
            llTab3.setVisibility(GONE);
            vLine2.setVisibility(GONE);
        }
    }

    private OnTabClickListener onTabClickListener;

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Clicks on any other view id do nothing, and with no listener set every click is dropped.
     */
    private OnClickListener clicks = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_tab1:
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(0);
                    }
                    break;
                case R.id.ll_tab2:
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(1);
                    }
                    break;
                case R.id.ll_tab3:
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(2);
                    }
                    break;
            }
        }
    };

    /**
     * These setters change only the text; they do not re-show a tab that the constructor hid.
     */
    public void setTab1Txt(String tab1Txt) {
        tvTab1.setText(tab1Txt);
    }

    public void setTab2Txt(String tab2Txt) {
        tvTab2.setText(tab2Txt);
    }

    public void setTab3Txt(String tab3Txt) {
        tvTab3.setText(tab3Txt);
    }

    private static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) ((float)dp * density + 0.5F);
    }

    /**
     * tabIndex uses the same 0 to 2 numbering as onTabClick, and any other value shows nothing.
     * The popup is anchored to the tab container rather than to its text view.
     */
    public void showItemPopupWindow(int tabIndex, List<String> listObjects, PopupWindowUtils.OnPopCallback onPopCallback) {

        switch (tabIndex) {
            case 0:
                PopupWindowUtils.showRegionPopupWindow(getContext(), llTab1, listObjects, onPopCallback);
                break;
            case 1:
                PopupWindowUtils.showRegionPopupWindow(getContext(), llTab2, listObjects, onPopCallback);
                break;
            case 2:
                PopupWindowUtils.showRegionPopupWindow(getContext(), llTab3, listObjects, onPopCallback);
                break;
        }

    }

    /**
     * Closes the popup through a static PopupWindowUtils call, so no per-tab reference is held
     * here.
     */
    public void hide() {
        PopupWindowUtils.hindSupportPopupWindow();
    }

    /**
     * Receives 0, 1 or 2 for the tapped tab.
     */
    public interface OnTabClickListener {
        void onTabClick(int tab);
    }

}
