/*
 * Shows one vehicle on a map inherited from BaseMapActivity and routes taps from many views
 * through a single onClick, which branches on the view id. Most actions read the shared
 * tooltipItem and return early while it is null; vehicleId, dateFrom, dateTo, locationUrl and
 * daddrUrl supply ids, dial numbers and map links. The timer is started in onResume and disposed
 * in onPause and onDestroy, and also before launching playback or the stoppage report. Sharing
 * runs in two modes, chosen by the current text of sendButton.
 */
package com.taltator.flitrack.vts.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.g
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.taltator.flitrack.vts.extra.AppConstants
import com.taltator.flitrack.vts.extra.AppUtils
import com.taltator.flitrack.vts.extra.DrawableHelper
import com.taltator.flitrack.vts.models.TooltipItem
import com.taltator.flitrack.vts.reports.AlertReport
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity
import com.taltator.goyo.vts.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Implements View.OnClickListener so each clickable view can register this activity as its
 * listener and be told apart by id inside onClick.
 */
class SingleVehicleActivity : BaseMapActivity(), View.OnClickListener {

    // region ── State ────────────────────────────────────────────────────────────

    private var count            = 0

    /**
     * Per-screen state; the lateinit views must be assigned, from setupViews or the base views,
     * before any click reaches onClick, or reading them throws.
     */
    private var overSpeedThreshold   = 0
    private var isMapReady           = false
    private var isFollowVehicle      = false
    private var geofenceEnabled      = false
    private var emailShareEnabled    = false
    private var currentLatLng        : LatLng? = null
    private var latLngText           : String? = null
    private var emailAddress         : String? = null
    private var mobileNumber         : String? = null
    private var emailBody            = ""
    private var selectedValidity     : String? = null
    private var locationUrl       = ""
    private var daddrUrl       = ""
    /**
     * dateFrom and dateTo are used as the numbers dialed by the two driver rows, and the value
     * "NONUMBER" in both marks that no number exists.
     */
    private var dateFrom        = ""
    private var dateTo          = ""
    private var vehicleId       : String? = null
    private var tooltipItem     : TooltipItem? = null
    private var apiClient: DrawableHelper? = null
    private lateinit var dialog             : g
    private lateinit var dSetting           : g
    private lateinit var geofenceLine          : View
    private lateinit var overSpeedPanel        : ViewGroup
    private var detailsPanel                   : ViewGroup? = null
    private lateinit var overSpeedInput         : EditText
    private lateinit var overSpeedMinLabel      : TextView

    /**
     * Indexed by the validity spinner's selected position, so its order must match the spinner
     * entries.
     */
    private var validityKeys            : java.util.ArrayList<String>? = null
    private var addTripImage               : ImageView? = null
    private lateinit var validitySpinner      : AppCompatSpinner
    private lateinit var emailInput           : AppCompatEditText
    private lateinit var emailBodyInput       : AppCompatEditText
    private lateinit var mobileInput          : AppCompatEditText
    private lateinit var shareLinkLayout          : LinearLayout
    private lateinit var sendButton            : Button
    private lateinit var chGeofence              : AppCompatCheckBox
    private var driverContactPanel: ViewGroup? = null
    private var layoutFooter                   : ViewGroup? = null
    private var driverPanel : ViewGroup? = null
    private var infoLabel                           : TextView? = null

    private lateinit var batteryVoltageCheck: AppCompatCheckBox
    private lateinit var batteryVoltagePanel: ViewGroup
    private lateinit var batteryPercentageCheck: AppCompatCheckBox
    private lateinit var batteryPercentagePanel: ViewGroup
    private var routePoints = ArrayList<LatLng>()
    private var status = ""

    private lateinit var bottomSheetBehavior : BottomSheetBehavior<ViewGroup>
    // endregion

