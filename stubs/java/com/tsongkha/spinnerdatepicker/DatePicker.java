// Stand-in for the spinner date picker library (com.tsongkha), which no registry serves here:
// year, month and day wheels kept within a latest date.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private final NumberPicker yearPicker, monthPicker, dayPicker;
    private final Calendar maxDate = Calendar.getInstance();

    public DatePicker(Context context) {
        super(context);
        yearPicker = addPicker(context);
        monthPicker = addPicker(context);
        dayPicker = addPicker(context);
        yearPicker.setMaxValue(maxDate.get(Calendar.YEAR));
        yearPicker.setMinValue(maxDate.get(Calendar.YEAR) - 100);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(java.util.Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    void setMaxDate(int year, int month, int day) {
        maxDate.set(year, month, day);
        yearPicker.setMaxValue(year);
    }

    void setDate(int year, int month, int day) {
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        dayPicker.setValue(day);
        onValueChange(null, 0, 0);
    }

    /** Keeps the day within its month and the whole date at or before the latest date. */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar chosen = Calendar.getInstance();
        chosen.set(getYear(), getMonth(), 1);
        dayPicker.setMaxValue(chosen.getActualMaximum(Calendar.DAY_OF_MONTH));
        chosen.set(Calendar.DAY_OF_MONTH, getDayOfMonth());
        if (chosen.after(maxDate)) {
            monthPicker.setValue(maxDate.get(Calendar.MONTH));
            dayPicker.setValue(maxDate.get(Calendar.DAY_OF_MONTH));
        }
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getDayOfMonth() {
        return dayPicker.getValue();
    }
}
