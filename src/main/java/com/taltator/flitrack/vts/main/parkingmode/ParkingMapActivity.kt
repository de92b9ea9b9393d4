/*
 * Shows the user's vehicles as map markers with a searchable list, and keeps a local table of
 * vehicles switched into parking mode plus a background service that runs while that table has
 * rows. After the map is set up, a 30 second poll fetches the objects from the API, stores them in
 * alData and trackingModels, and runs MarkerLoadTask to redraw markers and clusters. Toggling a
 * list item inserts or deletes a ParkingObjectDetail row. The observeAll observer reacts by
 * writing ids and JSON into helper and starting or stopping ParkingService. The adapter is
 * refreshed with alData, objectIds and searchQuery so filtering and checked state survive each
 * reload.
 */
package com.taltator.flitrack.vts.main.parkingmode

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.Menu

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.ButterKnife

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.taltator.flitrack.vts.adapters.ParkingObjectAdapter
import com.taltator.flitrack.vts.extra.AppConstants
import com.taltator.flitrack.vts.extra.AppUtils
import com.taltator.flitrack.vts.extra.ForegroundBackgroundListener
import com.taltator.flitrack.vts.models.ParkingObjectBean
import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObjectDetail
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity
import com.taltator.flitrack.vts.widgets.map.VehicleInfo
import com.taltator.flitrack.vts.widgets.map.extensions.animateCamera
import com.taltator.flitrack.vts.widgets.map.extensions.initializeMap

import app.view.ids.core.network.ApiResponse

