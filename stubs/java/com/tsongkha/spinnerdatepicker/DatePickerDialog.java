// Stand-in for the spinner date picker library (com.tsongkha): the dialog holding the wheels.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;
    private final OnDateSetListener callback;

    DatePickerDialog(Context context, int spinnerTheme, OnDateSetListener callback,
                     int[] defaultDate, int[] maxDate) {
        super(context);
        this.callback = callback;
        datePicker = new DatePicker(new android.view.ContextThemeWrapper(context, spinnerTheme));
        datePicker.setMaxDate(maxDate[0], maxDate[1], maxDate[2]);
        datePicker.setDate(defaultDate[0], defaultDate[1], defaultDate[2]);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && callback != null)
            callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
    }
}
