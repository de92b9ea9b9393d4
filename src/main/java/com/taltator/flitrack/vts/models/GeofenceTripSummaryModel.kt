package com.taltator.flitrack.vts.models

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.taltator.goyo.vts.R
import com.welratec.report.overview.cell.TableCell

/**
 * One trip between two geofences, read by Gson. COLUMNS names the fields of the first fourteen
 * columns of getTitleItems; the rest open the playback: the vehicle id and the trip's start and
 * end in epoch milliseconds, all numbers as text.
 */
class GeofenceTripSummaryModel {

    @Expose
    @SerializedName("COMPANY")
    var company: String = ""

    @Expose
    @SerializedName("BRANCH")
    var branch: String = ""

    @Expose
    @SerializedName("VEHICLE")
    var vehicle: String = ""

    @Expose
    @SerializedName("DRIVER")
    var driver: String = ""

    @Expose
    @SerializedName("STARTFENCE")
    var startFence: String = ""

    @Expose
    @SerializedName("STARTLOCATION")
    var startLocation: String = ""

    @Expose
    @SerializedName("STARTTIME")
    var startTime: String = ""

    @Expose
    @SerializedName("ENDFENCE")
    var endFence: String = ""

    @Expose
    @SerializedName("ENDLOCATION")
    var endLocation: String = ""

    @Expose
    @SerializedName("ENDTIME")
    var endTime: String = ""

    @Expose
    @SerializedName("DISTANCE")
    var distance: Double = 0.0

    @Expose
    @SerializedName("RUNNING")
    var running: String = ""

    @Expose
    @SerializedName("IDLE")
    var idle: String = ""

    @Expose
    @SerializedName("STOP")
    var stop: String = ""

    @Expose
    @SerializedName("VEHICLETYPE")
    var vehicleType: String = ""

    @Expose
    @SerializedName("SPEEDUNIT")
    var speedUnit: String = ""

    @Expose
    @SerializedName("VEHICLEID")
    var vehicleId: String = ""

    @Expose
    @SerializedName("STARTMILLIS")
    var startMillis: String = ""

    @Expose
    @SerializedName("ENDMILLIS")
    var endMillis: String = ""

    companion object {
        /** The fields shown in the columns, in order; BaseTableAdapter reads them. */
        @JvmField
        val COLUMNS = arrayOf(
            "company", "branch", "vehicle", "driver", "startFence", "startLocation", "startTime",
            "endFence", "endLocation", "endTime", "distance", "running", "idle", "stop"
        )

        /**
         * One header cell per column, in the order the column comparator uses.
         */
        @JvmStatic
        fun getTitleItems(context: Context): ArrayList<TableCell> {
            return arrayListOf(
                TableCell(context.getString(R.string.col_company)),
                TableCell(context.getString(R.string.col_branch)),
                TableCell(context.getString(R.string.col_vehicle)),
                TableCell(context.getString(R.string.col_driver)),
                TableCell(context.getString(R.string.col_start_fence)),
                TableCell(context.getString(R.string.col_start_location)),
                TableCell(context.getString(R.string.col_start_time)),
                TableCell(context.getString(R.string.col_end_fence)),
                TableCell(context.getString(R.string.col_end_location)),
                TableCell(context.getString(R.string.col_end_time)),
                TableCell(context.getString(R.string.col_distance)),
                TableCell(context.getString(R.string.col_running)),
                TableCell(context.getString(R.string.col_idle)),
                TableCell(context.getString(R.string.col_stop)),
                // Column 14 shows the adapter's playback icon in place of a field.
                TableCell(context.getString(R.string.col_playback))
            )
        }
    }
}
