// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: written
// from its callers in this app (CustomMarkerView, FuelGraphActivity, the dashboards), with only
// the members they use.
package com.github.mikephil.charting.components;

/**
 * The chart's description text; the callers only set none.
 */
public class Description extends ComponentBase {
}
