/*
 * Shows one editable row per strip from two parallel arrays of C and T readings, plus a value
 * computed from them by the chosen method. Edits to concentration, raw value and coefficient are
 * stored in maps keyed by row position, and the caller reads them back with getNongdu, getYsData
 * and getXiShu. Each EditText carries its row position as a tag, so a recycled view's text watcher
 * writes to the row it is currently showing. initYsData reads cValues and tValues, so
 * setData(String[], String[]) has to run before setData(List) or setMethod.
 */
package com.dradera.elisa.view.d.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradera.elisa.R;
import com.dradera.elisa.customer.SimpleTextWatcher;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：计算数据
 */
public class QRCodeAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<String> mLists;
    /**
     * Parallel arrays where one index is one strip; "-1" in cValues marks a strip with no reading.
     */
    private String[] cValues;
    private String[] tValues;
    /**
     * Concentration text typed per row; an entry is added the first time a row is bound.
     */
    private HashMap<Integer, String> nongduList;
    /**
     * Coefficient text per row; an empty or missing value becomes "1".
     */
    private HashMap<Integer, String> xishuList;
    /**
     * Computed or typed raw value per row; 0.0 means no value and is shown as "*".
     */
    private HashMap<Integer, Double> ysList;
    /**
     * "-1" or any unknown method gives 0.0 for every row.
     */
    private String method = "-1";

    public QRCodeAdapter(Context mContext) {
        this.mContext = mContext;
        nongduList = new HashMap<>();
        xishuList = new HashMap<>();
        ysList = new HashMap<>();
    }

    public void setData(List<String> mList) {
        this.mLists = mList;
        initYsData();
        notifyDataSetChanged();
    }

    public void setData(String[] mC, String[] mT) {
        this.cValues = mC;
        this.tValues = mT;
        // Clearing first drops raw values typed by hand, so the map holds only computed values for
        // the new arrays.
        ysList.clear();
        initYsData();
        notifyDataSetChanged();
    }

    public void setMethod(String method) {
        this.method = method;
        // Changing the method recomputes every row and overwrites raw values typed by hand.
        ysList.clear();
        initYsData();
        notifyDataSetChanged();
    }

    /**
     * Fills ysList with one entry per index of cValues, from 0 upward. getYsData depends on these
     * keys being consecutive.
     */
    private void initYsData() {
        double result;
        for (int i = 0; i < cValues.length; i++) {
            if(cValues[i].equals("-1")){
                ysList.put(i, 0.0);
            }else {
                float c = Float.parseFloat(cValues[i]);
                float t = Float.parseFloat(tValues[i]);
                // BigDecimal(float) keeps the exact binary value of the float: 0.1f becomes about
                // 0.10000000149. Rounding to three places below hides this.
                BigDecimal bgC = new BigDecimal(c);
                BigDecimal bgT = new BigDecimal(t);
                if (method == null) {
                    method = "-1";
                }
                switch (method) {
                    case "-1":
                    default:
                        result = 0.0;
                        break;
                    // A zero divisor gives no ratio: 0.0, shown as "*" like a blank strip.
                    case "0":
                        // Example with C=2 and T=3: method "0" gives T/C = 1.5, "1" gives C/T =
                        // 0.667, and "2" gives C+T = 5.0.
                        result = bgC.signum() == 0 ? 0.0 : bgT.divide(bgC, 3, RoundingMode.HALF_UP).doubleValue();
                        break;
                    case "1":
                        result = bgT.signum() == 0 ? 0.0 : bgC.divide(bgT, 3, RoundingMode.HALF_UP).doubleValue();
                        break;
                    case "2":
                        result = bgC.add(bgT).setScale(3, RoundingMode.HALF_UP).doubleValue();
                        break;
                }
                ysList.put(i, result);
            }
        }
    }

    public List<String> getNongdu() {
        List<String> list = new ArrayList<>();
        // Returns an empty list until some row has been bound, because entries are only created in
        // onBindViewHolder. After that there is one entry per strip, with "" for rows never shown.
        if (nongduList.size() > 0) {
            for (int i = 0; i < cValues.length; i++) {
                list.add(nongduList.containsKey(i) ? nongduList.get(i) : "");
            }
        }
        return list;
    }

    /**
     * Joins the values by comma in index order: {0:1.5, 1:0.0} gives "1.5,0.0". get(i) for i below
     * size() relies on the keys running from 0 with no gaps.
     */
    public String getYsData() {
        StringBuilder builder = new StringBuilder();
        if (ysList.size() > 0) {
            for (int i = 0; i < ysList.size(); i++) {
                if (i == ysList.size() - 1) {
                    builder.append(ysList.get(i));
                } else {
                    builder.append(ysList.get(i) + ",");
                }
            }
        }
        Log.d("qrlog", "getYsData 原始值: " + builder);
        return builder.toString();
    }

    public List<String> getXiShu() {
        List<String> list = new ArrayList<>();
        if (xishuList.size() > 0) {
            for (int i = 0; i < cValues.length; i++) {
                // Rows never bound get the default coefficient "1".
                list.add(xishuList.containsKey(i) ? xishuList.get(i) : "1");
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        // Both arrays must be non-empty. The row count follows cValues, and tValues is indexed by
        // the same positions.
        if (cValues != null && tValues != null && cValues.length > 0 && tValues.length > 0) {
            return cValues.length;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_qr_code, parent, false);
        return new AdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        AdapterHolder h = (AdapterHolder) holder;
        h.nongdu_name.setText(mContext.getString(R.string.qrcode_2) + (position + 1));
        // Tags are set before any setText below, because setText triggers the watchers, and they
        // must write to this position rather than the one the holder showed before.
        h.nongdu_edit.setTag(position);
        h.raw_value.setTag(position);
        h.item_coefficient.setTag(position);
        // Creates the entry so that getNongdu sees a non-empty map and this row's text is never
        // null.
        if(!nongduList.containsKey(position)){
            nongduList.put(position,"");
        }
        h.nongdu_edit.setText(nongduList.get(position));

        if(!xishuList.containsKey(position)||TextUtils.isEmpty(xishuList.get(position))){
            xishuList.put(position,"1");
        }
        h.item_coefficient.setText(xishuList.get(position));
        // A blank strip shows "*" in all three reading fields.
        if(cValues[position].equals("-1")){
            h.item_c.setText("*");
            h.item_t.setText("*");
            h.raw_value.setText("*");
        }else {
            h.item_c.setText(cValues[position]);
            h.item_t.setText(tValues[position]);

            // 0.0 is shown as "*". The raw value watcher ignores "*", so the stored 0.0 is kept.
            if(ysList.get(position)==0.0){
                h.raw_value.setText("*");
            }else {
                // Non-zero values are shown in Double's text form, such as "1.5". The watcher
                // parses that text back into the same value.
                h.raw_value.setText(""+String.valueOf(ysList.get(position)));
            }
        }


    }

    private class AdapterHolder extends RecyclerView.ViewHolder {
        private TextView nongdu_name, item_c, item_t;
        private EditText nongdu_edit, raw_value, item_coefficient;

        private AdapterHolder(View itemView) {
            super(itemView);
            nongdu_name = itemView.findViewById(R.id.item_nongdu_name);
            nongdu_edit = itemView.findViewById(R.id.item_nongdu_edit);
            item_c = itemView.findViewById(R.id.item_c);
            item_t = itemView.findViewById(R.id.item_t);
            raw_value = itemView.findViewById(R.id.item_raw_value);
            item_coefficient = itemView.findViewById(R.id.item_coefficient);
            // Watchers are added once per holder. They fire both when the user types and when
            // onBindViewHolder sets text.
            nongdu_edit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if(nongdu_edit.getTag()!=null) {
                        int p = (Integer) nongdu_edit.getTag();
                        nongduList.put(p, s.toString());
                    }
                }
            });
            raw_value.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if(raw_value.getTag()!=null) {
                        int p = (Integer) raw_value.getTag();
                        // "*" and empty text are skipped. Text that does not parse as a number is
                        // ignored too, so the previous value stays.
                        if(!s.toString().equals("*")&&!s.toString().equals("")){
                            try {
                                ysList.put(p,Double.parseDouble(s.toString()));
                            }catch (NumberFormatException e){

                            }
                        }
                    }
                }
            });
            item_coefficient.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if(item_coefficient.getTag()!=null) {
                        int p = (Integer) item_coefficient.getTag();
                        xishuList.put(p, s.toString());
                    }
                }
            });
        }
    }
}
