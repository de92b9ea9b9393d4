package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The rights part of the login reply, read by Gson with the same keys as UserRights: the user's
 * date pattern (e.g. "dd-MM-yyyy") and user level.
 */
public class LoginDetailUserRights {

    @Expose
    @SerializedName("sUserDateFormate")
    private String sUserDateFormate;

    @Expose
    @SerializedName("sUserLevelRights")
    private int sUserLevelRights;

    public String getsUserDateFormate() {
        return sUserDateFormate;
    }

    public int getsUserLevelRights() {
        return sUserLevelRights;
    }
}
