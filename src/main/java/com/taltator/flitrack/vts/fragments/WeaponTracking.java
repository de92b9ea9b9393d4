/*
 * Shows tracked weapons as markers on a Google map, refreshes them on a timer, and shows details
 * for one selected item in a bottom sheet. onResume starts a Timer whose RefreshTask calls
 * fetchLiveTrackingData on the UI thread; that method rebuilds every marker from the server list,
 * draws a blue trail segment for the followed item and moves the camera. Tapping a marker sets
 * selectedVehicleId and following, swaps in the selected icon and calls fetchToolTipData, whose
 * result fills the sheet and action bar. Tapping empty map drops following, and the two floating
 * buttons open the driver and playback screens.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.view.ids.core.network.ApiListResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.MarkerBitmapFactory;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.main.DriverActivity;
import com.taltator.flitrack.vts.main.PlayBackActivity;
import com.taltator.flitrack.vts.models.LiveTrackingModel;
import com.taltator.flitrack.vts.models.TooltipItem;
import com.taltator.flitrack.vts.widgets.BaseFragment2;
import com.taltator.goyo.vts.R;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Map fragment that is its own marker-click, map-click and button-click listener; the clicks, the
 * Retrofit and Rx callbacks and the timer work all reach these fields on the main thread.
 */
public class WeaponTracking extends BaseFragment2 implements GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, View.OnClickListener {

