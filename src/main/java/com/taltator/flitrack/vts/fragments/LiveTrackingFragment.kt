package com.taltator.flitrack.vts.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.view.ids.core.network.ApiListResponse

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.gson.Gson
import com.taltator.flitrack.vts.adapters.LiveTrackingVehicleListAdapter
import com.taltator.flitrack.vts.extra.NetworkUtils
import com.taltator.flitrack.vts.main.SingleVehicleActivity
import com.taltator.flitrack.vts.models.LiveTrackingItem
import com.taltator.flitrack.vts.widgets.map.BaseMapFragment
import com.taltator.goyo.vts.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The live map of the fleet. Every vehicle of the user is drawn as a clustered marker and listed
 * below the map; both are reloaded on a timer while the screen is shown. The search box narrows
 * the list by vehicle number, and a tap on a vehicle, in the list or on the map, opens it on the
 * single-vehicle screen.
 */
class LiveTrackingFragment : BaseMapFragment() {

    private lateinit var vehicleAdapter: LiveTrackingVehicleListAdapter
    private lateinit var searchVehicle: SearchView

    private var vehicles = ArrayList<LiveTrackingItem>()
    private var searchQuery = ""

    private var mapReady = false
    private var firstLoad = true
    private var boundsApplied = false
    private var refreshTimer: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_tracking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolbarTitle(hostActivity.getString(R.string.live_tracking_title))

        vehicleAdapter = LiveTrackingVehicleListAdapter(hostActivity)
        vehicleAdapter.setItemClickListener { item -> openVehicle(item) }
        val rvVehicles = view.findViewById<RecyclerView>(R.id.rvLiveVehicles)!!
        rvVehicles.layoutManager = LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false)
        rvVehicles.adapter = vehicleAdapter

        searchVehicle = view.findViewById<SearchView>(R.id.searchVehicle)!!
        searchVehicle.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                searchQuery = newText
                // A new search text lists its matches afresh.
                vehicleAdapter.setItems(ArrayList())
                showVehicleList()
                if (mapReady) {
                    showVehicleMarkers()
                }
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                searchQuery = query
                val matches = showVehicleList()
                searchVehicle.clearFocus()
                // The first vehicle found is brought into view.
                if (matches.size > 0 && mapReady) {
                    moveCamera(matches[0].position)
                }
                return true
            }
        })
    }

    override fun getMapContainerId(): Int {
        return R.id.liveMapContainer
    }

    override fun onMapInitialized() {
        // The saved map type is applied first; on osmdroid it also puts the base tiles at overlay
        // index 0, above which drawn shapes are inserted.
        applyMapType()
        setMarkerClickListener { item -> openVehicle(item as LiveTrackingItem) }
        mapReady = true
        if (vehicles.size > 0) {
            showVehicleMarkers()
        }
    }

    override fun releaseMap() {
        mapReady = false
    }

    override fun onResume() {
        super.onResume()
        sessionManager.setLiveTrackingOpen(true)
        startRefreshTimer()
    }

    override fun onPause() {
        stopRefreshTimer()
        sessionManager.setLiveTrackingOpen(false)
        super.onPause()
    }

    // Loads the fleet at once and then at the stored refresh interval
    private fun startRefreshTimer() {
        stopRefreshTimer()
        refreshTimer = Observable.interval(0, sessionManager.refreshInterval.toLong(), TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { loadVehicles() }
    }

    private fun stopRefreshTimer() {
        refreshTimer?.dispose()
        refreshTimer = null
    }

    private fun loadVehicles() {
        if (!isNetworkConnected()) {
            if (firstLoad) {
                NetworkUtils.showNoInternetDialog(hostActivity)
            }
            return
        }
        if (firstLoad) {
            setProgressVisible(true)
        }
        apiService.getTrackingData("getLiveTrackingData", sessionManager.userId, null, null, null, null, null, null, null, null, null)
            .enqueue(object : Callback<ApiListResponse> {
                override fun onResponse(call: Call<ApiListResponse>, response: Response<ApiListResponse>) {
                    if (!isAdded) return
                    setProgressVisible(false)
                    val apiResponse = response.body()
                    if (apiResponse != null && apiResponse.isSuccess) {
                        val gson = Gson()
                        val items = ArrayList<LiveTrackingItem>()
                        for (row in apiResponse.data) {
                            items.add(gson.fromJson(row, LiveTrackingItem::class.java))
                        }
                        // The next refresh interval follows the number of vehicles.
                        sessionManager.setRefreshInterval(items.size)
                        vehicles = items
                        if (items.size == 0 && firstLoad) {
                            showMessage(hostActivity.getString(R.string.no_data))
                        }
                        firstLoad = false
                        showVehicleList()
                        if (mapReady) {
                            showVehicleMarkers()
                        }
                    } else if (firstLoad) {
                        showServerError()
                    }
                }

                override fun onFailure(call: Call<ApiListResponse>, t: Throwable) {
                    if (!isAdded) return
                    setProgressVisible(false)
                    if (firstLoad) {
                        showServerError()
                    }
                }
            })
    }

    /**
     * Fills the list with the vehicles whose number contains the search text. Without a search
     * the whole fleet is shown; during a search a refresh only updates the vehicles already found.
     */
    private fun showVehicleList(): ArrayList<LiveTrackingItem> {
        val matches = ArrayList<LiveTrackingItem>()
        for (item in vehicles) {
            if (item.vehicleNumber != null && item.vehicleNumber.contains(searchQuery, ignoreCase = true)) {
                matches.add(item)
            }
        }
        if (searchQuery.isEmpty() || vehicleAdapter.itemCount == 0) {
            vehicleAdapter.setItems(ArrayList(matches))
        } else {
            vehicleAdapter.refreshItems(matches)
        }
        return matches
    }

    /**
     * Redraws all markers through the cluster overlay of the map provider. The camera is fitted to
     * the fleet only once, so later refreshes leave the user's view alone.
     */
    private fun showVehicleMarkers() {
        clearClusters()
        // During a search only the vehicles found are on the map.
        val shown = vehicles.filter { it.vehicleNumber != null && it.vehicleNumber.contains(searchQuery, ignoreCase = true) }
        if (shown.isEmpty()) {
            return
        }

        val points = ArrayList<LatLng>()
        val boundsBuilder = LatLngBounds.Builder()
        for (item in shown) {
            points.add(item.position)
            boundsBuilder.include(item.position)
        }
        // Google only adds items inside the given bounds; these take in the whole fleet.
        val fleetBounds = boundsBuilder.build()
        for (item in shown) {
            addMarkerIfVisible(fleetBounds, item)
        }

        if (clusterManager != null) {
            clusterManager?.cluster()
        } else {
            getMapView().overlays.add(osmClusterOverlay)
            osmClusterOverlay?.clusterer(getMapView())
            getMapView().invalidate()
        }

        if (!boundsApplied) {
            boundsApplied = true
            zoomToPoints(100, points, true)
        }
    }

    /**
     * Opens the vehicle on the single-vehicle screen, which reads it from "openTooltipModel".
     * Vehicles without data are not opened, as in the vehicle status list.
     */
    private fun openVehicle(item: LiveTrackingItem) {
        if (item.vehicleStatus != null && item.vehicleStatus.contains("NODATA")) {
            showMessage(hostActivity.getString(R.string.no_data))
            return
        }
        sessionManager.resetTracking()
        startActivity(Intent(hostActivity, SingleVehicleActivity::class.java).putExtra("openTooltipModel", item))
    }
}
