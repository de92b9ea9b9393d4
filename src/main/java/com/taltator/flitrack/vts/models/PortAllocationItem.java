package com.taltator.flitrack.vts.models;

import java.util.ArrayList;

/**
 * A port property of a device model with the ports it can be allocated to. When editing a device,
 * it also carries whether the property is already allocated, the device's port specification id
 * and the allocated port's name.
 */
public class PortAllocationItem {

    private boolean checked;

    private String devicePortSpeciId = "";

    private int propertyId;

    private String propertyName;

    private String propertyCategory;

    private ArrayList<AddDeviceSpinnerItem> alPortData;

    private String selectedPortName = "";

    public PortAllocationItem(int propertyId, String propertyName, String propertyCategory,
                              ArrayList<AddDeviceSpinnerItem> alPortData) {
        this.propertyId = propertyId;
        this.propertyName = propertyName;
        this.propertyCategory = propertyCategory;
        this.alPortData = alPortData;
    }

    public PortAllocationItem(boolean checked, String devicePortSpeciId, int propertyId, String propertyName,
                              String propertyCategory, ArrayList<AddDeviceSpinnerItem> alPortData,
                              String selectedPortName) {
        this(propertyId, propertyName, propertyCategory, alPortData);
        this.checked = checked;
        this.devicePortSpeciId = devicePortSpeciId;
        this.selectedPortName = selectedPortName;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getDevicePortSpeciId() {
        return devicePortSpeciId;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyCategory() {
        return propertyCategory;
    }

    public ArrayList<AddDeviceSpinnerItem> getAlPortData() {
        return alPortData;
    }

    public String getSelectedPortName() {
        return selectedPortName;
    }
}
