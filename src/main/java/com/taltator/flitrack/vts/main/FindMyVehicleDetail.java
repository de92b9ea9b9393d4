/*
 * Shows on a map the current position of one vehicle, whose id arrives as the "VehicleId" intent
 * extra. onCreate stores that id and sets up the map through the base map activity. initMap
 * requests tooltip data for the id on an I/O thread and handles the reply on the main thread. Each
 * returned item becomes a marker, and the camera is centred on it. A reply with no data, or a
 * failed call, ends the progress and shows the server error message.
 */
package com.taltator.flitrack.vts.main;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.taltator.flitrack.vts.models.TooltipItem;
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

import app.view.ids.core.network.ApiResponse;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows on the map where the vehicle picked in FindMyVehicle is now. The vehicle comes as the
 * "VehicleId" extra; its position is read from the same tooltip call FindMyVehicle uses.
 */
public class FindMyVehicleDetail extends BaseMapActivity {

    /**
     * Set from the "VehicleId" extra in onCreate and passed to the request unchanged; it is null
     * when the extra is absent.
     */
    private String vehicleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_find_my_vehicle_detail);
        vehicleId = getIntent().getStringExtra("VehicleId");
        initializeMap(false);
    }

    @Override
    protected int getMapContainerId() {
        // Tells the base map activity which view in lay_find_my_vehicle_detail holds the map.
        return R.id.mapContainer;
    }

    @Override
    public void initMap() {
        // Progress stays visible until either onNext or onError runs.
        setProgressVisible(true);
        getApiService().getTooltipData("getToolTipData", getHelper().getUserId(), vehicleId, "VTS")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse<ArrayList<TooltipItem>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to addDisposable so it is tracked with the
                        // activity's other requests.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ApiResponse<ArrayList<TooltipItem>> response) {
                        setProgressVisible(false);
                        // A reply without data is handled like a failed call, and no marker is
                        // added.
                        if (response.getData() == null) {
                            showServerErrorMessage();
                            return;
                        }
                        // Each item gets its own marker, with an icon chosen from its vehicle type
                        // and status. The camera moves to zoom 16 after every marker, so with
                        // several items it ends on the last one.
                        for (TooltipItem item : response.getData()) {
                            LatLng position = new LatLng(item.getLAT(), item.getLON());
                            addMarker(position, getSessionManager().getVehicleIcon(item.getVEHICLETYPE(),
                                    item.getVEHICLESTATUS()), 0.5f, 0.5f, 0f);
                            moveCamera(position, 16);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setProgressVisible(false);
                        // A transport failure ends the progress and shows the same message as an
                        // empty reply.
                        showServerErrorMessage();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
