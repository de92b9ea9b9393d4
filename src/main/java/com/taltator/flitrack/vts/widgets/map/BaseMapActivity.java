/*
 * Gives map activities their map calls without holding a map: initializeMap commits a
 * MapHostFragment into the container, and nearly every method then forwards to it, where the
 * provider branch is chosen. initializeMap must come before any other map call, as mapHost is null
 * until then. The fragment calls back through onMapHostReady, which runs initMap. Only two flags
 * and the storage permission request live in the activity itself.
 */
package com.taltator.flitrack.vts.widgets.map;

import android.Manifest;
import android.graphics.Bitmap;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.ClusterManager;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.PlayPatrolPoiItem;
import com.taltator.flitrack.vts.models.PlayStopItem;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.map.google.VehicleClusterRenderer;
import com.taltator.flitrack.vts.widgets.map.osm.OsmClusterRenderer;

import org.osmdroid.views.MapView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Base for map screens that are activities: the Activity twin of BaseMapFragment. initializeMap
 * places a MapHostFragment, a BaseMapFragment, into the container named by getMapContainerId, and
 * every map call is handed to it, so the activities draw through the same provider code as the
 * map fragments. initMap runs once the map is ready.
 */
public abstract class BaseMapActivity extends BaseActivity implements MapController {

    /**
     * These are the permissions requestStoragePermission asks for. The request code lets the
     * permission result be matched to this request.
     */
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_STORAGE_PERMISSION = 1101;

    /**
     * This is the hosted map fragment. It is null until initializeMap runs, and it is replaced on
     * each later call.
     */
    private MapHostFragment mapHost;

    /**
     * Set by the screens while the camera follows a position, so their own camera moves hold off.
     */
    private boolean trackingEnabled;

    /**
     * Starts true. setClusteringEnabled keeps this copy equal to what it last sent the fragment,
     * and getClusteringEnabled reads only this copy.
     */
    private boolean clusteringEnabled = true;

    protected abstract int getMapContainerId();

    public abstract void initMap();

    /**
     * Package-private because MapHostFragment in this package calls it, after it has applied the
     * map type and wired the provider's click handling.
     */
    void onMapHostReady() {
        initMap();
    }

    // MapController

    @Override
    public void initializeMap(boolean isGoogleMapsProvider) {
        // replace drops any fragment already in the container, so a second call starts a fresh
        // map. commit is asynchronous, so the map is not ready when this returns.
        mapHost = new MapHostFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(getMapContainerId(), mapHost)
                .commit();
    }

    @Override
    public Object addPolyLine(int polyLineColor, int polyLineWidth, ArrayList<LatLng> averageLatLng) {
        return mapHost.addPolyLine(polyLineColor, polyLineWidth, averageLatLng);
    }

    @Override
    public Object addPolyLineBetween(LatLng start, LatLng end, int polyLineColor, int width) {
        // A two-point list sends a single segment through the same polyline code as longer routes.
        ArrayList<LatLng> points = new ArrayList<>();
        points.add(start);
        points.add(end);
        return mapHost.addPolyLine(polyLineColor, width, points);
    }

    @Override
    public void animateCameraWithZoom(LatLng destLatLng, double zoom) {
        mapHost.animateCameraWithZoom(destLatLng, zoom);
    }

    @Override
    public void moveCamera(LatLng destLatLng, double zoom) {
        mapHost.moveCamera(destLatLng, zoom);
    }

    // Markers and overlays

    public Object addMarker(LatLng position, int markerIconRes, float offsetX, float offsetY, float degree) {
        return mapHost.addMarker(position, markerIconRes, offsetX, offsetY, degree);
    }

    public Object addInfoMarker(String location, String type, String dateTime, LatLng latLng, int markerIconRes,
                                float offsetX, float offsetY, float degree) {
        return mapHost.addInfoMarker(location, type, dateTime, latLng, markerIconRes, offsetX, offsetY, degree);
    }

    public Object addTitledMarker(String title, LatLng position, int markerIconRes, float offsetX, float offsetY,
                                  float degree) {
        return mapHost.addTitledMarker(title, position, markerIconRes, offsetX, offsetY, degree);
    }

    /**
     * On Google the stop becomes the marker tag, and the fragment's marker click listener turns
     * that tag into a call to the stop click listener.
     */
    public Object addStopMarker(PlayStopItem item, LatLng position, Bitmap icon, float offsetX, float offsetY,
                                float degree) {
        return mapHost.addStopMarker(item, position, icon, offsetX, offsetY, degree);
    }

    public Object addPatrolMarker(PlayPatrolPoiItem item, LatLng position, int markerIconRes, float offsetX,
                                  float offsetY, float degree) {
        return mapHost.addPatrolMarker(item, position, markerIconRes, offsetX, offsetY, degree);
    }

    public Object addCircle(double tolerance, LatLng center) {
        // tolerance is in metres and the fragment divides it by 1000, so 250 reaches drawCircle as
        // 0.25.
        return mapHost.addCircle(tolerance, center);
    }

    public void removeCircle(Object circle) {
        mapHost.removeCircle(circle);
    }

    public void addGeoFence(ArrayList<LatLng> points, double region, int shape, String name, String fillColor,
                            String strokeColor) {
        mapHost.drawShape(points, region, shape, name, fillColor, strokeColor);
    }

    public void removePolyline(Object polyline) {
        mapHost.removePolyline(polyline);
    }

