/*
 * Builds two dialogs for a map screen that shows one vehicle. The playback-setting dialog checks
 * an over-speed limit, saves it to preferences and passes geofence and battery check states to
 * loading and tracking handlers. The share dialog fills a validity spinner from string-array
 * resources and sends its send and discard clicks to this activity's click handler. The views
 * behind each dialog are lateinit fields assigned only when that dialog is built. So
 * showShareDialog must run before updateShareDialog, and the save and cancel handlers rely on the
 * fields set in showPlaybackSettingDialog.
 */
package com.taltator.flitrack.vts.main

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.taltator.flitrack.vts.extra.AppUtils
import com.taltator.flitrack.vts.extra.DrawableHelper
import com.taltator.flitrack.vts.models.TooltipItem
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity
import com.taltator.goyo.vts.R

/**
 * Acts as the click listener for the share dialog's send and discard buttons, which
 * showShareDialog registers with this.
 */
class SingleVehicleActivity : BaseMapActivity(), View.OnClickListener {
    private var currentLatLng: LatLng? = null
    private var currentLatLng2: LatLng? = null
    private var endLocation: LatLng? = null
    private var infoLabel: TextView? = null
    private lateinit var chGeofence: AppCompatCheckBox
    private lateinit var batteryVoltageCheck: AppCompatCheckBox
    private lateinit var batteryPercentageCheck: AppCompatCheckBox
    private lateinit var batteryVoltagePanel: ViewGroup
    private lateinit var batteryPercentagePanel: ViewGroup

    private var selectedIndex: Int = 0
    private var count: Int = 0
    /**
     * Read together with isMapReady in updateShareDialog to pick which contact inputs are hidden
     * and which values are echoed in the message text.
     */
    private var emailShareEnabled = false
    private var isMapReady = false
    private lateinit var dSetting: AppCompatDialog
    private lateinit var dialog: AppCompatDialog

    private lateinit var mobileInputLayout: TextInputLayout
    private lateinit var emailInputLayout: TextInputLayout
    private lateinit var emailBodyInputLayout: TextInputLayout
    private lateinit var spinnerLayout: FrameLayout
    private lateinit var shareLinkLayout: LinearLayout
    private lateinit var emailSmsMessage: TextView
    private lateinit var shareLinkText: TextView
    private lateinit var validitySpinner: AppCompatSpinner
    private lateinit var alertMessages: ArrayList<String>
    private lateinit var validityKeys: ArrayList<String>
    private var apiClient: DrawableHelper? = null
    private var emailTemplate: String = ""

    private lateinit var emailInput: AppCompatEditText
    private lateinit var mobileInput: AppCompatEditText
    private lateinit var emailBodyInput: AppCompatEditText
    private lateinit var sendButton: Button

    private var driverPanel: ViewGroup? = null
    private var detailsPanel: ViewGroup? = null
    private var allPortLayout: ViewGroup? = null
    private var layoutFooter: ViewGroup? = null

    private var lastRunningDurationLayout: ViewGroup? = null
    private var bottomSheetBehavior: BottomSheetBehavior<ViewGroup>? = null
    private var pendingData: Any? = null
    private var deviceModelText: TextView? = null
    private var ignitionText: TextView? = null
    private var ignitionContainer: ViewGroup? = null
    private var driverNoTwoText: TextView? = null
    private var closeDriverImage: ImageView? = null

    private var tooltipItems: ArrayList<TooltipItem>? = null

    private var distanceUnit: String = ""

    private var routePoints = ArrayList<LatLng>()
    private lateinit var overSpeedInput: EditText
    private lateinit var geofenceLine: View
    private lateinit var overSpeedPanel: ViewGroup
    private lateinit var overSpeedMinLabel: TextView