    @BindView(R.id.fabSoldier)
    FloatingActionButton fabSoldier;
    @BindView(R.id.fabPlayBack)
    FloatingActionButton fabPlayBack;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tooltipWeapon)
    ViewGroup viewToolTip;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tvStandBy)
    TextView tvStandBy;


    // RefreshTask will be fired at specific intervals inside this timer.
    private Timer timer;
    /**
     * Recreated together with a new Timer in onResume because a cancelled Timer or TimerTask
     * cannot be scheduled again; stopRefreshTimer nulls both.
     */
    private TimerTask refreshTask;
    /**
     * Every marker currently on the map, mapped to the model it was built from (also set as the
     * marker tag); clearMarkers empties it before each rebuild.
     */
    private Hashtable<Marker, LiveTrackingModel> markers;
    /**
     * Id of the selected item; 0 means none, and both the refresh task and the trail code test for
     * 0.
     */
    private int selectedVehicleId;
    /**
     * following means the camera and trail track selectedVehicleId; boundsFitted means the first
     * fit-to-all camera move finished, so later refreshes only recentre.
     */
    private boolean following, boundsFitted;
    private AppPreferences settings;
    /**
     * Previous position of the followed item, used as the start of the next trail segment.
     */
    private LatLng lastLocation;
    /**
     * Trail segments drawn for the followed item, kept so clearPolylines can remove them.
     */
    private ArrayList<Polyline> polylines;
    private MarkerBitmapFactory iconHelper;
    /**
     * Built once in onCreateView and only ever added to, so its bounds span every position
     * received since then, not just the latest list.
     */
    private LatLngBounds.Builder boundsBuilder;

    private FragmentActivity activity;
    /**
     * Subscription of the latest tooltip request, disposed in onDestroy.
     */
    private Disposable disposable;
    /**
     * Display values from the last tooltip response; the empty defaults let updateActionBar
     * compare dataReceivedTime with "" before any response, while driverInfo starts null.
     */
    private String vehicleNumber = "", vehicleType, dataReceivedTime = "", travelDuration = "", travelDistance = "", driverInfo;
    private String stopDuration = "", location = "", speedText = "";

    /**
     * Controls the tooltip sheet; its peek height is 0, so collapsed means fully hidden.
     */
    private BottomSheetBehavior bottomSheet;
    /**
     * Full first row of the last tooltip response, passed on to DriverActivity.
     */
    private TooltipItem tooltipItem;

    /**
     * Tapping empty map ends following: trail removed, sheet hidden, generic title restored.
     * selectedVehicleId keeps its value, so playback still targets the last item.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        clearPolylines();
        following = false;
        setSheetExpanded(false);
        updateActionBar(false);
    }

    /**
     * Selects the tapped item. Returning false keeps the map's default marker-click behaviour of
     * centring the camera and opening any info window; markers without a tag are ignored.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            if (marker.getTag() != null) {
                following = true;
                LiveTrackingModel liveTrackingVehicle = (LiveTrackingModel) marker.getTag();
                int previousVehicleId = selectedVehicleId;
                selectedVehicleId = liveTrackingVehicle.getVehicleId();
                lastLocation = liveTrackingVehicle.getPosition();
                vehicleNumber = liveTrackingVehicle.getVehicleNo();
                vehicleType = liveTrackingVehicle.getVehicleType();
                updateActionBar(true);
                // The trail survives a second tap on the same item and is cleared only when
                // switching to another item.
                if (previousVehicleId != liveTrackingVehicle.getVehicleId()) clearPolylines();
                // The plain marker is replaced by one with the selected icon; later refreshes
                // rebuild it the same way because following and selectedVehicleId now match.
                marker.remove();
                markers.put(createSelectedVehicleMarker(liveTrackingVehicle), liveTrackingVehicle);
                // The progress bar is shown only when a request goes out; fetchToolTipData hides
                // it on success or error.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    progressBar.setVisibility(View.VISIBLE);
                    fetchToolTipData("" + selectedVehicleId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Changes the sheet state only when it differs from the target, so the repeated calls from
     * each refresh leave a sheet already in place untouched.
     */
    private void setSheetExpanded(boolean expand) {
        if (expand) {
            if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)
                return;
        } else if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED)
            return;
        bottomSheet.setState((expand) ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
    }


    /**
     * Requests the full live list with Retrofit's enqueue; the callback runs later on the main
     * thread, where the map is updated.
     */
    private void fetchLiveTrackingData() {
        try {
            getApiService().getTrackingData("getLiveTrackingData", getPreferences().getUserId(), null, null, null, null, null, null, null, null, null).enqueue(new Callback<ApiListResponse>() {
                @Override
                public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                    try {
                        ApiListResponse apiResponse = response.body();
                        if (apiResponse != null) {
                            if (apiResponse.result.equals("SUCCESS")) {
                                // Markers are rebuilt from scratch on each SUCCESS; a list with no
                                // rows leaves the map empty and skips the camera step.
                                clearMarkers();
                                if (apiResponse.data.size() > 0) {

                                    int count = apiResponse.data.size();
                                    // The row count goes to the preferences' refresh-interval
                                    // setter; onResume uses getRefreshInterval as the timer
                                    // period.
                                    settings.setRefreshInterval(count);

                                    for (int i = 0; i < count; i++) {

                                        JsonObject trackingObject = apiResponse.data.get(i);

                                        int vehicleId = trackingObject.get("VEHICLE_ID").getAsInt();
                                        String vehicleStatus = trackingObject.get("VEHICLESTATUS").getAsString();
                                        String vehicleType = trackingObject.get("VEHICLETYPE").getAsString();
                                        vehicleNumber = trackingObject.get("VEHICLE_NUMBER").getAsString();
                                        LatLng position = new LatLng(trackingObject.get("LAT").getAsDouble(), trackingObject.get("LON").getAsDouble());

                                        final LiveTrackingModel liveTrackingVehicle = new LiveTrackingModel(vehicleId, vehicleNumber, vehicleStatus, vehicleType, position);

                                        boundsBuilder.include(position);

                                        // The followed item gets the selected resource icon; every
                                        // other row gets a labeled marker.
                                        if (following && selectedVehicleId == vehicleId)
                                            markers.put(createSelectedVehicleMarker(liveTrackingVehicle), liveTrackingVehicle);
                                        else
                                            markers.put(createVehicleMarker(liveTrackingVehicle), liveTrackingVehicle);

                                        // A one-row list selects and follows its item
                                        // automatically. Trace: on the first such refresh its
                                        // marker was already made plain (following was false),
                                        // lastLocation is null so only the position is stored;
                                        // from the second refresh it gets the selected icon and a
                                        // trail segment.
                                        if (count == 1) {
                                            selectedVehicleId = vehicleId;
                                            WeaponTracking.this.vehicleType = vehicleType;
                                            following = true;
                                        }

                                        // For the followed row, a segment is drawn from the
                                        // previous position to this one and this one is
                                        // remembered; after a marker click lastLocation is already
                                        // set, so the very next refresh draws a segment.
                                        if (following && selectedVehicleId != 0 && selectedVehicleId == vehicleId) {

                                            if (lastLocation != null) {
                                                updateActionBar(true);
                                                Polyline polyline = googleMap.addPolyline(new PolylineOptions()
                                                        .add(lastLocation, position)
                                                        .width(5)
                                                        .color(Color.BLUE));
                                                polylines.add(polyline);
                                            }
                                            lastLocation = position;
                                        }
                                    }

                                    // LatLngBounds.Builder.build throws when nothing was included;
                                    // at least one row was included above, so this is reached only
                                    // with points.
                                    LatLngBounds bounds = boundsBuilder.build();

                                    // Until a fit completes, the camera fits all positions with 50
                                    // px padding; onCancel clears the flag so the next refresh
                                    // retries, onFinish sets it so later refreshes stop refitting.
                                    if (!boundsFitted)
                                        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50), new GoogleMap.CancelableCallback() {
                                            @Override
                                            public void onCancel() {
                                                boundsFitted = false;
                                            }

                                            @Override
                                            public void onFinish() {
                                                boundsFitted = true;
                                            }
                                        });
                                    else if (following)
                                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLocation, googleMap.getCameraPosition().zoom));

                                }
                            } else
                                showMessage(getHostContext().getString(R.string.oops_something_wrong_server));
                        } else
                            showMessage(getHostContext().getString(R.string.oops_something_wrong_server));
                    } catch (Exception e) {
                        // A missing key in any row throws out of the loop to here, leaving the
                        // markers of earlier rows on the map.
                        showMessage("error");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ApiListResponse> call, Throwable t) {
                    showMessage(getHostContext().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads details for one item through an RxJava Single: the request runs on the io scheduler
     * and the result arrives on the main thread, where the sheet views can be changed.
     */
    private void fetchToolTipData(String vehicleId) {

        try {

            if (isInternetConnected())
                getApiService().getToolTipData("getToolTipData", getPreferences().getUserId(), vehicleId, "WEAPON")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<ApiListResponse>() {

                            @Override
                            public void onSubscribe(Disposable d) {
                                // Only the latest subscription is held, for onDestroy to dispose.
                                disposable = d;
                            }

                            @Override
                            public void onSuccess(ApiListResponse resultApi) {
                                // Hidden before parsing, so a parse error still clears the
                                // progress bar.
                                progressBar.setVisibility(View.INVISIBLE);
                                try {
                                    if (resultApi != null) {
                                        if (resultApi.result.equals("SUCCESS")) {

                                            if (resultApi.data.size() > 0) {
                                                // Only the first row is used; getString throws
                                                // JSONException for a missing key, and the catch
                                                // below then shows "error" before any view is
                                                // changed.
                                                JSONObject jsonObject = new JSONObject(resultApi.data.get(0).toString());
                                                vehicleNumber = jsonObject.getString("VEHICLE_NUMBER");
                                                dataReceivedTime = jsonObject.getString("DATA_RECEIVED_TIME");
                                                travelDuration = jsonObject.getString("TRAVELDURATION");
                                                travelDistance = jsonObject.getString("TRAVELDISTANCE");
                                                stopDuration = jsonObject.getString("STOPDURATION");
                                                location = jsonObject.getString("LOCATION");
                                                // Speed and unit are joined with no separator, so
                                                // "40" and "km/h" give "40km/h".
                                                speedText = jsonObject.getString("SPEED") + jsonObject.getString("SPEEDUNIT");
                                                driverInfo = jsonObject.getString("DRIVER_INFO");
                                                tooltipItem = new Gson().fromJson(resultApi.data.get(0), TooltipItem.class);
                                            }
                                            // With an empty data list the views are refilled from
                                            // the previous response's values or the empty
                                            // defaults.
                                            tvLocation.setText(location);
                                            tvDistance.setText(travelDistance);
                                            tvDuration.setText(travelDuration);
                                            tvStandBy.setText(stopDuration);
                                            tvSpeed.setText(speedText);
                                            // The sheet opens only on a SUCCESS result; any other
                                            // result leaves it as it was.
                                            updateActionBar(true);
                                            setSheetExpanded(true);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showMessage("error");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                progressBar.setVisibility(View.INVISIBLE);
                                showMessage(getHostContext().getString(R.string.oops_something_wrong_server));
                            }
                        });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unselected marker: a bitmap labeled from type, status and number, anchored at its centre so
     * the icon sits on the position.
     */
    private Marker createVehicleMarker(LiveTrackingModel coordinate) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(coordinate.getPosition());
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconHelper.createLabeledMarker(coordinate.getVehicleType(), coordinate.getVehicleStatus(), coordinate.getVehicleNo(), 0)));
        markerOptions.anchor(0.5f, 0.5f);
        Marker m = googleMap.addMarker(markerOptions);
        m.setTag(coordinate);
        return m;
    }

    /**
     * Selected marker: a resource icon chosen by type and status, with the default anchor and no
     * label.
     */
    private Marker createSelectedVehicleMarker(LiveTrackingModel coordinate) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(coordinate.getPosition());
        markerOptions.icon(BitmapDescriptorFactory.fromResource(getVehicleIcons().getIconResource(coordinate.getVehicleType(), coordinate.getVehicleStatus())));
        Marker m = googleMap.addMarker(markerOptions);
        m.setTag(coordinate);
        return m;
    }

    /**
     * Copies the keys first, removes each marker from the map, then empties the table.
     */
    private void clearMarkers() {
        if (markers.size() > 0) {
            List<Marker> mapMarkers = new ArrayList<>(markers.keySet());
            for (int i = 0; i < mapMarkers.size(); i++)
                mapMarkers.get(i).remove();
            mapMarkers.clear();
            markers.clear();
        }
    }

    private void clearPolylines() {
        if (polylines.size() > 0) {
            for (Polyline polyline : polylines)
                polyline.remove();
            polylines.clear();
        }
    }

    /**
     * true shows the selected number and, when known, the last data time; false restores the
     * generic title. With the show-number setting off, a live title is left unchanged. The host
     * must be an AppCompatActivity.
     */
    private void updateActionBar(boolean liveTracking) {
        if (activity != null) {

            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                if (liveTracking) {
                    if (!settings.isShowVehicleNumber())
                        return;
                    actionBar.setTitle(vehicleNumber);
                    if (!dataReceivedTime.equals(""))
                        actionBar.setSubtitle(dataReceivedTime);
                    else
                        actionBar.setSubtitle(null);
                } else {
                    actionBar.setTitle(R.string.tracking);
                    actionBar.setSubtitle(null);
                }
            }
        }
    }

    /**
     * Called from both onStop and onDestroy; a second call finds timer null, and that exception is
     * caught and printed after the running flag is already set to false.
     */
    private void stopRefreshTimer() {
        try {
            settings.setTimerRunning(false);
            timer.cancel();
            timer.purge();
            refreshTask.cancel();
            timer = null;
            refreshTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach; AppPreferences, MarkerBitmapFactory, updateActionBar and
        // RefreshTask all use this reference.
        activity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_trackinng_weapon, container, false);
        // Binding must precede the lines below, since BottomSheetBehavior.from reads viewToolTip.
        ButterKnife.bind(this, view);

        bottomSheet = BottomSheetBehavior.from(viewToolTip);
        bottomSheet.setPeekHeight(0);

        settings = new AppPreferences(activity);

        // This timer is never scheduled; onResume cancels it and starts a fresh one.
        timer = new Timer();
        refreshTask = new RefreshTask();

        iconHelper = new MarkerBitmapFactory(activity);

        markers = new Hashtable<>();
        polylines = new ArrayList<>();

        boundsBuilder = new LatLngBounds.Builder();

        fabPlayBack.setOnClickListener(this);
        fabSoldier.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        // Disposing the pending tooltip request keeps its onSuccess from being delivered after
        // destruction.
        super.onDestroy();
        if (disposable != null)
            disposable.dispose();
        stopRefreshTimer();
    }

    @Override
    public void onResume() {
        // Resets title and sheet, then restarts polling: any existing timer is cancelled so only
        // one polls, and a 0 delay makes the first refresh run at once, repeating every
        // getRefreshInterval() milliseconds.
        super.onResume();
        updateActionBar(false);
        setSheetExpanded(false);
        settings.setTimerRunning(true);
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        refreshTask = new RefreshTask();
        timer.scheduleAtFixedRate(refreshTask, 0, settings.getRefreshInterval());
    }

    @Override
    public void onStop() {
        // Polling stops whenever the fragment stops; onResume starts it again.
        super.onStop();
        stopRefreshTimer();
    }

    @Override
    protected void onMapReady() {
        // Listeners are attached only once the map exists; before that, taps are not handled here.
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnMapClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for ids not listed below, so nothing is started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.fabSoldier:
                // driverInfo is set only by a successful detail load. Until then it is null and the
                // number is treated as unavailable.
                if (driverInfo == null || driverInfo.contains("NONUMBER")) {
                    showMessage(getHostContext().getString(R.string.soldier_mobile_number_is_not_available));
                    return;
                }
                intent = new Intent(activity, DriverActivity.class);
                // tooltipItem comes from the same detail response that set driverInfo.
                intent.putExtra("DRIVER_INFO", tooltipItem);

                break;
            case R.id.fabPlayBack:
                intent = new Intent(activity, PlayBackActivity.class);
                intent.putExtra("vehicletype", vehicleType);
                // Uses the current selection; this is still 0 if nothing was ever selected.
                intent.putExtra("vehicleId", selectedVehicleId);

                break;
        }
        if (intent != null)
            startActivity(intent);
    }

    /**
     * run executes on the Timer's background thread and posts the work to the UI thread, where the
     * map, views and shared fields are used.
     */
    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            activity.runOnUiThread(() -> {
                Log.e("TIMER", "TIMER");
                if (isInternetConnected()) {
                    fetchLiveTrackingData();
                    // Details are refetched only while an item is followed, so the sheet text
                    // keeps tracking it.
                    if (selectedVehicleId != 0 && following)
                        fetchToolTipData("" + selectedVehicleId);
                }
            });
        }
    }
}
