/*
 * Orders EstimatedFuelSummaryModel rows by the table column index given at construction. Both rows
 * must be non-null, because every branch dereferences them with !!.
 */
package com.taltator.flitrack.vts.masterreport.estimatedfuel

import com.taltator.flitrack.vts.models.EstimatedFuelSummaryModel

import java.util.Comparator

class ColumnComparator<T>(private val column: Int) :
    Comparator<EstimatedFuelSummaryModel?> {
    override fun compare(o1: EstimatedFuelSummaryModel?, o2: EstimatedFuelSummaryModel?): Int {
        return when (column) {
            0 -> o1!!.objectNumber.compareTo(o2!!.objectNumber, ignoreCase = true)
            1 -> o1!!.company.compareTo(o2!!.company, ignoreCase = true)
            2 -> o1!!.branch.compareTo(o2!!.branch, ignoreCase = true)
            // Columns 3, 5 and 7 use natural ordering, column 4 uses numeric duration parts and the rest use case-insensitive text.
            // Duration is compared by its numbers, so "9:00" sorts before "10:00"; unparsable values fall back to text.
            3 -> o1!!.distance.compareTo(o2!!.distance)
            4 -> compareDuration(o1!!.workingDuration, o2!!.workingDuration)
            5 -> o1!!.avgFuel.compareTo(o2!!.avgFuel)
            6 -> o1!!.basedOn.compareTo(o2!!.basedOn, ignoreCase = true)
            7 -> o1!!.fuelConsumption.compareTo(o2!!.fuelConsumption)
            else -> -1
        }
    }

    /**
     * Works only when both strings split on ":" into the same number of parts and every trimmed
     * part parses as a Long. For example, "1:05" vs "1:30" gives 1 = 1, then 5 < 30, so the result
     * is negative.
     */
    private fun compareDuration(a: String, b: String): Int {
        val pa = a.split(":").map { it.trim().toLongOrNull() }
        val pb = b.split(":").map { it.trim().toLongOrNull() }
        if (pa.size == pb.size && pa.all { it != null } && pb.all { it != null }) {
            for (i in pa.indices) {
                val c = pa[i]!!.compareTo(pb[i]!!)
                if (c != 0) return c
            }
            return 0
        }
        // Reached on mismatched part counts such as "1:05" vs "1:05:00", or on any non-numeric
        // part.
        return a.compareTo(b, ignoreCase = true)
    }
}
