// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: written
// from its callers in this app (CustomMarkerView, FuelGraphActivity, the dashboards), with only
// the members they use.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Labels x value i with the i-th given text (empty outside the list).
 */
public class IndexAxisValueFormatter implements IAxisValueFormatter {

    private final ArrayList<String> values;

    public IndexAxisValueFormatter(Collection<String> values) {
        this.values = values != null ? new ArrayList<>(values) : new ArrayList<>();
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value);
        return index >= 0 && index < values.size() ? values.get(index) : "";
    }
}
