package com.taltator.flitrack.vts.models;

/**
 * One choice of the add/edit device spinners: the server id and the text shown. Id 0 marks the
 * "Select" and "Add new" rows.
 */
public class AddDeviceSpinnerItem {

    private int id;

    private String name;

    public AddDeviceSpinnerItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
