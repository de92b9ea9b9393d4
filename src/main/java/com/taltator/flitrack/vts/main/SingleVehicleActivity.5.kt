/*
 * Animates one vehicle marker on a map by stepping it through interpolated points between
 * consecutive alTooltipData entries, and refreshes the vehicle's status text on a separate timer.
 * The per-tick callback in startMarkerTimer takes alDummyLatLng one point at a time, draws a trail
 * segment and redraws the marker. When a leg's points run out, it shows the entry it reached,
 * builds the next leg toward the following entry and restarts itself with a new interval.
 * startTooltipTimer calls setStatusText on each tick while the network is available. countSmooth,
 * prevIndex and nextIndex form a shared cursor and must be reset together whenever a leg is
 * rebuilt.
 */
package com.taltator.flitrack.vts.main

import android.app.AlertDialog
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.g
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.gms.maps.model.LatLng
import com.taltator.flitrack.vts.extra.DrawableHelper
import com.taltator.flitrack.vts.extra.Utilty
import com.taltator.flitrack.vts.models.LiveTrackingItem
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity
import com.taltator.flitrack.vts.widgets.map.polyline.drawPolyline
import com.taltator.goyo.vts.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import l.b.h

class SingleVehicleActivity : BaseMapActivity(), View.OnClickListener {

    private var alertImage: ImageView? = null

    private lateinit var imageHelper: DrawableHelper
    private var layoutInfo: ViewGroup? = null
    private var headerLayout: ViewGroup? = null
    private var layoutMap: ViewGroup? = null
    private var ignitionLayout: LinearLayout? = null
    private var geofenceLayout: ViewGroup? = null

    private var dialog: g? = null

    private var filterText: String = ""
    private var status: String = ""
    private var dateFrom: String = ""

    private lateinit var trafficIcon: ImageView
    private var vehicleIcon: ImageView? = null
    private var refreshIcon: ImageView? = null

    private var disposable: l.b.n.b? = null
    private var time = 0
    private lateinit var sdfDisplay: SimpleDateFormat

    private var mapTypeLayout: ViewGroup? = null
    private var vehicleLatLng: LatLng? = null

    private var addTripDialog: AlertDialog? = null

    private var optionList: ArrayList<String>? = null
    private var liveTrackingItem: LiveTrackingItem? = null

