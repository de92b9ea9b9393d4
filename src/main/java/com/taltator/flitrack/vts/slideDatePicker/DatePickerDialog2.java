/*
 * Picks a date and a time of day into one shared Calendar: both pickers' listeners write it, and
 * the tab labels read it. DatePickerBuilder collects the settings, and build() copies them into a
 * new dialog, after which show() opens it on the builder's fragment manager. onCreateView seeds
 * the calendar and pickers, wires up the tabs and buttons, and opens on the date page. OK rounds
 * the moment down to the whole minute, clamps it, closes the dialog and only then calls the
 * listener.
 */
package com.taltator.flitrack.vts.slideDatePicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.taltator.goyo.vts.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dialog that picks a date and a time of day: a date tab and a time tab over one picker each,
 * with OK and Cancel. OK hands the picked moment, kept within the minimum and maximum dates, to
 * the listener's onDateTimeSet. Made and configured by DatePickerBuilder.
 */
public class DatePickerDialog2 extends DialogFragment {

    /**
     * The fragment tag that show() adds the dialog under.
     */
    public static final String TAG = "DatePickerDialog2";

    /**
     * Values of DatePickerBuilder.setTheme: a dark or a light dialog.
     */
    public static final int THEME_DARK = 1;
    public static final int THEME_LIGHT = 2;

    /**
     * Only build() sets this, and show() needs it to be non-null.
     */
    private FragmentManager fragmentManager;
    private DatePickerListener listener;
    private Date initialDate;
    private Date minDate;
    private Date maxDate;
    /**
     * This is boxed so that null means the builder never set it, in which case onCreateView
     * follows the device's 24-hour preference.
     */
    private Boolean is24HourTime;
    /**
     * When unset this is 0, which onCreate treats like THEME_LIGHT, since only THEME_DARK picks
     * the dark style.
     */
    private int theme;
    /**
     * 0 means no colour was set, so an explicit 0 (fully transparent) cannot be told apart from
     * leaving it unset.
     */
    private int indicatorColor;
    private boolean indicatorEnabled = true;

    /**
     * The single moment being edited. onCreateView seeds it, both picker listeners write it, and
     * the tab labels and onOk read it.
     */
    private final Calendar calendar = Calendar.getInstance();
    private DatePicker datePicker;
    private TimePicker timePicker;
    private TextView dateTab;
    private TextView timeTab;
    private View dateIndicator;
    private View timeIndicator;

    /**
     * The fragment framework needs this empty public constructor to recreate the dialog; the
     * settings come from the builder instead.
     */
    public DatePickerDialog2() {
    }

