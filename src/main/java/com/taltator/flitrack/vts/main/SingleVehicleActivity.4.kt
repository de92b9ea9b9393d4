/*
 * Holds the map screen state for one vehicle: an end location, an index kept in prevIndex, and
 * references to views and a tooltip bottom sheet. Companion helpers marked @JvmStatic let other
 * code, including Java callers, read the end location and set prevIndex from outside the instance.
 * updateBottomSheet expands or collapses that sheet and sizes its peek height to the details panel
 * plus the map type spinner. Any error there is caught and printed, so the method never throws.
 */
package com.taltator.flitrack.vts.main

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.app.g
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity

class SingleVehicleActivity : BaseMapActivity(),View.OnClickListener {


    private lateinit var dialog: g
    private lateinit var alertImage: ImageView

    /**
     * Written only through setSheetState, which stores any int it is given without checking it.
     */
    private var prevIndex = 0

    private lateinit var actionButtonsLayout: LinearLayout
    /**
     * Stays null until assigned, and getMapLatLng returns it unchanged, so callers must handle
     * null.
     */
    private var endLocation: LatLng? = null
    private var mapTypeSpinner: Spinner? = null
    private var isFollowVehicle=false



    /**
     * The [BottomSheetBehavior] for the tooltip window.
     */
    private lateinit var bottomSheetTooltip: BottomSheetBehavior<ViewGroup>

    private var layoutFooter: ViewGroup? = null
    private var detailsPanel: ViewGroup? = null


    private var emailBody: String=""

    companion object {
        @JvmStatic
        fun getMapLatLng(m:SingleVehicleActivity) : LatLng? {
            return m.endLocation
        }

        @JvmStatic
        fun setSheetState(m:SingleVehicleActivity, state:Int) {
            m.prevIndex = state
        }
    }


    /**
     * The peek height is the details panel height plus the spinner height, for example 300 + 48 =
     * 348 px. Both heights read as 0 before layout.
     */
    private fun updateBottomSheet(isExpanded: Boolean) {
        try {
            if (isExpanded) {
                if (bottomSheetTooltip.state != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetTooltip.state = BottomSheetBehavior.STATE_EXPANDED
                }
                // The peek height is set even after expanding, so a later collapse stops at the
                // current panel size.
                bottomSheetTooltip.peekHeight = detailsPanel!!.height + mapTypeSpinner!!.height
            } else {
                if (bottomSheetTooltip.state == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetTooltip.peekHeight =
                        detailsPanel!!.height + mapTypeSpinner!!.height

                    // The peek height is set before the state changes, so the collapse settles at
                    // the new height.
                    bottomSheetTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
                    // Build-specific check against the application id
                    if ("com.taltator.goyo.vts".contains("sigvts")) {
                        if (layoutFooter!!.visibility == View.VISIBLE) {
                            bottomSheetTooltip.peekHeight = 0
                            bottomSheetTooltip.isHideable = true
                            bottomSheetTooltip.state = BottomSheetBehavior.STATE_HIDDEN
                        }
                    }
                } else {
                    bottomSheetTooltip.peekHeight =
                        detailsPanel!!.height + mapTypeSpinner!!.height
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


}
