/*
 * Base class for the app's screens: it holds per-screen helpers (preferences, a loading dialog, a
 * disposable container and the action bar) and offers shared UI, navigation and locale routines to
 * subclasses. onCreate must run first, since it builds the context, preferences, dialog and
 * container that most other methods read, and then applies the saved language. setupToolbar must
 * be called after the layout is set, or the title, subtitle and home-button methods do nothing.
 * setupReportTitles and initReportStrings write into static AppConstants fields, so their results
 * outlive the screen that built them.
 */
package com.taltator.flitrack.vts.widgets;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.view.ids.core.contract.BaseView;
import app.view.ids.core.network.ApiService;
import app.view.ids.core.network.SessionHelper;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppDataCleaner;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.DrawableHelper;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.roomdatabase.AppDatabase;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

/**
 * Subclasses supply their own layout and behaviour, and the BaseView callbacks onError,
 * hideProgress and addDisposable are answered here.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Set to this activity in onCreate; until then it is null and every method that uses it fails.
     */
    private Context context;
    /**
     * Defaults to "en" but is replaced in onCreate by the saved language, which applyLanguage then
     * normalises and may change again.
     */
    public String language = "en";
    private AppPreferences prefs;
    /**
     * Created once in onCreate and reused for every show and hide, so one screen never stacks two
     * loading dialogs.
     */
    private LoadingDialog progressDialog;
    /**
     * Created lazily by getGson on first use and then shared by every caller on this screen.
     */
    private Gson gson;
    /**
     * Built with the activity in onCreate; getSessionManager only creates one itself if it is
     * asked before onCreate has run.
     */
    private DrawableHelper sessionManager;
    /**
     * Stays null unless setupToolbar found a toolbar in the layout; the title, subtitle and
     * home-button setters check for this and do nothing while it is null.
     */
    private ActionBar actionBar;
    /**
     * Collects the subscriptions added through addDisposable so that onDestroy can release them
     * all at once.
     */
    private CompositeDisposable disposables;

    /**
     * A static, public array, so any caller can reach it without an instance, and a change made
     * through it is seen by every screen.
     */
    public static String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Despite its name, this only shows the no-internet dialog through NetworkUtils and requests
     * no permissions.
     */
    public void checkPermissions() {
        NetworkUtils.showNoInternetDialog(this);
    }

    /**
     * Gives the same message as showServerErrorMessage, and onError relies on it after it hides
     * the progress dialog.
     */
    public void showServerError() {
        showMessage(context.getString(R.string.oops_something_wrong_server));
    }

    // Fills the report menu with the entries each app build offers, in display order.
    public void setupReportTitles() {
        // Cleared first so that a rebuild, for example after another user logs in, does not keep
        // entries from the last set of rights.
        AppConstants.reportMenu.clear();

        // The build's package name selects which reports are listed; any package not named below
        // falls to the default branch, which has the longest list.
        switch (getPackageName()) {
            // These four packages share one list. Dashboard and live tracking are added only if
            // the user holds a matching right, and the remaining reports are always added.
            case "com.taltator.sanagps.vts":
            case "com.taltator.skgps.vts":
            case "com.taltator.vts360.vts":
            case "com.taltator.trackbook.vts": {
                // Only the first matching right is used, checked in the order 1258, 1694, 1697,
                // 1749. With rights ["1697", "1258"] the menu gets key "1258". With none of the
                // four, there is no dashboard entry at all.
                if (AppConstants.userRights.contains("1258")) {
                    AppConstants.reportMenu.put("1258", getString(R.string.DASHBOARD));
                } else if (AppConstants.userRights.contains("1694")) {
                    AppConstants.reportMenu.put("1694", getString(R.string.DASHBOARD));
                } else if (AppConstants.userRights.contains("1697")) {
                    AppConstants.reportMenu.put("1697", getString(R.string.DASHBOARD));
                } else if (AppConstants.userRights.contains("1749")) {
                    AppConstants.reportMenu.put("1749", getString(R.string.DASHBOARD));
                }

                // Here 2032 wins over 1475. A user who holds both gets only key "2032", and a user
                // who holds neither gets no live-tracking entry.
                if (AppConstants.userRights.contains("2032")) {
                    AppConstants.reportMenu.put("2032", getString(R.string.LIVE_TRACKING));
                } else if (AppConstants.userRights.contains("1475")) {
                    AppConstants.reportMenu.put("1475", getString(R.string.LIVE_TRACKING));
                }


                // These entries are added whatever the user's rights are. Each key is a right id
                // and each value a localised title, and put on an existing key replaces its title
                // rather than adding a second entry.
                AppConstants.reportMenu.put("1243", getString(R.string.VEHICLE_STATUS));
                AppConstants.reportMenu.put("1228", getString(R.string.TRAVEL_SUMMARY));
                AppConstants.reportMenu.put("1279", getString(R.string.DAILY_TRAVEL_DETAIL));
                AppConstants.reportMenu.put("1217", getString(R.string.STOPPAGE_SUMMARY));
                AppConstants.reportMenu.put("1285", getString(R.string.DIGITAL_PORT_SUMMARY));
                AppConstants.reportMenu.put("1212", getString(R.string.ALERT));
                AppConstants.reportMenu.put("1611", getString(R.string.TEMPERATURE_REPORT));
                AppConstants.reportMenu.put("1453", getString(R.string.FUEL_GRAPH));
                AppConstants.reportMenu.put("1780", getString(R.string.GPS_DEVICE));

                break;
            }
            // This branch uses the same dashboard and live-tracking rules as above, but only adds
            // vehicle status and GPS device after them.
            case "com.taltator.routeinfotechtrackingsolution.vts": {
                if (AppConstants.userRights.contains("1258")) {
                    AppConstants.reportMenu.put("1258", getString(R.string.DASHBOARD));
                } else if (AppConstants.userRights.contains("1694")) {
                    AppConstants.reportMenu.put("1694", getString(R.string.DASHBOARD));
                } else if (AppConstants.userRights.contains("1697")) {
                    AppConstants.reportMenu.put("1697", getString(R.string.DASHBOARD));
                } else if (AppConstants.userRights.contains("1749")) {
                    AppConstants.reportMenu.put("1749", getString(R.string.DASHBOARD));
                }

                if (AppConstants.userRights.contains("2032")) {
                    AppConstants.reportMenu.put("2032", getString(R.string.LIVE_TRACKING));
                } else if (AppConstants.userRights.contains("1475")) {
                    AppConstants.reportMenu.put("1475", getString(R.string.LIVE_TRACKING));
                }

                AppConstants.reportMenu.put("1243", getString(R.string.VEHICLE_STATUS));
                AppConstants.reportMenu.put("1780", getString(R.string.GPS_DEVICE));
                break;
            }
            case "com.taltator.aditi.vts":
            case "com.taltator.uctracking.vts": {
                // In this branch the dashboard is always listed under key 1697, whether or not the
                // user holds that right.
                AppConstants.reportMenu.put("1697", getString(R.string.DASHBOARD));

                if (AppConstants.userRights.contains("2032")) {
                    AppConstants.reportMenu.put("2032", getString(R.string.LIVE_TRACKING));
                } else if (AppConstants.userRights.contains("1475")) {
                    AppConstants.reportMenu.put("1475", getString(R.string.LIVE_TRACKING));
                }
                AppConstants.reportMenu.put("1243", getString(R.string.VEHICLE_STATUS));
                AppConstants.reportMenu.put("1228", getString(R.string.TRAVEL_SUMMARY));
                AppConstants.reportMenu.put("1279", getString(R.string.DAILY_TRAVEL_DETAIL));
                AppConstants.reportMenu.put("1217", getString(R.string.STOPPAGE_SUMMARY));
                AppConstants.reportMenu.put("1212", getString(R.string.ALERT));
                AppConstants.reportMenu.put("1611", getString(R.string.TEMPERATURE_REPORT));
                AppConstants.reportMenu.put("1780", getString(R.string.GPS_DEVICE));
                break;
            }
            // The list matches the default branch up to GPS device, but ends there, without the
            // machine, digital port, railway, patrol and geofence reports.
            case "com.taltator.indiantrucker.vts": {

                if (AppConstants.userRights.contains("1258")) {
                    AppConstants.reportMenu.put("1258", getString(R.string.DASHBOARD));
                } else if (AppConstants.userRights.contains("1694")) {
                    AppConstants.reportMenu.put("1694", getString(R.string.DASHBOARD));
                } else if (AppConstants.userRights.contains("1697")) {
                    AppConstants.reportMenu.put("1697", getString(R.string.DASHBOARD));
                } else if (AppConstants.userRights.contains("1749")) {
                    AppConstants.reportMenu.put("1749", getString(R.string.DASHBOARD));
                }

                if (AppConstants.userRights.contains("2032")) {
                    AppConstants.reportMenu.put("2032", getString(R.string.LIVE_TRACKING));
                } else if (AppConstants.userRights.contains("1475")) {
                    AppConstants.reportMenu.put("1475", getString(R.string.LIVE_TRACKING));
                }

                AppConstants.reportMenu.put("1243", getString(R.string.VEHICLE_STATUS));
                AppConstants.reportMenu.put("1228", getString(R.string.TRAVEL_SUMMARY));
                AppConstants.reportMenu.put("1279", getString(R.string.DAILY_TRAVEL_DETAIL));
                AppConstants.reportMenu.put("1217", getString(R.string.STOPPAGE_SUMMARY));
                AppConstants.reportMenu.put("1212", getString(R.string.ALERT));
                AppConstants.reportMenu.put("1611", getString(R.string.TEMPERATURE_REPORT));
                AppConstants.reportMenu.put("1453", getString(R.string.FUEL_GRAPH));
                AppConstants.reportMenu.put("1780", getString(R.string.GPS_DEVICE));
                break;
            }
            case "com.taltator.ambica.vts": {

                // As in the branch above, the dashboard is added under 1697 without checking
                // rights.
                AppConstants.reportMenu.put("1697", getString(R.string.DASHBOARD));

                if (AppConstants.userRights.contains("2032")) {
                    AppConstants.reportMenu.put("2032", getString(R.string.LIVE_TRACKING));
                } else if (AppConstants.userRights.contains("1475")) {
                    AppConstants.reportMenu.put("1475", getString(R.string.LIVE_TRACKING));
                }

                AppConstants.reportMenu.put("1243", getString(R.string.VEHICLE_STATUS));
                AppConstants.reportMenu.put("1228", getString(R.string.TRAVEL_SUMMARY));
                AppConstants.reportMenu.put("1279", getString(R.string.DAILY_TRAVEL_DETAIL));
                AppConstants.reportMenu.put("1217", getString(R.string.STOPPAGE_SUMMARY));
                AppConstants.reportMenu.put("1212", getString(R.string.ALERT));
                AppConstants.reportMenu.put("1611", getString(R.string.TEMPERATURE_REPORT));
                AppConstants.reportMenu.put("1453", getString(R.string.FUEL_GRAPH));
                AppConstants.reportMenu.put("1780", getString(R.string.GPS_DEVICE));
                break;
            }
            case "com.taltator.findlotracker.vts": {
                // This branch reverses the usual order, so 1475 wins over 2032, and it adds no
                // dashboard entry.
                if (AppConstants.userRights.contains("1475")) {
                    AppConstants.reportMenu.put("1475", getString(R.string.LIVE_TRACKING));
                } else if (AppConstants.userRights.contains("2032")) {
                    AppConstants.reportMenu.put("2032", getString(R.string.LIVE_TRACKING));
                }

                AppConstants.reportMenu.put("1243", getString(R.string.VEHICLE_STATUS));
                AppConstants.reportMenu.put("1228", getString(R.string.TRAVEL_SUMMARY));
                AppConstants.reportMenu.put("1279", getString(R.string.DAILY_TRAVEL_DETAIL));
                AppConstants.reportMenu.put("1217", getString(R.string.STOPPAGE_SUMMARY));
                AppConstants.reportMenu.put("1212", getString(R.string.ALERT));
                AppConstants.reportMenu.put("1611", getString(R.string.TEMPERATURE_REPORT));
                AppConstants.reportMenu.put("1780", getString(R.string.GPS_DEVICE));
                break;
            }
            case "com.taltator.fleetsecure.vts": {
                // The dashboard is always added here under key 1258, whatever the user's rights.
                AppConstants.reportMenu.put("1258", getString(R.string.DASHBOARD));

                if (AppConstants.userRights.contains("2032")) {
                    AppConstants.reportMenu.put("2032", getString(R.string.LIVE_TRACKING));
                } else if (AppConstants.userRights.contains("1475")) {
                    AppConstants.reportMenu.put("1475", getString(R.string.LIVE_TRACKING));
                }

                AppConstants.reportMenu.put("1243", getString(R.string.VEHICLE_STATUS));
                AppConstants.reportMenu.put("1228", getString(R.string.TRAVEL_SUMMARY));
                AppConstants.reportMenu.put("1279", getString(R.string.DAILY_TRAVEL_DETAIL));
                AppConstants.reportMenu.put("1217", getString(R.string.STOPPAGE_SUMMARY));
                AppConstants.reportMenu.put("1285", getString(R.string.DIGITAL_PORT_SUMMARY));
                AppConstants.reportMenu.put("1212", getString(R.string.ALERT));
                AppConstants.reportMenu.put("1611", getString(R.string.TEMPERATURE_REPORT));
                AppConstants.reportMenu.put("1453", getString(R.string.FUEL_GRAPH));
                AppConstants.reportMenu.put("1780", getString(R.string.GPS_DEVICE));
                break;
            }
            // Any package not listed above ends up here. It uses the same rights-based dashboard
            // and live-tracking choice, then adds the full set of reports.
            default: {
                if (AppConstants.userRights.contains("1258")) {
                    AppConstants.reportMenu.put("1258", getString(R.string.DASHBOARD));
                } else if (AppConstants.userRights.contains("1694")) {
                    AppConstants.reportMenu.put("1694", getString(R.string.DASHBOARD));
                } else if (AppConstants.userRights.contains("1697")) {
                    AppConstants.reportMenu.put("1697", getString(R.string.DASHBOARD));
                } else if (AppConstants.userRights.contains("1749")) {
                    AppConstants.reportMenu.put("1749", getString(R.string.DASHBOARD));
                }

                if (AppConstants.userRights.contains("2032")) {
                    AppConstants.reportMenu.put("2032", getString(R.string.LIVE_TRACKING));
                } else if (AppConstants.userRights.contains("1475")) {
                    AppConstants.reportMenu.put("1475", getString(R.string.LIVE_TRACKING));
                }

                AppConstants.reportMenu.put("1243", getString(R.string.VEHICLE_STATUS));
                AppConstants.reportMenu.put("1228", getString(R.string.TRAVEL_SUMMARY));
                AppConstants.reportMenu.put("1279", getString(R.string.DAILY_TRAVEL_DETAIL));
                AppConstants.reportMenu.put("1217", getString(R.string.STOPPAGE_SUMMARY));
                AppConstants.reportMenu.put("1212", getString(R.string.ALERT));
                AppConstants.reportMenu.put("1611", getString(R.string.TEMPERATURE_REPORT));
                AppConstants.reportMenu.put("1453", getString(R.string.FUEL_GRAPH));
                AppConstants.reportMenu.put("1780", getString(R.string.GPS_DEVICE));
                // Key 9999 is put like any other id; no right is checked for it, nor for the
                // entries after it.
                AppConstants.reportMenu.put("9999", getString(R.string.MACHINE_SUMMARY));
                AppConstants.reportMenu.put("1285", getString(R.string.DIGITAL_PORT_SUMMARY));
                AppConstants.reportMenu.put("2569", getString(R.string.RAILWAY_EMPLOYEE_REPORT));
                AppConstants.reportMenu.put("2630", getString(R.string.PATROL_MAN_REPORT));
                AppConstants.reportMenu.put("2749", getString(R.string.GEOFENCE_TRIP_SUMMARY));
            }
        }
    }

    /**
     * A failed request hides the progress dialog before it shows the generic server message, so
     * the screen is not left blocked by the spinner.
     */
    @Override
    public void onError(String message) {
        hideProgress();
        showServerError();
    }

    /**
     * Color.parseColor accepts strings like "#FF0000" and throws IllegalArgumentException on text
     * it cannot parse. On devices below API 21 the call does nothing.
     */
    public void setStatusBarColor(String color) {
        // The translucent flag has to be cleared and the draw-background flag set, or the window
        // ignores the colour it is given.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    /**
     * This does nothing until setupToolbar has set actionBar.
     */
    public void setActionBarTitle(String title) {
        if (actionBar != null) {
            actionBar.setSubtitle(title);
        }
    }

    /**
     * Copies the localised titles into static AppConstants fields, so code with no Context can
     * read them. Call it again after the locale changes, or the fields keep the titles of the old
     * language.
     */
    public void initReportStrings() {
        AppConstants.dashboardTitle = getString(R.string.DASHBOARD);
        AppConstants.liveTrackingTitle = getString(R.string.LIVE_TRACKING);
        AppConstants.alertTitle = getString(R.string.ALERT);
        AppConstants.vehicleStatusTitle = getString(R.string.VEHICLE_STATUS);
        AppConstants.travelSummaryTitle = getString(R.string.TRAVEL_SUMMARY);
        AppConstants.dailyTravelDetailTitle = getString(R.string.DAILY_TRAVEL_DETAIL);
        AppConstants.stoppageSummaryTitle = getString(R.string.STOPPAGE_SUMMARY);
        AppConstants.gpsDeviceTitle = getString(R.string.GPS_DEVICE);
        AppConstants.distanceSummaryTitle = getString(R.string.DISTANCE_SUMMARY);
        AppConstants.supportTitle = getString(R.string.SUPPORT);
        AppConstants.weaponTrackingTitle = getString(R.string.WEAPON_TRACKING);
        AppConstants.rfIdReportTitle = getString(R.string.RF_ID_REPORT);
        AppConstants.temperatureReportTitle = getString(R.string.TEMPERATURE_REPORT);
        AppConstants.fuelGraphTitle = getString(R.string.FUEL_GRAPH);
        AppConstants.digitalPortSummaryTitle = getString(R.string.DIGITAL_PORT_SUMMARY);
        AppConstants.machineSummaryTitle = getString(R.string.MACHINE_SUMMARY);
        AppConstants.railwayEmployeeReportTitle = getString(R.string.RAILWAY_EMPLOYEE_REPORT);
        AppConstants.patrolManReportTitle = getString(R.string.PATROL_MAN_REPORT);
        AppConstants.geofenceTripSummaryTitle = getString(R.string.GEOFENCE_TRIP_SUMMARY);
        AppConstants.parkingTitle = getString(R.string.PARKING);
    }

    /**
     * Like setActionBarTitle, this is silently ignored while actionBar is null.
     */
    public void setActionBarSubtitle(String subtitle) {
        if (actionBar != null) {
            actionBar.setTitle(subtitle);
        }
    }

    /**
     * Reads the language field, normalises it, checks support and then applies it and saves it
     * back to the preferences. It uses context and prefs, so it must run after onCreate has set
     * them.
     */
    public void applyLanguage() {
        try {
            // A regional tag is cut down to the language part: "en-US" splits into ["en", "US"]
            // and becomes "en". A value with no hyphen is left as it is.
            String[] separatedLang = language.split("-");
            if (separatedLang.length > 1) {
                language = separatedLang[0];
            }

            // "he" is rewritten to "iw" before the support check, so both spellings are stored and
            // applied as "iw".
            if (language.equals("he")) {
                language = "iw";
            }

            // English is applied without asking AppUtils whether it is supported.
            if (language.equals("en")) {
                new AppDataCleaner().setLocale(context, language);
                getPrefs().setAppLanguage(language);
            } else {
                // An unsupported language falls back to "en", and the user is told. The fallback
                // is also saved, so it is what getAppLanguage returns next time.
                boolean isSupport = AppUtils.isLanguageSupported(language);
                if (!isSupport) {
                    language = "en";
                    showMessage(getString(R.string.selected_language_is_not_support_by_your_mobile));
                }
                new AppDataCleaner().setLocale(context, language);
                getPrefs().setAppLanguage(language);
            }
        } catch (Exception e) {
            // Any exception, for example from a null language, is only printed. The locale is then
            // left unchanged, and the language field keeps whatever value it had reached.
            e.printStackTrace();
        }
    }

    public void showProgress() {
        setProgressVisible(true);
    }

    /**
     * Show and hide are both guarded by isShowing, so repeated calls are harmless. If
     * progressDialog is still null because onCreate has not run, the exception is caught and
     * printed.
     */
    public void setProgressVisible(boolean visible) {
        try {
            // The dialog's own window has its status bar coloured to match the action bar, so the
            // bar does not change colour while the dialog covers the screen.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = progressDialog.getWindow();
                if (window != null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(context, R.color.ActionBar));
                }
            }

            // show is only called when the dialog is hidden, and dismiss only when it is showing.
            // Two showProgress calls in a row therefore leave a single dialog, and one
            // hideProgress closes it.
            if (visible) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by l.a.a.a.g.b before the activity attaches to it, so every
        // resource lookup in this screen goes through the wrapped context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * The order of these steps matters: context and prefs must be set before the language is read,
     * and applyLanguage comes last because it needs both of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.prefs = new AppPreferences(this);
        this.sessionManager = new DrawableHelper(this);
        // This replaces the "en" default with the saved choice, which applyLanguage may still
        // normalise or change to "en".
        this.language = getPrefs().getAppLanguage();
        progressDialog = new LoadingDialog(context, R.style.CustomDialogTheme);
        disposables = new CompositeDisposable();
        applyLanguage();
    }

    /**
     * This callback is empty here; subclasses override it when they need to react.
     */
    @Override
    public void onDataReady() {

    }

    /**
     * Call this after setContentView. Before that findViewById returns null, and actionBar stays
     * null, so the title and home-button methods would do nothing.
     */
    public void setupToolbar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                actionBar = getSupportActionBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscriptions added here are disposed together in onDestroy.
     */
    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Saves the first right that matches, checked in the order 1258, 1694, 1697, 1749, the same
     * order the menu uses. If none matches, the earlier saved id is left in place. Despite its
     * name, it opens no screen.
     */
    public void openDashboardPage(ArrayList<String> access) {
        if (access.contains("1258")) {
            getPrefs().setDashboardScreenId("1258");
        } else if (access.contains("1694")) {
            getPrefs().setDashboardScreenId("1694");
        } else if (access.contains("1697")) {
            getPrefs().setDashboardScreenId("1697");
        } else if (access.contains("1749")) {
            getPrefs().setDashboardScreenId("1749");
        }
    }

    /**
     * Unlike most menu branches, this prefers 1475 to 2032. With both rights the preference stores
     * "1475", while the default menu lists "2032".
     */
    public void openLiveTrackingPage(ArrayList<String> access) {
        if (access.contains("1475")) {
            getPrefs().setLiveTrackingScreenId("1475");
        } else if (access.contains("2032")) {
            getPrefs().setLiveTrackingScreenId("2032");
        }
    }

    /**
     * Shows the action bar's home button, which onOptionsItemSelected treats as a request to close
     * the screen.
     */
    public void enableHomeButton() {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Each call asks AppDatabase.getInstance with this activity's context.
     */
    public AppDatabase getDatabase() {
        return AppDatabase.getInstance(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The subscriptions are released before the activity is torn down, so none of their
        // callbacks reach a screen that is being destroyed.
        disposables.dispose();
        hideProgress();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes this screen. The event is still passed on to super, so
        // the return value is whatever super gives.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public Context getAppContext() {
        return context;
    }

    /**
     * Built on first request and kept in the gson field, so later calls return the same object.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public AppPreferences getPrefs() {
        return prefs;
    }

    /**
     * This fallback uses the application context, not the activity. It only takes effect if the
     * method is called before onCreate has set the field.
     */
    public DrawableHelper getSessionManager() {
        if (sessionManager == null) {
            sessionManager = new DrawableHelper(getApplicationContext());
        }
        return sessionManager;
    }

    /**
     * The service is requested from SessionHelper on every call; nothing is cached in this class.
     */
    public ApiService getApiService() {
        return SessionHelper.getInstance(context).create(ApiService.class);
    }

    /**
     * Despite its name, this only reports whether NetworkUtils sees a network, and checks no
     * permissions.
     */
    public boolean hasPermissions() {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public void showToast(String message) {
        AppUtils.showToast(context, message);
    }

    /**
     * This shows exactly the same message as showServerError.
     */
    public void showServerErrorMessage() {
        showMessage(context.getString(R.string.oops_something_wrong_server));
    }

    @Override
    public void hideProgress() {
        setProgressVisible(false);
    }

    /**
     * Every message in this class goes through here, so it needs context to be set.
     */
    public void showMessage(String message) {
        AppUtils.showMessage(context, message);
    }

    /**
     * Opens the system details page for this app, then shows a message telling the user what to do
     * there.
     */
    public void openAppSettings() {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // A "package:" URI tells the settings screen which app to open.
        i.setData(Uri.parse("package:" + getPackageName()));
        // The settings page opens in its own task, leaves no history entry and is kept out of
        // recents, so going back returns straight to this app.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(i);
        // The message is shown right after the settings screen is launched, not after the user
        // comes back.
        showMessage(getString(R.string.permission_application));
    }

    /**
     * Starts the given activity with a plain intent that carries no extras and no flags.
     */
    public void openActivity(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    // The names below are the ones the screens use for the members above.

    public boolean isNetworkAvailable() {
        return hasPermissions();
    }

    public void showNoNetworkMessage() {
        checkPermissions();
    }

    public void launchActivity(Class<?> cls) {
        openActivity(cls);
    }

    public void showProgress(boolean visible) {
        setProgressVisible(visible);
    }

    // What the date picker builder is given to show itself with.
    public FragmentManager getDialogContext() {
        return getSupportFragmentManager();
    }

    public AppPreferences getHelper() {
        return getPrefs();
    }

    public AppDatabase getAppDatabase() {
        return getDatabase();
    }
}
