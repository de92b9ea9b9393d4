package com.taltator.flitrack.vts.slideDatePicker;

import java.util.Date;

/**
 * Receives the date and time picked in a DatePickerDialog2. The dialog calls onDateTimeSet;
 * unless overridden, it passes the date on to onDateSet, which passes it on to onDateSelected, so
 * a listener may override whichever of the three names it uses.
 */
public abstract class DatePickerListener {

    public void onDateTimeSet(Date date) {
        onDateSet(date);
    }

    public void onDateSet(Date date) {
        onDateSelected(date);
    }

    public void onDateSelected(Date date) {
    }
}
