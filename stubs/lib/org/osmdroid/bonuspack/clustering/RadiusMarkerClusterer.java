// Stand-in for osmbonuspack's org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer (not served
// by any registry): an overlay that groups its markers by distance on screen at the current zoom.
// Markers closer than the radius (in pixels) to a group's first marker join that group; a group of
// one is drawn as its own marker, a larger group as one round marker showing the count. A radius of
// 0 groups nothing. The groups are rebuilt when the zoom level changes or clusterer() is called.
package org.osmdroid.bonuspack.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

import java.util.ArrayList;

public class RadiusMarkerClusterer extends Overlay {

    protected final Context mContext;
    protected final ArrayList<Marker> mItems = new ArrayList<>();
    protected ArrayList<StaticCluster> mClusters = new ArrayList<>();
    protected int mRadiusInPixels = 100;
    protected double mLastZoomLevel = -1;

    public RadiusMarkerClusterer(Context context) {
        super();
        mContext = context;
    }

    public void add(Marker marker) {
        mItems.add(marker);
    }

    public ArrayList<Marker> getItems() {
        return mItems;
    }

    public void setRadius(int radius) {
        mRadiusInPixels = radius;
        mLastZoomLevel = -1;
    }

    /**
     * Groups the markers for the map's current zoom and keeps the groups for drawing and taps.
     */
    public ArrayList<StaticCluster> clusterer(MapView mapView) {
        ArrayList<StaticCluster> clusters = new ArrayList<>();
        ArrayList<Marker> pending = new ArrayList<>(mItems);
        Projection projection = mapView.getProjection();
        Point first = new Point();
        Point other = new Point();
        while (!pending.isEmpty()) {
            Marker marker = pending.remove(0);
            StaticCluster cluster = new StaticCluster(marker.getPosition());
            cluster.add(marker);
            if (mRadiusInPixels > 0) {
                projection.toPixels(marker.getPosition(), first);
                for (int i = pending.size() - 1; i >= 0; i--) {
                    projection.toPixels(pending.get(i).getPosition(), other);
                    double dx = other.x - first.x;
                    double dy = other.y - first.y;
                    if (dx * dx + dy * dy <= (double) mRadiusInPixels * mRadiusInPixels) {
                        cluster.add(pending.remove(i));
                    }
                }
            }
            cluster.setMarker(cluster.getSize() == 1 ? marker : buildClusterMarker(cluster, mapView));
            clusters.add(cluster);
        }
        mClusters = clusters;
        mLastZoomLevel = mapView.getZoomLevelDouble();
        return clusters;
    }

    /**
     * The marker drawn for a group of two or more: a round icon with the number of members.
     */
    public Marker buildClusterMarker(StaticCluster cluster, MapView mapView) {
        float density = mContext.getResources().getDisplayMetrics().density;
        int size = Math.round(40 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(Color.rgb(0, 120, 215));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circle);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextSize(15 * density);
        text.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(cluster.getSize()), size / 2f,
                size / 2f - (text.descent() + text.ascent()) / 2f, text);

        Marker marker = new Marker(mapView);
        marker.setPosition(cluster.getPosition());
        marker.setIcon(new BitmapDrawable(mContext.getResources(), bitmap));
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
        marker.setInfoWindow(null);
        return marker;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        if (mapView.getZoomLevelDouble() != mLastZoomLevel && !mapView.isAnimating()) {
            clusterer(mapView);
        }
        for (StaticCluster cluster : mClusters) {
            cluster.getMarker().draw(canvas, mapView, false);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        for (int i = mClusters.size() - 1; i >= 0; i--) {
            if (mClusters.get(i).getMarker().onSingleTapConfirmed(event, mapView)) {
                return true;
            }
        }
        return false;
    }
}
