/*
 * Settings screen where a signed-in user picks a start-up screen, port order, alert sounds, map
 * type and traffic, changes the password, opens permission, support and parking screens, and signs
 * the device out. onCreate loads the user's rights into AppConstants.userRights, builds the port,
 * alert, start-up and map dialogs once, and then hides each row or radio whose rights are missing.
 * The activity itself is the listener for every row, switch, checkbox and radio group, and it
 * routes events by view id. Server calls for the start-up screen, ports, password and logout write
 * local preferences only after a "SUCCESS" status, so a failed call leaves the stored setting
 * unchanged.
 */
package com.taltator.flitrack.vts.main;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.iid.FirebaseInstanceId;
import com.taltator.flitrack.vts.adapters.MapTypeItemBinder;
import com.taltator.flitrack.vts.adapters.PortSettingAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppDataCleaner;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.MapProvider;
import com.taltator.flitrack.vts.extra.VTSApplication;
import com.taltator.flitrack.vts.main.parkingmode.ParkingMapActivity;
import com.taltator.flitrack.vts.main.parkingmode.ParkingService;
import com.taltator.flitrack.vts.models.MapTypeBean;
import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObjectDetail;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.PasswordEditText;
import com.taltator.flitrack.vts.widgets.drag.DragItemTouchHelperCallback;
import com.taltator.flitrack.vts.widgets.drag.DragStarter;
import com.taltator.goyo.vts.R;

