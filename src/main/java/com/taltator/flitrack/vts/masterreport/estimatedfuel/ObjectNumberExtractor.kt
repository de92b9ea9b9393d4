package com.taltator.flitrack.vts.masterreport.estimatedfuel

import com.welratec.report.overview.adapter.BaseTableAdapter
import com.taltator.flitrack.vts.models.EstimatedFuelSummaryModel

/**
 * Supplies the object number as the text the table uses for each row.
 */
class ObjectNumberExtractor : BaseTableAdapter.ItemTextProvider<EstimatedFuelSummaryModel> {
    /**
     * Returns the object number of the given item.
     *
     * @param item the report row
     * @return the item's object number
     */
    override fun apply(item: EstimatedFuelSummaryModel): String {
        return item.objectNumber
    }
}
