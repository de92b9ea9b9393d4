// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: written
// from its callers in this app (CustomMarkerView, FuelGraphActivity, the dashboards), with only
// the members they use.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * A view drawn by the chart at the touched entry.
 */
public interface IMarker {

    /**
     * Called with the touched entry before the marker is drawn.
     */
    void refreshContent(Entry e, Highlight highlight);

    /**
     * Draws the marker for the point at (posX, posY) in chart pixels.
     */
    void draw(Canvas canvas, float posX, float posY);
}
