/*
 * Hosts the app's main screen: a toolbar, a side drawer whose entries come from the screen ids the
 * account may use, and a frame where report and tracking fragments are swapped in. On create it
 * builds the drawer from stored preferences, or, when opened from a notification, only after a
 * fresh login call. It then shows a starting screen, mirrors the parking table into preferences
 * and a background service, caches geofence data and checks for an in-app update. A repeating
 * timer and each resume re-run the login call, and a non-success result logs the user out. Drawer
 * taps, back presses and other screens route through showScreen, which reuses, rebuilds or
 * replaces the fragment tagged with the screen name.
 */
package com.taltator.flitrack.vts.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.taltator.flitrack.vts.adapters.DrawerAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppDataCleaner;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ConnectivityViewModel;
import com.taltator.flitrack.vts.extra.ForegroundBackgroundListener;
import com.taltator.flitrack.vts.fragments.DashboardDetailFragment;
import com.taltator.flitrack.vts.fragments.DashboardFragment;
import com.taltator.flitrack.vts.fragments.GpsDeviceOverview;
import com.taltator.flitrack.vts.fragments.LiveTrackingFragment;
import com.taltator.flitrack.vts.fragments.NearByFragment;
import com.taltator.flitrack.vts.fragments.ReportsHome;
import com.taltator.flitrack.vts.fragments.WeaponTracking;
import com.taltator.flitrack.vts.main.parkingmode.ParkingService;
import com.taltator.flitrack.vts.masterreport.estimatedfuel.EstimatedFuelFragment;
import com.taltator.flitrack.vts.masterreport.patrolman.MasterPatrolManSummary;
import com.taltator.flitrack.vts.masterreport.railwayemployee.MasterRailwayEmployeeSummary;
import com.taltator.flitrack.vts.masterreport.temprature.MasterTemperatureSummary;
import com.taltator.flitrack.vts.models.DrawerItem;
import com.taltator.flitrack.vts.models.GeofenceDataBean;
import com.taltator.flitrack.vts.models.LoginDetail;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.reports.DailyTravelListFragment;
import com.taltator.flitrack.vts.reports.RfIdReport;
import com.taltator.flitrack.vts.reports.StoppageSummaryReport;
import com.taltator.flitrack.vts.reports.TravelSummaryReport;
import com.taltator.flitrack.vts.reports.digitalport.DigitalPortSummary;
import com.taltator.flitrack.vts.reports.fuel.FuelVehicleListFragment;
import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObjectDetail;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.goyo.vts.R;