import app.view.ids.core.network.ApiListResponse;
import app.view.ids.core.network.SessionHelper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single onCheckedChanged(CompoundButton) serves every switch and checkbox, a single
 * onCheckedChanged(RadioGroup) serves the start-up radios, and a single onClick serves the rows,
 * so each new control needs a case keyed on its id.
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, DragStarter {

    /**
     * Unused while the deactivate row is hidden in onCreate; otherwise, turning it on opens the
     * disconnect confirmation, and every path that does not log out sets it back to off.
     */
    private SwitchCompat deactivateSwitch;
    private Context context;
    /**
     * Held so a successful logout can dismiss the confirmation if it is still showing.
     */
    private AlertDialog logoutDialog;
    @BindView(R.id.panelPermission)
    RelativeLayout panelPermission;
    @BindView(R.id.panelSupportContact)
    RelativeLayout panelSupportContact;
    @BindView(R.id.line_support_contact)
    View lineSupportContact;
    @BindView(R.id.line_permission)
    View linePermission;
    @BindView(R.id.line_start_up)
    View lineStartUp;
    @BindView(R.id.panel_parking)
    RelativeLayout panelParking;
    /**
     * Created on each tap of the change-password row; its three PasswordEditText fields are read
     * by submitPasswordChange.
     */
    private AlertDialog changePasswordDialog;
    /**
     * Built once in showPortDialog; sendSettingUpdate dismisses it only after the server accepts
     * the port list.
     */
    private AlertDialog portDialog;
    private PasswordEditText oldPassword;
    private PasswordEditText newPassword;
    private PasswordEditText retypePassword;
    /**
     * These three radios live inside the start-up dialog, so they are null until showStartUpDialog
     * has run; applyFeatureVisibility and checkStartUpOption rely on that order.
     */
    private AppCompatRadioButton dashboardRadio;
    private AppCompatRadioButton statusRadio;
    private AppCompatRadioButton liveTrackingRadio;

    private AlertDialog startUpDialog;
    /**
     * Language reported by the last password-change response, "en" until then; it decides whether
     * a localized failure message may be shown.
     */
    private String language4 = "en";
    /**
     * Right code of the start-up screen picked in the dialog but not yet saved; it is sent on Save
     * and written to prefs only after the server answers "SUCCESS".
     */
    private String startUpScreen = "0";
    /**
     * Shared between the port dialog's list and the drag helper; its comma-separated selection is
     * what gets sent and stored.
     */
    private PortSettingAdapter portAdapter;
    /**
     * Set in showPortDialog and used by onStartDrag, so dragging works only after that dialog has
     * been built.
     */
    private ItemTouchHelper itemTouchHelper;

    private ViewGroup mapSettingView;

    @BindView(R.id.view_change_pwd)
    View viewChangePwd;
    @BindView(R.id.tvStartUp)
    RelativeLayout tvStartUp;
    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;

    /**
     * Hides controls for missing rights. With rights ["1243"] the dashboard and live-tracking
     * radios and the map-setting row are hidden, while the status radio and port row stay. Any
     * exception is only printed, so later hide steps in the block are skipped.
     */
    private void applyFeatureVisibility() {
        try {
            // Any one of the four dashboard rights is enough to show the dashboard radio.
            if (AppConstants.userRights.contains("1258") || AppConstants.userRights.contains("1694") || AppConstants.userRights.contains("1697") || AppConstants.userRights.contains("1749")) {
                dashboardRadio.setVisibility(View.VISIBLE);
            } else {
                dashboardRadio.setVisibility(View.GONE);
            }
            // The port row, the alert divider and the status radio need either 1243 or 1475; the
            // else case leaves them as they are.
            if (!AppConstants.userRights.contains("1243") && !AppConstants.userRights.contains("1475")) {
                statusRadio.setVisibility(View.GONE);
                findViewById(R.id.tvPort).setVisibility(View.GONE);
                findViewById(R.id.view_alert).setVisibility(View.GONE);
            }
            // Without 1475 the live-tracking radio and the whole map-setting row go away together.
            if (!AppConstants.userRights.contains("1475")) {
                liveTrackingRadio.setVisibility(View.GONE);

                mapSettingView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From Android O, starting a service from the app must use startForegroundService, and the
     * service is then expected to call startForeground promptly.
     */
    private void startParkingService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, ParkingService.class));
        } else {
            startService(new Intent(this, ParkingService.class));
        }
    }

    /**
     * Safe to call when the service is not running; stopService then simply reports false.
     */
    private void stopParkingService() {
        Intent newIntent = new Intent(this, ParkingService.class);
        stopService(newIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView, because the @BindView fields are looked up
        // in the inflated layout.
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // Dialog builders and the logout and password callbacks use this context field, so it must
        // be set before any of them run.
        context = this;

        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.settings);
        }
        // The adapter is created before showPortDialog attaches it and the drag helper to the port
        // list.
        portAdapter = new PortSettingAdapter(this, this);
        deactivateSwitch = findViewById(R.id.swDeactivate);
        ViewGroup changePasswordView = findViewById(R.id.tvChangePass);
        deactivateSwitch.setOnCheckedChangeListener(this);
        changePasswordView.setOnClickListener(this);
        ViewGroup startUpView = findViewById(R.id.tvStartUp);
        mapSettingView = findViewById(R.id.vg_map_Setting);
        startUpView.setOnClickListener(this);
        findViewById(R.id.tvPort).setOnClickListener(this);
        findViewById(R.id.tvAlert).setOnClickListener(this);
        panelPermission.setOnClickListener(this);
        // Runtime permissions exist only from API 23, so the permission row and its divider are
        // hidden on older devices.
        if (Build.VERSION.SDK_INT < 23) {
            panelPermission.setVisibility(View.GONE);
            linePermission.setVisibility(View.GONE);
        } else {
            panelPermission.setVisibility(View.VISIBLE);
            linePermission.setVisibility(View.VISIBLE);
        }
        // The support row shows for user type 2, or when support contact is enabled and either the
        // number or the email has more than one character; e.g. enabled with number "" and email
        // "a@b" shows it.
        if (getPrefs().getUserType().equals("2") || (getPrefs().isSupportContactEnabled() && (getPrefs().getSupportContactNumber().length() > 1 || getPrefs().getSupportContactEmail().length() > 1))) {
            panelSupportContact.setVisibility(View.VISIBLE);
            lineSupportContact.setVisibility(View.VISIBLE);
        } else {
            panelSupportContact.setVisibility(View.GONE);
            lineSupportContact.setVisibility(View.GONE);
        }
        // Even when shown here, the change-password row can still be hidden further down by the
        // missing right 1824 or by the restricted-package check.
        if (getPrefs().isPasswordChangeDisabled()) {
            changePasswordView.setVisibility(View.GONE);
            viewChangePwd.setVisibility(View.GONE);
        } else {
            changePasswordView.setVisibility(View.VISIBLE);
            viewChangePwd.setVisibility(View.VISIBLE);
        }

        panelSupportContact.setOnClickListener(this);
        panelParking.setOnClickListener(this);
        try {
            // Rights are copied from prefs first because the dialog builders and every visibility
            // check below read AppConstants.userRights.
            AppConstants.userRights = new ArrayList<>(getPrefs().getUserRights());
            findViewById(R.id.vg_map_Setting).setOnClickListener(this);
            // All three dialogs are built up front, so their inner views (radios, switches, port
            // list) exist before the visibility code touches them and before onClick shows them.
            showPortDialog();
            showAlertDialog();
            showStartUpDialog();
            // For this package name with account type 100 the status radio is hidden, whatever the
            // rights say.
            if (getPrefs().getAppPackage().equalsIgnoreCase("com.taltator.tracknovate.vts") &&
                    getPrefs().getAccountType() == 100) {
                statusRadio.setVisibility(View.GONE);
            }
            showMapSettingDialog();
            // Without right 1824 the change-password row is hidden, but its divider is left as it
            // is.
            if (!AppConstants.userRights.contains("1824")) {
                changePasswordView.setVisibility(View.GONE);
            }
            // The start-up row appears if any dashboard, live-tracking (1475) or status right
            // exists; e.g. rights ["1824"] alone hide the row and its divider.
            if (!AppConstants.userRights.contains("1258") && !AppConstants.userRights.contains("1694") && !AppConstants.userRights.contains("1697") && !AppConstants.userRights.contains("1749") && !AppConstants.userRights.contains("1475") && !AppConstants.userRights.contains("1243")) {
                startUpView.setVisibility(View.GONE);
                lineStartUp.setVisibility(View.GONE);
            } else {
                startUpView.setVisibility(View.VISIBLE);
                lineStartUp.setVisibility(View.VISIBLE);
            }
            // Runs after showStartUpDialog and after mapSettingView is set, since it touches the
            // radios and that row.
            applyFeatureVisibility();

            // Retail and lite packages lose the start-up and port rows, even if the checks above
            // showed them.
            if (AppUtils.isRetailPackage("com.taltator.goyo.vts") || AppUtils.isLitePackage("com.taltator.goyo.vts")) {
                startUpView.setVisibility(View.GONE);
                findViewById(R.id.line_start_up).setVisibility(View.GONE);
                findViewById(R.id.view_port).setVisibility(View.GONE);
                findViewById(R.id.tvPort).setVisibility(View.GONE);
            }
            if (AppUtils.isRestrictedPackage("com.taltator.goyo.vts")) {
                findViewById(R.id.tvPort).setVisibility(View.GONE);
                findViewById(R.id.tvStartUp).setVisibility(View.GONE);
                findViewById(R.id.tvStartUp).setVisibility(View.GONE);
                findViewById(R.id.view_port).setVisibility(View.GONE);
                findViewById(R.id.view_change_pwd).setVisibility(View.GONE);
            }
            // The deactivate switch and its divider are always hidden, so the logout path through
            // the switch cannot be reached from this screen.
            findViewById(R.id.viewDeactivate).setVisibility(View.GONE);
            findViewById(R.id.tvDeactivation).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("rrrrrrrrrrrrrr", String.valueOf(e.getMessage()));
        }
        // Runs outside the try, so the version label is set even when a setup step above throws.
        showAppVersion();
        Log.e("setting", savedInstanceState + "\nsize=" + AppConstants.userRights.size());
        // Parking-mode state and the parking service follow the stored parking rows from here on.
        observeParkingVehicles();
        // Clears any pending redirect target, so the next return to the main flow does not jump to
        // a stored screen.
        getPrefs().setRedirectScreen("");
        RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Sends one mobile setting to the server. keyName "port_info" stores the port CSV and closes
     * the port dialog; any other key is treated as the start-up screen. Preferences change only on
     * a "SUCCESS" status, so a failure keeps the dialog open with the old stored value.
     */
    private void sendSettingUpdate(String keyName, String settingValue) {
        try {
            showProgress(true);

            String contractor = getPrefs().getContractorId();
            // The user id is passed twice, once as the target user and once as the acting user,
            // together with the contractor id from prefs.
            Call<ApiListResponse> call = getApiService().setMobileSetting("setMobilesetting",
                    getPrefs().getUserId(),
                    keyName,
                    settingValue,
                    "Update",
                    "0",
                    "Detail",
                    getPrefs().getUserId(),
                    contractor);
            // Method a handles a received response and b handles a failure; both turn the progress
            // indicator off first.
            call.enqueue(new Callback<ApiListResponse>() {
                @Override
                public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                    showProgress(false);
                    try {
                        ApiListResponse body = response.body();
                        String message;
                        if (body != null) {
                            if (body.status.equals("SUCCESS")) {
                                Log.e("Success : ", "Success port update");
                                // The CSV is read again from the adapter at success time, so any
                                // reorder made while the request was pending is what gets stored.
                                if (keyName.equalsIgnoreCase("port_info")) {
                                    getPrefs().setPorts(portAdapter.getSelectedPortsCsv());
                                    portDialog.dismiss();
                                    message = getString(R.string.port_save_successfully);
                                } else {
                                    // Saves the startUpScreen field as it is now, not the value
                                    // that was sent.
                                    getPrefs().setStartUpScreen(startUpScreen);
                                    startUpDialog.dismiss();
                                    message = getString(R.string.startup_screen_changed_successfully);
                                }
                            } else {
                                message = getString(R.string.oops_something_wrong_server);
                            }
                        } else {
                            message = getString(R.string.oops_something_wrong_server);
                        }
                        showMessage(message);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ApiListResponse> call, Throwable throwable) {
                    showProgress(false);
                    showMessage(getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable, so the user must answer Yes or No and the switch always ends up either
     * logged out or reset to off.
     */
    private void showDeactivateConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogStyle);

        builder.setCancelable(false);
        builder.setTitle(R.string.disconnect);
        builder.setMessage(R.string.are_you_want_to_dicconnect);
        // Logging out needs the network; when it is missing, the switch goes back off.
        // setChecked(false) re-enters onCheckedChanged with false, which does nothing, so the
        // dialog does not reopen.
        builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
            if (isNetworkAvailable()) {
                logout();
            } else {
                showNoNetworkMessage();
                deactivateSwitch.setChecked(false);
            }
        });
        builder.setNegativeButton(R.string.no, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            deactivateSwitch.setChecked(false);
        });
        logoutDialog = builder.create();
        logoutDialog.show();
    }

    /**
     * Signs the device out on the server. Only a "SUCCESS" status clears local state and moves to
     * the Activation screen; every other outcome shows a message and turns the deactivate switch
     * back off.
     */
    private void logout() {
        showProgress(true);
        try {
            // The device token and account id from prefs identify which registration the server
            // should drop.
            Call<ApiListResponse> call = getApiService().doLogout("doLogout",
                    getPrefs().getAccountId(),
                    "VTS",
                    getPrefs().getDeviceToken(),
                    "Logout",
                    "0",
                    "Overview",
                    0,
                    getPrefs().getContractorId());
            call.enqueue(new Callback<ApiListResponse>() {
                @Override
                public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                    showProgress(false);
                    Log.e("Logout", response.body() + "");
                    try {
                        ApiListResponse body = response.body();
                        SwitchCompat switchCompat;
                        if (body != null) {
                            if (body.status.equals("SUCCESS")) {
                                if (logoutDialog != null && logoutDialog.isShowing()) {
                                    logoutDialog.dismiss();
                                }
                                // The parking service is stopped before the session is cleared,
                                // while isParkingModeOn can still be read.
                                if (getPrefs().isParkingModeOn()) {  // stop the parking service if parking mode is on
                                    stopParkingService();
                                }
                                // Removes every parking row through the parking DAO, so stale
                                // parked vehicles do not come back for the next account.
                                Observable.fromCallable(() -> getDatabase().parkingDao().deleteAll()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
                                NotificationManager mNotificationManager = (NotificationManager) (getSystemService(Context.NOTIFICATION_SERVICE));
                                // Cancels every notification this app has posted, so alerts for
                                // the old account are gone.
                                mNotificationManager.cancelAll();
                                // Both the preference session and SessionHelper's stored session
                                // are cleared; clearing only one would leave the other with old
                                // credentials.
                                getPrefs().clearSession();
                                SessionHelper.clear(SettingActivity.this);
                                try {
                                    // The app locale is reset to the device's system language, not
                                    // the user's chosen one.
                                    Locale locale = Resources.getSystem().getConfiguration().locale;
                                    String language = locale.getLanguage();
                                    new AppDataCleaner().resetLocale(context, language);
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }
                                try {
                                    // An IOException here is only printed, so logout still
                                    // finishes without a network round trip succeeding.
                                    FirebaseInstanceId.getInstance().deleteInstanceId();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // MainActivity.getInstance() is assumed to be non-null; finishing
                                // it keeps the back stack from returning to the signed-in main
                                // screen.
                                MainActivity.getInstance().finish();
                                startActivity(new Intent(SettingActivity.this, Activation.class));
                                // The return skips the shared setChecked(false) below, which is
                                // meant only for failed attempts.
                                SettingActivity.this.finish();
                                return;
                            } else {
                                showMessage(getString(R.string.try_again));
                                // Both failure branches assign the switch to the same local, so a
                                // single setChecked(false) after the branches resets it.
                                switchCompat = deactivateSwitch;
                            }
                        } else {
                            showMessage(getString(R.string.oops_something_wrong_server));
                            switchCompat = deactivateSwitch;
                        }
                        switchCompat.setChecked(false);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ApiListResponse> call, Throwable throwable) {
                    showProgress(false);
                    showMessage(getString(R.string.oops_something_wrong_server));
                    deactivateSwitch.setChecked(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the old and new password with the user id, contractor and the stored login time. On
     * success it clears login data, closes this screen and MainActivity, and opens LoginActivity;
     * on failure it shows the server message, localized when possible.
     */
    private void requestPasswordChange(String oldPassword, String newPass) {
        try {
            showProgress(true);
            String userId = getPrefs().getUserId();
            String contractor = getPrefs().getContractorId();
            String time = getPrefs().getLoginTime();
            Call<ApiListResponse> call = getApiService().changePassword("changePassword",
                    userId,
                    time, oldPassword,
                    newPass,
                    "Update",
                    "0",
                    "Detail",
                    userId,
                    contractor);
            call.enqueue(new Callback<ApiListResponse>() {
                @Override
                public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                    showProgress(false);
                    try {
                        ApiListResponse body = response.body();
                        String failureMsg;
                        if (body != null) {
                            // Kept even when the call fails, so the localized-message choice below
                            // uses the language the server reported.
                            if (body.language != null) {
                                language4 = body.language;
                            }
                            if (body.status.equals("SUCCESS")) {
                                if (changePasswordDialog != null && changePasswordDialog.isShowing()) {
                                    changePasswordDialog.dismiss();
                                }
                                try {
                                    Locale locale = Resources.getSystem().getConfiguration().locale;
                                    String language = locale.getLanguage();
                                    new AppDataCleaner().resetLocale(context, language);
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }
                                // Only login data is cleared, unlike logout, which clears the
                                // whole session.
                                getPrefs().clearLoginData();


                                // The success message is shown after both activities are finished
                                // and the login screen is launched, so it must not depend on this
                                // activity's views.
                                SettingActivity.this.finish();
                                MainActivity.getInstance().finish();
                                launchActivity(LoginActivity.class);
                                showMessage(getString(R.string.password_change_successfully));
                                return;
                            }
                            // Server text is the default; the localized text replaces it only when
                            // language4 is a supported locale and a localized message exists.
                            failureMsg = body.message;
                            if (AppUtils.isLocaleAvailable(language4) && null != body.localizedMessage) {
                                failureMsg = body.localizedMessage;
                            }
                        } else {
                            failureMsg = getString(R.string.oops_something_wrong_server);
                        }
                        showMessage(failureMsg);
                    } catch (Exception e) {
                        showMessage("error");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ApiListResponse> call, Throwable throwable) {
                    showProgress(false);
                    showMessage(getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the radio for the saved start-up screen before the dialog opens. Checking a radio
     * that was not already checked fires onCheckedChanged(RadioGroup), which sets startUpScreen
     * from the rights, not from the stored code.
     */
    private void checkStartUpOption() {
        // A stored screen whose right the user no longer has is reset first.
        if (!AppConstants.userRights.contains("" + getPrefs().getStartUpScreen())) {
            getPrefs().resetStartUpScreen();
        }
        int startup = getPrefs().getStartUpScreen();
        // Value 1 selects the first option the rights allow, in the order dashboard, status, live
        // tracking; if none is allowed, no radio is checked.
        if (startup == 1) {
            if (AppConstants.userRights.contains("1258") || AppConstants.userRights.contains("1694") || AppConstants.userRights.contains("1697") || AppConstants.userRights.contains("1749")) {
                dashboardRadio.setChecked(true);
            } else if (AppConstants.userRights.contains("1243")) {
                statusRadio.setChecked(true);
            } else if (AppConstants.userRights.contains("1475") || AppConstants.userRights.contains("2032")) {
                liveTrackingRadio.setChecked(true);
            }
            return;
        }
        // Any other stored code is matched against the right codes; e.g. with rights 1258 and 1694
        // and a stored 1694, the dashboard radio is checked and the radio listener then sets
        // startUpScreen to "1258".
        String currentStartUp = getPrefs().getStartUpScreen() + "";
        switch (currentStartUp) {
            case "1258":
            case "1697":
            case "1694":
            case "1749":
                dashboardRadio.setChecked(true);
                break;
            case "1475":
            case "2032":
                liveTrackingRadio.setChecked(true);
                break;
            case "1243":
                statusRadio.setChecked(true);
                break;

        }
    }

    /**
     * Keeps parking mode in step with the parking table. The callback receives the current
     * ParkingObjectDetail list. A non-empty list stores ids and marker JSON and starts the
     * service, and an empty or null list switches parking mode off.
     */
    private void observeParkingVehicles() {

        getDatabase().parkingDao().getParkingObjects().observe(this, (list) -> {
            // e.g. one object with id 42, lat 1.5 and lon 2.5 stores ids ["42"] and markers
            // [{"object_id":"42","lat":"1.5","lon":"2.5","imei_no":...}]; all numbers are stored
            // as strings.
            if (list != null && list.size() > 0) {
                ArrayList<String> objectIds = new ArrayList<>();
                JSONArray newMarkers = new JSONArray();
                try {
                    for (ParkingObjectDetail pkObject : list) {
                        objectIds.add(String.valueOf(pkObject.getObjectId()));
                        JSONObject vehicleData = new JSONObject();
                        vehicleData.put("object_id", String.valueOf(pkObject.getObjectId()));
                        vehicleData.put("lat", String.valueOf(pkObject.getLat()));
                        vehicleData.put("lon", String.valueOf(pkObject.getLon()));
                        vehicleData.put("imei_no", pkObject.getImeiNo());
                        newMarkers.put(vehicleData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If a JSONException stops the loop early, the ids and markers built so far are
                // still saved and parking mode still turns on.
                getPrefs().setParkingObjectIds(objectIds);
                getPrefs().setParkingMarkers(newMarkers.toString());
                getPrefs().setParkingModeOn(true);
                // Called on every non-empty delivery, so the start request can repeat while
                // parking mode is already on.
                startParkingService();
            } else {
                // The stop branch runs only when parking mode was on, so an empty table on a fresh
                // screen does not stop a service that was never started.
                if (getPrefs().isParkingModeOn()) {
                    // Clears the list object returned by the getter; the ids are reset only if
                    // that getter returns the stored list itself.
                    getPrefs().getParkingObjectIds().clear();
                    getPrefs().setParkingMarkers(null);
                    stopParkingService();
                    getPrefs().setParkingModeOn(false);
                }
            }
        });
    }

    /**
     * The label is built from a fixed string, not read from the package info.
     */
    private void showAppVersion() {
        String versionName = "V" + " " + "2.6.27";
        tvAppVersion.setText(versionName);
    }

    /**
     * Created in showAlertDialog; onClick detaches their listeners while loadNotificationSettings
     * sets them, so filling the switches from prefs does not write back to prefs.
     */
    private SwitchCompat soundSwitch, vibrateSwitch, notificationSwitch, customNotificationSwitch;

    private AlertDialog alertDialog;
    ConstraintLayout customNotificationLayout;
    TextView ringtoneText;

    /**
     * Opens the system notification-sound picker with silent hidden, default allowed and the
     * stored sound preselected; the result comes back in onActivityResult under request code 999.
     */
    private void pickRingtone() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                "Select Ringtone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(getPrefs().getNotificationRingtone()));
        startActivityForResult(intent, 999);
    }

    /**
     * Copies notification prefs into the alert dialog: ringtone title, custom-sound row, sound,
     * vibrate and the master switch. When notifications are off, the three sub-switches are
     * unchecked and disabled and the custom row is hidden, whatever their own prefs hold.
     */
    private void loadNotificationSettings() {
        // The stored ringtone string is parsed as a URI and its display title is shown in the
        // custom-sound row.
        Uri renGtone = Uri.parse(getPrefs().getNotificationRingtone());
        Ringtone ringtone = RingtoneManager.getRingtone(this, renGtone);
        String title = ringtone.getTitle(this);
        ringtoneText.setText(title);
        if (getPrefs().isCustomNotificationEnabled()) {
            customNotificationSwitch.setChecked(true);
            customNotificationLayout.setVisibility(View.VISIBLE);
        } else {
            customNotificationSwitch.setChecked(false);
            customNotificationLayout.setVisibility(View.GONE);

        }

        if (getPrefs().isSoundEnabled()) {
            soundSwitch.setChecked(true);
        } else {
            soundSwitch.setChecked(false);

        }

        if (getPrefs().isVibrateEnabled()) {
            vibrateSwitch.setChecked(true);
        } else {
            vibrateSwitch.setChecked(false);

        }

        if (getPrefs().isNotificationEnabled()) {
            notificationSwitch.setChecked(true);
        } else {
            soundSwitch.setEnabled(false);
            vibrateSwitch.setEnabled(false);
            soundSwitch.setChecked(false);
            vibrateSwitch.setChecked(false);
            notificationSwitch.setChecked(false);
            customNotificationSwitch.setChecked(false);
            customNotificationSwitch.setEnabled(false);
            customNotificationLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Rebuilds the change-password dialog on each call, so the three fields start empty and the
     * show-password box starts unchecked.
     */
    public void showChangePasswordDialog() {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
            View view = LayoutInflater.
                    from(context).
                    inflate(R.layout.dialog_change_password, null);

            // Null listeners here are replaced in the OnShowListener, because a button added
            // through the builder would otherwise dismiss the dialog even when validation fails.
            builder.setPositiveButton(R.string.apply, null);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setView(view);
            builder.setCancelable(false);
            oldPassword = view.findViewById(R.id.txtOldPass);


            newPassword = view.findViewById(R.id.txtNewPass);
            retypePassword = view.findViewById(R.id.reyTypeNewPass);
            Button saveButton = view.findViewById(R.id.btnSavePass);
            Button CANCELButton = view.findViewById(R.id.btnCanPass);
            final CheckBox checkBox =
                    view.findViewById(R.id.chShowPassword);
            // The show-password checkbox and the layout's own save and cancel buttons are routed
            // to this activity's shared listeners.
            checkBox.setOnCheckedChangeListener(this);
            saveButton.setOnClickListener(this);
            CANCELButton.setOnClickListener(this);

            // Create the alert dialog
            changePasswordDialog = builder.create();
            if (oldPassword.length() > 0 || retypePassword.length() > 0 || newPassword.length() > 0) {
                oldPassword.setCursorVisible(true);
                oldPassword.setText("");
                newPassword.setText("");
                retypePassword.setText("");

            }
            // The buttons exist only after show(), so their click handlers are installed from the
            // show listener.
            changePasswordDialog.setOnShowListener(dialog -> {

                Button buttonPos = changePasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPos.setOnClickListener(v -> submitPasswordChange());

                Button buttonNeg = changePasswordDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonNeg.setOnClickListener(v -> {
                    try {
                        AppUtils.hideKeyboard(context, oldPassword);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    changePasswordDialog.dismiss();

                });
            });

            // Display the custom alert dialog on interface
            changePasswordDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates in order: old password empty after trim, new empty, retype empty, new and retype
     * differing after trim, then spaces. The first failure shows its message. For example an old
     * password of "   " trims to empty and stops at the first check.
     */
    public void submitPasswordChange() {
        int message;
        if (oldPassword.getText().toString().trim().equals("")) {
            message = R.string.please_enter_old_password;
        } else if (newPassword.getText().toString().equals("")) {
            message = R.string.please_enter_new_password;
        } else if (retypePassword.getText().toString().equals("")) {
            message = R.string.please_retype_new_password;
        } else if (!newPassword.getText().toString().trim().equals(retypePassword.getText().toString().trim())) {
            message = R.string.retype_password_doesn_match;
        } else if (AppUtils.containsSpace(newPassword) || AppUtils.containsSpace(retypePassword)) {
            message = R.string.space_not_allowed_in_password;
        } else {
            try {
                AppUtils.hideKeyboard(context, oldPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isNetworkAvailable()) {
                // The retyped value is sent as the new password; the match check above has already
                // made it equal to the trimmed new value.
                requestPasswordChange(oldPassword.getText().toString().trim(), retypePassword.getText().toString().trim());
            } else {
                showNoNetworkMessage();
            }
            return;
        }

        // Reached only by the failure branches; the success branch returns before showing a
        // message.
        showMessage(getString(message));
    }

    private MapTypeItemBinder mapTypeAdapter;
    private AlertDialog mapSettingDialog;

    /**
     * Builds the map-setting dialog once, with the traffic checkbox bound to prefs and the
     * map-type list filled from the stored JSON. Picking a type sets the app's map provider,
     * stores the choice and the updated list, and marks the activity result as RESULT_OK.
     */
    public void showMapSettingDialog() {
        boolean enableTraffic = getPrefs().isTrafficEnabled();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        View view = LayoutInflater.
                from(context).
                inflate(R.layout.dialog_map_setting, null);
        builder.setCancelable(false);
        CheckBox cbTraffic = view.
                findViewById(R.id.chk_traffic);
        RecyclerView rvMapTypes = view.findViewById(R.id.rvMapType);
        rvMapTypes.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is kept in a field because the selection callback reads and rewrites its
        // items.
        rvMapTypes.setAdapter(mapTypeAdapter = new MapTypeItemBinder());
        cbTraffic.setChecked(enableTraffic);
        cbTraffic.setOnCheckedChangeListener(this);
        builder.setPositiveButton(R.string.close, null);
        builder.setView(view);
        mapSettingDialog = builder.create();
        // The Close button's click listener is replaced on show, as with the other dialogs, and it
        // only dismisses the dialog.
        mapSettingDialog.setOnShowListener(dialog -> {
            Button buttonClose = mapSettingDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            buttonClose.setOnClickListener(v -> {
                mapSettingDialog.dismiss();
            });
        });


        // With no stored JSON (null or empty), the list stays empty and no type can be picked.
        if (getPrefs().getMapTypesJson() != null && !getPrefs().getMapTypesJson().equalsIgnoreCase("")) {
            Type tokenType = new com.google.gson.reflect.TypeToken<ArrayList<MapTypeBean>>() {
            }.getType();
            ArrayList<MapTypeBean> mapTypeListDefault = new com.google.gson.Gson().fromJson(getPrefs().getMapTypesJson(), tokenType);
            mapTypeAdapter.prepareAdapter(mapTypeListDefault);
        }
        mapTypeAdapter.setOnItemClickListener((position, bean) -> {

            // Map id 1 selects the Google provider and every other id selects OSM.
            if (bean.getMapId() == 1) {
                VTSApplication.instance.setMapProvider(MapProvider.MAP_PROVIDER_GOOGLE);
            } else {
                VTSApplication.instance.setMapProvider(MapProvider.MAP_PROVIDER_OSM);
            }
            String saveJsonObject = new com.google.gson.Gson().toJson(bean);
            getPrefs().setDefaultMapType(saveJsonObject);
            // The changed flag is set to 1 together with the new default, so other screens can
            // tell the map type was switched.
            getPrefs().setMapTypeChanged(1);
            // Exactly one item keeps defaultMap true: with ids 1 and 2, where 2 was default,
            // picking 1 makes item 1 true and item 2 false.
            for (MapTypeBean typeBean : mapTypeAdapter.getItems()) {
                typeBean.setDefaultMap(typeBean.getMapId() == bean.getMapId());
            }
            String saveJsonArray = new com.google.gson.Gson().toJson(mapTypeAdapter.getItems());
            getPrefs().setMapTypesJson(saveJsonArray);
            // RESULT_OK tells the screen that launched settings that the map choice changed.
            setResult(RESULT_OK);
            mapTypeAdapter.notifyDataSetChanged();
            return null;
        });
    }

    /**
     * Called by PortSettingAdapter's drag handle, and passes the row to the helper built in
     * showPortDialog.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }


    /**
     * Builds the start-up dialog once and keeps its three radios in fields. The radio group
     * reports choices into startUpScreen, and Save sends that value under the key "startupscreen";
     * Close dismisses without saving.
     */
    public void showStartUpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        View view = LayoutInflater.
                from(context).
                inflate(R.layout.dialog_start_up, null);
        builder.setCancelable(false);
        RadioGroup rgSetStartUp = view.findViewById(R.id.rgStartUp);
        rgSetStartUp.setOnCheckedChangeListener(this);
        dashboardRadio = view.findViewById(R.id.rbDashboard);
        liveTrackingRadio = view.findViewById(R.id.rbLiveTracking);
        statusRadio = view.findViewById(R.id.rbStatus);
        builder.setNegativeButton(R.string.close, null);
        builder.setPositiveButton(R.string.save, null);
        builder.setView(view);
        startUpDialog = builder.create();
        startUpDialog.setOnShowListener(dialog -> {
            Button buttonClose = startUpDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            buttonClose.setOnClickListener(v -> {
                startUpDialog.dismiss();
            });
            Button buttonSave = startUpDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            buttonSave.setOnClickListener(v -> {
                // Save does not check the network first, and the dialog closes only when
                // sendSettingUpdate gets a success.
                sendSettingUpdate("startupscreen", startUpScreen);
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the ringtone picker's request code with RESULT_OK is handled; a null picked URI
        // leaves the stored sound and the label unchanged.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                String ringtone = uri.toString();
                getPrefs().setNotificationRingtone(ringtone);
                Ringtone ringtone1 = RingtoneManager.getRingtone(this, uri);
                String title = ringtone1.getTitle(this);
                ringtoneText.setText(title);
                Log.e("ringtone", ringtone + "\t" + title);

            }
        }
    }

    /**
     * Shared by the deactivate switch, the notification switches, the show-password box and the
     * traffic box, and dispatched by view id.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.swDeactivate:
                // Only turning the switch on asks for confirmation; the reset to off made by the
                // dialog paths falls through harmlessly.
                if (b) {
                    showDeactivateConfirm();
                }
                break;
            // The custom-sound row is shown only while custom notification is on.
            case R.id.swCustomNotification:
                getPrefs().setCustomNotificationEnabled(b);
                customNotificationLayout.setVisibility(b ? View.VISIBLE : View.GONE);

                break;
            case R.id.swVibrate:
                getPrefs().setVibrateEnabled(b ? Boolean.TRUE : Boolean.FALSE);
                break;
            // The master switch enables and checks, or disables and unchecks, all three
            // sub-switches. Their listeners are attached at this point, so each setChecked also
            // writes its pref; e.g. switching notifications off leaves sound, vibrate and custom
            // all false and the custom row hidden.
            case R.id.swNotification:
                soundSwitch.setEnabled(b ? true : false);
                vibrateSwitch.setEnabled(b ? true : false);
                customNotificationSwitch.setEnabled(b ? true : false);

                soundSwitch.setChecked(b ? true : false);
                vibrateSwitch.setChecked(b ? true : false);
                customNotificationSwitch.setChecked(b ? true : false);

                getPrefs().setNotificationEnabled(b);
                break;
            case R.id.swSound:
                getPrefs().setSoundEnabled(b ? Boolean.TRUE : Boolean.FALSE);
                break;
            // The PasswordEditText fields exist only after showChangePasswordDialog, which is the
            // only place this checkbox gets this listener.
            case R.id.chShowPassword:
                if (!b) {
                    // hide password
                    oldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    retypePassword.setTransformationMethod
                            (PasswordTransformationMethod.getInstance());
                } else {
                    // show password
                    oldPassword.setTransformationMethod
                            (HideReturnsTransformationMethod.getInstance());
                    newPassword.setTransformationMethod
                            (HideReturnsTransformationMethod.getInstance());
                    retypePassword.setTransformationMethod
                            (HideReturnsTransformationMethod.getInstance());
                }
                break;

            case R.id.chk_traffic:
                getPrefs().setTrafficEnabled(b);
                break;
        }
    }

    /**
     * Maps the chosen radio to a right code. Dashboard takes the first present of 1258, 1694, 1697
     * and 1749, live tracking prefers 2032 over 1475, and status is always 1243. When no matching
     * right exists, startUpScreen is left unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        String id = "";
        switch (i) {
            case R.id.rbDashboard:
                if (AppConstants.userRights.contains("1258")) {
                    id = "1258";
                } else if (AppConstants.userRights.contains("1694")) {
                    id = "1694";
                } else if (AppConstants.userRights.contains("1697")) {
                    id = "1697";
                } else if (AppConstants.userRights.contains("1749")) {
                    id = "1749";
                } else {
                    return;
                }
                break;
            case R.id.rbStatus:
                id = "1243";
                break;
            case R.id.rbLiveTracking:
                if (AppConstants.userRights.contains("2032")) {
                    id = "2032";
                } else if (AppConstants.userRights.contains("1475")) {
                    id = "1475";
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        startUpScreen = id;
    }

    /**
     * Rows that open another screen set classToGo and are launched once at the end; rows that only
     * show a dialog or return early leave it null.
     */
    @Override
    public void onClick(View v) {
        Dialog settingDialog;
        Class classToGo = null;
        switch (v.getId()) {

            case R.id.lay_change_notification:
                pickRingtone();
                break;
            case R.id.tvChangePass:
                showChangePasswordDialog();
                break;
            // checkStartUpOption runs first so the saved choice is checked, and startUpScreen is
            // filled, before the dialog appears.
            case R.id.tvStartUp:
                checkStartUpOption();
                startUpDialog.show();

                break;
            case R.id.tvAlert:
                // Listeners are removed before loadNotificationSettings copies prefs into the
                // switches, then attached again, so loading values does not trigger pref writes or
                // the master switch's cascade.
                soundSwitch.setOnCheckedChangeListener(null);
                vibrateSwitch.setOnCheckedChangeListener(null);
                notificationSwitch.setOnCheckedChangeListener(null);
                customNotificationSwitch.setOnCheckedChangeListener(null);

                alertDialog.show();
                loadNotificationSettings();
                soundSwitch.setOnCheckedChangeListener(this);
                vibrateSwitch.setOnCheckedChangeListener(this);
                notificationSwitch.setOnCheckedChangeListener(this);
                customNotificationSwitch.setOnCheckedChangeListener(this);
                customNotificationLayout.setOnClickListener(this);
                break;
            // Selected ports are reloaded from prefs each time, so an unsaved change made before
            // Cancel is dropped when the dialog reopens.
            case R.id.tvPort:
                settingDialog = portDialog;
                portAdapter.setSelectedPorts(getPrefs().getPorts());
                settingDialog.show();
                break;
            case R.id.panelPermission:
                classToGo = PermissionActivity.class;
                break;
            // Type 2 users go to the support contact screen with support mode false; other users
            // go to the normal-user support screen only when support contact is enabled. Both
            // paths need the network.
            case R.id.panelSupportContact:
                if (isNetworkAvailable()) {
                    if (getPrefs().getUserType().equals("2")) {
                        startActivity(new Intent(this,
                                SupportContactActivity.class).putExtra(AppConstants.EXTRA_SUPPORT_MODE, false));
                        return;
                    }
                    getPrefs().getUserType();
                    if (getPrefs().isSupportContactEnabled()) {
                        classToGo = SupportNormalUserActivity.class;
                    } else {
                        return;
                    }
                } else {
                    showNoNetworkMessage();
                    return;
                }
                break;
            case R.id.vg_map_Setting:
                settingDialog = mapSettingDialog;
                settingDialog.show();
                break;
            // parkingModeActive is set before the parking map opens, so the parking service treats
            // parking mode as active.
            case R.id.panel_parking:
                if (isNetworkAvailable()) {
                    AppConstants.parkingModeActive = true;
                    classToGo = ParkingMapActivity.class;
                } else {
                    showNoNetworkMessage();
                    return;
                }
                break;

        }
        if (classToGo != null) {
            launchActivity(classToGo);
        }
    }

    /**
     * Builds the port dialog once: a drag-reorderable list backed by portAdapter, an Apply that
     * sends the selected ports, and a Cancel that dismisses. Any exception during setup is only
     * printed, and portDialog then stays null.
     */
    public void showPortDialog() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
            View view = LayoutInflater.
                    from(context).
                    inflate(R.layout.dialog_setting, null);

            builder.setPositiveButton(R.string.apply, null);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setView(view);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.settings));
            RecyclerView rvPorts = view.findViewById(R.id.rv_ports);
            rvPorts.setHasFixedSize(true);
            rvPorts.setAdapter(portAdapter);
            rvPorts.setLayoutManager(new LinearLayoutManager(this));
            // The drag callback works on portAdapter, and the helper is also what onStartDrag uses
            // to begin a drag from a row's handle.
            DragItemTouchHelperCallback callback = new DragItemTouchHelperCallback(portAdapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(rvPorts);
            // The port note is shown only to users with right 1243.
            if (!AppConstants.userRights.contains("1243")) {
                view.findViewById(R.id.tv_port_note).setVisibility(View.GONE);
            }

            // Create the alert dialog
            portDialog = builder.create();
            portDialog.setOnShowListener(dialog -> {
                Button buttonPos = portDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPos.setOnClickListener(v -> {
                    Log.e("CHECKDE_ITEM", portAdapter.getSelectedPortsCsv());
                    // Without a network, Apply does nothing and shows no message.
                    if (isNetworkAvailable()) {
                        sendSettingUpdate("port_info", portAdapter.getSelectedPortsCsv());
                    }
                });

                Button buttonNeg = portDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonNeg.setOnClickListener(v -> {
                    portDialog.dismiss();
                });
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the alert dialog once and keeps its switches, ringtone label and custom-sound row in
     * fields for loadNotificationSettings and onCheckedChanged. Its listeners are attached only
     * when the dialog is opened from the tvAlert row.
     */
    public void showAlertDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        View view = LayoutInflater.
                from(context).
                inflate(R.layout.dialog_alert, null);
        builder.setCancelable(false);
        soundSwitch = view.findViewById(R.id.swSound);
        customNotificationSwitch = view.findViewById(R.id.swCustomNotification);
        ringtoneText = view.findViewById(R.id.tv_ringtone);
        vibrateSwitch = view.findViewById(R.id.swVibrate);
        notificationSwitch = view.findViewById(R.id.swNotification);
        customNotificationLayout = view.findViewById(R.id.lay_change_notification);
        builder.setPositiveButton(R.string.close, null);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.setOnShowListener(dialog -> {
            Button buttonClose = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            buttonClose.setOnClickListener(v -> {
                alertDialog.dismiss();
            });
        });
    }
}
