/*
 * Renders map marker bitmaps from inflated layouts: a rotated vehicle icon with a text label, and
 * stoppage flags or labels. Icon ids come from the DrawableHelper built in the constructor.
 * IconGenerator turns the laid-out view into a bitmap, and scaleBitmap can shrink the stoppage
 * marker to a fixed size.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.maps.android.ui.IconGenerator;
import com.taltator.goyo.vts.R;

public class MarkerBitmapFactory {

    private Context context;
    /**
     * Created once from the same context and reused for every getMapIcon lookup.
     */
    private DrawableHelper helper;

    public MarkerBitmapFactory(Context context) {
        this.context = context;
        helper = new DrawableHelper(context);
    }

    // Scales the bitmap to the wanted size, keeping its aspect ratio
    private Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        // A zero or negative target size returns the input bitmap unchanged.
        if (wantedHeight > 0 && wantedWidth > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) wantedWidth / (float) wantedHeight;

            int finalWidth = wantedWidth;
            int finalHeight = wantedHeight;
            // Only one side is fitted from the bitmap ratio; for a square 20x20 target a wide bitmap
            // gets its height derived, e.g. a 40x20 bitmap gives 20x10.
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float) wantedHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) wantedWidth / ratioBitmap);
            }

            return Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
        } else {
            return bitmap;
        }
    }

    /**
     * Renders the same way as DrawableHelper.createMarkerBitmap: the icon is rotated by the
     * bearing rounded to whole degrees and the label shows display.
     */
    public Bitmap createLabeledMarker(String type, String subType, String display, float bearing) {
        IconGenerator mIconGen = new IconGenerator(context);
        View markerView = LayoutInflater.from(context).inflate(R.layout.lay_marker, null);
        ImageView markerImg = (ImageView) markerView.findViewById(R.id.img_marker);
        TextView markerLabel = (TextView) markerView.findViewById(R.id.tv_label);
        markerImg.setImageResource(helper.getMapIcon(type, subType));
        markerImg.setRotation(Math.round(bearing));
        markerLabel.setText(display);
        mIconGen.setContentView(markerView);
        mIconGen.setBackground(null);
        return mIconGen.makeIcon(display);
    }

    public Bitmap createStoppageMarker(String display, boolean scaled) {
        IconGenerator mIconGen = new IconGenerator(context);
        View markerView = LayoutInflater.from(context).inflate(R.layout.lay_stoppage_marker, null);
        TextView markerLabel = (TextView) markerView.findViewById(R.id.tv_label);
        ImageView markerImage= (ImageView) markerView.findViewById(R.id.img_stoppage);
        int imgres;
        // Matching is case-insensitive. "start", "continue" and "end" set a flag image and leave
        // the label untouched, while any other text becomes the label over the layout's own image.
        switch (display.toLowerCase()) {
            case "start":
                imgres=R.drawable.start_flag;
                markerImage.setImageResource(imgres);
                break;
            case "continue":
                imgres=R.drawable.continue_flag;
                markerImage.setImageResource(imgres);
                break;
            case "end":
                imgres=R.drawable.end_flag;
                markerImage.setImageResource(imgres);
                break;
            default:
                markerLabel.setText(display);
                break;
        }
        mIconGen.setContentView(markerView);
        mIconGen.setBackground(null);
        // Unlike the labeled marker, no text is passed to makeIcon, because the label is already
        // set in the view.
        Bitmap bitmap = mIconGen.makeIcon();
        if (scaled) {
            // Fits the bitmap inside a 20 dp square via scaleBitmap, keeping its aspect ratio.
            return scaleBitmap(bitmap, AppUtils.dpToPx(context, 20), AppUtils.dpToPx(context, 20));

        } else {
            return bitmap;
        }
    }

    /**
     * Returns exactly what createLabeledMarker returns.
     */
    public Bitmap createMarkerBitmap(String type, String subType, String display, float bearing) {
        return createLabeledMarker(type, subType, display, bearing);
    }

    /**
     * Returns exactly what createStoppageMarker returns.
     */
    public Bitmap getStoppageMarker(String display, boolean scaled) {
        return createStoppageMarker(display, scaled);
    }
}
