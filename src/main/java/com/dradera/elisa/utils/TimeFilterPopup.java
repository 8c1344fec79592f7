/*
 * Shows a full-screen popup with two year/month/day wheel triples, the first for the start and the
 * second for the end of a date range, and reports the picked range to listeners. The constructor
 * inflates the layout, styles all six wheels and calls setSolar once per triple with today's date.
 * setSolar fills each wheel through DataAdapter, whose items are consecutive integers from a
 * minimum with a label appended. It also installs year and month listeners that rebuild the month
 * and day wheels through setReDay, so day counts follow month length and leap years. Confirm turns
 * each wheel index back into a value by adding the lower bound and passes the dates both as
 * slash-separated strings and as epoch milliseconds; cancel dismisses the popup and sends empty
 * strings and -1000.
 */
package com.dradera.elisa.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.dradera.elisa.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 功能：时间筛选弹窗类
 */
public class TimeFilterPopup {
    /**
     * Inclusive bounds of the selectable range; wheel index 0 maps to the start value, so year
     * index i means startYear + i, e.g. index 24 with startYear 2000 is 2024. endDay is lowered in
     * place by setSolar when the bounding month is shorter, so it can change after construction.
     */
    private int startYear = 2000;
    private int endYear = 2100;
    private int startMonth = 1;
    private int endMonth = 12;
    private int startDay = 1;
    private int endDay = 31;

    /**
     * Either listener may be null; each one that is set is called on both cancel and confirm.
     */
    private OnTimeComfirmListener onTimeComfirmListener;
    private OnTimeInMillisComfirmListener onTimeInMillisComfirmListener;

    private Context context;
    private PopupWindow popupWindow;
    /**
     * currentYear is written by setSolar and by both wheel listeners; currentMonth and currentDay
     * keep the values read at construction, with currentMonth zero-based as Calendar gives it.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    /**
     * The first three wheels pick the start date and the last three pick the end date; each triple
     * gets its own listeners from setSolar.
     */
    WheelView wvStartYear;
    WheelView wvStartMonth;
    WheelView wvStartDay;
    WheelView wvEndYear;
    WheelView wvEndMonth;
    WheelView wvEndDay;
    TextView tvCancel;
    TextView tvComfirm;

    /**
     * Needs a context that can load the layout, colours and strings; the popup is ready to show
     * once this returns.
     */
    public TimeFilterPopup(Context context) {
        this.context = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_time_filter, null);

