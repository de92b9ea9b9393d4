/*
 * Shows one stop location on a map. onCreate reads latitude, longitude and the vehicle number from
 * the launching Intent, sets the subtitle and starts map initialisation. initMap then places a
 * stop marker titled with the vehicle number, centres the camera on it and fills the map-type
 * spinner. The spinner lists map types parsed from a JSON preference, and a selection writes the
 * chosen type id back to preferences before the map type is reapplied. Views are cached by id
 * after their first lookup.
 */
package com.taltator.flitrack.vts.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;
import com.taltator.flitrack.vts.adapters.MapTypeAdapter;
import com.taltator.flitrack.vts.models.MapTypeBean;
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity;
import com.taltator.flitrack.vts.widgets.map.MapController;
import com.taltator.goyo.vts.R;

import app.view.ids.ViewIds;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class StoppageMap extends BaseMapActivity {

  /**
   * Created on first use and keyed by view id; a lookup that found null is tried again on the next
   * call, because a null entry counts as a miss.
   */
  private HashMap viewCache;
  private String vehicleNo;
  private LatLng mPosition;

  @Override
  public void initMap() {
    StoppageMap stoppageMap = this;
    String vehicle = this.vehicleNo;
    // These checks throw if initMap runs before onCreate has assigned vehicleNo and mPosition.
    if(vehicle==null){
      Intrinsics.throwUninitializedPropertyAccessException("vehicleNo");
    }
    LatLng position = this.mPosition;
    if(position==null){
      Intrinsics.throwUninitializedPropertyAccessException("mPosition");
    }

    // The stop balloon is anchored at its centre (0.5, 0.5) on the stop position.
    stoppageMap.addTitledMarker(vehicle, position, R.drawable.map_balloon_stop, 0.5F, 0.5F, 0.0F);
    MapController controller = this;
    LatLng cameraPosition = this.mPosition;
    if(cameraPosition==null){
      Intrinsics.throwUninitializedPropertyAccessException("mPosition");
    }

    // Centres the camera on the stop position.
    MapController.MapControllerDefaults.moveCamera(controller, cameraPosition, 0.0D, 2, null);
    this.populateMapTypes();
  }

  private final void populateMapTypes() {
    Gson gson = new Gson();
    Intrinsics.checkNotNullExpressionValue(getPrefs(), "helper");
    // Gson returns null for a missing or empty preference; in that case, and when the type list is
    // empty, the spinner is neither shown nor filled.
    final MapTypeBean mapTypeBean = gson.fromJson(getPrefs().getMapProvider(), MapTypeBean.class);
    if (mapTypeBean != null && mapTypeBean.getTypes().size() > 0) {
      Spinner spinner = (Spinner)this.findViewCachedById(ViewIds.spinnerMapType);
      Intrinsics.checkNotNullExpressionValue(spinner, "spinnerMapType");
      spinner.setVisibility(View.VISIBLE);
      ArrayList list = new ArrayList();
      int typeCount = mapTypeBean.getTypes().size();
      int listPosition=0;
      // Builds the names in type order and remembers the index of the type whose id equals the
      // saved id. For example, saved id 3 with type ids [1, 3] selects index 1. With no match,
      // index 0 is selected and the saved id is not changed.
      for(int index = 0; index < typeCount; ++index) {

        list.add(((MapTypeBean.TypesEntity)mapTypeBean.getTypes().get(index)).getTypeName());
        if(((MapTypeBean.TypesEntity)mapTypeBean.getTypes().get(index)).getTypeId() == getPrefs().getMapTypePosition()) {
          getPrefs().setMapTypePosition(((MapTypeBean.TypesEntity)mapTypeBean.getTypes().get(index)).getTypeId());
          listPosition=index;
        }


      }

      MapTypeAdapter adapter = new MapTypeAdapter(this);
      spinner = (Spinner)this.findViewCachedById(ViewIds.spinnerMapType);
      Intrinsics.checkNotNullExpressionValue(spinner, "spinnerMapType");
      spinner.setAdapter(adapter);
      adapter.setMapNames(list);
      ((Spinner)this.findViewCachedById(ViewIds.spinnerMapType)).setSelection(listPosition);
      spinner = (Spinner)this.findViewCachedById(ViewIds.spinnerMapType);
      Intrinsics.checkNotNullExpressionValue(spinner, "spinnerMapType");
      spinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener)(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onNothingSelected(AdapterView parent) {
        }

        @Override
        public void onItemSelected(AdapterView parent, View view, int position, long id) {
          // Spinner positions match the list indices built above, so the position gives back the
          // same TypesEntity and its id.
          getPrefs().setMapTypePosition(((MapTypeBean.TypesEntity)mapTypeBean.getTypes().get(position)).getTypeId());
          applyMapType();
        }
      }));
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.stooppage_map);
    this.setupToolbar();
    this.enableHomeButton();
    this.requestStoragePermission();
    MapController.MapControllerDefaults.initializeMap(this, false, 1, null);
    Intent i = this.getIntent();
    // Missing coordinate extras default to 0.0, which puts the marker at latitude 0, longitude 0.
    this.mPosition = new LatLng(i.getDoubleExtra("latitude", 0.0D), i.getDoubleExtra("longitude", 0.0D));
    String vehicleExtra = i.getStringExtra("vehicleNo");
    // Throws if the launching Intent carries no vehicleNo extra.
    Intrinsics.checkNotNullExpressionValue(vehicleExtra, "i.getStringExtra(Constants.VEHICLE_NO)");
    this.vehicleNo = vehicleExtra;
    StoppageMap stoppageMap = this;
    String vehicle = this.vehicleNo;
    if(vehicle==null){
      Intrinsics.throwUninitializedPropertyAccessException("vehicleNo");
    }

    stoppageMap.setActionBarSubtitle(vehicle);
  }

  @Override
  protected int getMapContainerId() {
    return R.id.mapContainer;
  }

  public View findViewCachedById(int viewId) {
    if(this.viewCache==null){
      this.viewCache = new HashMap();
    }


    View view = (View)this.viewCache.get(viewId);
    if(view==null){
      view = this.findViewById(viewId);
      this.viewCache.put(viewId, view);
    }


    return view;
  }



}
