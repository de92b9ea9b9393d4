/*
 * Connects AddDeviceActivity's view fields and event handlers to views in the given root by id.
 * Fields with no handler are set through Utils.findRequiredViewAsType. Views that also get a handler
 * are fetched with Utils.findRequiredView, converted with Utils.castView for the field, and kept in this object's own View fields so that unbind can
 * detach their listeners. unbind then clears the target, every activity field and every listener,
 * and it may run only once.
 */
package com.taltator.flitrack.vts.main;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.flitrack.vts.widgets.PasswordEditText;
import com.taltator.goyo.vts.R;

public class AddDeviceActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; it becomes null after unbind, and that null is what guards against a
     * second call.
     */
    private AddDeviceActivity target;
    /**
     * Raw view references, kept only so that unbind can remove the listeners set on them.
     */
    private View imgSelectPortView;
    private View imgBlurView;
    private View btnPortView;
    private View btnCancelView;
    private View actDeviceModelView;
    private View chVehicleLicenceView;
    private View edExpireDateView;

    /**
     * Suppresses the lint check that flags a touch listener set on a view, as is done for the
     * device-model field. The constructor assigns every field before it returns. Each anonymous
     * listener captures addDeviceActivity, so the views keep a reference to the activity until
     * unbind removes the listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    public AddDeviceActivity_ViewBinding(AddDeviceActivity addDeviceActivity, View view) {
        this.target = addDeviceActivity;
        addDeviceActivity.tbPortAllocation = Utils.findRequiredViewAsType(view, R.id.tb_port_allocation, "field 'tbPortAllocation'", Toolbar.class);
        addDeviceActivity.rvPortAllocation = Utils.findRequiredViewAsType(view, R.id.rv_port_allocation, "field 'rvPortAllocation'", RecyclerView.class);
        // The description passed to findRequiredView names both the field and the handler method. The same View
        // then goes to castView with the field's class.
        View selectPort = Utils.findRequiredView(view, R.id.img_select_port, "field 'imgSelectPort' and method 'onMyButtonClick'");
        addDeviceActivity.imgSelectPort = Utils.castView(selectPort, R.id.img_select_port, "field 'imgSelectPort'", ImageView.class);
        this.imgSelectPortView = selectPort;
        // doClick receives the clicked view. Three views share onMyButtonClick and each passes its
        // v, so that method can tell them apart.
        selectPort.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                addDeviceActivity.onMyButtonClick(v);
            }
        });
        View blur = Utils.findRequiredView(view, R.id.img_blur, "field 'imgBlur' and method 'onMyButtonClick'");
        addDeviceActivity.imgBlur = Utils.castView(blur, R.id.img_blur, "field 'imgBlur'", ImageView.class);
        this.imgBlurView = blur;
        blur.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                addDeviceActivity.onMyButtonClick(v);
            }
        });
        View portButton = Utils.findRequiredView(view, R.id.btn_port_allocation, "field 'btnPort' and method 'onMyButtonClick'");
        addDeviceActivity.btnPort = Utils.castView(portButton, R.id.btn_port_allocation, "field 'btnPort'", Button.class);
        this.btnPortView = portButton;
        portButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                addDeviceActivity.onMyButtonClick(v);
            }
        });
        // Cancel forwards to onClickCancel without passing the view.
        View cancelButton = Utils.findRequiredView(view, R.id.btn_cancel, "field 'btnCancel' and method 'onClickCancel'");
        addDeviceActivity.btnCancel = Utils.castView(cancelButton, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        this.btnCancelView = cancelButton;
        cancelButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                addDeviceActivity.onClickCancel();
            }
        });
        // From here on, fields without handlers are bound directly and keep no raw View reference.
        addDeviceActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        addDeviceActivity.edCompany = Utils.findRequiredViewAsType(view, R.id.ed_company, "field 'edCompany'", PasswordEditText.class);
        addDeviceActivity.edBranch = Utils.findRequiredViewAsType(view, R.id.ed_branch, "field 'edBranch'", PasswordEditText.class);
        addDeviceActivity.edLoginId = Utils.findRequiredViewAsType(view, R.id.ed_login_id, "field 'edLoginId'", PasswordEditText.class);
        addDeviceActivity.edPassword = Utils.findRequiredViewAsType(view, R.id.ed_password, "field 'edPassword'", PasswordEditText.class);
        addDeviceActivity.edReTypePassword = Utils.findRequiredViewAsType(view, R.id.ed_retype_password, "field 'edReTypePassword'", PasswordEditText.class);
        // The mobile, SIM and IMEI fields are typed AppCompatEditText while the other text fields
        // are PasswordEditText; the class argument follows each field's declared type.
        addDeviceActivity.edMobileNumber = Utils.findRequiredViewAsType(view, R.id.ed_mobile_number, "field 'edMobileNumber'", AppCompatEditText.class);
        addDeviceActivity.edVehicleNumber = Utils.findRequiredViewAsType(view, R.id.ed_vehicle_number, "field 'edVehicleNumber'", PasswordEditText.class);
        addDeviceActivity.edVehicleName = Utils.findRequiredViewAsType(view, R.id.ed_vehicle_name, "field 'edVehicleName'", PasswordEditText.class);
        addDeviceActivity.edSimNumber = Utils.findRequiredViewAsType(view, R.id.ed_sim_number, "field 'edSimNumber'", AppCompatEditText.class);
        addDeviceActivity.edImei = Utils.findRequiredViewAsType(view, R.id.ed_imei_number, "field 'edImei'", AppCompatEditText.class);
        View deviceModel = Utils.findRequiredView(view, R.id.act_device_model, "field 'actDeviceModel' and method 'onTouchDeviceModel'");
        addDeviceActivity.actDeviceModel = Utils.castView(deviceModel, R.id.act_device_model, "field 'actDeviceModel'", AppCompatAutoCompleteTextView.class);
        this.actDeviceModelView = deviceModel;
        // The touch listener returns onTouchDeviceModel's result. A true result consumes the
        // event, so the text view's own touch handling is skipped.
        deviceModel.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return addDeviceActivity.onTouchDeviceModel();
            }
        });
        addDeviceActivity.spReseller = Utils.findRequiredViewAsType(view, R.id.sp_reseller, "field 'spReseller'", AppCompatSpinner.class);
        addDeviceActivity.spCompany = Utils.findRequiredViewAsType(view, R.id.sp_company, "field 'spCompany'", AppCompatSpinner.class);
        addDeviceActivity.spBranch = Utils.findRequiredViewAsType(view, R.id.sp_branch, "field 'spBranch'", AppCompatSpinner.class);
        addDeviceActivity.spUser = Utils.findRequiredViewAsType(view, R.id.sp_user, "field 'spUser'", AppCompatSpinner.class);
        addDeviceActivity.spTheme = Utils.findRequiredViewAsType(view, R.id.sp_theme, "field 'spTheme'", AppCompatSpinner.class);
        addDeviceActivity.spUserGroup = Utils.findRequiredViewAsType(view, R.id.sp_user_group, "field 'spUserGroup'", AppCompatSpinner.class);
        addDeviceActivity.spVehicleModel = Utils.findRequiredViewAsType(view, R.id.sp_vehicle_model, "field 'spVehicleModel'", AppCompatSpinner.class);
        addDeviceActivity.spProjectClassification = Utils.findRequiredViewAsType(view, R.id.sp_project_clasification, "field 'spProjectClassification'", AppCompatSpinner.class);
        addDeviceActivity.spTimeZone = Utils.findRequiredViewAsType(view, R.id.sp_time_zone, "field 'spTimeZone'", AppCompatSpinner.class);
        addDeviceActivity.panelCompanyName = Utils.findRequiredViewAsType(view, R.id.panel_company_name, "field 'panelCompanyName'", ViewGroup.class);
        addDeviceActivity.panelBranchName = Utils.findRequiredViewAsType(view, R.id.panel_branch_name, "field 'panelBranchName'", ViewGroup.class);
        addDeviceActivity.panelAddUser = Utils.findRequiredViewAsType(view, R.id.panel_add_user, "field 'panelAddUser'", ViewGroup.class);
        addDeviceActivity.panelReseller = Utils.findRequiredViewAsType(view, R.id.panel_reseller, "field 'panelReseller'", ViewGroup.class);
        addDeviceActivity.panelCompany = Utils.findRequiredViewAsType(view, R.id.panel_company, "field 'panelCompany'", ViewGroup.class);
        addDeviceActivity.scrollView = Utils.findRequiredViewAsType(view, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
        View vehicleLicence = Utils.findRequiredView(view, R.id.ch_vehicle_licence, "field 'chVehicleLicence' and method 'onChekedVehicleLicence'");
        addDeviceActivity.chVehicleLicence = Utils.castView(vehicleLicence, R.id.ch_vehicle_licence, "field 'chVehicleLicence'", AppCompatCheckBox.class);
        this.chVehicleLicenceView = vehicleLicence;
        ((CompoundButton) vehicleLicence).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override // android.widget.CompoundButton.OnCheckedChangeListener
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                addDeviceActivity.onChekedVehicleLicence(compoundButton, isChecked);
            }
        });
        // Clicks on the expiry field forward the view to onClickExpireDate.
        View expireDate = Utils.findRequiredView(view, R.id.ed_expire_date, "field 'edExpireDate' and method 'onClickExpireDate'");
        addDeviceActivity.edExpireDate = Utils.castView(expireDate, R.id.ed_expire_date, "field 'edExpireDate'", PasswordEditText.class);
        this.edExpireDateView = expireDate;
        expireDate.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                addDeviceActivity.onClickExpireDate(v);
            }
        });
        addDeviceActivity.panelExpireDate = Utils.findRequiredViewAsType(view, R.id.panel_expire_date, "field 'panelExpireDate'", ViewGroup.class);
        addDeviceActivity.panelProject = Utils.findRequiredViewAsType(view, R.id.panel_project, "field 'panelProject'", LinearLayout.class);
    }

    /**
     * Runs once after the constructor; after it, every bound field on the activity is null.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
        AddDeviceActivity addDeviceActivity = this.target;
        // A second call finds target null and throws.
        if (addDeviceActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Every field set in the constructor is nulled, so the activity no longer holds these
        // views.
        addDeviceActivity.tbPortAllocation = null;
        addDeviceActivity.rvPortAllocation = null;
        addDeviceActivity.imgSelectPort = null;
        addDeviceActivity.imgBlur = null;
        addDeviceActivity.btnPort = null;
        addDeviceActivity.btnCancel = null;
        addDeviceActivity.toolbar = null;
        addDeviceActivity.edCompany = null;
        addDeviceActivity.edBranch = null;
        addDeviceActivity.edLoginId = null;
        addDeviceActivity.edPassword = null;
        addDeviceActivity.edReTypePassword = null;
        addDeviceActivity.edMobileNumber = null;
        addDeviceActivity.edVehicleNumber = null;
        addDeviceActivity.edVehicleName = null;
        addDeviceActivity.edSimNumber = null;
        addDeviceActivity.edImei = null;
        addDeviceActivity.actDeviceModel = null;
        addDeviceActivity.spReseller = null;
        addDeviceActivity.spCompany = null;
        addDeviceActivity.spBranch = null;
        addDeviceActivity.spUser = null;
        addDeviceActivity.spTheme = null;
        addDeviceActivity.spUserGroup = null;
        addDeviceActivity.spVehicleModel = null;
        addDeviceActivity.spProjectClassification = null;
        addDeviceActivity.spTimeZone = null;
        addDeviceActivity.panelCompanyName = null;
        addDeviceActivity.panelBranchName = null;
        addDeviceActivity.panelAddUser = null;
        addDeviceActivity.panelReseller = null;
        addDeviceActivity.panelCompany = null;
        addDeviceActivity.scrollView = null;
        addDeviceActivity.chVehicleLicence = null;
        addDeviceActivity.edExpireDate = null;
        addDeviceActivity.panelExpireDate = null;
        addDeviceActivity.panelProject = null;
        // Listeners are removed before each kept view is dropped, because every anonymous listener
        // holds the activity.
        this.imgSelectPortView.setOnClickListener(null);
        this.imgSelectPortView = null;
        this.imgBlurView.setOnClickListener(null);
        this.imgBlurView = null;
        this.btnPortView.setOnClickListener(null);
        this.btnPortView = null;
        this.btnCancelView.setOnClickListener(null);
        this.btnCancelView = null;
        this.actDeviceModelView.setOnTouchListener(null);
        this.actDeviceModelView = null;
        ((CompoundButton) this.chVehicleLicenceView).setOnCheckedChangeListener(null);
        this.chVehicleLicenceView = null;
        this.edExpireDateView.setOnClickListener(null);
        this.edExpireDateView = null;
    }
}
