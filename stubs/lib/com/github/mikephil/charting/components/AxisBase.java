// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: written
// from its callers in this app (CustomMarkerView, FuelGraphActivity, the dashboards), with only
// the members they use.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Settings of a chart axis.
 */
public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter valueFormatter;
    private float granularity = 1f;
    private boolean drawGridLines = true;
    private boolean axisMaxCustom = false;
    private float axisMaximum;

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setAxisMaximum(float axisMaximum) {
        this.axisMaxCustom = true;
        this.axisMaximum = axisMaximum;
    }

    public boolean isAxisMaxCustom() {
        return axisMaxCustom;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void removeAllLimitLines() {
    }
}
