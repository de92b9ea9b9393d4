/*
 * Shows a non-cancelable dialog for adding a trip, built from the user's time-format setting and
 * the session time zone. It displays the time held in addTripCalendar and lets a picker dialog
 * replace it. The save and cancel buttons get their click handlers only after the dialog is shown,
 * so save can check isTripValid before calling callSubmitTrip or showErrorMessage without the
 * dialog closing by itself. addTripCalendar must be initialized before showAddTripDialog runs,
 * since it is read at once.
 */
package com.taltator.flitrack.vts.main

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.taltator.flitrack.vts.extra.SessionHelper
import com.taltator.flitrack.vts.extra.Utilty
import com.taltator.flitrack.vts.slideDatePicker.DatePickerDialog2
import com.taltator.flitrack.vts.slideDatePicker.DatePickerListener
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity
import com.taltator.goyo.vts.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class SingleVehicleActivity : BaseMapActivity(), View.OnClickListener {
    private var mapType: Int = 0
    lateinit var currentLatLng:LatLng
    var objectList: ArrayList<Any> = ArrayList()
    var routePoints = ArrayList<LatLng>()
    var description = ""
    private lateinit var statusText: TextView
    private lateinit var vehicleNumberText: TextView
    private lateinit var locationText: TextView
    private lateinit var lastUpdatedText: TextView
    private lateinit var vehicleIcon: ImageView
    private lateinit var durationText:TextView
    private var totalDistance = 0.0

    private lateinit var containerView: ViewGroup

    private var dateFormat = "dd-MM-yyyy"
    private var is24HourFormat = true
    private lateinit var addTripDialog: AlertDialog
    /**
     * Kept as a field so the picker listener formats new dates with the same pattern and time zone
     * built in showAddTripDialog.
     */
    private lateinit var displayDateFormat: SimpleDateFormat
    /**
     * Holds the chosen trip time; the picker starts from it and the listener overwrites it.
     */
    private lateinit var addTripCalendar: Calendar
    private lateinit var dateSetListener: DatePickerListener
    private lateinit var detailsLayout: EditText


    fun showAddTripDialog() {
        val appPreferences = helper
        var timeFormat: String = appPreferences.getTimeFormat()
        var time: String
        // Reset on every call; any stored value other than "12" keeps the 24-hour clock.
        is24HourFormat = true
        // "12" selects the 12-hour clock
        if (timeFormat == "12") {
            is24HourFormat = false
            time = "hh:mm a"
        } else {
            is24HourFormat = true
            time = "HH:mm"
        }
        // With the 12-hour setting the pattern becomes "dd-MM-yyyy hh:mm a"; otherwise it becomes
        // "dd-MM-yyyy HH:mm".
        var iFormat = dateFormat+" "+time

        // Locale.ENGLISH keeps the AM/PM marker in English whatever the device locale is.
        val formatter = SimpleDateFormat(iFormat, Locale.ENGLISH)
        displayDateFormat = formatter
        val appPreferences3 = SessionHelper.getInstance(this@SingleVehicleActivity)
        val currentTimeZone = appPreferences3.getTimeZone()
        // Shown times follow the session's time zone rather than the device's; an unknown zone ID
        // makes TimeZone.getTimeZone fall back to GMT.
        formatter.timeZone = TimeZone.getTimeZone(currentTimeZone)

        val dialogBuilder = AlertDialog.Builder(this@SingleVehicleActivity,
            R.style.MyDialogStyle)
        val inflater = LayoutInflater.from(this@SingleVehicleActivity)
        val dialogView = inflater.inflate(R.layout.dailog_add_trip, null)
        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(false)

        val dateTimeTextView: TextView = dialogView.findViewById(R.id.tv_date_time) as TextView
        detailsLayout = (dialogView.findViewById(R.id.ed_description) as View) as EditText
        val calendar = ContextCompat.getDrawable(this@SingleVehicleActivity, R.drawable.from_date)
        // The !! throws if the drawable cannot be loaded; MULTIPLY with black tints the icon's
        // visible pixels black.
        calendar!!.setColorFilter(PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY))
        dateTimeTextView.setCompoundDrawablesWithIntrinsicBounds(calendar, null, null, null)
        // Prefills the field with the current description.
        detailsLayout.setText(description)
        dateTimeTextView.text = displayDateFormat.format(addTripCalendar.timeInMillis)
        dateSetListener = object : DatePickerListener {
            override fun onDateTimeSet(date: Date) {
                // Writing back here makes the next picker opening start at the last chosen time.
                addTripCalendar.time = date
                dateTimeTextView.text = displayDateFormat.format(date)
            }
        }
        dateTimeTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(viewDate: View) {
                val builder: DatePickerDialog2.DatePickerBuilder = DatePickerDialog2.DatePickerBuilder(
                    getDatePickerContext())
                builder.setListener(dateSetListener)
                builder.setInitialDate(addTripCalendar.time)
                builder.setMode(2)
                builder.setIs24Hour(is24HourFormat)
                val cal = Utilty.getUserCalendar(this@SingleVehicleActivity)
                // The earliest selectable moment comes from Utilty.getUserCalendar.
                builder.setMinDate(cal.time)
                val filterColor = Color.parseColor("#1B9FCF")
                builder.setAccentColor(filterColor)
                val datePickerDialog2: DatePickerDialog2 = builder.build()
                datePickerDialog2.show()
            }
        })

        // The null listeners are replaced in onShow. If they stayed, the default handling would
        // close the dialog on any press, even when validation fails.
        dialogBuilder.setNegativeButton(getString(R.string.cancel), null)
        dialogBuilder.setPositiveButton(getString(R.string.save), null)

        addTripDialog = dialogBuilder.create()

        addTripDialog.setOnShowListener(object : DialogInterface.OnShowListener {

            override fun onShow(di: DialogInterface) {

                // getButton returns these buttons only after the dialog has been shown, which is
                // why this runs in the show listener.
                val yesButton: Button = addTripDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                val noButton: Button = addTripDialog.getButton(AlertDialog.BUTTON_NEGATIVE)

                yesButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Neither branch dismisses the dialog here.
                        if(isTripValid()) {
                            callSubmitTrip()
                        }else{
                            showErrorMessage()
                        }

                }
                        })
                noButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Hides the keyboard before dismissing so it does not stay open over the
                        // activity.
                        Utilty.hideKeyboard(this@SingleVehicleActivity, detailsLayout)
                        addTripDialog.dismiss()
                    }
                })
            }
        })
        addTripDialog.show()

    }

}
