package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The immobilize and security command state of a vehicle, read by Gson.
 */
public class StatusCommandBean {

    @Expose
    @SerializedName("IMMOBILIZE")
    private Status statusImmobilize;

    @Expose
    @SerializedName("SECURITY")
    private Status statusSecurity;

    public Status getStatusImmobilize() {
        return statusImmobilize;
    }

    public Status getStatusSecurity() {
        return statusSecurity;
    }

    /**
     * The state of one command: status is "inactive", "ok", "success", "fail", "send" or "--";
     * sendNewCommandStatus is the value a new command would send.
     */
    public static class Status {

        @Expose
        @SerializedName("STATUS")
        private String status;

        @Expose
        @SerializedName("MESSAGE")
        private String message;

        @Expose
        @SerializedName("CURRENTSTATUS")
        private String currentStatus;

        @Expose
        @SerializedName("LASTACTION")
        private String lastAction;

        @Expose
        @SerializedName("SENDNEWCOMMANDSTATUS")
        private String sendNewCommandStatus;

        @Expose
        @SerializedName("ISSWITCHENABLE")
        private boolean switchEnable;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public String getCurrentStatus() {
            return currentStatus;
        }

        public String getLastAction() {
            return lastAction;
        }

        public String sendNewCommandStatus() {
            return sendNewCommandStatus;
        }

        public boolean isSwitchEnable() {
            return switchEnable;
        }
    }
}
