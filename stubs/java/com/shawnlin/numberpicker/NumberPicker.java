// Stand-in for NumberPicker (com.shawnlin), which no registry serves here: the platform's number
// wheel, counting from 1 (the holiday form's people and days).
package com.shawnlin.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinValue(1);
        setMaxValue(99);
    }
}
