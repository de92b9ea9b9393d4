package com.taltator.flitrack.vts.models

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.taltator.goyo.vts.R
import com.welratec.report.overview.cell.TableCell

/**
 * One reading of an object's temperature during a day, read by Gson. COLUMNS names the fields of
 * the columns of getTitleItems; the AC and ignition columns (2 and 3) are shown as port icons.
 */
class TemperatureDetailSummaryItem {

    @Expose
    @SerializedName("TIME")
    var time: String = ""

    @Expose
    @SerializedName("TEMPERATUREVALUE")
    var temperatureValue: Double = 0.0

    @Expose
    @SerializedName("ACSTATUS")
    var acStatus: String = ""

    @Expose
    @SerializedName("IGNITIONSTATUS")
    var ignitionStatus: String = ""

    @Expose
    @SerializedName("SPEED")
    var speed: Double = 0.0

    @Expose
    @SerializedName("LOCATION")
    var location: String = ""

    companion object {
        /** The fields shown in the columns, in order; BaseTableAdapter reads them. */
        @JvmField
        val COLUMNS = arrayOf(
            "time", "temperatureValue", "acStatus", "ignitionStatus", "speed", "location"
        )

        /**
         * One header cell per column, in the order the column comparator uses.
         */
        @JvmStatic
        fun getTitleItems(context: Context): ArrayList<TableCell> {
            return arrayListOf(
                TableCell(context.getString(R.string.col_time)),
                TableCell(context.getString(R.string.col_temperature)),
                TableCell(context.getString(R.string.col_ac)),
                TableCell(context.getString(R.string.col_ignition)),
                TableCell(context.getString(R.string.col_speed)),
                TableCell(context.getString(R.string.col_location))
            )
        }
    }
}
