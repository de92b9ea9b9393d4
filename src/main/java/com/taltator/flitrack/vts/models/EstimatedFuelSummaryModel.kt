package com.taltator.flitrack.vts.models

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.taltator.goyo.vts.R
import com.welratec.report.overview.cell.TableCell
import java.io.Serializable

/**
 * One object of the estimated fuel summary, read by Gson. COLUMNS names the fields of the columns
 * of getTitleItems; it is passed to the detail screen, so it is Serializable.
 */
class EstimatedFuelSummaryModel : Serializable {

    @Expose
    @SerializedName("OBJECTNUMBER")
    var objectNumber: String = ""

    @Expose
    @SerializedName("COMPANY")
    var company: String = ""

    @Expose
    @SerializedName("BRANCH")
    var branch: String = ""

    @Expose
    @SerializedName("DISTANCE")
    var distance: Double = 0.0

    @Expose
    @SerializedName("WORKINGDURATION")
    var workingDuration: String = ""

    @Expose
    @SerializedName("AVGFUEL")
    var avgFuel: Double = 0.0

    @Expose
    @SerializedName("BASEDON")
    var basedOn: String = ""

    @Expose
    @SerializedName("FUELCONSUMPTION")
    var fuelConsumption: Double = 0.0

    @Expose
    @SerializedName("OBJECTID")
    var objectId: String = ""

    companion object {
        /** The fields shown in the columns, in order; BaseTableAdapter reads them. */
        @JvmField
        val COLUMNS = arrayOf(
            "objectNumber", "company", "branch", "distance", "workingDuration", "avgFuel",
            "basedOn", "fuelConsumption"
        )

        /**
         * One header cell per column, in the order the column comparators use.
         */
        @JvmStatic
        fun getTitleItems(context: Context): ArrayList<TableCell> {
            return arrayListOf(
                TableCell(context.getString(R.string.col_object)),
                TableCell(context.getString(R.string.col_company)),
                TableCell(context.getString(R.string.col_branch)),
                TableCell(context.getString(R.string.col_distance)),
                TableCell(context.getString(R.string.col_working_duration)),
                TableCell(context.getString(R.string.col_avg_fuel)),
                TableCell(context.getString(R.string.col_based_on)),
                TableCell(context.getString(R.string.col_fuel_consumption))
            )
        }
    }
}