    // region ── Lifecycle ────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        // setContentView must run before initBaseViews, initToolbar and setupViews, since they
        // look up views in the inflated layout.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_vehicle)
        initBaseViews()
        initToolbar()
        setupViews()
    }

    override fun onDestroy() {
        // Map and timer are released before super.onDestroy so they stop before the base activity
        // tears down.
        resetMap()
        disposeTimer()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Disposing on pause means no timer runs while the activity is in the background; onResume
        // starts a new one.
        disposeTimer()
    }

    override fun onResume() {
        super.onResume()
        // Keeps the soft keyboard hidden when the screen returns, even if an input had focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        checkSession()
        // Disposing before starting pairs with onPause, so each resume begins from a single fresh
        // timer.
        disposeTimer()
        startTooltipTimer()
    }

    /**
     * Gives BaseMapActivity the id of the layout view that hosts the map.
     */
    override fun getMapContainerId(): Int = R.id.map_container

    // endregion

    // region ── User Interaction ─────────────────────────────────────────────────

    override fun onClick(view: View) {
        when (view.id) {
            R.id.panel_share -> {
                // A share link panel left open from an earlier use is hidden before the dialog is
                // prepared again.
                if (shareLinkLayout.visibility == View.VISIBLE) {
                    shareLinkLayout.visibility = View.GONE
                }
                prepareShareDialog(emailShareEnabled, isMapReady)
                dialog.show()
            }

            R.id.img_setting -> {

                // Controls are reloaded from preferences on every open, so edits that were never
                // saved do not carry over to the next open.
                chGeofence.isChecked = getPrefs().isGeofence
                overSpeedInput.setText(getPrefs().overSpeed.toString())
                batteryPercentagePanel.visibility = View.VISIBLE
                batteryVoltagePanel.visibility = View.VISIBLE
                batteryPercentageCheck.isChecked = getPrefs().isBatteryPercentage
                batteryVoltageCheck.isChecked = getPrefs().isBatteryVoltage
                // In this settings view only the battery rows show; the over-speed panel and the
                // geofence line stay hidden.
                overSpeedPanel.visibility = View.GONE
                geofenceLine.visibility = View.GONE

                if (!dSetting.isShowing) {
                    dSetting.show()
                    overSpeedMinLabel.text = tooltipItem?.SPEEDUNIT?:""
                }

                dSetting.show()
                overSpeedMinLabel.text = tooltipItem?.SPEEDUNIT ?: ""
            }

            R.id.btn_google_map_route -> {
                try {

                    // An unparsable or unhandled URL, such as no app resolving ACTION_VIEW, is
                    // caught and printed instead of crashing.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(daddrUrl)))

                } catch (e: Exception) {

                    e.printStackTrace()

                }
            }

            R.id.btn_google_map -> {

                try {

                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(locationUrl)))

                } catch (e: Exception) {

                    e.printStackTrace()

                }
            }

            R.id.tv_discard -> {
                // Discard clears all share inputs and resets validity to the first entry. The
                // keyboard is hidden only while dialog is showing.
                emailInput.setText("")
                emailBodyInput.setText("")
                mobileInput.setText("")
                validitySpinner.setSelection(0)
                if (dialog.isShowing) {
                    AppUtils.hideKeyboard(this, mobileInput)
                    dialog.dismiss()
                }
            }
            R.id.tv_send -> {
                val item = tooltipItem ?: return

                // A send button that reads the share string (any letter case) means plain-text
                // sharing; any other text means sending a share link with the entered contacts.
                if (sendButton.text.toString()
                        .equals(getString(R.string.share), ignoreCase = true)
                ) {
                    dialog.cancel()
                    // An empty LOCATION, or one that trims to "--", counts as unavailable, so a
                    // toast is shown and nothing is shared.
                    if (item.LOCATION == "" || item.LOCATION!!.trim()
                            .equals("--", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            this,
                            getString(R.string.location_not_available),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // The message holds the vehicle number, the current device time as
                        // day-month-year with 24-hour hours and minutes, the location, and status
                        // as the tracking line.
                        val message =
                            "${getString(R.string.vehicle_number)} : ${item.VEHICLE_NUMBER}" +
                                    "\n${getString(R.string.date_time)} : ${
                                        SimpleDateFormat(
                                            "dd-MM-yyyy HH:mm",
                                            Locale.getDefault()
                                        ).format(Date())
                                    }" +
                                    "\n${getString(R.string.location)} : ${item.LOCATION}" +

                                    "\nTrack your vehicle : $status"
                        val sendIntent = Intent(Intent.ACTION_SEND).apply {
                            putExtra(Intent.EXTRA_TEXT, message)
                            type = "text/plain"
                        }

                        try {
                            // The chooser lets the user pick the target app; if no activity can
                            // take it, the error is only logged.
                            startActivity(Intent.createChooser(sendIntent, "Select an action"))
                        } catch (e: ActivityNotFoundException) {
                            Log.e("error", "try again")
                        }
                    }
                    // After a plain share the button is switched back to send_location, so the
                    // next tap takes the share-link path.
                    sendButton.text = getString(R.string.send_location)
                } else {
                    if (item.LOCATION == "" || item.LOCATION!!.trim()
                            .equals("--", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            this,
                            getString(R.string.location_not_available),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // The inputs are trimmed, so entries made only of spaces count as empty
                        // and skip their checks.
                        emailAddress = emailInput.text!!.toString().trim()
                        emailBody = emailBodyInput.text!!.toString().trim()
                        mobileNumber = mobileInput.text!!.toString().trim()
                        // Returns null when validityKeys is null. A spinner position outside the
                        // list, such as -1 when nothing is selected, makes get throw.
                        selectedValidity = validityKeys?.get(validitySpinner.selectedItemPosition)
                        // An empty email skips validation. An invalid one shows a message and
                        // returns without sending. A valid one sets latLngText, e.g. LAT 12.9 and
                        // LON 77.6 give "12.9,77.6".
                        if (emailAddress!!.isNotEmpty()) {
                            if (!AppUtils.isValidEmail(emailAddress!!)) {
                                showMessage(getString(R.string.enter_valid_email))
                                return
                            }
                            AppUtils.hideKeyboard(this, mobileInput)
                            latLngText = "${item.LAT}," + "${item.LON}"
                        }
                        if (mobileNumber!!.isNotEmpty()) {
                            // A number of at least 10 characters is sent, e.g. "9876543210"; a
                            // 9-character number only shows the message. An empty number skips
                            // this check and sends.
                            if (mobileNumber!!.length >= 10) {
                                sendShareLink()
                            } else {
                                showMessage(getString(R.string.mobile_number_must_be_between_10_to_15))
                            }
                        } else {
                            sendShareLink()
                        }
                    }
                }
            }

            R.id.tv_driver_no_1 -> {
                val callIntent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL only fills the dialer with the number, so no call permission is
                // needed.
                callIntent.data = Uri.parse("tel:$dateFrom")
                startActivity(callIntent)
            }
            R.id.tv_driver_no_2 -> {
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data = Uri.parse("tel:$dateTo")
                startActivity(callIntent)
            }
            R.id.iv_close_driver -> {
                // Reverses the swap done in the ttDriver branch: the footer is hidden and the
                // contact panel comes back before the tooltip is rebound.
                layoutFooter?.visibility = View.GONE
                driverContactPanel?.visibility = View.VISIBLE

                // Unlike the other branches, this one asserts tooltipItem is non-null and throws
                // if it is null.
                bindTooltip(tooltipItem!!)
                updateBottomSheet(true)
            }

            R.id.ttPlayback -> {
                val item = tooltipItem ?: return
                // The timer is stopped before playback opens, since onPause runs only after the
                // new activity starts.
                disposeTimer()

                val intent = Intent(this, PlayBackActivity::class.java)
                intent.putExtra("vehicletype",item.VEHICLETYPE)
                intent.putExtra(" ",item.SPEEDUNIT)
                // vehicleId must hold a numeric string here; null or non-numeric text throws
                // before the activity starts.
                intent.putExtra("vehicleId",vehicleId!!.toInt())
                startActivity(intent)
            }

            R.id.ttAlert -> {
                val item = tooltipItem ?: return
                // An ALERT of exactly "0" means no alerts. Any other value, null included, opens
                // AlertReport.
                if (item.ALERT == "0") {
                    val toast = Toast.makeText(
                        this,
                        getString(R.string.no_alert_is_available),
                        Toast.LENGTH_LONG
                    )
                    toast.show()
                } else {
                    val intent = Intent(this, AlertReport::class.java)
                    intent.putExtra("vehicleId",vehicleId!!)
                    startActivity(intent)
                }
            }

            R.id.ttSetting -> {
                // Without permissions the immobilize screen is not opened; checkPermissions is
                // called instead.
                if (hasPermissions()) {
                    val item = tooltipItem ?: return
                    val intent = Intent(this, ImmobilizeActivity::class.java)
                    intent.putExtra("vehicleNumber", item.VEHICLE_NUMBER)
                    intent.putExtra("imeiNo", item.IMEINO)
                    intent.putExtra("isImmobilize", item.ISIMMOBILIZE)
                    intent.putExtra("isSecurity", item.ISSECURITY)
                    intent.putExtra("vehicleId",vehicleId)
                    startActivity(intent)
                } else {
                    checkPermissions()
                }
            }

            R.id.ttDriver -> {
                // Only when the app's package name matches this value does the footer replace the
                // contact panel in place. Other builds check the numbers and open DriverActivity.
                if (packageName.equals("com.taltator.rychletracking.vts", ignoreCase = true)){
                    layoutFooter?.visibility = View.VISIBLE
                    driverContactPanel?.visibility = View.GONE
                    val item = tooltipItem ?: return
                    bindTooltip(item)
                }else{
                    // The "not available" message needs both numbers to be "NONUMBER"; if only one
                    // is, DriverActivity still opens.
                    if (dateFrom.equals("NONUMBER", ignoreCase = true) && dateTo.equals("NONUMBER", ignoreCase = true) ) {
                        showMessage(getString(R.string.driver_number_not_available))
                    } else {
                        val item = tooltipItem ?: return
                        val intent = Intent(this, DriverActivity::class.java)
                        intent.putExtra("DRIVER_INFO", item)
                        startActivity(intent)
                    }
                }

            }

            R.id.panelLocation -> {
                // Only STATE_COLLAPSED expands the sheet. Every other state, including dragging or
                // settling, collapses it.
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                } else {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            R.id.iv_stoppage -> {
                // Both permissions and the "1217" entry in AppConstants.userRights are needed;
                // otherwise the tap does nothing, with no message.
                if (hasPermissions()  && AppConstants.userRights.contains("1217")) {
                    val intent = Intent(this, RoutInfoReportsActivity::class.java)
                        .putExtra("ScreenName","stoppageSummary")
                        .putExtra("vehicleId",vehicleId)
                    disposeTimer()
                    startActivity(intent)
                }
            }

            R.id.iv_add_trip -> {
                openAddTrip()
            }
        }
    }

    // endregion

    // region ── Accessors ────────────────────────────────────────────────────────

    fun getVehicleKind(): Int = count

    /**
     * Getters let callers outside the activity read these flags without being able to change them.
     */
    fun isGeofenceEnabled(): Boolean = geofenceEnabled

    fun isFollowingVehicle(): Boolean = isFollowVehicle
    // endregion

}
