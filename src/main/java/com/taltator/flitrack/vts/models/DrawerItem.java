package com.taltator.flitrack.vts.models;

/**
 * One row of the navigation drawer: the screen title and its icon.
 */
public class DrawerItem {

    private String label;

    private int drawableRes;

    public DrawerItem(String label, int drawableRes) {
        this.label = label;
        this.drawableRes = drawableRes;
    }

    public String getLabel() {
        return label;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