        popupWindow = new MyPopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_F3F3F3)));

        wvStartYear = inflate.findViewById(R.id.wv_start_year);
        wvStartMonth = inflate.findViewById(R.id.wv_start_month);
        wvStartDay = inflate.findViewById(R.id.wv_start_day);
        wvEndYear = inflate.findViewById(R.id.wv_end_year);
        wvEndMonth = inflate.findViewById(R.id.wv_end_month);
        wvEndDay = inflate.findViewById(R.id.wv_end_day);

        tvCancel = inflate.findViewById(R.id.tv_cancel);
        tvComfirm = inflate.findViewById(R.id.tv_comfirm);

        tvCancel.setOnClickListener(clickListener);
        tvComfirm.setOnClickListener(clickListener);

        initWheelView(wvStartYear);
        initWheelView(wvStartMonth);
        initWheelView(wvStartDay);
        initWheelView(wvEndYear);
        initWheelView(wvEndMonth);
        initWheelView(wvEndDay);

        // Calendar.MONTH is zero-based, so March gives 2; setSolar expects that zero-based month
        // and adds one wherever it needs the calendar month.
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DATE);
        // Both triples start on today, so confirming at once gives a range covering only today,
        // from 00:00:00.000 to 23:59:59.999.
        setSolar(currentYear, currentMonth, currentDay, wvStartYear, wvStartMonth, wvStartDay);
        setSolar(currentYear, currentMonth, currentDay, wvEndYear, wvEndMonth, wvEndDay);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    // Cancel closes the popup and signals that no range was picked, with empty
                    // strings and with -1000 for both millisecond values.
                    popupWindow.dismiss();
                    if (onTimeComfirmListener != null) {
                        onTimeComfirmListener.onTimeComfirm("", "");
                    }
                    if (onTimeInMillisComfirmListener != null) {
                        onTimeInMillisComfirmListener.onTimeInMillisComfirm(-1000, -1000);
                    }
                    break;
                case R.id.tv_comfirm:
                    // Each wheel index is turned back into its value by adding the lower bound,
                    // e.g. year index 24 with startYear 2000 gives 2024, and month index 2 with
                    // startMonth 1 gives 3.
                    int currentYearFirst = startYear + wvStartYear.getCurrentItem();
                    int currentMonthFirst = startMonth + wvStartMonth.getCurrentItem();
                    int currentDayFirst = startDay + wvStartDay.getCurrentItem();

                    int currentYearSecond = startYear + wvEndYear.getCurrentItem();
                    int currentMonthSecond = startMonth + wvEndMonth.getCurrentItem();
                    int currentDaySecond = startDay + wvEndDay.getCurrentItem();

                    if (onTimeComfirmListener != null) {
                        // Parts are not zero-padded, so the fifth of March 2024 arrives as
                        // "2024/3/5".
                        onTimeComfirmListener.onTimeComfirm(currentYearFirst + "/" + currentMonthFirst + "/" + currentDayFirst, currentYearSecond + "/" + currentMonthSecond + "/" + currentDaySecond);
                    }
                    if (onTimeInMillisComfirmListener != null) {
                        // Calendar.getInstance uses the default time zone, so the millisecond
                        // values mark local midnight and local end of day.
                        Calendar calendar = Calendar.getInstance();
                        // Calendar months are zero-based, hence the minus one; the start runs from
                        // 00:00:00 and the end to 23:59:59 so both whole days fall inside the
                        // range, milliseconds included.
                        calendar.set(currentYearFirst, currentMonthFirst - 1, currentDayFirst, 0, 0, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        long startTime = calendar.getTimeInMillis();
                        calendar.set(currentYearSecond, currentMonthSecond - 1, currentDaySecond, 23, 59, 59);
                        calendar.set(Calendar.MILLISECOND, 999);
                        long endTime = calendar.getTimeInMillis();
                        // Both values are passed exactly as picked; nothing here orders the start
                        // before the end.
                        onTimeInMillisComfirmListener.onTimeInMillisComfirm(startTime, endTime);
                    }
                    break;
            }
        }
    };

    /**
     * Closes the popup without notifying either listener, unlike the cancel button.
     */
    public void hidePopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Gives each wheel the same look: blue centre text at size 14, a white divider, wide row
     * spacing and an empty wheel label, since DataAdapter already appends a unit to each item.
     */
    public void initWheelView(WheelView wheelView) {
        wheelView.setLabel("");
        wheelView.setTextColorCenter(context.getResources().getColor(R.color.color_4081F1));
        wheelView.setTextSize(14);
        wheelView.setDividerColor(context.getResources().getColor(R.color.color_white));
        wheelView.setLineSpacingMultiplier(2.5f);
        wheelView.setTypeface(Typeface.DEFAULT);
    }

    /**
     * A later call replaces the earlier listener, and passing null stops these notifications.
     */
    public void setOnTimeComfirmListener(OnTimeComfirmListener onTimeComfirmListener) {
        this.onTimeComfirmListener = onTimeComfirmListener;
    }

    public void setOnTimeInMillisComfirmListener(OnTimeInMillisComfirmListener onTimeInMillisComfirmListener) {
        this.onTimeInMillisComfirmListener = onTimeInMillisComfirmListener;
    }

    /**
     * Anchors the popup just below parent, shifted down by one dp converted to pixels.
     */
    public void show(View parent) {
        popupWindow.showAsDropDown(parent, 0, Utils.dpToPx(1));
    }

    /**
     * Fills one triple for the given date and hooks up its listeners. selectMonth is zero-based,
     * while selectDay is the day of the month. The month and day wheels are bounded by startMonth
     * and startDay only in startYear, and by endMonth and endDay only in endYear; in other years
     * they span the whole year and the whole month.
     */
    private void setSolar(int selectYear, final int selectMonth, int selectDay, final WheelView wv_year, final WheelView wv_month, final WheelView wv_day) {

        // These lists hold, as strings, the months with 31 days and the months with 30 days; a
        // month in neither list is February, whose length comes from the leap-year rule.
        String month_big[] = {"1", "3", "5", "7", "8", "10", "12"};
        String month_little[] = {"4", "6", "9", "11"};
        // The listeners created below capture these lists for their contains checks, which is why
        // they are final.
        final List<String> list_big = Arrays.asList(month_big);
        final List<String> list_little = Arrays.asList(month_little);

        // Shared field: both wheel triples write currentYear, so each month listener first sets
        // it from its own year wheel.
        currentYear = selectYear;

        // 年
        wv_year.setAdapter(new DataAdapter(startYear, endYear, context.getString(R.string.search_8)));

        // The year index is the offset from startYear, e.g. 2024 becomes 24.
        wv_year.setCurrentItem(selectYear - startYear);

        // 月
        if (startYear == endYear) {
            wv_month.setAdapter(new DataAdapter(startMonth, endMonth, context.getString(R.string.search_9)));
            // With a single year the month wheel starts at startMonth, so index = calendar month −
            // startMonth; e.g. selectMonth 2 (March) with startMonth 1 gives index 2.
            wv_month.setCurrentItem(selectMonth + 1 - startMonth);
        } else if (selectYear == startYear) {
            wv_month.setAdapter(new DataAdapter(startMonth, 12, context.getString(R.string.search_9)));
            wv_month.setCurrentItem(selectMonth + 1 - startMonth);
        } else if (selectYear == endYear) {
            wv_month.setAdapter(new DataAdapter(1, endMonth, context.getString(R.string.search_9)));
            // This wheel starts at 1, so the zero-based selectMonth is already the index, e.g.
            // March (2) is index 2.
            wv_month.setCurrentItem(selectMonth);
        } else {
            wv_month.setAdapter(new DataAdapter(1, 12, context.getString(R.string.search_9)));
            wv_month.setCurrentItem(selectMonth);
        }

        // 日
        if (startYear == endYear && startMonth == endMonth) {
            // When the whole range lies in one month, the days run from startDay to endDay,
            // clamped to the month's length, and endDay itself is overwritten; e.g. an endDay of
            // 31 in a 30-day month becomes 30.
            if (list_big.contains(String.valueOf((selectMonth + 1)))) {
                if (endDay > 31) {
                    endDay = 31;
                }
                wv_day.setAdapter(new DataAdapter(startDay, endDay, context.getString(R.string.search_10)));
            } else if (list_little.contains(String.valueOf(selectMonth + 1))) {
                if (endDay > 30) {
                    endDay = 30;
                }
                wv_day.setAdapter(new DataAdapter(startDay, endDay, context.getString(R.string.search_10)));
            } else {
                // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400, so 2000
                // and 2024 are leap years and 1900 and 2100 are not.
                if ((selectYear % 4 == 0 && selectYear % 100 != 0) || selectYear % 400 == 0) {
                    if (endDay > 29) {
                        endDay = 29;
                    }
                    wv_day.setAdapter(new DataAdapter(startDay, endDay, context.getString(R.string.search_10)));
                } else {
                    if (endDay > 28) {
                        endDay = 28;
                    }
                    wv_day.setAdapter(new DataAdapter(startDay, endDay, context.getString(R.string.search_10)));
                }
            }
            // This list starts at startDay, so day d sits at index d − startDay.
            wv_day.setCurrentItem(selectDay - startDay);
        } else if (selectYear == startYear && selectMonth + 1 == startMonth) {
            // In the first month of startYear the list starts at startDay and runs to the month's
            // full length.
            if (list_big.contains(String.valueOf((selectMonth + 1)))) {
                wv_day.setAdapter(new DataAdapter(startDay, 31, context.getString(R.string.search_10)));
            } else if (list_little.contains(String.valueOf(selectMonth + 1))) {
                wv_day.setAdapter(new DataAdapter(startDay, 30, context.getString(R.string.search_10)));
            } else {
                if ((selectYear % 4 == 0 && selectYear % 100 != 0) || selectYear % 400 == 0) {
                    wv_day.setAdapter(new DataAdapter(startDay, 29, context.getString(R.string.search_10)));
                } else {
                    wv_day.setAdapter(new DataAdapter(startDay, 28, context.getString(R.string.search_10)));
                }
            }
            wv_day.setCurrentItem(selectDay - startDay);
        } else if (selectYear == endYear && selectMonth + 1 == endMonth) {
            // In the last month of endYear the list starts at 1 and ends at endDay, clamped to the
            // month's length.
            if (list_big.contains(String.valueOf((selectMonth + 1)))) {
                if (endDay > 31) {
                    endDay = 31;
                }
                wv_day.setAdapter(new DataAdapter(1, endDay, context.getString(R.string.search_10)));
            } else if (list_little.contains(String.valueOf(selectMonth + 1))) {
                if (endDay > 30) {
                    endDay = 30;
                }
                wv_day.setAdapter(new DataAdapter(1, endDay, context.getString(R.string.search_10)));
            } else {
                if ((selectYear % 4 == 0 && selectYear % 100 != 0) || selectYear % 400 == 0) {
                    if (endDay > 29) {
                        endDay = 29;
                    }
                    wv_day.setAdapter(new DataAdapter(1, endDay, context.getString(R.string.search_10)));
                } else {
                    if (endDay > 28) {
                        endDay = 28;
                    }
                    wv_day.setAdapter(new DataAdapter(1, endDay, context.getString(R.string.search_10)));
                }
            }
            // Lists starting at 1 put day d at index d − 1.
            wv_day.setCurrentItem(selectDay - 1);
        } else {
            // Any other month shows every day from 1 to its length, e.g. 1 to 29 for February
            // 2024.
            if (list_big.contains(String.valueOf((selectMonth + 1)))) {
                wv_day.setAdapter(new DataAdapter(1, 31, context.getString(R.string.search_10)));
            } else if (list_little.contains(String.valueOf(selectMonth + 1))) {
                wv_day.setAdapter(new DataAdapter(1, 30, context.getString(R.string.search_10)));
            } else {
                if ((selectYear % 4 == 0 && selectYear % 100 != 0) || selectYear % 400 == 0) {
                    wv_day.setAdapter(new DataAdapter(1, 29, context.getString(R.string.search_10)));
                } else {
                    wv_day.setAdapter(new DataAdapter(1, 28, context.getString(R.string.search_10)));
                }
            }
            wv_day.setCurrentItem(selectDay - 1);
        }


        // 添加监听
        wv_year.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                // Turns the index back into a year by adding startYear.
                int year_num = index + startYear;

                currentYear = year_num;

                //判断大小月及是否闰年,用来确定"日"的数据

                int maxItem = wv_month.getCurrentItem();

                // The month index from before the change is kept; when the rebuilt month wheel is
                // shorter, the selection is pulled to its last item, e.g. index 11 becomes the
                // last index of a wheel that ends at endMonth.
                if (startYear == endYear) {
                    wv_month.setAdapter(new DataAdapter(startMonth, endMonth, context.getString(R.string.search_9)));

                    if (maxItem > wv_month.getAdapter().getItemsCount() - 1) {
                        maxItem = wv_month.getAdapter().getItemsCount() - 1;
                        wv_month.setCurrentItem(maxItem);
                    }

                    // The month number is the index plus the first month of this wheel.
                    int monthNum = maxItem + startMonth;

                    // Day bounds follow the same rule as in setSolar: startDay applies only in the
                    // first month of the range and endDay only in the last.
                    if (startMonth == endMonth) {
                        setReDay(year_num, monthNum, startDay, endDay, list_big, list_little, wv_day);
                    } else if (monthNum == startMonth) {
                        setReDay(year_num, monthNum, startDay, 31, list_big, list_little, wv_day);
                    } else if (monthNum == endMonth) {
                        setReDay(year_num, monthNum, 1, endDay, list_big, list_little, wv_day);
                    } else {
                        setReDay(year_num, monthNum, 1, 31, list_big, list_little, wv_day);
                    }
                } else {
                    if (year_num == startYear) {
                        wv_month.setAdapter(new DataAdapter(startMonth, 12, context.getString(R.string.search_9)));
                        //防止超出范围
                        if (maxItem > wv_month.getAdapter().getItemsCount() - 1) {
                            maxItem = wv_month.getAdapter().getItemsCount() - 1;
                            wv_month.setCurrentItem(maxItem);
                        }

                        int monthNum = maxItem + startMonth;

                        if (monthNum == startMonth) {
                            setReDay(year_num, monthNum, startDay, 31, list_big, list_little, wv_day);
                        } else {
                            setReDay(year_num, monthNum, 1, 31, list_big, list_little, wv_day);
                        }
                    } else if (year_num == endYear) {
                        wv_month.setAdapter(new DataAdapter(1, endMonth, context.getString(R.string.search_9)));
                        if (maxItem > wv_month.getAdapter().getItemsCount() - 1) {
                            maxItem = wv_month.getAdapter().getItemsCount() - 1;
                            wv_month.setCurrentItem(maxItem);
                        }
                        // In endYear the month wheel starts at 1, so the month number is index +
                        // 1.
                        int monthNum = maxItem + 1;

                        if (monthNum == endMonth) {
                            setReDay(year_num, monthNum, 1, endDay, list_big, list_little, wv_day);
                        } else {
                            setReDay(year_num, monthNum, 1, 31, list_big, list_little, wv_day);
                        }
                    } else {
                        wv_month.setAdapter(new DataAdapter(1, 12, context.getString(R.string.search_9)));
                        // A middle year keeps all twelve months, so the index needs no clamp and
                        // maps to month index + 1.
                        int monthNum = wv_month.getCurrentItem() + 1;
                        setReDay(year_num, monthNum, 1, 31, list_big, list_little, wv_day);
                    }
                }
            }
        });

        // 添加"月"监听
        wv_month.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The year of this triple's own year wheel, not the one the other triple last set.
                currentYear = startYear + wv_year.getCurrentItem();
                // month_num starts as index + 1 and is shifted by startMonth − 1 only where the
                // month wheel begins at startMonth; e.g. startMonth 4 with index 2 gives 6, June.
                int month_num = index + 1;

                if (startYear == endYear) {
                    month_num += startMonth - 1;
                    if (startMonth == endMonth) {
                        setReDay(currentYear, month_num, startDay, endDay, list_big, list_little, wv_day);
                    } else if (startMonth == month_num) {
                        setReDay(currentYear, month_num, startDay, 31, list_big, list_little, wv_day);
                    } else if (endMonth == month_num) {
                        setReDay(currentYear, month_num, 1, endDay, list_big, list_little, wv_day);
                    } else {
                        setReDay(currentYear, month_num, 1, 31, list_big, list_little, wv_day);
                    }
                } else if (currentYear == startYear) {
                    month_num += startMonth - 1;
                    if (month_num == startMonth) {
                        setReDay(currentYear, month_num, startDay, 31, list_big, list_little, wv_day);
                    } else {
                        setReDay(currentYear, month_num, 1, 31, list_big, list_little, wv_day);
                    }
                } else if (currentYear == endYear) {
                    if (month_num == endMonth) {
                        setReDay(currentYear, wv_month.getCurrentItem() + 1, 1, endDay, list_big, list_little, wv_day);
                    } else {
                        setReDay(currentYear, wv_month.getCurrentItem() + 1, 1, 31, list_big, list_little, wv_day);
                    }
                } else {
                    setReDay(currentYear, month_num, 1, 31, list_big, list_little, wv_day);
                }
            }
        });
    }

    /**
     * Rebuilds the day wheel for one month, listing startD to endD with endD clamped to the
     * month's length; e.g. an endD of 31 becomes 30 for April and 28 for February 2023. The
     * previous day index is kept when it still fits; otherwise the selection moves to the last
     * day, so 31 March switched to April lands on 30.
     */
    private void setReDay(int year_num, int monthNum, int startD, int endD, List<String> list_big, List<String> list_little, WheelView wv_day) {
        int maxItem = wv_day.getCurrentItem();
        if (list_big.contains(String.valueOf(monthNum))) {
            if (endD > 31) {
                endD = 31;
            }
            wv_day.setAdapter(new DataAdapter(startD, endD, context.getString(R.string.search_10)));
        } else if (list_little.contains(String.valueOf(monthNum))) {
            if (endD > 30) {
                endD = 30;
            }
            wv_day.setAdapter(new DataAdapter(startD, endD, context.getString(R.string.search_10)));
        } else {
            if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
                if (endD > 29) {
                    endD = 29;
                }
                wv_day.setAdapter(new DataAdapter(startD, endD, context.getString(R.string.search_10)));
            } else {
                if (endD > 28) {
                    endD = 28;
                }
                wv_day.setAdapter(new DataAdapter(startD, endD, context.getString(R.string.search_10)));
            }
        }
        // The index is only lowered, never raised; an index that is still in range keeps its
        // position.
        if (maxItem > wv_day.getAdapter().getItemsCount() - 1) {
            maxItem = wv_day.getAdapter().getItemsCount() - 1;
            wv_day.setCurrentItem(maxItem);
        }
    }

    /**
     * 适配器
     */
    public class DataAdapter implements WheelAdapter {
        /**
         * The range is inclusive at both ends, and lable is appended after each number.
         */
        private String lable;
        private int minValue, maxValue;

        public DataAdapter(int minValue, int maxValue, String lable) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.lable = lable;
        }

        @Override
        public Object getItem(int index) {
            // Index 0 is minValue, so with minValue 1 index 4 gives "5" followed by the label.
            if (index >= 0 && index < getItemsCount()) {
                return minValue + index + lable;
            }
            // Out-of-range indexes return the Integer 0 rather than a labelled string.
            return 0;
        }

        @Override
        public int getItemsCount() {
            // The count is inclusive, e.g. 1 to 12 gives 12 items and equal bounds give one.
            return maxValue - minValue + 1;
        }

        @Override
        public int indexOf(Object o) {
            try {
                // Only an Integer unboxes; a labelled string from getItem, or null, throws and
                // yields -1.
                int value = (int) o;
                return value - minValue;
            } catch (Exception e) {
                return -1;
            }
        }
    }

    public interface OnTimeComfirmListener {
        /**
         * Receives the range as year/month/day strings, or two empty strings on cancel.
         */
        void onTimeComfirm(String startTime, String endTime);
    }

    public interface OnTimeInMillisComfirmListener {
        /**
         * Receives the start of the first day and the last millisecond of the second day as epoch
         * millis, or -1000 for both on cancel.
         */
        void onTimeInMillisComfirm(long startTime, long endTime);
    }
}
