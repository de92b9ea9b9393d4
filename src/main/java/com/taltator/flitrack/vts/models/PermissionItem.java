package com.taltator.flitrack.vts.models;

/**
 * One permission on the permission screen: its name, its grant state (0 is granted, as from
 * checkSelfPermission) and what it is used for.
 */
public class PermissionItem {

    private String permissionName;

    private int permissionValue;

    private String permissionDescription;

    public PermissionItem(String permissionName, int permissionValue, String permissionDescription) {
        this.permissionName = permissionName;
        this.permissionValue = permissionValue;
        this.permissionDescription = permissionDescription;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public int getPermissionValue() {
        return permissionValue;
    }

    public String getPermissionDescription() {
        return permissionDescription;
    }
}
