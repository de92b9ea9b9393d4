/*
 * Connects EditGpsDevice's view fields and its click handler to the views under a given root. The
 * constructor looks up each ID as a required view of the expected type, assigns it to the
 * activity's field, and gives five clickable views listeners that forward to target.onClick.
 * unbind reverses this: it clears every field and listener and drops the target, and a second call
 * throws IllegalStateException. The root must already contain every listed ID, or construction
 * fails.
 */
package com.taltator.flitrack.vts.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.flitrack.vts.widgets.PasswordEditText;
import com.taltator.goyo.vts.R;

public class EditGpsDevice_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value marks the bindings as already cleared.
   */
  private EditGpsDevice target;

  /**
   * This and the four fields below keep the clickable views so that unbind can remove their
   * listeners after the activity's fields are cleared.
   */
  private View viewImgSelectPort;

  private View viewImgBlur;

  private View viewBtnPortAllocation;

  private View viewBtnSave;

  private View viewBtnCancel;

  public EditGpsDevice_ViewBinding(final EditGpsDevice target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the ID is missing from source or the view has another
    // type. The quoted text names the field in that error.
    target.tbPortAllocation = Utils.findRequiredViewAsType(source, R.id.tb_port_allocation, "field 'tbPortAllocation'", Toolbar.class);
    target.rvPortAllocation = Utils.findRequiredViewAsType(source, R.id.rv_port_allocation, "field 'rvPortAllocation'", RecyclerView.class);
    // The view is looked up once and cast separately, so the same reference serves both the field
    // and the listener.
    view = Utils.findRequiredView(source, R.id.img_select_port, "field 'imgSelectPort' and method 'onClick'");
    target.imgSelectPort = Utils.castView(view, R.id.img_select_port, "field 'imgSelectPort'", ImageView.class);
    viewImgSelectPort = view;
    // A debouncing listener ignores a click that arrives before the previous click's handling has
    // been reset. This keeps a quick double tap from running onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners send clicks to the same onClick method, which tells them apart by
        // view ID.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_blur, "field 'imgBlur' and method 'onClick'");
    target.imgBlur = Utils.castView(view, R.id.img_blur, "field 'imgBlur'", ImageView.class);
    viewImgBlur = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_port_allocation, "field 'btnPort' and method 'onClick'");
    target.btnPort = Utils.castView(view, R.id.btn_port_allocation, "field 'btnPort'", Button.class);
    viewBtnPortAllocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.edDeviceName = Utils.findRequiredViewAsType(source, R.id.ed_device_name, "field 'edDeviceName'", PasswordEditText.class);
    target.edImei = Utils.findRequiredViewAsType(source, R.id.ed_imei_number, "field 'edImei'", AppCompatEditText.class);
    target.edSimNumber = Utils.findRequiredViewAsType(source, R.id.ed_sim_number, "field 'edSimNumber'", AppCompatEditText.class);
    target.edVehicleNumber = Utils.findRequiredViewAsType(source, R.id.ed_vehicle_number, "field 'edVehicleNumber'", PasswordEditText.class);
    target.edVehicleName = Utils.findRequiredViewAsType(source, R.id.ed_vehicle_name, "field 'edVehicleName'", PasswordEditText.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvDeviceModel = Utils.findRequiredViewAsType(source, R.id.tv_device_model, "field 'tvDeviceModel'", TextView.class);
    target.tvCreatedDate = Utils.findRequiredViewAsType(source, R.id.tv_created_date, "field 'tvCreatedDate'", TextView.class);
    target.panelExpireDate = Utils.findRequiredViewAsType(source, R.id.panel_expire_date, "field 'panelExpireDate'", ViewGroup.class);
    target.tvExpireDate = Utils.findRequiredViewAsType(source, R.id.tv_expire_date, "field 'tvExpireDate'", TextView.class);
    target.spTimeZone = Utils.findRequiredViewAsType(source, R.id.sp_time_zone, "field 'spTimeZone'", AppCompatSpinner.class);
  }

  @Override
  public void unbind() {
    EditGpsDevice target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is set to null before the fields are cleared, so the already-cleared check holds
    // from here on.
    this.target = null;

    target.tbPortAllocation = null;
    target.rvPortAllocation = null;
    target.imgSelectPort = null;
    target.imgBlur = null;
    target.toolbar = null;
    target.btnPort = null;
    target.btnSave = null;
    target.btnCancel = null;
    target.edDeviceName = null;
    target.edImei = null;
    target.edSimNumber = null;
    target.edVehicleNumber = null;
    target.edVehicleName = null;
    target.tvLocation = null;
    target.tvDeviceModel = null;
    target.tvCreatedDate = null;
    target.panelExpireDate = null;
    target.tvExpireDate = null;
    target.spTimeZone = null;

    // The listeners are removed because each anonymous listener holds the activity through target.
    // Leaving them attached would keep the activity reachable from its views.
    viewImgSelectPort.setOnClickListener(null);
    viewImgSelectPort = null;
    viewImgBlur.setOnClickListener(null);
    viewImgBlur = null;
    viewBtnPortAllocation.setOnClickListener(null);
    viewBtnPortAllocation = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