    /**
     * Each call makes a new dialog and reassigns dSetting and the lateinit views, so handlers
     * always read the newest dialog. Because it is not cancelable, only the save and cancel
     * buttons close it.
     */
    private fun showPlaybackSettingDialog() {
        dSetting = AppCompatDialog(this)
        dSetting.setContentView(R.layout.dialog_live_tracking_playback_setting)
        val window = dSetting.window!!
        val params = window.attributes
        params.gravity = Gravity.CENTER
        window.attributes = params
        // Full width and wrapped height, applied after gravity is centered through the window
        // attributes.
        dSetting.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dSetting.setCancelable(false)
        overSpeedInput = dSetting.findViewById<EditText>(R.id.et_over_speed)!!
        overSpeedMinLabel = dSetting.findViewById<TextView>(R.id.tv_over_speed_min)!!
        chGeofence = dSetting.findViewById<AppCompatCheckBox>(R.id.ch_geofence)!!
        val stoppagePanel = dSetting.findViewById<RelativeLayout>(R.id.panel_stoppage)
        // The stoppage option is always hidden in this dialog.
        stoppagePanel!!.visibility = View.GONE
        overSpeedPanel = dSetting.findViewById<ViewGroup>(R.id.panel_over_speed)!!
        geofenceLine = dSetting.findViewById<View>(R.id.line_geofence)!!
        batteryVoltageCheck = dSetting.findViewById<AppCompatCheckBox>(R.id.ch_battery_voltage)!!
        batteryPercentageCheck = dSetting.findViewById<AppCompatCheckBox>(R.id.ch_battery_percentage)!!
        batteryPercentagePanel = dSetting.findViewById<ViewGroup>(R.id.panel_battery_percentage)!!
        batteryVoltagePanel = dSetting.findViewById<ViewGroup>(R.id.panel_battery_voltage)!!
        val btnSave = dSetting.findViewById<Button>(R.id.btn_positive)
        btnSave?.setOnClickListener {
            // The speed field is only checked and saved when over-speed is enabled. Otherwise the
            // save goes straight on to the geofence and battery settings.
            if (isOverSpeedEnabled) {
                val speed = overSpeedInput.text.toString().trim { it <= ' ' }
                // Trimming drops every character up to and including a space, so a field of only
                // blanks counts as empty and keeps the dialog open.
                if (overSpeedInput.text.toString().trim { it <= ' ' } == "") {
                    showMessage(getString(R.string.please_enter_valid_speed))
                    return@setOnClickListener
                }
                val overSpeed = Integer.parseInt(speed)
                // The limit is inclusive: 200 is saved, while 201 shows the error and returns
                // before anything else is applied.
                if (overSpeed > MAXIMUM_OVERSPEED_LIMIT) {
                    showMessage(getString(R.string.overspeed_must_be_smaller_than_200))
                    return@setOnClickListener
                } else {
                    getAppPreferences().setOverSpeed(overSpeed)
                }
            }
            // The over-speed value is already saved at this point. Only the geofence and battery
            // choices depend on a connection, so with no internet they are not applied, yet the
            // dialog still closes.
            if (isInternetAvailable()) {
                applyLoadingState(chGeofence.isChecked)
                applyTrackingState(
                    batteryPercentageCheck.isChecked,
                    batteryVoltageCheck.isChecked
                )
            } else {
                showNoInternetMessage()
            }
            // Wrapped so that a failure while hiding the keyboard cannot stop the dialog from
            // being dismissed below.
            try {
                AppUtils.hideKeyboard(this@SingleVehicleActivity, overSpeedInput)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Guarded by isShowing so dismiss is only called on a dialog that is on screen.
            if (dSetting.isShowing) {
                dSetting.dismiss()
            }
        }
        val btnCancel = dSetting.findViewById<Button>(R.id.btn_negative)
        btnCancel?.setOnClickListener {
            try {
                AppUtils.hideKeyboard(this@SingleVehicleActivity, overSpeedInput)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (dSetting.isShowing) {
                dSetting.dismiss()
            }
        }
    }

    /**
     * The view is inflated with no parent, which this annotation allows. The layout size is set on
     * the window before the content is attached.
     */
    @SuppressLint("InflateParams")
    private fun showShareDialog() {
        dialog = AppCompatDialog(this)
        dialog.setCancelable(false)
        val window = dialog.window
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val view = LayoutInflater.from(this)
            .inflate(R.layout.dialog_share_location, null)
        dialog.setContentView(view)
        sendButton = view.findViewById(R.id.tv_send)
        emailSmsMessage = view.findViewById(R.id.tv_email_sms_msg)
        shareLinkText = view.findViewById(R.id.tv_share_link)
        val discardButton = view.findViewById<Button>(R.id.tv_discard)
        emailInputLayout = view.findViewById(R.id.input_lay_email)
        emailBodyInputLayout = view.findViewById(R.id.input_lay_email_body)
        mobileInputLayout = view.findViewById(R.id.input_lay_mobile_nuber)
        validitySpinner = view.findViewById(R.id.spiner_Validity)
        spinnerLayout = view.findViewById(R.id.lay_spinner)
        shareLinkLayout = view.findViewById(R.id.lay_share_link)
        // The spinner labels come from validity_list. The matching keys are read from a separate
        // array resource and kept in validityKeys.
        alertMessages =
            ArrayList(resources.getStringArray(R.array.validity_list).toList())
        validityKeys =
            ArrayList(resources.getStringArray(R.array.validity_list_key).toList())
        validitySpinner.setAdapter(
            ArrayAdapter(
                this,
                R.layout.spinner_dropdown_item,
                alertMessages
            ).also { it.setDropDownViewResource(R.layout.spinner_dropdown_item) })
        emailInput = view.findViewById(R.id.ed_email)
        emailBodyInput = view.findViewById(R.id.ed_email_body)
        mobileInput = view.findViewById(R.id.ed_mobile_number)
        // Both buttons share one listener, this activity, so its onClick must tell them apart by
        // view.
        sendButton.setOnClickListener(this)
        discardButton.setOnClickListener(this)
    }

    private fun updateShareDialog(mobile: String, email: String) {
        if (isMapReady && emailShareEnabled) {
            mobileInputLayout.visibility = View.GONE
            emailInputLayout.visibility = View.GONE
            emailBodyInputLayout.visibility = View.GONE
            emailSmsMessage.text = if (mobile.equals("--", ignoreCase = true)) "" else mobile
            emailSmsMessage.append(if (!mobile.equals("--", ignoreCase = true) && !email.equals("--", ignoreCase = true)) "\n" else "")
            emailSmsMessage.append(if (email.equals("--", ignoreCase = true)) "" else email)
        } else if (isMapReady) {
            mobileInputLayout.visibility = View.GONE
            emailSmsMessage.text = mobile
        } else if (emailShareEnabled) {
            emailInputLayout.visibility = View.GONE
            emailBodyInputLayout.visibility = View.GONE
            emailSmsMessage.text = email
        }
        // With neither flag set, no input is hidden and the message line itself is hidden.
        if (!isMapReady && !emailShareEnabled) {
            emailSmsMessage.visibility = View.GONE
        } else {
            emailSmsMessage.visibility = View.VISIBLE
        }
        // The validity spinner gives way to the share-link section, whatever the flags are.
        spinnerLayout.visibility = View.GONE
        shareLinkLayout.visibility = View.VISIBLE
        showShareDialogAgain(false)
        // The inputs are cleared and the spinner returns to its first entry, so the next use of
        // the dialog starts empty.
        emailInput.setText("")
        emailBodyInput.setText("")
        mobileInput.setText("")
        validitySpinner.setSelection(0)
    }

    companion object {
        /**
         * Upper bound for the saved over-speed value. Values equal to it are accepted.
         */
        private const val MAXIMUM_OVERSPEED_LIMIT = 200
    }
}
