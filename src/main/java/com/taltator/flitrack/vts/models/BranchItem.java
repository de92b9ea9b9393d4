/*
 * Gson model of a branch, mapping the branch_id and branch_name keys onto two fields with plain
 * getters and setters.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class BranchItem {

    @Expose
    @SerializedName("branch_id")
    private int branchId;

    /**
     * Starts as an empty string, so a response without branch_name leaves it empty rather than
     * null.
     */
    @Expose
    @SerializedName("branch_name")
    private String branchName = "";

    public final int getBranchId() {
        return branchId;
    }

    public final String getBranchName() {
        return branchName;
    }

    public final void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public final void setBranchName(String branchName) {
        this.branchName = branchName;
    }
}
