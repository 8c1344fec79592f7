package com.dradera.elisa.customer;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.elisa.view.a.bean.CeShiTongDaoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The eight channels of the test screen, numbered 1 to 8 (positions 0 to 7). Each shows the project
 * and sample set for it; its mark (tick box) selects it, a tap on the channel itself opens it.
 */
public class CeShiView extends LinearLayout {
    /**
     * Fixed number of channels; positions 0 to 7 index marks, infos and the data map alike.
     */
    private static final int COUNT = 8;
    private final CheckBox[] marks = new CheckBox[COUNT];
    private final TextView[] infos = new TextView[COUNT];
    private OnItemClickListener listener;
    private Map<Integer, CeShiTongDaoBean> data;

    public interface OnItemClickListener {
        void onMarkClick(int position, boolean selected);

        void onAisleClick(int position);
    }

    public CeShiView(Context context) {
        this(context, null);
    }

    public CeShiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 4 dp in pixels, e.g. 8 px at density 2.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < COUNT; i++) {
            // Final copy of the loop index for the click lambdas below.
            final int position = i;
            LinearLayout aisle = new LinearLayout(context);
            aisle.setOrientation(VERTICAL);
            aisle.setGravity(Gravity.CENTER_HORIZONTAL);
            aisle.setPadding(pad, pad, pad, pad);
            aisle.setBackgroundColor(0xFFF3F3F3);
            // Width 0 with weight 1, so the eight channels share the width equally.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // Half the padding on each side, so neighbouring channels are one full pad apart.
            lp.setMargins(pad / 2, 0, pad / 2, 0);
            addView(aisle, lp);

            TextView number = new TextView(context);
            number.setText(String.valueOf(i + 1));
            number.setTypeface(Typeface.DEFAULT_BOLD);
            aisle.addView(number);

            // The box has toggled itself when its click arrives, so isChecked is the new state; a
            // channel still without data when the listener returns is unticked (its editor's result
            // selects it).
            marks[i] = new CheckBox(context);
            marks[i].setOnClickListener(v -> {
                if (listener != null) listener.onMarkClick(position, marks[position].isChecked());
                if (data == null || data.get(position) == null) marks[position].setChecked(false);
            });
            aisle.addView(marks[i]);

            infos[i] = new TextView(context);
            infos[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            infos[i].setGravity(Gravity.CENTER_HORIZONTAL);
            aisle.addView(infos[i]);

            aisle.setOnClickListener(v -> {
                if (listener != null) listener.onAisleClick(position);
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the project and sample of each channel in the map (keyed by position); the others go blank.
     */
    public void setData(Map<Integer, CeShiTongDaoBean> data) {
        this.data = data;
        for (int i = 0; i < COUNT; i++) {
            // A null map blanks every channel.
            CeShiTongDaoBean bean = data == null ? null : data.get(i);
            String text = "";
            if (bean != null) {
                // The sample type's name, or the old sample name when that is empty.
                String sample = TextUtils.isEmpty(bean.sampletype_name) ? bean.sample_old_name : bean.sampletype_name;
                text = (bean.project == null ? "" : bean.project) + "\n" + (sample == null ? "" : sample);
            }
            // trim drops the newline when the project or the sample is empty, e.g. "\nSerum"
            // becomes "Serum".
            infos[i].setText(text.trim());
        }
    }

    /**
     * One entry per channel in position order, true where its mark is ticked.
     */
    public List<Boolean> getSelected() {
        List<Boolean> selected = new ArrayList<>();
        for (CheckBox mark : marks) {
            selected.add(mark.isChecked());
        }
        return selected;
    }

    /**
     * Sets a channel's mark without calling the listener.
     */
    public void setSelect(int position, boolean selected) {
        // position must be 0 to 7.
        marks[position].setChecked(selected);
    }
}
