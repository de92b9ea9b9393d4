package com.taltator.flitrack.vts.models

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.taltator.goyo.vts.R
import com.welratec.report.overview.cell.TableCell

/**
 * One working period of an object's estimated fuel detail, read by Gson. COLUMNS names the fields
 * of the columns of getTitleItems.
 */
class EstimatedFuelDetailModel {

    @Expose
    @SerializedName("DATE")
    var date: String = ""

    @Expose
    @SerializedName("STARTTIME")
    var startTime: String = ""

    @Expose
    @SerializedName("STARTLOCATION")
    var startLocation: String = ""

    @Expose
    @SerializedName("ENDTIME")
    var endTime: String = ""

    @Expose
    @SerializedName("ENDLOCATION")
    var endLocation: String = ""

    @Expose
    @SerializedName("DISTANCE")
    var distance: Double = 0.0

    @Expose
    @SerializedName("WORKINGDURATION")
    var workingDuration: String = ""

    @Expose
    @SerializedName("FUELCONSUMPTION")
    var fuelConsumption: Double = 0.0

    companion object {
        /** The fields shown in the columns, in order; BaseTableAdapter reads them. */
        @JvmField
        val COLUMNS = arrayOf(
            "date", "startTime", "startLocation", "endTime", "endLocation", "distance",
            "workingDuration", "fuelConsumption"
        )

        /**
         * One header cell per column, in the order the column comparator uses.
         */
        @JvmStatic
        fun getTitleItems(context: Context): ArrayList<TableCell> {
            return arrayListOf(
                TableCell(context.getString(R.string.col_date)),
                TableCell(context.getString(R.string.col_start_time)),
                TableCell(context.getString(R.string.col_start_location)),
                TableCell(context.getString(R.string.col_end_time)),
                TableCell(context.getString(R.string.col_end_location)),
                TableCell(context.getString(R.string.col_distance)),
                TableCell(context.getString(R.string.col_working_duration)),
                TableCell(context.getString(R.string.col_fuel_consumption))
            )
        }
    }
}
