package com.taltator.flitrack.vts.models

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.taltator.goyo.vts.R
import com.welratec.report.overview.cell.TableCell
import java.io.Serializable

/**
 * One day of an object's temperature detail, read by Gson. COLUMNS names the fields of the columns
 * of getTitleItems; millis (epoch milliseconds) is the day, for the day's summary. It is
 * passed to that screen, so it is Serializable.
 */
class TemperatureDetailItem : Serializable {

    @Expose
    @SerializedName("DATE")
    var date: String = ""

    @Expose
    @SerializedName("DISTANCE")
    var distance: Double = 0.0

    @Expose
    @SerializedName("AVGTEMP")
    var avgTemp: Double = 0.0

    @Expose
    @SerializedName("MINTEMP")
    var minTemp: Double = 0.0

    @Expose
    @SerializedName("MAXTEMP")
    var maxTemp: Double = 0.0

    @Expose
    @SerializedName("STARTLOCATION")
    var startLocation: String = ""

    @Expose
    @SerializedName("ENDLOCATION")
    var endLocation: String = ""

    @Expose
    @SerializedName("MILLIS")
    var millis: Long = 0

    companion object {
        /** The fields shown in the columns, in order; BaseTableAdapter reads them. */
        @JvmField
        val COLUMNS = arrayOf(
            "date", "distance", "avgTemp", "minTemp", "maxTemp", "startLocation", "endLocation"
        )

        /**
         * One header cell per column, in the order the column comparator uses.
         */
        @JvmStatic
        fun getTitleItems(context: Context): ArrayList<TableCell> {
            return arrayListOf(
                TableCell(context.getString(R.string.col_date)),
                TableCell(context.getString(R.string.col_distance)),
                TableCell(context.getString(R.string.col_avg_temp)),
                TableCell(context.getString(R.string.col_min_temp)),
                TableCell(context.getString(R.string.col_max_temp)),
                TableCell(context.getString(R.string.col_start_location)),
                TableCell(context.getString(R.string.col_end_location))
            )
        }
    }
}
