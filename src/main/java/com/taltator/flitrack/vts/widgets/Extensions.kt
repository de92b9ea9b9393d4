package com.taltator.flitrack.vts.widgets

import android.view.View
import android.view.ViewGroup

// Kotlin extension forms of the helpers that ViewExtensionsKt holds as a Java facade.

fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View =
    ViewExtensionsKt.inflate(this, layoutId, attachToRoot)

// Runs block on each click of the view, through the same SingleClickListener as singleClick.
fun View.onClick(block: () -> Unit) = ViewExtensionsKt.singleClick(this) { block() }
