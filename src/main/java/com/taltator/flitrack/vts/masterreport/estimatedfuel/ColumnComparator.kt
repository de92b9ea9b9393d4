package com.taltator.flitrack.vts.masterreport.estimatedfuel

import com.taltator.flitrack.vts.models.EstimatedFuelSummaryModel

import java.util.Comparator

/**
 * The column index must follow the order of EstimatedFuelSummaryModel.getTitleItems. Null rows
 * throw.
 */
class ColumnComparator<T>(private val column: Int) :
    Comparator<EstimatedFuelSummaryModel?> {
    override fun compare(o1: EstimatedFuelSummaryModel?, o2: EstimatedFuelSummaryModel?): Int {
        return when (column) {
            0 -> o1!!.objectNumber.compareTo(o2!!.objectNumber, ignoreCase = true)
            1 -> o1!!.company.compareTo(o2!!.company, ignoreCase = true)
            2 -> o1!!.branch.compareTo(o2!!.branch, ignoreCase = true)
            // Columns 3, 5 and 7 use natural ordering and the rest use case-insensitive text.
            // Duration is compared as a string, so "10:00" sorts before "9:00".
            3 -> o1!!.distance.compareTo(o2!!.distance)
            4 -> o1!!.workingDuration.compareTo(o2!!.workingDuration, ignoreCase = true)
            5 -> o1!!.avgFuel.compareTo(o2!!.avgFuel)
            6 -> o1!!.basedOn.compareTo(o2!!.basedOn, ignoreCase = true)
            7 -> o1!!.fuelConsumption.compareTo(o2!!.fuelConsumption)
            else -> -1
        }
    }
}