import com.taltator.goyo.vts.BuildConfig
import com.taltator.goyo.vts.R

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_parking_map.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ParkingMapActivity : BaseMapActivity(), ParkingObjectAdapter.ItemListener {

    /**
     * Last search text; passed to adapter.updateData on every refresh so the filter is reapplied
     * to newly loaded data.
     */
    private var searchQuery = ""
    /**
     * The camera is fitted to all markers on the first marker load only; later refreshes leave the
     * user's view alone.
     */
    private var boundsApplied: Boolean = false
    /**
     * Rebuilt in onPreExecute on every marker load and filled with each object's position for
     * fitBounds.
     */
    private lateinit var alLatLng: ArrayList<LatLng>
    private lateinit var adapter: ParkingObjectAdapter
    /**
     * Copy of the latest alData that MarkerLoadTask iterates when drawing markers.
     */
    private lateinit var trackingModels: ArrayList<ParkingObjectBean>

    private var searchView: SearchView? = null

    /**
     * Ids from the launch intent and from observeViolating rows; the shown code only adds to this
     * list, never removes.
     */
    private var objectIds = ArrayList<Int>()
    /**
     * Latest server list, replaced by reference on each successful non-empty response.
     */
    lateinit var alData: ArrayList<ParkingObjectBean>

    override fun getMapContainerId(): Int {
        return R.id.map_parking
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupViews, which uses the synthetic toolbar and rvObject
        // views.
        setContentView(R.layout.fragment_parking_map)
        ButterKnife.bind(this)
        setupViews()
    }

    // region Setup Views

    private fun setupViews() {
        setSupportActionBar(toolbar)
        lifecycle.addObserver(ForegroundBackgroundListener(this))
        if (supportActionBar != null) {
            val actionBar = supportActionBar!!
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setTitle(R.string.PARKING_MODE)
        }

        requestStoragePermission()

        // The intent ids below are added after the LiveData observers are registered, but LiveData
        // delivers only once the activity is started, so both sources end up in the list.
        objectIds = ArrayList()
        alData = ArrayList()
        trackingModels = ArrayList()

        initializeMap()

        adapter = ParkingObjectAdapter(this, this)
        rvObject.layoutManager = LinearLayoutManager(this)
        rvObject.adapter = adapter

        observeSelectedObjects()

        if (intent != null) {
            val intObjectIds = intent.getIntArrayExtra("violationObjectId")
            if (intObjectIds != null) {
                for (id in intObjectIds) objectIds.add(id)
            }
        }

        // Registered last; its first emission decides whether ParkingService is started or
        // stopped.
        syncObjectDetails()
    }

    private fun startParkingService() {
        // From API 26 a background start needs startForegroundService, and the started service
        // must then promote itself to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(Intent(this, ParkingService::class.java))
        else
            startService(Intent(this, ParkingService::class.java))
    }

    private fun stopParkingService() {
        stopService(Intent(this, ParkingService::class.java))
    }

    @SuppressLint("StaticFieldLeak")
    private inner class MarkerLoadTask : AsyncTask<Void, Void, Void>() {

        private var bounds: LatLngBounds? = null

        override fun onPreExecute() {
            super.onPreExecute()
            alLatLng = ArrayList()
            // Visible bounds are captured only on the Google map path; on the OSM path bounds
            // stays null when passed to updateMarkerIfVisible.
            if (clusterManager != null) bounds = visibleBounds
            clearClusters()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            try {
                // Clearing before repopulating keeps markers from the previous refresh from
                // remaining.
                clearClusters()

                for (currentMarker in trackingModels) {
                    updateMarkerIfVisible(bounds, currentMarker)
                    alLatLng.add(currentMarker.position)
                }
                if (clusterManager != null) {
                    // Clustering is off when zoomed in and always off for the satcop build
                    if (zoomLevel > 14.6)
                        clusterRenderer?.setClusteringEnabled(false)
                    else if (BuildConfig.APPLICATION_ID != "com.taltator.satcop.vts")
                        clusterRenderer?.setClusteringEnabled(true)
                    else clusterRenderer?.setClusteringEnabled(false)
                    clusterManager?.cluster()
                } else {
                    // On the OSM path the clustering flag is chosen by application id alone, then
                    // markers are clustered and the map view redrawn.
                    mapView.overlays.add(osmClusterManager)
                    if (BuildConfig.APPLICATION_ID == "com.taltator.satcop.vts")
                        clusteringEnabled = false
                    else clusteringEnabled = true
                    osmClusterManager?.clusterer(mapView)
                    mapView.invalidate()
                }

                // fitBounds uses 200 as padding and alLatLng, which holds one position per object
                // in trackingModels.
                if (alData.size == 0) {
                    boundsApplied = false
                    showToast(getString(R.string.no_data))
                }
                if (!boundsApplied) {
                    boundsApplied = true
                    fitBounds(200, alLatLng, true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // endregion

    // region Init Map

    override fun initMap() {
        // Tapping a marker moves the camera to that vehicle's position without changing zoom.
        setMarkerItemListener { item ->
            val data = item as VehicleInfo
            val position = data.position
            animateCamera(position)
        }
        // Markers are drawn here only if data arrived before the map finished loading; otherwise
        // the first API response triggers MarkerLoadTask.
        setMapLoadedCallback {
            if (alData.size > 0) MarkerLoadTask().execute()
        }

        // The spinner stays until the first API response or error hides it.
        setProgressVisible(true)

        // Polling starts from initMap, not from onCreate.
        startRefreshTimer()
    }

    // endregion

    // region Search View

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // searchView stays null until the menu is created.
        menuInflater.inflate(R.menu.menu_search, menu)
        val searchItem = menu.findItem(R.id.menu_search)
        searchView = searchItem.actionView as SearchView
        searchView!!.queryHint = getString(R.string.enter_vehicle_number)
        searchView!!.setOnQueryTextListener(SearchListener())
        // The query text and hint are made white.
        val theTextArea = searchView!!.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
        theTextArea.setTextColor(Color.WHITE)
        theTextArea.setHintTextColor(Color.WHITE)
        theTextArea.gravity = Gravity.START
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Change and submit both store the query and filter the adapter; submit also clears focus.
     */
    private inner class SearchListener : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String): Boolean {
            searchQuery = newText
            adapter.filter.filter(newText)
            return true
        }

        override fun onQueryTextSubmit(query: String): Boolean {
            searchQuery = query
            adapter.filter.filter(query)
            searchView!!.clearFocus()
            return true
        }
    }

    override fun onItemSelected(id: Int, data: ParkingObjectBean) {
        // Zoom 18.6 is above the 14.6 threshold, so the next marker redraw turns clustering off.
        animateCameraWithZoom(data.position, 18.6)
        AppUtils.hideKeyboard(this, searchView)
        searchView?.clearFocus()
    }

    override fun onParkingStatusChanged(id: Int, data: ParkingObjectBean, isChecked: Boolean) {
        // Each toggle builds a row from the bean; checked inserts it and unchecked deletes it on
        // the io scheduler without waiting for the result. The table change then reaches the
        // observeAll observer in syncObjectDetails, which updates helper and the service.
        val database = ParkingObjectDetail().apply {
            objectId = data.objectId
            objectName = data.objectNumber
            parkingStatus = isChecked
            lat = data.lat
            lon = data.lon
            imeiNo = data.imeiNo
        }

        if (isChecked)
            Observable
                .fromCallable { appDatabase.parkingObjectDetailDao.insert(database) }
                .subscribeOn(Schedulers.io())
                .subscribe()
        else
            Observable
                .fromCallable { appDatabase.parkingObjectDetailDao.delete(database) }
                .subscribeOn(Schedulers.io())
                .subscribe()
                .also {
                    // Runs right after subscribe returns, not after the delete completes.
                    AppUtils.cancelNotification(this, AppConstants.NOTIFICATION_PARKING_ID)
                }
    }

    override fun onBackPressed() {
        searchView!!.clearFocus()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the global parking-mode flag when the activity is destroyed.
        AppConstants.parkingModeActive = false
    }

    // endregion

    // region Load Parking Objects

    // Reloads the parking objects right away and then every 30 seconds
    private fun startRefreshTimer() {
        try {
            // An initial delay of 0 makes the first load immediate. The subscription is registered
            // through addDisposable, and onNext runs on the main thread.
            Observable.interval(0.toLong(), 30000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(aLong: Long) {
                        loadParkingObjects()
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Merges row ids from observeViolating into objectIds without duplicates, then refreshes the
     * adapter. An empty or null emission leaves objectIds and the adapter unchanged.
     */
    private fun observeSelectedObjects() {
        val database = appDatabase
        val dao = database.parkingObjectDetailDao
        dao.observeViolating().observe(this, androidx.lifecycle.Observer {
            it?.let {
                if (it.size > 0) {
                    for (detail in it) {
                        if (!objectIds.contains(detail.objectId)) objectIds.add(detail.objectId)
                    }
                    adapter.updateData(alData, objectIds, searchQuery)
                }
            }
        })
    }

    /**
     * On every emission of all stored rows, a non-empty list is serialized into a string id list
     * and a JSON array such as [{"object_id":"12","lat":"...","lon":"...","imei_no":"..."}], and
     * the service is started. This happens on each emission, even if the service is already
     * running. An empty list stops the service only if helper.serviceStatus says it was started.
     */
    private fun syncObjectDetails() {
        val database = appDatabase
        val dao = database.parkingObjectDetailDao
        dao.observeAll().observe(this, androidx.lifecycle.Observer {
            if (it != null && it.size > 0) {
                // This local list shadows the field, so the objectIds field is not touched here.
                val objectIds = ArrayList<String>()
                val objects = JSONArray()
                try {
                    for (detail in it) {
                        objectIds.add(detail.objectId.toString())

                        val jObject = JSONObject()
                        jObject.put("object_id", detail.objectId.toString())
                        jObject.put("lat", detail.lat.toString())
                        jObject.put("lon", detail.lon.toString())
                        jObject.put("imei_no", detail.imeiNo)
                        objects.put(jObject)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // The helper fields are written before the service is started.
                helper.parkingObjectIds = objectIds
                helper.parkingObjectData = objects.toString()

                helper.serviceStatus = true
                startParkingService()
            } else {
                if (helper.serviceStatus) {
                    helper.parkingObjectIds.clear()
                    helper.parkingObjectData = null

                    stopParkingService()
                    helper.serviceStatus = false
                }
            }
        })
    }

    private fun loadParkingObjects() {
        // Fetches the user's objects with the "getParkingMapObjectData" action and the remaining
        // filters null. A success with an empty list changes nothing, so old markers and list rows
        // stay. A failed response or a stream error shows the server error message, and any
        // response hides the spinner.
        apiService
            .getParkingObjects("getParkingMapObjectData", helper.getUserId(), null, null, null, null, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ApiResponse<ArrayList<ParkingObjectBean>>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(response: ApiResponse<ArrayList<ParkingObjectBean>>) {
                    setProgressVisible(false)
                    if (response.isSuccess) {
                        if (response.data.size > 0) {
                            try {
                                alData = response.data
                                if (alData.size > 0) {
                                    trackingModels.clear()
                                    trackingModels.addAll(alData)
                                    MarkerLoadTask().execute()
                                } else clearClusters()
                                adapter.updateData(alData, objectIds, searchQuery)
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    } else showServerErrorMessage()
                }

                override fun onError(e: Throwable) {
                    setProgressVisible(false)
                    showServerErrorMessage()
                }

                override fun onComplete() {}
            })
    }

    // endregion
}
