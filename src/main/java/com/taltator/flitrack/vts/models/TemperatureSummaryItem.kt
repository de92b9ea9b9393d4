package com.taltator.flitrack.vts.models

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.taltator.goyo.vts.R
import com.welratec.report.overview.cell.TableCell
import java.io.Serializable

/**
 * One object's temperature summary for a period, read by Gson. COLUMNS names the fields of the
 * columns of getTitleItems; the object id and port id select the detail. It is passed to the
 * detail screen, so it is Serializable.
 */
class TemperatureSummaryItem : Serializable {

    @Expose
    @SerializedName("OBJECTNAME")
    var objectName: String = ""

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
    @SerializedName("DISTANCE")
    var distance: Double = 0.0

    @Expose
    @SerializedName("STARTLOCATION")
    var startLocation: String = ""

    @Expose
    @SerializedName("ENDLOCATION")
    var endLocation: String = ""

    @Expose
    @SerializedName("OBJECTID")
    var objectId: String = ""

    @Expose
    @SerializedName("PORTID")
    var portId: Int = 0

    companion object {
        /** The fields shown in the columns, in order; BaseTableAdapter reads them. */
        @JvmField
        val COLUMNS = arrayOf(
            "objectName", "avgTemp", "minTemp", "maxTemp", "distance", "startLocation",
            "endLocation"
        )

        /**
         * One header cell per column, in the order the column comparator uses.
         */
        @JvmStatic
        fun getTitleItems(context: Context): ArrayList<TableCell> {
            return arrayListOf(
                TableCell(context.getString(R.string.col_object)),
                TableCell(context.getString(R.string.col_avg_temp)),
                TableCell(context.getString(R.string.col_min_temp)),
                TableCell(context.getString(R.string.col_max_temp)),
                TableCell(context.getString(R.string.col_distance)),
                TableCell(context.getString(R.string.col_start_location)),
                TableCell(context.getString(R.string.col_end_location))
            )
        }
    }
}
