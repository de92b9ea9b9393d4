/*
 * Hosts a Google map inside the child container R.id.map_container for subclasses that supply
 * onMapReady(). onViewCreated drops any old map reference and adds a SupportMapFragment unless the
 * child manager already holds one. onResume then asks for the map on each resume while none has
 * arrived, and onMapReady(GoogleMap) configures it before calling the subclass hook. onViewCreated
 * must run before onResume because requestMap reads mapFragment without a null check.
 */
package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.DrawableHelper;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.goyo.vts.R;

import app.view.ids.core.network.ApiClient;
import app.view.ids.core.network.ApiService;

public abstract class BaseFragment2 extends Fragment implements OnMapReadyCallback {

    private AppPreferences sessionManager;
    protected FragmentActivity hostActivity;

    private DrawableHelper mapHelper;
    protected GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    @Override
    public void onAttach(Context context) {
        this.hostActivity = (FragmentActivity) context;
        super.onAttach(context);
        sessionManager = new AppPreferences(getHostActivity());
    }
    private void initMapFragment() {
        FragmentManager childFragmentManager = getChildFragmentManager();

        // After a configuration change the child manager has already restored the map fragment, so
        // it is found here and not added twice.
        mapFragment = (SupportMapFragment) childFragmentManager.findFragmentById(R.id.map_container);
        if (mapFragment == null) {
            mapFragment = createMapFragment();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.add(R.id.map_container, mapFragment);
            transaction.commit();
        }
    }

    private void requestMap() {
        if (googleMap == null) {
            // The googleMap null check stops a second request on later resumes once a map is
            // ready.
            mapFragment.getMapAsync(this);
        }
    }
    protected SupportMapFragment createMapFragment() {
        return SupportMapFragment.newInstance();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // Every new map starts at the same fixed point and zoom level 4 before the subclass hook
        // can move the camera.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(21, 78), 4));
        onMapReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestMap();
    }
    protected abstract void onMapReady();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map belongs to the previous view, so it is cleared and requested again for the new
        // one on the next resume.
        googleMap = null;
        initMapFragment();
    }
    public AppPreferences getSessionManager() {
        return sessionManager;
    }

    public DrawableHelper getMapHelper() {
        // Built lazily once per fragment; it needs the host activity, so first use must come after
        // onAttach.
        if (mapHelper == null) {
            mapHelper = new DrawableHelper(getHostActivity());
        }
        return mapHelper;
    }

    public FragmentActivity getHostActivity() {
        return hostActivity;
    }

    public ApiService getApiService() {
        return ApiClient.getClient(getHostActivity()).create(ApiService.class);
    }

    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkAvailable(getHostActivity());
    }


    public void showMessage(String message) {
        AppUtils.showShortToast(getHostActivity(), message);
    }

    public DrawableHelper getVehicleIcons() {
        return getMapHelper();
    }

    public FragmentActivity getHostContext() {
        return getHostActivity();
    }

    public AppPreferences getPreferences() {
        return getSessionManager();
    }

    public boolean isInternetConnected() {
        return isNetworkConnected();
    }
}
