/*
 * Holds one row of the patrol report, the vehicle and time data needed to replay it, and the
 * matching header cells. COLUMNS lists field names by position, and getTitleItems builds one
 * header per position in the same order. Inserting a field therefore means editing both arrays at
 * the same index. The header list has one more entry than COLUMNS.
 */
package com.taltator.flitrack.vts.models;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taltator.goyo.vts.R;
import com.welratec.report.overview.cell.TableCell;

import java.util.ArrayList;

/**
 * One patrol trip of the patrol man report, read by Gson. Playback is offered only when both
 * times (epoch milliseconds) are known. COLUMNS names the fields of the first seventeen columns
 * of getTitleItems; column 17 is the playback action.
 */
public class PatrolManReportItem {

    @Expose
    @SerializedName("PATROLMAN")
    private String patrolMan;

    @Expose
    @SerializedName("COMPANY")
    private String company;

    @Expose
    @SerializedName("BRANCH")
    private String branch;

    @Expose
    @SerializedName("DATE")
    private String date;

    @Expose
    @SerializedName("STARTTIME")
    private String startTime;

    @Expose
    @SerializedName("STARTLOCATION")
    private String startLocation;

    @Expose
    @SerializedName("ENDTIME")
    private String endTime;

    @Expose
    @SerializedName("ENDLOCATION")
    private String endLocation;

    /**
     * Distance, trips, speeds and POI counts are numeric, while times and durations stay text.
     */
    @Expose
    @SerializedName("DISTANCE")
    private double distance;

    @Expose
    @SerializedName("TRIPS")
    private int trips;

    @Expose
    @SerializedName("MAXSPEED")
    private double maxSpeed;

    @Expose
    @SerializedName("AVGSPEED")
    private double avgSpeed;

    @Expose
    @SerializedName("RUNNING")
    private String running;

    @Expose
    @SerializedName("IDLE")
    private String idle;

    @Expose
    @SerializedName("STOP")
    private String stop;

    @Expose
    @SerializedName("POICOVERED")
    private int poiCovered;

    @Expose
    @SerializedName("POIMISSED")
    private int poiMissed;

    @Expose
    @SerializedName("VEHICLE_ID")
    private int vehicleId;

    @Expose
    @SerializedName("VEHICLE_NUMBER")
    private String vehicleNumber;

    @Expose
    @SerializedName("VEHICLE_TYPE")
    private String vehicleType;

    @Expose
    @SerializedName("SPEEDUNIT")
    private String speedUnit;

    /**
     * A primitive long, so a missing key leaves 0 rather than null.
     */
    @Expose
    @SerializedName("STARTTIMEMILLIS")
    private long startTimeMillis;

    @Expose
    @SerializedName("ENDTIMEMILLIS")
    private long endTimeMillis;

    /** The fields shown in the columns, in order; BaseTableAdapter reads them. */
    public static final String[] COLUMNS = {"patrolMan", "company", "branch", "date", "startTime",
            "startLocation", "endTime", "endLocation", "distance", "trips", "maxSpeed", "avgSpeed",
            "running", "idle", "stop", "poiCovered", "poiMissed"};

    /**
     * One header cell per column; the last one is the playback column.
     */
    public static ArrayList<TableCell> getTitleItems(Context context) {
        // Built fresh on each call, so a caller may change the returned list without affecting
        // other callers.
        ArrayList<TableCell> titles = new ArrayList<>();
        // Order matters: entry i heads COLUMNS[i] for i from 0 to 16, and entry 17 is the playback
        // header. For example, col_trips at index 9 lines up with "trips" at index 9.
        int[] names = {R.string.master_report_patrol_man, R.string.col_company, R.string.col_branch, R.string.col_date,
                R.string.col_start_time, R.string.col_start_location, R.string.col_end_time, R.string.col_end_location,
                R.string.col_distance, R.string.col_trips, R.string.col_max_speed, R.string.col_avg_speed,
                R.string.col_running, R.string.col_idle, R.string.col_stop, R.string.col_poi_covered,
                R.string.col_poi_missed, R.string.col_playback};
        for (int name : names) {
            // getString resolves each id for the context's current configuration, so the headers
            // follow the app language whenever the list is rebuilt.
            titles.add(new TableCell(context.getString(name)));
        }
        return titles;
    }

    /**
     * Only the patrol man and the playback fields have getters; the other fields named in COLUMNS
     * have none here.
     */
    public String getPatrolMan() {
        return patrolMan;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }
}
