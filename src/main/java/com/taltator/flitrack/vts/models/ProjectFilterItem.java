package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A project the devices can be filtered by, read by Gson; the id is a number kept as text.
 */
public class ProjectFilterItem {

    @Expose
    @SerializedName("PROJECTID")
    private String projectId;

    @Expose
    @SerializedName("PROJECTNAME")
    private String projectName;

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }
}
