package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One sent immobilize or security command, read by Gson: the command ("on" or other), when and by
 * whom it was sent, its status ("SUCCESS", "FAIL" or other) and where it came from ("M" or "W").
 */
public class HistoryBean {

    @Expose
    @SerializedName("COMMAND")
    private String command;

    @Expose
    @SerializedName("TIME")
    private String time;

    @Expose
    @SerializedName("USERNAME")
    private String userName;

    @Expose
    @SerializedName("STATUS")
    private String status;

    @Expose
    @SerializedName("REMARK")
    private String remark;

    public String getCommand() {
        return command;
    }

    public String getTime() {
        return time;
    }

    public String getUserName() {
        return userName;
    }

    public String getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }
}
