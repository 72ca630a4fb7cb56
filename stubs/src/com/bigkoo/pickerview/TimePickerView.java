// Stand-in for the PickerView library, which no registry serves: written from the app's callers.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/** Shows year, month and day wheels and hands the picked date to the listener. */
public class TimePickerView extends BasePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Calendar calendar = Calendar.getInstance();
    private int startYear;
    private int endYear;
    private boolean cyclic;
    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private NumberPicker dayWheel;
    private OnTimeSelectListener listener;

    /**
     * The type argument is ignored, so this stub always shows year, month and day wheels, while
     * the library's TimePickerView chooses its wheels by the given type.
     */
    public TimePickerView(Context context, Type type) {
        super(context);
        startYear = calendar.get(Calendar.YEAR) - 100;
        endYear = calendar.get(Calendar.YEAR) + 100;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** A null date keeps today. */
    public void setTime(Date date) {
        if (date != null) {
            calendar.setTime(date);
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createWheels() {
        LinearLayout row = new LinearLayout(context);
        yearWheel = addWheel(row, startYear, endYear,
                Math.max(startYear, Math.min(endYear, calendar.get(Calendar.YEAR))));
        monthWheel = addWheel(row, 1, 12, calendar.get(Calendar.MONTH) + 1);
        dayWheel = addWheel(row, 1, 31, calendar.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                updateDayRange();
            }
        };
        yearWheel.setOnValueChangedListener(monthLength);
        monthWheel.setOnValueChangedListener(monthLength);
        updateDayRange();
        return row;
    }

    private NumberPicker addWheel(LinearLayout row, int min, int max, int value) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(cyclic);
        row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private void updateDayRange() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        dayWheel.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayWheel.setWrapSelectorWheel(cyclic);
    }

    @Override
    protected void onConfirm() {
        calendar.clear();
        calendar.set(yearWheel.getValue(), monthWheel.getValue() - 1, dayWheel.getValue());
        if (listener != null) {
            listener.onTimeSelect(calendar.getTime());
        }
    }
}