    // Moves the vehicle marker one interpolated point per tick and advances to the next tooltip entry at the end
    private fun startMarkerTimer(time: Int) {
        // Here time is the method parameter, which shadows the time field, and it is passed
        // together with TimeUnit.MILLISECONDS.
        l.b.e.z(
            0,
            time.toLong(),
            TimeUnit.MILLISECONDS
        )
            .M(l.b.t.a.b())
            .E(l.b.m.b.a.a())
            .c(object : h<Long> {
                override fun a() {
                    Log.e("TIME", "Call : onComplete")
                }

                override fun b(d: l.b.n.b) {
                    // Keeps the object handed to b so that stopSmoothTimer and later restarts can
                    // reach this subscription.
                    markerTimerDisposable = d
                }

                override fun g(t: Long) {
                    // This local status shadows the status field, so changes to it never reach the
                    // field.
                    var status = "RUNNING"
                    Log.e("TIME", "Call : $t")
                    try {
                        // A tick does nothing when there is no leg, when the leg is already
                        // consumed or when no marker exists yet, so a late tick after a leg ends
                        // cannot index past alDummyLatLng.
                        if (alDummyLatLng.size <= 0 || countSmooth >= alDummyLatLng.size || vehicleMarker == null)
                            return

                        findViewById<AppCompatTextView>(R.id.tvCollectData).visibility = View.GONE

                        Log.e("TIME", "Marker")

                        // The cursor shifts one step per tick, so each segment runs from the
                        // previous tick's point to this tick's point.
                        prevLatLng = currentLatLng
                        currentLatLng = alDummyLatLng[countSmooth]

                        if (currentLatLng != null && prevLatLng != null) {
                            // The first real movement removes the markerReference overlay and its
                            // polylines once, then nulls it so this does not run again.
                            if (markerReference != null) {
                                removeOverlay(markerReference!!)
                                clearPolylines()
                                markerReference = null
                            }
                            // Trimming at 50 keeps the on-map trail bounded, and each tick adds
                            // one more segment.
                            if (polylines.size > 50) {
                                clearPolylines()
                            }
                            polylines.add(
                                this@SingleVehicleActivity.drawPolyline(
                                    prevLatLng!!,
                                    currentLatLng!!
                                )
                            )
                            // Both ends are added every tick, so shared endpoints appear twice in
                            // pathPoints.
                            pathPoints.add(prevLatLng!!)
                            pathPoints.add(currentLatLng!!)
                            setVehicleLatLng(currentLatLng!!)
                            lastMarkerLatLng = currentLatLng

                            // The heading is only recomputed when the point actually changes, so
                            // stationary ticks keep the last bearing. Person types are always
                            // drawn unrotated.
                            if (prevLatLng != currentLatLng) {
                                bearing = j.c.d.a.h.c(prevLatLng!!, currentLatLng!!)

                                if (Utilty.isPersonType(vehicleType!!))
                                    bearing = 0.0
                            }
                        }
                        // The camera follows only on every 20th tick, and only while
                        // isTrackingEnabled is false. Legs longer than 400 points use moveCamera
                        // and shorter ones use moveTo.
                        moveCount++
                        if (moveCount == 20) {
                            moveCount = 0
                            if (!isTrackingEnabled) {
                                if (alDummyLatLng.size > 400) {
                                    moveCamera(alDummyLatLng[countSmooth])
                                } else {
                                    moveTo(alDummyLatLng[countSmooth])
                                }
                            }
                        }

                        // The marker is replaced rather than moved. It is anchored at its centre
                        // (0.5, 0.5) and always uses the RUNNING icon while it is in motion.
                        removeMarker(vehicleMarker)

                        vehicleMarker = addMarker(
                            alDummyLatLng[countSmooth],
                            imageHelper.getMapIcon(
                                tooltipItem?.vehicletype,
                                "RUNNING"
                            ),
                            0.5f,
                            0.5f,
                            when (Utilty.isPersonType(tooltipItem!!.vehicletype)) {
                                true -> 0.0f
                                else -> bearing.toFloat()
                            }
                        )
                        countSmooth++

                        Log.d(
                            "start",
                            "ListSize Timer${alDummyLatLng.size} $countSmooth"
                        )
                        // The leg is finished. The entry at nextIndex is the destination just
                        // reached, so its icon and details are shown.
                        if (countSmooth == alDummyLatLng.size) {

                            if (alTooltipData[nextIndex] != null) {
                                val vehicleStatus = alTooltipData[nextIndex].vehiclestatus!!
                                val vehicleType = alTooltipData[nextIndex].vehicletype!!
                                setVehicleIcon(vehicleStatus, vehicleType)
                                showTooltipDetails(alTooltipData[nextIndex])

                            }
                            alDummyLatLng.clear()
                            // Example: with 3 entries and nextIndex 1, 3 > 2 holds, so the next
                            // leg runs from entry 1 to entry 2. At the end of that leg 3 > 3 fails
                            // and the stop branch below runs.
                            if (alTooltipData.size > nextIndex + 1) {
                                Log.d("start", "ListSize Timer${alTooltipData.size}")

                                prevIndex = nextIndex
                                nextIndex++

                                if (alTooltipData[nextIndex].vehiclestatus.equals(
                                        "RUNNING",
                                        true
                                    )
                                )
                                    status = alTooltipData[nextIndex].vehiclestatus

                                setVehicleIcon(
                                    status,
                                    alTooltipData.get(nextIndex).vehicletype
                                )

                                showTooltipDetails(alTooltipData[nextIndex])

                                // The new leg interpolates between the positions of the two
                                // entries now indexed by prevIndex and nextIndex.
                                alDummyLatLng =
                                    Utilty.duplicateLatlngs(
                                        alTooltipData[prevIndex].position,
                                        alTooltipData[nextIndex].position
                                    )
                                // The old subscription is stopped and countSmooth is reset before
                                // restarting, so the new leg begins at its first point.
                                stopSmoothTimer()
                                countSmooth = 0

                                // Each leg's points share 30000 ms, so 300 points give 100 ms per
                                // point. An empty leg would throw here, and the catch below would
                                // swallow that with the timer already stopped.
                                timerInterval = 30000 / alDummyLatLng.size

                                startMarkerTimer(timerInterval)
                                return
                            }
                            Log.d("start", "isStop$isStop")
                            // This is the end of the data. The indices still advance past the last
                            // entry, and the final entry's icon and details stay on screen.
                            isStop = true
                            prevIndex = nextIndex
                            nextIndex++
                            val lastTooltipItem = alTooltipData[alTooltipData.size - 1]
                            setVehicleIcon(
                                lastTooltipItem.vehiclestatus,
                                lastTooltipItem.vehicletype
                            )
                            showTooltipDetails(alTooltipData[alTooltipData.size - 1])
                            stopSmoothTimer()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Errors are only logged, and nothing restarts the timer.
                override fun d(e: Throwable) {
                    Log.d("start", "ListSize ${e.message}")
                }
            })
    }

    // Refreshes the vehicle data periodically while a connection is available
    private fun startTooltipTimer() {
        // The outer try covers failures while the subscription is being set up. The inner try in g
        // covers failures on each tick.
        try {
            l.b.e.z(
                0,
                29500,
                TimeUnit.MILLISECONDS
            )
                .M(l.b.t.a.b())
                .E(l.b.m.b.a.a())
                .c(object : h<Long> {
                    override fun a() {
                        Log.e("TOOLTIPTIME", "OnComplete")
                    }

                    override fun b(d: l.b.n.b) {
                        tooltipTimerDisposable = d
                    }

                    // Each tick either refreshes the status for vehicleName or, when offline,
                    // shows the no-connection message instead.
                    override fun g(t: Long) {
                        try {
                            if (isNetworkAvailable())
                                setStatusText(vehicleName)
                            else
                                showMessage(getString(R.string.internet_connection_not_available))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun d(e: Throwable) {
                        Log.e("TOOLTIPTIME", "Call : ${e.message}")
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private lateinit var cardLayout: ViewGroup
    private lateinit var layoutActionButtons: ViewGroup
    private var detailsPanel: ViewGroup? = null

    private var lockIcon: ImageView? = null
    private var lockTextView: TextView? = null
    private var durationText: TextView? = null
    private var distanceText: TextView? = null
    private var speedText: TextView? = null
    private var addressText: TextView? = null
    private var timeText: TextView? = null
    private var headerPanel: ViewGroup? = null
    private var destinationMarkerLatLng: LatLng? = null
    /**
     * Holds the most recent point drawn by the marker timer and is updated on every tick.
     */
    private var lastMarkerLatLng: LatLng? = null
    private var headerText: TextView? = null
    private var mobileInput: AppCompatEditText? = null

    /**
     * The index into alTooltipData of the entry that the current leg starts from. nextIndex is the
     * entry it ends at.
     */
    private var prevIndex = 0
    private var currentLatitude = 0.0
    private var currentLongitude = 0.0
    /**
     * Set true once the last alTooltipData entry has been reached and the marker timer has been
     * stopped.
     */
    private var isStop = false
    private lateinit var ownerTextView: TextView
    private lateinit var odometerTextView: TextView

    /**
     * Does nothing while disposable is null, and it does not touch markerTimerDisposable or
     * tooltipTimerDisposable.
     */
    private fun disposeSubscription() {
        disposable?.dispose()
    }

}
