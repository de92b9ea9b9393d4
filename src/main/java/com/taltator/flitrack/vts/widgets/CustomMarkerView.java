package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.lang.ref.WeakReference;

/**
 * Chart marker that draws a pointer bitmap at the highlighted point with the inflated layout next
 * to it. It flips below the point when there is no room above.
 */
public class CustomMarkerView extends RelativeLayout implements IMarker {

    private WeakReference<Chart> chartViewRef;
    private View markerView;
    private MPPointF offset = new MPPointF();
    private MPPointF offsetBuffer = new MPPointF();

    private Bitmap markerImage = null;
    private int layoutHeight;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context                   The context
     * @param layoutResource            the layout resource to use for the MarkerView
     */
    public CustomMarkerView(Context context, int layoutResource, Bitmap bitmap) {
        super(context);

        markerImage = bitmap;
        setupLayoutResource(layoutResource);
    }

    /**
     * Returns a new filtered bitmap rotated by degrees. The original is left unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap original, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    private void setupLayoutResource(int layoutResource) {

        View inflated = LayoutInflater.from(getContext()).inflate(layoutResource, this);

        inflated.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Measured with no bounds so the layout takes its wrap-content size. The height is kept to
        // decide the flip.
        inflated.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        layoutHeight = inflated.getMeasuredHeight();
        // measure and layout the view with no bounds because we have no constraints
        this.markerView = inflated;
        this.markerView.layout(0, 0, markerView.getMeasuredWidth(),
                markerView.getMeasuredHeight());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

         // Measured and laid out again on each highlight, so changed content gets its new size.
         measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
         layout(0, 0, getMeasuredWidth(), getMeasuredHeight());

    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {

        // take offsets into consideration
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);

        // The canvas state is saved so that restoreToCount undoes the translation after drawing.
        int saveId = canvas.save();
        // translate to the correct position and draw
        if (posY > (layoutHeight + markerImage.getHeight())) {

            // The bitmap is centred on posX with its bottom edge at posY.
            canvas.drawBitmap(markerImage, posX - (markerImage.getWidth() / 2), posY - markerImage.getHeight(), null);
            canvas.translate(posX + offset.x, posY + offset.y - markerImage.getHeight());

        } else {

            // A rotated copy is created on every draw that takes this path.
            Bitmap upMarker = rotateBitmap(markerImage, 180);
            canvas.drawBitmap(upMarker, posX - (upMarker.getWidth() / 2), posY, null);
            canvas.translate(posX + offset.x, (posY - (markerView.getY() - upMarker.getHeight())));

        }

        draw(canvas);
        canvas.restoreToCount(saveId);
    }

    /**
     * Keeps the marker inside the chart. The result is written into a shared buffer that the next
     * call overwrites. For example, posX 10 with offset.x -30 gives -20 < 0, so the x offset
     * becomes -10 and the left edge lands at 0.
     */
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {

        MPPointF offset = getOffset();

        offsetBuffer.x = offset.x;
        offsetBuffer.y = offset.y;

        Chart chart = getChartView();
        final float width = getWidth();
        final float height = getHeight();

        // Once the left edge is clamped, the right edge is not checked.
        if (posX + offsetBuffer.x < 0) {
            offsetBuffer.x = -posX;
        } else if (chart != null && posX + width + offsetBuffer.x > chart.getWidth()) {
            offsetBuffer.x = chart.getWidth() - posX - width;
        }

        if (posY + offsetBuffer.y < 0) {
            offsetBuffer.y = -posY;
        } else if (chart != null && posY + height + offsetBuffer.y > chart.getHeight()) {
            offsetBuffer.y = chart.getHeight() - posY - height;
        }
        return offsetBuffer;
    }

    /**
     * Returns the chart this marker view is attached to, if there is one
     */
    public Chart getChartView() {

        // Returns null if no chart was set or the chart has been collected.
        return chartViewRef == null ? null : chartViewRef.get();
    }

    /**
     * Returns the rendering offset.
     */
    public MPPointF getOffset() {
        return offset;
    }

    /**
     * Sets the chart to be used for this marker view.
     * Call this method when initializing the MarkerView and assigning a chart.
     */
    public void setChartView(Chart chartView) {
        // Held weakly so the marker does not keep the chart alive.
        this.chartViewRef = new WeakReference<Chart>(chartView);
    }

    /**
     * Sets the offset for this MarkerView. An offset of (-width / 2, -height / 2) will make the
     * drawn-position (position where the marker is rendered) the center of the MarkerView.
     * If you want to make the drawn-position the bottom-right end of the marker, specify (0, 0).
     * A null offset is replaced by a new default offset.
     */
    public void setOffset(MPPointF offset) {
        this.offset = offset;
        if (this.offset == null) {
            this.offset = new MPPointF();
        }
    }
}