import app.view.ids.core.network.ApiCallback;
import geofence.tripsummary.GeofenceTripSummaryFragment;
import app.view.ids.core.network.ApiListResponse;
import app.view.ids.core.network.ApiResponse;
import app.common.core.base.model.MapBoundsHolder;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Receives the toolbar logout click, drawer item clicks and install state updates from the in-app
 * update manager; showUpdateDialog registers it for the last of these.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, DrawerAdapter.OnItemClickListener, com.google.android.play.core.install.InstallStateUpdatedListener {

    /**
     * Name of the screen last passed to showScreen, set even when that screen opens an activity;
     * onActivityResult reads it to decide whether to reload live tracking after Settings returns.
     */
    public String currentScreen;
    private FragmentManager fragmentManager;

    @BindView(R.id.layout_drawer)
    RelativeLayout layoutDrawer;

    /**
     * Holds the support action bar rather than a drawer toggle object; its subtitle is cleared on
     * navigation, and setDrawerLocked hides or shows it.
     */
    private ActionBar drawerToggle;
    private Toolbar toolbar;
    private FrameLayout containerFrame;

    private String lastScreen;
    private TextView welcomeText;
    /**
     * Set by setBackArrowMode; the toolbar navigation listener reads it to choose between going
     * back and opening the drawer.
     */
    private boolean navigationBackShown;

    /**
     * True for two seconds after a first back press on an empty back stack, so that a second press
     * in that window exits.
     */
    private boolean exitPending;
    private Fragment currentFragment;
    private boolean openFromNotification;

    private String tollFreeNumber;
    private Intent dialIntent;

    @BindView(R.id.img)
    ImageView imgLogo;
    @BindView(R.id.layout_main)
    ViewGroup containerMain;
    public DrawerLayout drawerLayout;
    private CountDownTimer sessionTimer;
    private DrawerAdapter adapter;
    /**
     * drawableForScreen and onItemClick compare drawer entries against the bound labels below, so
     * an entry is recognised only if it equals one of these resource strings exactly.
     */
    @BindString(R.string.DASHBOARD)
    String DASHBOARD;
    @BindString(R.string.LIVE_TRACKING)
    String LIVE_TRACKING;
    @BindString(R.string.VEHICLE_STATUS)
    String VEHICLE_STATUS;
    @BindString(R.string.TRAVEL_SUMMARY)
    String TRAVEL_SUMMARY;
    @BindString(R.string.DAILY_TRAVEL_DETAIL)
    String DAILY_TRAVEL_DETAIL;
    @BindString(R.string.STOPPAGE_SUMMARY)
    String STOPPAGE_SUMMARY;
    @BindString(R.string.DISTANCE_SUMMARY)
    String DISTANCE_SUMMARY;
    @BindString(R.string.GPS_DEVICE)
    String GPS_DEVICE;
    @BindString(R.string.DEVICE_SETTINGS)
    String DEVICE_SETTINGS;
    @BindString(R.string.TAG_LINE)
    String TAG_LINE;
    @BindString(R.string.SETTINGS)
    String SETTINGS;
    @BindString(R.string.PRIVACY_POLICY)
    String PRIVACY_POLICY;
    @BindString(R.string.LOG_OUT)
    String LOG_OUT;
    @BindString(R.string.RF_ID_REPORT)
    String RF_ID_REPORT;
    @BindString(R.string.TEMPERATURE_REPORT)
    String TEMPERATURE_REPORT;
    @BindString(R.string.WEAPON_TRACKING)
    String WEAPON_TRACKING;
    @BindString(R.string.SUPPORT)
    String SUPPORT;
    @BindString(R.string.reports)
    String REPORT_HOME;
    @BindString(R.string.near_by_vehicle)
    String NEAR_BY_VEHICLE;
    @BindString(R.string.ALERT)
    String ALERT;
    @BindString(R.string.SYSTEM_LOG)
    String SYSTEM_LOG;
    @BindString(R.string.FUEL_GRAPH)
    String FUEL_GRAPH;
    @BindString(R.string.machine_detail)
    String MACHINE_SUMMARY;
    @BindString(R.string.digital_port_summary)
    String DIGITAL_PORT_SUMMARY;
    @BindString(R.string.railway_employee_summary)
    String RAILWAY_EMPLOYEE_REPORT;
    @BindString(R.string.patrol_man)
    String PATROL_MAN_REPORT;
    @BindString(R.string.estimated_fuel)
    String ESTIMATED_FUEL;
    @BindString(R.string.vehicle_geofence_trip)
    String GEOFENCE_TRIP;

    /**
     * Language code from the last refresh-login response; it survives between refreshes because it
     * is overwritten only when a response carries one.
     */
    private String sessionLanguage = "en";
    /**
     * Assigned in onCreate and returned by getInstance, so other classes can reach the running
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static MainActivity activeInstance;
    private String appPackage;


    private Context activityContext;
    /**
     * Holds the parking table delete started during logout so that onDestroy can dispose it.
     */
    private io.reactivex.disposables.Disposable subscription;
    /**
     * Kept so that a successful logout can dismiss the confirmation dialog.
     */
    private AlertDialog logoutDialog;
    private ConnectivityViewModel viewModel;
    private com.google.android.play.core.appupdate.AppUpdateManager updateManager;
    /**
     * Request code handed to startUpdateFlowForResult.
     */
    private int updateRequestCode = 1001;

    /**
     * Shown once an update has downloaded. LENGTH_INDEFINITE keeps it up until it is dismissed or
     * used. The Install action asks the update manager to finish installing and then unregisters
     * this activity as a state listener.
     */
    private void showUpdateSnackbar() {
        Snackbar snackbar = Snackbar.make(
                containerMain,
                getString(R.string.update_app_download),
                Snackbar.LENGTH_INDEFINITE
        );

        snackbar.setAction(getString(R.string.install), view -> {
            updateManager.completeUpdate();
            updateManager.unregisterListener(this);
        });

        snackbar.setActionTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.ActionBar));
        snackbar.show();
    }

    /**
     * Chooses drawer labels by the app package stored in prefs. Three packages use fixed string
     * arrays, and one uses a fixed array only for a particular vendor group. The rest build the
     * list from the allowed screen ids through getVehicleScreens, getVehicleScreensWithReports or
     * getScreensWithVersion. setDrawerItems then pairs each label with an icon.
     */
    private void loadDrawerItems() {
        String[] strings;
        switch (appPackage) {
            case "com.taltator.findme.vts": {
                strings = getResources().getStringArray(R.array.drawer_findme);
                break;
            }
            case "com.taltator.gpsdeskretail.vts": {
                strings = getResources().getStringArray(R.array.drawer_gps_desk_retail);
                break;
            }
            case "com.taltator.weapon.vts": {
                strings = getResources().getStringArray(R.array.drawer_weapon);
                break;
            }

            case "com.taltator.tracknovate.vts": {
                // A vendor group id of exactly 100 selects a fixed array; any other value falls
                // back to the permitted screen list.
                if (getPrefs().getVendorGroupId() == 100) {
                    strings = getResources().getStringArray(R.array.drawer_vender_special_group);

                } else {
                    strings = getVehicleScreens();
                }
                break;
            }

            case "com.taltator.routeinfotechtrackingsolution.vts": {
                strings = getVehicleScreensWithReports();
                break;
            }
            case "com.taltator.tracknsync.vts": {
                strings = getScreensWithVersion();
                break;
            }
            default: {

                strings = getVehicleScreens();
                setDrawerItems(strings);
                break;
            }
        }

        setDrawerItems(strings);
    }

    /**
     * Asks before starting a flexible update. On OK it starts the update flow and registers this
     * activity for install state, so that onStateUpdate can show the install snackbar. If starting
     * throws, the listener is removed again. Cancel only closes the dialog.
     */
    private void showUpdateDialog(com.google.android.play.core.appupdate.AppUpdateInfo finalInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        builder.setTitle(getString(R.string.new_version_title))
                .setMessage(getString(R.string.new_version_message))
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (null != finalInfo) {
                        try {
                            // 0 is the flexible update type
                            updateManager.startUpdateFlowForResult(finalInfo, 0, this, updateRequestCode);
                            updateManager.registerListener(this);
                            // The listener is unregistered in onDestroy if no install follows.
                        } catch (Exception e) {
                            e.printStackTrace();
                            updateManager.unregisterListener(this);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                });
        builder.create().show();
    }

    /**
     * From Android O on, a service that may run while the app is in the background has to be
     * started as a foreground service, which must then call startForeground promptly; older
     * versions use a plain start.
     */
    private void startParkingService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, ParkingService.class));
        } else {
            startService(new Intent(this, ParkingService.class));
        }
    }

    private void stopParkingService() {
        stopService(new Intent(this, ParkingService.class));
    }

    /**
     * Sends the logout call and, only when the status is SUCCESS, tears down local state. It stops
     * parking mode, deletes parking rows and clears prefs. It then cancels notifications and the
     * session timer, clears app data, deletes the instance id and relaunches LoginActivity.
     * Another status, a null body or a network failure shows a message and leaves the user logged
     * in.
     */
    private void doLogout() {
        try {
            setProgressVisible(true);
            getApiService().logout("doLogout", getPrefs().getUserId(), "VTS", getPrefs().getCompanyId(), "Logout", "0", "Overview", 0, getPrefs().getSessionToken()).enqueue(new Callback<ApiListResponse>() {
                @Override
                public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                    setProgressVisible(false);
                    Log.e("Logout", "" + response.body());
                    try {
                        ApiListResponse apiCommonResponse = response.body();
                        if (apiCommonResponse != null) {
                            String status = apiCommonResponse.status;
                            if (status.equals("SUCCESS")) {
                                if (logoutDialog != null) {
                                    logoutDialog.dismiss();
                                }

                                // Checked before the prefs are cleared further down, so the stored
                                // parking flag is still the one written by syncVehicleLocations.
                                if (getPrefs().isParkingModeOn()) {
                                    stopParkingService();
                                }
                                // The delete runs on an io scheduler. Its Disposable is kept in
                                // subscription so that onDestroy can dispose it if the activity
                                // goes away first.
                                subscription = Observable.fromCallable(() -> getDatabase().parkingDao().deleteAll())
                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                        .subscribe();

                                getPrefs().clearAll();

                                NotificationManager notificationManager = (NotificationManager)
                                        getSystemService(Context.NOTIFICATION_SERVICE);
                                // Removes every notification this app has posted, so none stay
                                // behind after the session ends.
                                notificationManager.cancelAll();

                                try {
                                    if (null != sessionTimer) {
                                        sessionTimer.cancel();
                                    }
                                    // Resources.getSystem() gives the device configuration rather
                                    // than the app's, so the cleaner receives the device language
                                    // even when the app runs in another locale.
                                    String deviceLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
                                    AppDataCleaner appDataCleaner = new AppDataCleaner();
                                    appDataCleaner.clear(activityContext, deviceLanguage);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                try {
                                    FirebaseInstanceId.getInstance().deleteInstanceId(); // delete instance ID on Logout
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // The activity finishes before LoginActivity starts, so Back on
                                // the login screen does not return here.
                                finish();
                                Intent it = new Intent(activityContext, LoginActivity.class);
                                startActivity(it);

                            } else {
                                showMessage(getString(R.string.try_again));
                            }

                        } else {
                            showMessage(getString(R.string.oops_something_wrong_server));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ApiListResponse> call, Throwable throwable) {
                    setProgressVisible(false);
                    showMessage(getString(R.string.oops_something_wrong_server));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when hasPermissions is true; otherwise updateManager stays null, and onResume and
     * onDestroy skip their update steps. The info request is asynchronous, so the dialog can
     * appear after the first screen is already showing.
     */
    private void checkForAppUpdate() {
        if (hasPermissions()) {
            updateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(this);

            updateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                Log.e("kp", "" + appUpdateInfo.updateAvailability());
                // 2: update available, 0: flexible update type
                if (appUpdateInfo.updateAvailability() == 2) {

                    if (appUpdateInfo.isUpdateTypeAllowed(0)) {
                        showUpdateDialog(appUpdateInfo);
                    }
                }

            });
        }
    }

    /**
     * Re-sends the stored credentials and ends the session when the server answers with anything
     * other than SUCCESS, compared case-insensitively. A SUCCESS result changes nothing. A null
     * response or a stream error only shows the server error message, so the user stays logged in.
     * The session timer calls this, and so does every onResume.
     */
    private void refreshLogin() {

        try {

            getApiService().login("doLogin",
                    getPrefs().getUserName(),
                    getPrefs().getPassword(),
                    getPrefs().getCompanyId(),
                    getPrefs().getUserId(),
                    "2.6.27",
                    "com.taltator.goyo.vts",
                    "android", false, true,
                    null, null, null, 0, null, "16")
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new io.reactivex.Observer<ApiResponse<ArrayList<LoginDetail>>>() {

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onNext(ApiResponse<ArrayList<LoginDetail>> response) {

                            if (response != null) {
                                if (!response.getResult().equalsIgnoreCase("SUCCESS")) {
                                    String message = response.message;

                                    if (null != response.language) {
                                        sessionLanguage = response.language;
                                    }

                                    // For a language other than "en", the localized text is used
                                    // when that locale is available and
                                    // the server sends it. When the locale is unavailable, the
                                    // server's message is shown; logout follows either way.
                                    if (!sessionLanguage.equals("en")) {
                                        if (AppUtils.isLocaleAvailable(sessionLanguage)) {
                                            if (null != response.localizedMessage) {
                                                message = response.localizedMessage;
                                            }
                                            showToast(message);
                                        } else {
                                            showToast(message);
                                        }

                                    } else {
                                        showToast(message);
                                    }

                                    if (null != sessionTimer) {
                                        sessionTimer.cancel();
                                    }
                                    // With hasPermissions the logout goes through the server call;
                                    // without it only the local prefs are cleared before
                                    // LoginActivity opens.
                                    if (hasPermissions()) {
                                        doLogout();
                                    } else {
                                        getPrefs().clearAll();
                                        openActivity(LoginActivity.class);
                                    }

                                }

                            } else {
                                showServerErrorMessage();
                            }
                        }

                        @Override
                        public void onError(final Throwable e) {

                            showServerErrorMessage();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The countdown length is the current epoch time in milliseconds, which is tens of years,
     * while the interval is 1000 * 30 * 60 = 1,800,000 ms. The timer therefore ticks every 30
     * minutes while the activity lives, and onFinish is not reached in practice. Each tick calls
     * refreshLogin only when hasPermissions is true. Logout, a failed refresh and onDestroy cancel
     * the timer.
     */
    private void startSessionTimer() {
        sessionTimer = new CountDownTimer(System.currentTimeMillis(), 1000 * 30 * 60) {
            public void onTick(long millisUntilFinished) {

                if (hasPermissions()) {
                    refreshLogin();
                }
            }

            public void onFinish() {

            }
        }.start();
    }


    /**
     * Used on a notification launch. The login response supplies the screen ids, which are saved
     * to prefs and AppConstants before the drawer and first screen are built. This is the same
     * sequence onCreate runs from stored prefs otherwise. An empty data list shows the server
     * message and logs out when hasPermissions is true.
     */
    private void loadStartupData() {
        getApiService().login("doLogin",
                getPrefs().getUserName(),
                getPrefs().getPassword(),
                getPrefs().getCompanyId(),
                getPrefs().getUserId(),
                "2.6.27",
                "com.taltator.goyo.vts",
                "android", false, false,
                null, null, null, 0, null, "16")
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.Observer<ApiResponse<ArrayList<LoginDetail>>>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(ApiResponse<ArrayList<LoginDetail>> response) {

                        if (response.getResult().equalsIgnoreCase("SUCCESS")) {

                            if (response.getData().size() == 0) {
                                String message = response.message;
                                showToast(message);
                                if (hasPermissions()) {
                                    doLogout();
                                }
                                return;
                            }

                            LoginDetail loginDetail = response.getData().get(0);

                            // allowedScreenIds has to be assigned before loadDrawerItems and
                            // showInitialFragment, because both read it to decide which screens
                            // exist.
                            setupReportTitles();
                            getPrefs().setScreenInfo(loginDetail.getScreenInfo());
                            AppConstants.allowedScreenIds = loginDetail.getScreenInfo();
                            initReportStrings();
                            loadDrawerItems();
                            showInitialFragment();


                        } else {
                            showMessage(getString(R.string.oops_something_wrong_server));
                        }

                    }

                    @Override
                    public void onError(final Throwable e) {
                        showServerErrorMessage();
                    }
                });
    }

    /**
     * Observes every parking row with this activity as lifecycle owner, so the callback runs on
     * each table change while the activity is active. A non-empty table is written to prefs as a
     * list of object ids and a JSON array; parking mode is switched on and the service is started
     * again. An empty table stops the service only if parking mode was on.
     */
    private void syncVehicleLocations() {

        getDatabase().parkingDao().getAll().observe(this, parkingObjectDetails -> {

            if (parkingObjectDetails != null && parkingObjectDetails.size() > 0) {

                ArrayList<String> objectIds = new ArrayList<>();
                JSONArray jsonArray = new JSONArray();

                try {
                    for (ParkingObjectDetail parkingObjectDetail : parkingObjectDetails) {
                        objectIds.add(String.valueOf(parkingObjectDetail.getObjectId()));

                        // Example: a row with object id 42, lat 12.5, lon 77.1 and imei "X" adds
                        // {"object_id":"42","lat":"12.5","lon":"77.1","imei_no":"X"}, with the
                        // numbers stored as strings. If a put throws, the loop stops and the
                        // partly filled array is still saved below.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("object_id", String.valueOf(parkingObjectDetail.getObjectId()));
                        jsonObject.put("lat", String.valueOf(parkingObjectDetail.getLat()));
                        jsonObject.put("lon", String.valueOf(parkingObjectDetail.getLon()));
                        jsonObject.put("imei_no", parkingObjectDetail.getImeiNo());
                        jsonArray.put(jsonObject);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                getPrefs().setParkingObjectIds(objectIds);
                getPrefs().setParkingObjectJson(jsonArray.toString());
                getPrefs().setParkingModeOn(true);
                startParkingService();


            } else {
                //Stop if previous started

                if (getPrefs().isParkingModeOn()) {
                    getPrefs().getParkingObjectIds().clear();
                    getPrefs().setParkingObjectJson(null);
                    stopParkingService();
                    getPrefs().setParkingModeOn(false);
                }
            }

        });
    }

    /**
     * Maps a drawer label to its icon by comparing it with the bound resource strings in order, so
     * the first match wins. The version entry from getScreensWithVersion is matched because it
     * contains the version string, and it gets a transparent image. Labels with no branch,
     * ESTIMATED_FUEL among them, fall through to the dashboard icon.
     */
    private int drawableForScreen(String label) {

        if (label.equals(DASHBOARD)) {
            return R.drawable.dashboard;
        } else if (label.equals(LIVE_TRACKING)) {
            return R.drawable.live_tracking;
        } else if (label.equals(VEHICLE_STATUS)) {
            return R.drawable.status;
        } else if (label.equals(TRAVEL_SUMMARY)) {
            return R.drawable.travel_summary;
        } else if (label.equals(DAILY_TRAVEL_DETAIL)) {
            return R.drawable.daily_travel_detail;
        } else if (label.equals(STOPPAGE_SUMMARY)) {
            return R.drawable.stopage_summary;
        } else if (label.equals(ALERT)) {
            return R.drawable.drawer_alert;
        } else if (label.equals(DISTANCE_SUMMARY)) {
            return R.drawable.distance_summary;
        } else if (label.equals(SUPPORT)) {
            return R.drawable.support;
        } else if (label.equals(GPS_DEVICE)) {
            return R.drawable.gps_device;
        } else if (label.equals(SYSTEM_LOG)) {
            return R.drawable.system_log;
        } else if (label.equals(SETTINGS)) {
            return R.drawable.setting_drawer;
        } else if (label.equals(DEVICE_SETTINGS)) {
            return R.drawable.device_config;
        } else if (label.equals(PRIVACY_POLICY)) {
            return R.drawable.privacy_policy;
        } else if (label.equals(WEAPON_TRACKING)) {
            return R.drawable.live_tracking;
        } else if (label.equals(RF_ID_REPORT)) {
            return R.drawable.report;
        } else if (label.equals(TEMPERATURE_REPORT)) {
            return R.drawable.temprature_report;
        } else if (label.equals(FUEL_GRAPH)) {
            return R.drawable.fuel_drawer;
        } else if (label.equals(LOG_OUT)) {
            return R.drawable.logout;
        } else if (label.equals(NEAR_BY_VEHICLE)) {
            return R.drawable.nearby_vehicles;
        } else if (label.equals(REPORT_HOME)) {
            return R.drawable.reports;
        } else if (label.equals(DIGITAL_PORT_SUMMARY)) {
            return R.drawable.digital_port;
        } else if (label.contains("2.6.27")) {
            return R.drawable.bg_transparent;
        } else if (label.equals(MACHINE_SUMMARY)) {
            return R.drawable.daily_travel_detail;
        } else if (label.equals(PATROL_MAN_REPORT)) {
            return R.drawable.drawer_petrolman;
        } else if (label.equals(RAILWAY_EMPLOYEE_REPORT)) {
            return R.drawable.drawer_rail_employee;
        } else if (label.equals(GEOFENCE_TRIP)) {
            return R.drawable.drawer_geofence_trip;
        }

        return R.drawable.dashboard;

    }


    /**
     * When hasPermissions is true, fetches the account's geofence data and stores it in prefs as
     * JSON. serializeNulls writes null fields out as explicit nulls instead of dropping them.
     * Otherwise checkPermissions runs and nothing is stored.
     */
    private void loadGeofences() {

        if (hasPermissions()) {

            getApiService().getGeofenceData("getGeofenceData", getPrefs().getAccountId(), "", "", "", 0, "")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ApiCallback<ApiResponse<ArrayList<GeofenceDataBean>>>(this) {
                @Override
                public void onSuccess(ApiResponse<ArrayList<GeofenceDataBean>> o) {

                    com.google.gson.GsonBuilder builderHelper = new com.google.gson.GsonBuilder();
                    builderHelper.serializeNulls();
                    String data = builderHelper.create().toJson(o.getData());
                    getPrefs().setGeofenceData(data);

                }
            });

        } else {
            checkPermissions();
        }

    }

    /**
     * Returns the MainActivity most recently created, or null before any onCreate has run.
     */
    public static MainActivity getInstance() {
        return activeInstance;
    }


    /**
     * Called while the drawer slides and on toolbar navigation taps. With no focused view there is
     * no window token to pass, so the keyboard is left as it is.
     */
    private void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Replaces the adapter's whole item list, and each label gets its icon from drawableForScreen.
     * An empty array leaves the drawer empty.
     */
    public void setDrawerItems(String[] items) {
        ArrayList<DrawerItem> menuItems = new ArrayList<>();
        for (String item : items) {
            menuItems.add(new DrawerItem(item, drawableForScreen(item)));
        }
        adapter.setItems(menuItems);
    }

    /**
     * Swaps the toolbar navigation icon and stores the mode that the navigation listener in
     * onCreate reads.
     */
    public void setBackArrowMode(boolean back) {

        navigationBackShown = back;
        if (back) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_navigation);
        }
    }

    /**
     * Maps the tapped label to a screen. Most labels go through showScreen, which closes the
     * drawer. Alert, Settings, Privacy Policy and Machine Summary open activities instead. Weapon
     * Tracking, RF ID, Reports and Nearby are swapped in directly, without a tag. Settings uses
     * request code 2224, which onActivityResult checks. A label that matches nothing reaches only
     * the common steps at the end.
     */
    @Override
    public void onItemClick(int position) {

        String label = adapter.getLabelAt(position);
        if (hasPermissions()) {

            // A tap resets a stored screen id other than "16" to "16", and then clears
            // MapBoundsHolder.boundsBuilder.
            if (!getPrefs().getScreenId().equals("16")) {
                getPrefs().setScreenId("16");
                MapBoundsHolder.boundsBuilder = null;

            }

            if (label.equals(DASHBOARD)) {
                showScreen(AppConstants.SCREEN_DASHBOARD, null, false);
            } else if (label.equals(LIVE_TRACKING)) {
                showScreen(AppConstants.SCREEN_LIVE_TRACKING, null, false);
            } else if (label.equals(VEHICLE_STATUS)) {
                showScreen(AppConstants.SCREEN_VEHICLE_STATUS, null, false);
            } else if (label.equals(TRAVEL_SUMMARY)) {
                showScreen(AppConstants.SCREEN_TRAVEL_SUMMARY, null, false);
            } else if (label.equals(DAILY_TRAVEL_DETAIL)) {
                showScreen(AppConstants.SCREEN_DAILY_TRAVEL_DETAIL, null, false);
            } else if (label.equals(STOPPAGE_SUMMARY)) {
                showScreen(AppConstants.SCREEN_STOPPAGE_SUMMARY, null, false);
            } else if (label.equals(DISTANCE_SUMMARY)) {
                showScreen(AppConstants.SCREEN_DISTANCE_SUMMARY, null, false);
            } else if (label.equals(ALERT)) {
                openActivity(AlertReport.class);
            } else if (label.equals(SUPPORT)) {
                showScreen(AppConstants.SCREEN_SUPPORT, null, false);
            } else if (label.equals(SYSTEM_LOG)) {
                showScreen(AppConstants.SCREEN_SYSTEM_LOG, null, false);
            } else if (label.equals(GPS_DEVICE)) {
                showScreen(AppConstants.SCREEN_GPS_DEVICE, null, false);
            } else if (label.equals(FUEL_GRAPH)) {
                showScreen(AppConstants.SCREEN_FUEL_GRAPH, null, false);
            } else if (label.equals(SETTINGS)) {
                startActivityForResult(new Intent(activityContext, SettingActivity.class), 2224);
            } else if (label.equals(PRIVACY_POLICY)) {
                startActivity(new Intent(activityContext, PrivacyPolicy.class));
            } else if (label.equals(WEAPON_TRACKING)) {
                currentFragment = new WeaponTracking();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.frame_container, currentFragment);
                ft.commit();
            } else if (label.equals(RF_ID_REPORT)) {
                currentFragment = new RfIdReport();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.frame_container, currentFragment);
                ft.commit();
            } else if (label.equals(TEMPERATURE_REPORT)) {
                showScreen(AppConstants.SCREEN_TEMPERATURE_REPORT, null, false);
            } else if (label.equals(REPORT_HOME)) {

                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.frame_container, new ReportsHome());
                ft.commit();

            } else if (label.equals(NEAR_BY_VEHICLE)) {

                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.frame_container, new NearByFragment());
                ft.commit();
            } else if (label.equals(MACHINE_SUMMARY)) {
                openActivity(MachineSummary.class);
            } else if (label.equals(LOG_OUT)) {
                showLogoutConfirm();
            } else if (label.equals(DIGITAL_PORT_SUMMARY)) {
                showScreen(AppConstants.SCREEN_DIGITAL_PORT_SUMMARY, null, false);
            } else if (label.equals(PATROL_MAN_REPORT)) {
                showScreen(AppConstants.SCREEN_PATROL_MAN_REPORT, null, false);
            } else if (label.equals(RAILWAY_EMPLOYEE_REPORT)) {
                showScreen(AppConstants.SCREEN_RAILWAY_EMPLOYEE_REPORT, null, false);
            } else if (label.equals(ESTIMATED_FUEL)) {
                showScreen(AppConstants.SCREEN_ESTIMATED_FUEL, null, false);
            } else if (label.equals(GEOFENCE_TRIP)) {
                showScreen(AppConstants.SCREEN_GEOFENCE_TRIP, null, false);
            }

            // Recorded after every tap that passes hasPermissions, including taps that open
            // activities or match no label.
            getPrefs().setOpenedFrom("From Tree");
        } else {
            checkPermissions();
        }
        // Runs whether or not hasPermissions passed.
        if (drawerToggle.getSubtitle() != null) {
            drawerToggle.setSubtitle(null);
        }
        // The version entry built by getScreensWithVersion reads "V 2.6.27 | <date>", so this
        // check matches any label that contains the version string.
        if (label.contains("2.6.27")) {
            drawerLayout.closeDrawers();
        }
    }


    /**
     * Collects the titles of allowed screens in screenTitles' key iteration order. It then adds
     * Distance Summary when id "1228" is allowed, and always adds Settings and Privacy Policy. The
     * LinkedHashSet keeps first-insertion order and drops repeats, so a Distance Summary title
     * that is already present is not listed twice. If anything throws, the items gathered so far
     * are returned.
     */
    public String[] getVehicleScreens() {


        Set<String> items = new LinkedHashSet<>();

        try {
            for (String key : AppConstants.screenTitles.keySet()) {

                if (AppConstants.allowedScreenIds.contains(key)) {
                    items.add(AppConstants.screenTitles.get(key));
                }
            }

            if (AppConstants.allowedScreenIds.contains("1228")) {
                items.add(getString(R.string.DISTANCE_SUMMARY));
            }

            items.add(getString(R.string.SETTINGS));
            items.add(getString(R.string.PRIVACY_POLICY));

        } catch (Exception e) {
            e.printStackTrace();
        }
        int size = items.size();
        return items.toArray(new String[size]);
    }

    /**
     * Walks the screens as getVehicleScreens does, but into a List, so repeated titles stay. A
     * Reports entry is added when any of ids 1228, 1217, 1475, 1212 or 1243 is allowed, and Nearby
     * when 1292 is allowed. Settings, Privacy Policy and log out always close the list.
     */
    public String[] getVehicleScreensWithReports() {
        List<String> items = new ArrayList<>();
        try {
            int reportIndex = -1;
            for (String key : AppConstants.screenTitles.keySet()) {


                if (AppConstants.allowedScreenIds.contains(key)) {
                    items.add(AppConstants.screenTitles.get(key));
                    // reportIndex is set after the add, so it is the index the next item will
                    // take, one past the "1780" title. The Reports entry added below is inserted
                    // just before that title.
                    if (key.equals("1780")) {
                        reportIndex = items.size();
                    }

                }
            }


            if (AppConstants.allowedScreenIds.contains("1228") || AppConstants.allowedScreenIds.contains("1217") || AppConstants.allowedScreenIds.contains("1475")
                    || AppConstants.allowedScreenIds.contains("1212") || AppConstants.allowedScreenIds.contains("1243")) {
                // Example: [Live, T1780] gives reportIndex 2, and the list becomes
                // [Live, Reports, T1780].
                if (reportIndex != -1) {
                    items.add(reportIndex - 1, getString(R.string.reports));
                } else {
                    // With no "1780" title, the Reports entry goes after all screen titles.
                    items.add(getString(R.string.reports));
                }
            }

            if (AppConstants.allowedScreenIds.contains("1292")) {
                items.add(getString(R.string.near_by_vehicle));
            }
            items.add(getString(R.string.SETTINGS));

            items.add(getString(R.string.PRIVACY_POLICY));

            items.add(getString(R.string.log_out));

        } catch (Exception e) {
            e.printStackTrace();
        }
        int size = items.size();
        return items.toArray(new String[size]);
    }

    /**
     * Builds the same list as getVehicleScreens, then adds a log out entry and a final entry made
     * of the version and today's date. The date uses the pattern dd.MM.yyyy in the default locale.
     * That final entry gets a transparent icon and, when tapped, only closes the drawer.
     */
    public String[] getScreensWithVersion() {

        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        String date = dateFormat.format(System.currentTimeMillis());


        Set<String> items = new LinkedHashSet<>();

        try {
            for (String key : AppConstants.screenTitles.keySet()) {


                if (AppConstants.allowedScreenIds.contains(key)) {
                    items.add(AppConstants.screenTitles.get(key));
                }
            }

            if (AppConstants.allowedScreenIds.contains("1228")) {
                items.add(getString(R.string.DISTANCE_SUMMARY));
            }

            items.add(getString(R.string.SETTINGS));
            items.add(getString(R.string.PRIVACY_POLICY));


            items.add(getString(R.string.log_out));
            items.add("V".concat (" ").concat ("2.6.27").concat (" | ").concat(date));



        } catch (Exception e) {
            e.printStackTrace();
        }

        int size = items.size();
        return items.toArray(new String[size]);
    }

    /**
     * True hides the action bar and false shows it; the drawer itself is not locked here.
     * onBackPressed always shows the action bar again.
     */
    public void setDrawerLocked(boolean enabled) {
        if (enabled) {
            drawerToggle.hide();
        } else {
            drawerToggle.show();
        }
    }

    /**
     * 2224 is the Settings request from onItemClick: on RESULT_OK while live tracking is current,
     * live tracking is rebuilt. For the connection settings request, resultCode < 0 holds only for
     * RESULT_OK (-1), so RESULT_CANCELED (0) posts false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2224) {
            if (resultCode == Activity.RESULT_OK) {
                if (currentScreen != null && currentScreen.equalsIgnoreCase(AppConstants.SCREEN_LIVE_TRACKING)) {
                    showScreen(AppConstants.SCREEN_LIVE_TRACKING, null, false);
                }
            }
        } else if (requestCode == AppConstants.REQUEST_CONNECTION_SETTINGS) {
            viewModel.connectionState.setValue(resultCode < 0);
        }

    }


    /**
     * An open drawer is closed first. Otherwise, with entries on the back stack, the default back
     * pops one. With none, the first press sets exitPending and shows a toast, and a second press
     * within 2000 ms reaches super, which finishes the activity. Presses 1.5 s apart exit; presses
     * 2.5 s apart show the toast again.
     */
    @Override
    public void onBackPressed() {
        setDrawerLocked(false);
        try {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerToggle.setSubtitle(null);
                if (fragmentManager.getBackStackEntryCount() > 0 || exitPending) {
                    super.onBackPressed();
                } else {
                    exitPending = true;
                    Toast.makeText(this, getString(R.string.back_again_exit), Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(() -> exitPending = false, 2000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only the logout text view is wired to this listener. A tap asks for confirmation when
     * hasPermissions is true and is ignored otherwise.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txtLogout) {
            if (hasPermissions()) {
                showLogoutConfirm();
            }
        }
    }


    /**
     * ButterKnife.bind must run before the bound label strings are used. allowedScreenIds is
     * seeded from prefs before any drawer list is built, and the session timer starts before the
     * first screen is chosen. The parking sync, geofence load and update check then run on every
     * launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getLifecycle().addObserver(new ForegroundBackgroundListener(this));
        Log.e("savedInstanceBundle", "" + savedInstanceState);
        ButterKnife.bind(this);
        // Stored in the static field that getInstance returns.
        activeInstance = this;

        activityContext = this;
        appPackage = getPrefs().getAppPackage();
        fragmentManager = getSupportFragmentManager();

        viewModel = new ViewModelProvider(this).get(ConnectivityViewModel.class);

        containerFrame = (FrameLayout) findViewById(R.id.frame_container);
        welcomeText = (TextView) findViewById(R.id.tv_welcome);

        TextView txtLogout = (TextView) findViewById(R.id.txtLogout);
        txtLogout.setText(getString(R.string.log_out) + " " + getPrefs().getDisplayName());
        txtLogout.setOnClickListener(this);

        RecyclerView rvDrawer = (RecyclerView) findViewById(R.id.rv_drawer);
        rvDrawer.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports taps back to onItemClick; its items stay empty until setDrawerItems
        // runs.
        adapter = new DrawerAdapter(getPrefs().getUserName(), MainActivity.this, this);
        rvDrawer.setAdapter(adapter);

        TextView textView = (TextView) findViewById(R.id.txttollfree);

        // The toll-free line is filled in and made dialable for one app package only; for other
        // packages the view keeps its layout visibility.
        if (appPackage.equals("com.taltator.trackindia.vts")) {
            textView.setText(getString(R.string.toll_free).concat(" : 1800-555-0100"));
            textView.setVisibility(View.VISIBLE);
        }
        // Wrapped in a new ArrayList, so later edits to AppConstants.allowedScreenIds change this
        // copy rather than the list object that getScreenInfo returned.
        AppConstants.allowedScreenIds = new ArrayList<>(getPrefs().getScreenInfo());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerToggle = getSupportActionBar();
        toolbar.setTitleTextColor(Color.WHITE);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        this.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View view, float slideOffset) {
                hideKeyboard();
            }

            @Override
            public void onDrawerOpened(View view) {

            }

            @Override
            public void onDrawerClosed(View view) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


        if (appPackage.equals("com.taltator.trackindia.vts")) {
            textView.setOnClickListener(view -> {
                tollFreeNumber = "1800-555-0100";
                // ACTION_DIAL opens the dialer with the number filled in and needs no call
                // permission; the user still has to place the call.
                dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + tollFreeNumber));
                startActivity(dialIntent);

            });
        }

        // With back mode on, the navigation icon behaves like the Back key; otherwise it opens the
        // drawer.
        toolbar.setNavigationOnClickListener(view -> {
            if (navigationBackShown) {
                onBackPressed();
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }

            hideKeyboard();

        });

        // A notification launch takes its screen ids from the server: loadStartupData builds the
        // drawer and first screen when the response arrives. Alert Report opens at once if the
        // stored screen info already includes "1212". Without hasPermissions the activity shows a
        // message and finishes.
        openFromNotification = getIntent().getBooleanExtra("openFromNotificationBar", false);
        startSessionTimer();

        if (openFromNotification) {

            if (hasPermissions()) {
                loadStartupData();
                if (getPrefs().getScreenInfo().contains("1212")) {
                    openActivity(AlertReport.class);
                }
            } else {
                showMessage(getString(R.string.no_internet));
                finish();
            }

        } else {
            setupReportTitles();
            initReportStrings();
            loadDrawerItems();
            showInitialFragment();

        }
        // Runs on both paths; the observer then keeps working for the activity's lifetime.
        syncVehicleLocations();

        // For one package, Glide loads the logo from a raw resource and it is stretched to fill
        // the view.
        if (appPackage.equalsIgnoreCase("com.taltator.strax.vts")) {
            imgLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(this)
                    .load(R.raw.strax_logo)
                    .into(imgLogo);
        }

        loadGeofences();
        checkForAppUpdate();

    }

    /**
     * Cancels the session timer, disposes the logout delete and removes the install listener, so
     * none of them call back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (sessionTimer != null) {
            sessionTimer.cancel();
        }

        if (subscription != null) {
            subscription.dispose();
        }

        if (updateManager != null) {
            updateManager.unregisterListener(this);
        }

    }

    /**
     * Runs when an intent is delivered to the existing activity instead of creating a new one.
     * Alert Report opens if the extra is set and "1212" is allowed, with the opened-from marker
     * cleared first, and an open drawer is closed. onCreate does not run again, so the drawer and
     * current screen stay as they were.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openFromNotification = intent.getBooleanExtra("openFromNotificationBar", false);
        if (openFromNotification && getPrefs().getScreenInfo().contains("1212")) {
            getPrefs().setOpenedFrom("");
            openActivity(AlertReport.class);
        }

        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }

    }

    /**
     * Every resume re-runs the login check, so a session the server no longer accepts ends as soon
     * as the user returns. It also shows the install snackbar when an update finished downloading
     * while the app was away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (hasPermissions()) {
            refreshLogin();
        }

        if (updateManager != null) {
            updateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
                // 11: update downloaded
                if (info.installStatus() == 11) {
                    showUpdateSnackbar();
                }
            });
        }

    }

    /**
     * Confirms before logging out. The dialog is kept in logoutDialog so that a successful
     * doLogout dismisses it. Yes without hasPermissions only shows a message, and exceptions from
     * building or showing the dialog are ignored.
     */
    public void showLogoutConfirm() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogStyle);

            alertDialogBuilder.setTitle(getString(R.string.log_out))
                    .setMessage(getString(R.string.are_you_sure_want_to_log_out)).setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                        if (hasPermissions()) {
                            doLogout();
                        } else {
                            showMessage(getString(R.string.no_internet));
                        }

                    }).setNegativeButton(getString(R.string.no), (dialog, which) -> {
                        dialog.dismiss();
                    });
            logoutDialog = alertDialogBuilder.create();
            logoutDialog.show();
        } catch (Exception e) {

        }

    }

    /**
     * Called by the update manager after showUpdateDialog registers this listener; only the
     * downloaded status leads to the snackbar, and other states are ignored.
     */
    @Override
    public void onStateUpdate(com.google.android.play.core.install.InstallState updateStatusEvent) {
        // 11: update downloaded
        if (updateStatusEvent.installStatus() == 11) {
            showUpdateSnackbar();
        }

    }

    /**
     * Opens a screen by name and uses that name as the fragment tag, so a later call can find the
     * fragment. With b_fragment true the transaction goes onto the back stack, so Back returns to
     * the previous screen. The drawer is closed at the end, except on the early returns for
     * screens that are activities.
     */
    public void showScreen(String screenToOpen, Bundle data, boolean b_fragment) {
        Fragment fragment = fragmentManager.findFragmentByTag(screenToOpen);

        currentScreen = screenToOpen;
        // The screen is already on display. Vehicle status gets a fresh DashboardDetailFragment,
        // and live tracking a fresh LiveTrackingFragment carrying the new arguments. Any other
        // screen has its existing fragment detached and attached, which destroys and recreates its
        // view without creating a new instance.
        if (fragment != null && fragment.isVisible()) {

            if (screenToOpen.equals(AppConstants.SCREEN_LIVE_TRACKING)) {
                getPrefs().resetLiveTracking();
            }

            if (screenToOpen.equals(AppConstants.SCREEN_VEHICLE_STATUS)) {
                currentFragment = new DashboardDetailFragment();
                getPrefs().setOpenedFrom("");
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (b_fragment) {
                    ft.replace(R.id.frame_container, currentFragment, screenToOpen);
                    ft.addToBackStack(null);
                } else {
                    ft.replace(R.id.frame_container, currentFragment, screenToOpen);
                }
                ft.commit();
            } else if (!screenToOpen.equals(AppConstants.SCREEN_LIVE_TRACKING)) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.detach(fragment);
                ft.attach(fragment);
                ft.commit();
            } else {
                currentFragment = new LiveTrackingFragment();
                if (data != null) {
                    currentFragment.setArguments(data);
                }

                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.frame_container, currentFragment, screenToOpen);
                ft.commit();
            }

        } else {
            // A fragment under this tag that is added but not visible is removed first, so the
            // replace below does not leave two fragments under one tag.
            if (fragment != null && fragment.isAdded()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(fragment);
                ft.commit();
            }

            if (screenToOpen.equals(AppConstants.SCREEN_DASHBOARD)) {
                currentFragment = new DashboardFragment();
            } else if (screenToOpen.equals(AppConstants.SCREEN_LIVE_TRACKING)) {
                getPrefs().resetLiveTracking();
                currentFragment = new LiveTrackingFragment();
                if (data != null) {
                    currentFragment.setArguments(data);
                }

            } else if (screenToOpen.equals(AppConstants.SCREEN_VEHICLE_STATUS)) {
                currentFragment = new DashboardDetailFragment();
                getPrefs().setOpenedFrom("");
                if (data != null) {
                    currentFragment.setArguments(data);
                }
            } else if (screenToOpen.equals(AppConstants.SCREEN_TRAVEL_SUMMARY)) {
                currentFragment = new TravelSummaryReport();
            } else if (screenToOpen.equals(AppConstants.SCREEN_DAILY_TRAVEL_DETAIL)) {
                currentFragment = new DailyTravelListFragment();
            } else if (screenToOpen.equals(AppConstants.SCREEN_STOPPAGE_SUMMARY)) {
                currentFragment = new StoppageSummaryReport();
                if (data != null) {
                    currentFragment.setArguments(data);
                }
            } else if (screenToOpen.equals(AppConstants.SCREEN_WEAPON_TRACKING)) {
                currentFragment = new WeaponTracking();
            } else if (screenToOpen.equals(AppConstants.SCREEN_DISTANCE_SUMMARY)) {
                // Distance Summary, Alert and Machine Summary are activities. They return before
                // the transaction and before closeDrawers, while currentScreen already holds their
                // name.
                openActivity(DistanceSummary.class);
                return;
            } else if (screenToOpen.equals(AppConstants.SCREEN_ALERT)) {
                openActivity(AlertReport.class);
                return;
            } else if (screenToOpen.equals(AppConstants.SCREEN_RF_ID_REPORT)) {
                currentFragment = new RfIdReport();
            } else if (screenToOpen.equals(AppConstants.SCREEN_GPS_DEVICE)) {
                currentFragment = new GpsDeviceOverview();
            } else if (screenToOpen.equals(AppConstants.SCREEN_FUEL_GRAPH)) {
                currentFragment = new FuelVehicleListFragment();
            } else if (screenToOpen.equals(AppConstants.SCREEN_TEMPERATURE_REPORT)) {
                currentFragment = new MasterTemperatureSummary();
            } else if (screenToOpen.equals(AppConstants.SCREEN_MACHINE_SUMMARY)) {
                openActivity(MachineSummary.class);
                return;
            } else if (screenToOpen.equals(AppConstants.SCREEN_DIGITAL_PORT_SUMMARY)) {
                currentFragment = new DigitalPortSummary();
            } else if (screenToOpen.equals(AppConstants.SCREEN_RAILWAY_EMPLOYEE_REPORT)) {
                currentFragment = new MasterRailwayEmployeeSummary();
            } else if (screenToOpen.equals(AppConstants.SCREEN_PATROL_MAN_REPORT)) {
                currentFragment = new MasterPatrolManSummary();
            } else if (screenToOpen.equals(AppConstants.SCREEN_ESTIMATED_FUEL)) {
                currentFragment = new EstimatedFuelFragment();
            } else if (screenToOpen.equals(AppConstants.SCREEN_GEOFENCE_TRIP)) {
                currentFragment = new GeofenceTripSummaryFragment();
            }

            if (currentFragment != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (b_fragment) {
                    ft.replace(R.id.frame_container, currentFragment, screenToOpen);
                    ft.addToBackStack(null);
                } else {
                    ft.replace(R.id.frame_container, currentFragment, screenToOpen);
                }
                // commitAllowingStateLoss lets this run even after the activity state has been
                // saved, for example from a network callback; the change can then be lost when the
                // state is restored.
                ft.commitAllowingStateLoss();
            }

        }
        drawerLayout.closeDrawers();
    }

    /**
     * Picks the first screen. Some app packages open live tracking or weapon tracking directly.
     * One package reopens the last used screen when id "1475" is allowed, and otherwise stores
     * "1475" and opens live tracking. The rest reopen the last screen if it is still permitted, or
     * fall back to the first permitted title. Fragments chosen directly are added without a tag at
     * the end.
     */
    public void showInitialFragment() {
        if (appPackage.equals("com.taltator.gpsdeskretail.vts")) {
            currentFragment = new LiveTrackingFragment();
        } else if (appPackage.equalsIgnoreCase("com.taltator.weapon.vts")) {
            currentFragment = new WeaponTracking();
        } else if (appPackage.contains("findme")) {
            currentFragment = new LiveTrackingFragment();
        } else if (appPackage.equalsIgnoreCase("com.taltator.findlotracker.vts") && AppConstants.allowedScreenIds.contains("1475")) {
            if (AppConstants.allowedScreenIds.contains("" + getPrefs().getLastScreenId())) {
                lastScreen = AppConstants.screenTitles.get("" + getPrefs().getLastScreenId());
                showScreen(lastScreen, null, false);
                return;

            } else {
                getPrefs().setLastScreenId("1475");
                currentFragment = new LiveTrackingFragment();
            }

        } else {

            Set<String> items = AppConstants.screenTitles.keySet();
            // fall back to the first permitted screen when the last used one is not permitted

            if (!AppConstants.allowedScreenIds.contains("" + getPrefs().getLastScreenId())) {
                // Example: allowed ids ["1217","1475"] and a stored last id of 99 that is not
                // allowed; the loop takes the title of whichever of those two keys comes first in
                // screenTitles' iteration order.
                for (String key : items) {
                    if (AppConstants.allowedScreenIds.contains(key)) {
                        lastScreen = AppConstants.screenTitles.get(key);
                        break;
                    }
                }
            } else {
                lastScreen = AppConstants.screenTitles.get("" + getPrefs().getLastScreenId());
            }

            // Reached when no screenTitles key is allowed, or when the stored id maps to no title;
            // the plain background and welcome text are shown instead of a fragment.
            if (lastScreen == null) {
                containerFrame.setBackgroundResource(R.drawable.background);
                welcomeText.setVisibility(View.VISIBLE);
                return;
            }

            // The temperature report is opened with isTempReport true and status TOTAL; other
            // screens get no arguments.
            if (lastScreen.equals(TEMPERATURE_REPORT)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isTempReport", true);
                bundle.putString("status", "TOTAL");
                showScreen(AppConstants.SCREEN_TEMPERATURE_REPORT, bundle, false);
            } else {
                showScreen(lastScreen, null, false);
            }

            return;
        }
        // Reached only by the branches that set currentFragment directly; unlike showScreen, this
        // uses plain commit and no tag.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.frame_container, currentFragment);
        ft.commit();
    }


}
