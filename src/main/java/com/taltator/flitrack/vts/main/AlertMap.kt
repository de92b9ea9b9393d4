/*
 * Shows a single alert on a map. initMap reads the AlertDetailItem passed as the "data" extra and
 * places a red triangle marker at its coordinates, carrying its location, time and a title. It
 * then centers the map there and fills a map-type spinner. The spinner's choices come from
 * helper.mapProvider, parsed into MapTypeBean. Picking a choice stores its typeId in
 * helper.mapTypePosition and calls loadMap. onCreate sets the layout and toolbar before calling
 * initializeMap, and getMapContainerId names the map's container.
 */
package com.taltator.flitrack.vts.main

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.google.android.gms.maps.model.LatLng
import com.taltator.flitrack.vts.adapters.MapTypeAdapter
import com.taltator.flitrack.vts.models.AlertDetailItem
import com.taltator.flitrack.vts.models.MapTypeBean
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity
import com.taltator.flitrack.vts.widgets.map.extensions.initializeMap
import com.taltator.goyo.vts.R
import com.google.gson.Gson
import kotlinx.android.synthetic.main.stooppage_map.*

class AlertMap : BaseMapActivity() {

  private fun populateMapTypes() {
    val gson = Gson()
    val mapTypeBean = gson.fromJson(helper.mapProvider, MapTypeBean::class.java)
    // With no stored types, the spinner keeps its layout visibility and no listener is attached.
    if (mapTypeBean != null && mapTypeBean.types.size > 0) {
      spinnerMapType.visibility = View.VISIBLE
      val mapNames = ArrayList<String>()
      var selectedPos = 0
      val size = mapTypeBean.types.size
      for (i in 0 until size) {
        mapNames.add(mapTypeBean.types[i].typeName)
        // selectedPos ends at the last type whose typeId equals the stored value, or stays 0 if
        // none match. For example, typeIds 1, 2, 3 with a stored 2 select position 1.
        if (mapTypeBean.types[i].typeId == helper.mapTypePosition) {
          helper.mapTypePosition = mapTypeBean.types[i].typeId
          selectedPos = i
        }
      }
      val mapTypeAdapter = MapTypeAdapter(this)
      spinnerMapType.adapter = mapTypeAdapter
      mapTypeAdapter.setMapNames(mapNames)
      spinnerMapType.setSelection(selectedPos)
      spinnerMapType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {}
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
          helper.mapTypePosition = mapTypeBean.types[position].typeId
          loadMap()
        }
      }
    }
  }

  override fun initMap() {
    val item = intent.getSerializableExtra("data") as AlertDetailItem
    setActionBarSubtitle(item.vehicle_number)
    // Entity "Car" and ignition "ON" give the title "Car\t-\tON".
    val bubbleTitle = item.connected_entity + "\t-\t" + item.ignition_type
    addInfoMarker(item.location, bubbleTitle, item.alert_datetime, LatLng(item.LAT, item.LON),
        R.drawable.alert_triangle_red, 0.5f, 0.5f, 0f)
    centerOnPoint(LatLng(item.LAT, item.LON))
    populateMapTypes()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.stooppage_map)
    setupToolbar()
    enableHomeButton()
    requestStoragePermission()
    initializeMap()
  }

  override fun getMapContainerId(): Int = R.id.mapContainer
}
