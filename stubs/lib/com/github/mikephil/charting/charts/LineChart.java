// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: written
// from its callers in this app (CustomMarkerView, FuelGraphActivity, the dashboards), with only
// the members they use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Line chart: draws each data set as a plain line over the view, scaled from the smallest to the
 * largest x and from 0 (or the lowest value below it) to the largest y or the left axis maximum.
 * A touch highlights the entry nearest in x of the first set and shows the marker there.
 */
public class LineChart extends Chart {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private Highlight highlight;
    private float visibleXRangeMinimum;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    @Override
    protected boolean hasData() {
        return data != null && data.getDataSetCount() > 0 && data.getDataSetByIndex(0).getEntryCount() > 0;
    }

    @Override
    public void clear() {
        data = null;
        highlight = null;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    /**
     * Resets zoom and pan; this stand-in always shows the whole data, so only redraws.
     */
    public void fitScreen() {
        invalidate();
    }

    /**
     * In MPAndroidChart this caps how far the user can zoom in; this stub has no zoom and instead
     * uses it as the least x span drawn, so data spanning less than it is squeezed toward the left
     * edge.
     */
    public void setVisibleXRangeMinimum(float minXRange) {
        visibleXRangeMinimum = minXRange;
    }

    private float xMin() {
        float min = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            min = Math.min(min, data.getDataSetByIndex(i).getXMin());
        }
        return min;
    }

    private float xRange() {
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            max = Math.max(max, data.getDataSetByIndex(i).getXMax());
        }
        return Math.max(Math.max(max - xMin(), visibleXRangeMinimum), 1f);
    }

    /**
     * Starts at 0, so the y scale here always includes zero; MPAndroidChart's axis instead follows
     * the data's lowest value with some spacing below it unless a minimum is set.
     */
    private float yMin() {
        float min = 0f;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            min = Math.min(min, data.getDataSetByIndex(i).getYMin());
        }
        return min;
    }

    private float yMax() {
        if (axisLeft.isAxisMaxCustom()) {
            return axisLeft.getAxisMaximum();
        }
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            max = Math.max(max, data.getDataSetByIndex(i).getYMax());
        }
        return max;
    }

    private float toPixelX(float x) {
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return left + (x - xMin()) / xRange() * width;
    }

    private float toPixelY(float y) {
        float bottom = getHeight() - getPaddingBottom();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float range = Math.max(yMax() - yMin(), 1f);
        return bottom - (y - yMin()) / range * height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            return;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry entry = set.getEntryForIndex(j);
                float px = toPixelX(entry.getX());
                float py = toPixelY(entry.getY());
                if (j == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            canvas.drawPath(path, linePaint);
        }
        if (highlight != null && getMarker() != null) {
            getMarker().draw(canvas, toPixelX(highlight.getX()), toPixelY(highlight.getY()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            ILineDataSet set = data.getDataSetByIndex(0);
            Entry nearest = null;
            float bestDistance = Float.MAX_VALUE;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry entry = set.getEntryForIndex(j);
                float distance = Math.abs(toPixelX(entry.getX()) - event.getX());
                if (distance < bestDistance) {
                    bestDistance = distance;
                    nearest = entry;
                }
            }
            if (nearest != null) {
                highlight = new Highlight(nearest.getX(), nearest.getY(), 0);
                if (getMarker() != null) {
                    getMarker().refreshContent(nearest, highlight);
                }
                invalidate();
            }
            return true;
        }
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || super.onTouchEvent(event);
    }
}