    public void removeOverlay(Object overlay) {
        mapHost.removeOverlay(overlay);
    }

    public void removeOverlays(List<?> overlays) {
        // Each overlay goes through removeOverlay on its own, and an empty list removes nothing.
        for (Object overlay : overlays) {
            mapHost.removeOverlay(overlay);
        }
    }

    public void removeMarker(Object marker) {
        // Markers are removed through the same removeOverlay path as any other overlay.
        mapHost.removeOverlay(marker);
    }

    public void updateMarkerPosition(Object marker, LatLng position, int markerIconRes, float bearing) {
        mapHost.updateMarkerPosition(marker, position, markerIconRes, bearing);
    }

    public void setGeoVisibility(boolean visible) {
        mapHost.setOverlaysVisible(visible);
    }

    public void removeGeoOverlays() {
        mapHost.clearOverlays();
    }

    // Removes everything drawn on a Google map; osmdroid has no such map, so nothing happens there.
    public void clearGoogleMap() {
        if (mapHost.getGoogleMap() != null) mapHost.getGoogleMap().clear();
    }

    public void clearClusters() {
        mapHost.clearClusters();
    }

    public void updateMarkerIfVisible(LatLngBounds bounds, Object item) {
        mapHost.addMarkerIfVisible(bounds, item);
    }

    // Camera and map

    public void moveCamera(LatLng latLng) {
        // This and centerOnPoint make the same one-argument moveCamera call on the fragment.
        mapHost.moveCamera(latLng);
    }

    public void moveTo(LatLng latLng) {
        // moveTo and panTo are the same call: an animated move at the current zoom.
        mapHost.moveTo(latLng);
    }

    public void panTo(LatLng latLng) {
        mapHost.moveTo(latLng);
    }

    public void centerOnPoint(LatLng latLng) {
        mapHost.moveCamera(latLng);
    }

    public void fitBounds(int padding, ArrayList<LatLng> points, boolean animate) {
        mapHost.zoomToPoints(padding, points, animate);
    }

    public void setPadding2(int left, int top, int right, int bottom) {
        // On osmdroid the fragment shifts the map centre by half the edge differences. For
        // example, left 100 and right 0 give 50 on x, and top 0 and bottom 200 give -100 on y,
        // with integer division dropping any odd half.
        mapHost.setMapPadding(left, top, right, bottom);
    }

    public void applyMapType() {
        mapHost.applyMapType();
    }

    public void loadMap() {
        // loadMap and applyMapType make the same call.
        mapHost.applyMapType();
    }

    // Callbacks

    public void setMapClickListener(Function1<? super LatLng, Unit> listener) {
        // On osmdroid, taps reach this listener through the events overlay added when the map was
        // initialized.
        mapHost.setMapClickListener(listener);
    }

    public void setMarkerItemListener(Function1<Object, Unit> listener) {
        mapHost.setMarkerClickListener(listener);
    }

    public void setStopClickListener(Function2<Object, ? super PlayStopItem, Unit> listener) {
        // The listener gets the clicked marker and its stop. Google finds the stop in the marker
        // tag, and osmdroid in a click listener set on each stop marker when it is added.
        mapHost.setStopClickListener(listener);
    }

    public void setPatrolClickListener(Function2<Object, ? super PlayPatrolPoiItem, Unit> listener) {
        mapHost.setPatrolClickListener(listener);
    }

    public void setMoveCallback(Function0<Unit> callback) {
        // Only the first call adds a camera listener. Later calls just swap the callback it
        // invokes, so passing null silences it.
        mapHost.setMoveCallback(callback);
    }

    public void setMapLoadedCallback(Function0<Unit> callback) {
        // On osmdroid the callback may run at once, inside this call, if layout has already
        // happened.
        mapHost.setMapLoadedCallback(callback);
    }

    public void setLocationListener(Function1<? super LatLng, Unit> listener) {
        // On osmdroid each call stops the previous GPS provider before starting a new one, and it
        // posts every update to the UI thread. The fragment's releaseMap stops the last provider.
        mapHost.setLocationListener(listener);
    }

    // State

    public ClusterManager<VehicleInfo> getClusterManager() {
        return mapHost.getClusterManager();
    }

    public VehicleClusterRenderer getClusterRenderer() {
        return mapHost.getGoogleClusterRenderer();
    }

    public OsmClusterRenderer getOsmClusterManager() {
        return mapHost.getOsmClusterOverlay();
    }

    public MapView getMapView() {
        return mapHost.getMapView();
    }

    public float getZoomLevel() {
        return mapHost.getZoomLevel();
    }

    public LatLngBounds getVisibleBounds() {
        return mapHost.getBounds();
    }

    public boolean getClusteringEnabled() {
        return clusteringEnabled;
    }

    public void setClusteringEnabled(boolean enable) {
        // The copy is updated before forwarding, so both always receive the same value.
        this.clusteringEnabled = enable;
        mapHost.setClusteringEnabled(enable);
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    // Shows and tracks the device's own position; with followLocation the camera follows it.
    public void enableTracking(boolean followLocation) {
        mapHost.enableMyLocation(followLocation);
    }

    public void requestStoragePermission() {
        // Asks only when AppUtils.hasPermissions reports false. The answer arrives later through
        // onRequestPermissionsResult with REQUEST_STORAGE_PERMISSION.
        if (!AppUtils.hasPermissions(this, STORAGE_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, REQUEST_STORAGE_PERMISSION);
        }
    }
}