    /**
     * Shows the dialog on the fragment manager given to the builder.
     */
    public void show() {
        show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system restores, e.g. after a rotation, has lost its listener and
        // settings, which are not saved with it: it closes, and the date is picked again.
        if (savedInstanceState != null) {
            dismiss();
        }
        // Any value other than THEME_DARK, including the unset 0, gives the light dialog style.
        setStyle(STYLE_NO_TITLE, theme == THEME_DARK
                ? R.style.Theme_AppCompat_Dialog
                : R.style.Theme_AppCompat_Light_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay_date_time_picker_dialog, container, false);
        dateTab = view.findViewById(R.id.tv_picker_date_tab);
        timeTab = view.findViewById(R.id.tv_picker_time_tab);
        dateIndicator = view.findViewById(R.id.v_picker_date_indicator);
        timeIndicator = view.findViewById(R.id.v_picker_time_indicator);
        datePicker = view.findViewById(R.id.picker_date);
        timePicker = view.findViewById(R.id.picker_time);
        Button okButton = view.findViewById(R.id.btn_picker_ok);
        Button cancelButton = view.findViewById(R.id.btn_picker_cancel);

        // If no initial date was given, the pickers start at the current moment.
        calendar.setTime(initialDate != null ? initialDate : new Date());
        // Each limit is applied only when it was given; otherwise the date picker keeps its own
        // range.
        if (minDate != null) {
            datePicker.setMinDate(minDate.getTime());
        }
        if (maxDate != null) {
            datePicker.setMaxDate(maxDate.getTime());
        }
        // Calendar months and DatePicker months are both zero-based, so MONTH passes through
        // unchanged. The listener writes back only the year, month and day, so the hour and minute
        // are kept.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                (picker, year, month, day) -> {
                    calendar.set(year, month, day);
                    updateTabTexts();
                });

        // A value set on the builder wins; null falls back to the device's setting.
        boolean twentyFourHour = is24HourTime != null ? is24HourTime
                : android.text.format.DateFormat.is24HourFormat(requireContext());
        timePicker.setIs24HourView(twentyFourHour);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        // Only the hour and minute change here, so editing the time keeps the picked date.
        timePicker.setOnTimeChangedListener((picker, hour, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            updateTabTexts();
        });

        // The tint is applied only when a colour was set, so 0 keeps the layout's own colours.
        if (indicatorColor != 0) {
            dateIndicator.setBackgroundColor(indicatorColor);
            timeIndicator.setBackgroundColor(indicatorColor);
            okButton.setTextColor(indicatorColor);
            cancelButton.setTextColor(indicatorColor);
        }
        dateTab.setOnClickListener(v -> showPage(true));
        timeTab.setOnClickListener(v -> showPage(false));
        okButton.setOnClickListener(v -> onOk());
        cancelButton.setOnClickListener(v -> dismiss());

        // The labels are filled here because the picker listeners run only on later changes.
        updateTabTexts();
        // The dialog always opens on the date page, whatever page was shown last.
        showPage(true);
        return view;
    }

    /**
     * Swaps which picker is shown. The indicators use INVISIBLE rather than GONE so that they keep
     * their space, and when indicatorEnabled is false both stay hidden.
     */
    private void showPage(boolean datePage) {
        datePicker.setVisibility(datePage ? View.VISIBLE : View.GONE);
        timePicker.setVisibility(datePage ? View.GONE : View.VISIBLE);
        dateIndicator.setVisibility(indicatorEnabled && datePage ? View.VISIBLE : View.INVISIBLE);
        timeIndicator.setVisibility(indicatorEnabled && !datePage ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The date label uses the default locale's medium date style. The time label follows the
     * picker's mode, so 14:05 shows as 14:05 in 24-hour mode or as 02:05 PM otherwise.
     */
    private void updateTabTexts() {
        dateTab.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime()));
        String timePattern = timePicker.is24HourView() ? "HH:mm" : "hh:mm a";
        timeTab.setText(new SimpleDateFormat(timePattern, Locale.getDefault()).format(calendar.getTime()));
    }

    private void onOk() {
        // Seconds and milliseconds come from the initial date or from the moment the dialog
        // opened. Zeroing them turns a time like 10:30:47.250 into 10:30:00.000.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date picked = calendar.getTime();
        // The date picker limits only the day, so the chosen time can still fall outside the
        // limits. For example, with a minDate of 09:00 on the picked day, 08:15 becomes 09:00. In
        // that case the limit Date itself is returned, seconds included.
        if (minDate != null && picked.before(minDate)) {
            picked = minDate;
        }
        if (maxDate != null && picked.after(maxDate)) {
            picked = maxDate;
        }
        // The dialog closes before the listener runs, and with a null listener, OK simply closes
        // it.
        dismiss();
        if (listener != null) {
            listener.onDateTimeSet(picked);
        }
    }

    /**
     * Collects the dialog's settings; build() makes the dialog and show() on it opens it.
     * Settings of one meaning are also offered under the other names callers use.
     */
    public static class DatePickerBuilder {

        /**
         * These mirror the dialog's fields with the same defaults: indicator on, theme and colour
         * 0, and 24-hour mode unset.
         */
        private final FragmentManager fragmentManager;
        private DatePickerListener listener;
        private Date initialDate;
        private Date minDate;
        private Date maxDate;
        private Boolean is24HourTime;
        private int theme;
        private int indicatorColor;
        private boolean indicatorEnabled = true;

        public DatePickerBuilder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public DatePickerBuilder setListener(DatePickerListener listener) {
            this.listener = listener;
            return this;
        }

        public DatePickerBuilder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public DatePickerBuilder setSelectedDate(Date selectedDate) {
            return setInitialDate(selectedDate);
        }

        public DatePickerBuilder setMinDate(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public DatePickerBuilder setMaxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public DatePickerBuilder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public DatePickerBuilder setTwentyFourHour(boolean twentyFourHour) {
            return setIs24HourTime(twentyFourHour);
        }

        public DatePickerBuilder setIs24Hour(boolean is24Hour) {
            return setIs24HourTime(is24Hour);
        }

        /**
         * THEME_DARK (1) or THEME_LIGHT (2).
         */
        public DatePickerBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public DatePickerBuilder setMode(int mode) {
            return setTheme(mode);
        }

        public DatePickerBuilder setSelectionMode(int mode) {
            return setTheme(mode);
        }

        public DatePickerBuilder setPickerType(int type) {
            return setTheme(type);
        }

        /**
         * Colour of the line under the selected tab and of the buttons' text.
         */
        public DatePickerBuilder setIndicatorColor(int indicatorColor) {
            this.indicatorColor = indicatorColor;
            return this;
        }

        public DatePickerBuilder setAccentColor(int color) {
            return setIndicatorColor(color);
        }

        public DatePickerBuilder setColor(int color) {
            return setIndicatorColor(color);
        }

        public DatePickerBuilder setHeaderColor(int color) {
            return setIndicatorColor(color);
        }

        public DatePickerBuilder setIndicatorEnabled(boolean indicatorEnabled) {
            this.indicatorEnabled = indicatorEnabled;
            return this;
        }

        /**
         * Copies every setting into a new dialog. The builder keeps its values, so calling build()
         * again makes another dialog with the same listener and settings.
         */
        public DatePickerDialog2 build() {
            DatePickerDialog2 dialog = new DatePickerDialog2();
            dialog.fragmentManager = fragmentManager;
            dialog.listener = listener;
            dialog.initialDate = initialDate;
            dialog.minDate = minDate;
            dialog.maxDate = maxDate;
            dialog.is24HourTime = is24HourTime;
            dialog.theme = theme;
            dialog.indicatorColor = indicatorColor;
            dialog.indicatorEnabled = indicatorEnabled;
            return dialog;
        }
    }
}
