/*
 * Holds one vehicle's numeric id and registration text, which Gson reads from and writes to the
 * VEHICLEID and VEHICLENO keys; both fields carry @Expose, so they are also included when Gson is
 * set to honour that annotation.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class VehicleItem {
   @Expose
   @SerializedName("VEHICLEID")
   private int vehicelId;
   @Expose
    @SerializedName("VEHICLENO")
    private String vehicleName= "";

    public final int getVehicelId() {
        return this.vehicelId;
    }

    public final String getVehicleName() {
        return this.vehicleName;
    }

    public final void setVehicelId(int vehicelId) {
        this.vehicelId = vehicelId;
    }

    public final void setVehicleName(String vehicleName) {
        // Kotlin's runtime check throws at once on a null argument, which keeps the empty-string
        // default from being replaced by null through this setter.
        Intrinsics.checkNotNullParameter(vehicleName, "<set-?>");
        this.vehicleName = vehicleName;
    }
}
