/*
 * A shared show listener that finds a BottomSheetDialog's design_bottom_sheet frame and sets its
 * behavior to expanded.
 */
package com.taltator.flitrack.vts.fragments

import android.content.DialogInterface
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taltator.goyo.vts.R

internal object BottomSheetExpander : DialogInterface.OnShowListener {

  // automatically expand a sheet when shown
  override fun onShow(dialog: DialogInterface?) {
    // The dialog must be a BottomSheetDialog with that frame, or the cast or !! throws.
    var bottomsheet = (dialog as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
    var bottomSheetBehavior = BottomSheetBehavior.from(bottomsheet!!)

    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)

  }
}
