package com.taltator.flitrack.vts.extra;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keys, codes and the few values the screens share without a Context. Two names that one screen
 * writes and another reads carry one value.
 */
public class AppConstants {

    // Screen codes: showScreen also receives a screen's title from screenTitles, so each code is
    // the text of that screen's title string.
    public static final String SCREEN_DASHBOARD = "Dashboard";
    public static final String SCREEN_LIVE_TRACKING = "Live Tracking";
    public static final String SCREEN_VEHICLE_STATUS = "Vehicle Status";
    public static final String SCREEN_TRAVEL_SUMMARY = "Travel Summary";
    public static final String SCREEN_DAILY_TRAVEL_DETAIL = "Daily Travel Detail";
    public static final String SCREEN_STOPPAGE_SUMMARY = "Stoppage Summary";
    public static final String SCREEN_DISTANCE_SUMMARY = "Distance Summary";
    public static final String SCREEN_SUPPORT = "Support";
    public static final String SCREEN_SYSTEM_LOG = "System Log";
    public static final String SCREEN_GPS_DEVICE = "GPS Device";
    public static final String SCREEN_FUEL_GRAPH = "Fuel Graph";
    public static final String SCREEN_TEMPERATURE_REPORT = "Temperature Report";
    public static final String SCREEN_DIGITAL_PORT_SUMMARY = "Digital Port Summary";
    public static final String SCREEN_PATROL_MAN_REPORT = "Patrol Man Report";
    public static final String SCREEN_RAILWAY_EMPLOYEE_REPORT = "Railway Employee Report";
    public static final String SCREEN_ESTIMATED_FUEL = "Estimated Fuel";
    public static final String SCREEN_GEOFENCE_TRIP = "Geofence Trip Summary";
    public static final String SCREEN_MACHINE_SUMMARY = "Machine Summary";
    public static final String SCREEN_ALERT = "Alerts";
    public static final String SCREEN_RF_ID_REPORT = "RFID Report";
    public static final String SCREEN_WEAPON_TRACKING = "Weapon Tracking";
    // The dashboard's status tiles open the vehicle status list with their bundle.
    public static final String DASHBOARD_DETAIL = SCREEN_VEHICLE_STATUS;

    // Intent and bundle keys. A screen that puts a value and the screen that reads it may use
    // different names; those names share one key.
    public static final String IS_FROM_MAIN = "isFromMain";
    public static final String FROM_DATE = "fromDate";
    public static final String TO_DATE = "toDate";
    public static final String EXTRA_FROM_DATE = FROM_DATE;
    public static final String EXTRA_TO_DATE = TO_DATE;
    public static final String EXTRA_FROM_CALENDAR = FROM_DATE;
    public static final String EXTRA_TO_CALENDAR = TO_DATE;
    public static final String EXTRA_START_MILLIS = FROM_DATE;
    public static final String EXTRA_END_MILLIS = TO_DATE;
    public static final String fromDateKey = FROM_DATE;
    public static final String toDateKey = TO_DATE;
    public static final String startDate = "startDate";
    public static final String endDate = "endDate";
    public static final String FILTER_VALUE = "filterValue";
    public static final String EXTRA_SPEED_UNIT = FILTER_VALUE;
    public static final String REPORT_ITEM = "reportItem";
    public static final String EXTRA_SUMMARY_ITEM = REPORT_ITEM;
    public static final String EXTRA_DETAIL_ITEM = "detailItem";
    public static final String EXTRA_OBJECT_ID = "objectId";
    public static final String EXTRA_PORT_ID = "portId";
    public static final String OPEN_DESK_PORTAL = "openDeskPortal";
    public static final String EXTRA_SUPPORT_MODE = OPEN_DESK_PORTAL;

    // Characters the login fields refuse.
    public static final String restrictedCharacters = "'\"<>\\;";
    public static final String PRIVACY_POLICY_URL = "";

    public static final int TYPE_VEHICLE = 1;
    public static final int ITEM_TYPE_VEHICLE = TYPE_VEHICLE;
    // The location-settings dialog answers the host activity under this one request code.
    public static final int LOCATION_ON_REQUEST_CODE = 1001;
    public static final int REQUEST_CONNECTION_SETTINGS = LOCATION_ON_REQUEST_CODE;
    public static final int PARKING_NOTIFICATION_ID = 2001;
    public static final int NOTIFICATION_PARKING_ID = PARKING_NOTIFICATION_ID;

    // Report titles in the current language, set by BaseActivity.initReportStrings.
    public static String dashboardTitle = "";
    public static String liveTrackingTitle = "";
    public static String alertTitle = "";
    public static String vehicleStatusTitle = "";
    public static String travelSummaryTitle = "";
    public static String dailyTravelDetailTitle = "";
    public static String stoppageSummaryTitle = "";
    public static String gpsDeviceTitle = "";
    public static String distanceSummaryTitle = "";
    public static String supportTitle = "";
    public static String weaponTrackingTitle = "";
    public static String rfIdReportTitle = "";
    public static String temperatureReportTitle = "";
    public static String fuelGraphTitle = "";
    public static String digitalPortSummaryTitle = "";
    public static String machineSummaryTitle = "";
    public static String railwayEmployeeReportTitle = "";
    public static String patrolManReportTitle = "";
    public static String geofenceTripSummaryTitle = "";
    public static String parkingTitle = "";

    public static String privacyPolicyUrl = "";

    // Right id to report title, in menu order; the drawer reads the same map as screenTitles.
    public static final Map<String, String> reportMenu = new LinkedHashMap<>();
    public static final Map<String, String> screenTitles = reportMenu;

    /**
     * The screen and right ids of the signed-in user as stored at login
     * (AppPreferences.setScreenRights), read afresh on every use.
     */
    private static final Collection<String> storedRights = new AbstractCollection<String>() {
        private Collection<String> rights() {
            return AppPreferences.getInstance(VTSApplication.getInstance()).getScreenRights();
        }

        @Override
        public boolean contains(Object id) {
            return rights().contains(id);
        }

        @Override
        public Iterator<String> iterator() {
            return rights().iterator();
        }

        @Override
        public int size() {
            return rights().size();
        }
    };

    public static ArrayList<String> screenInfo = new ArrayList<>();
    public static ArrayList<String> allowedScreenIds = new ArrayList<>();
    public static Collection<String> userRights = storedRights;
    public static final Collection<String> permissions = storedRights;
    public static final Collection<String> featureIds = storedRights;
    public static final Collection<String> enabledFeatures = storedRights;
    public static final Collection<String> PROJECT_ID = storedRights;

    public static boolean isInParkingMode;
    public static boolean isParkingFromSetting;
    public static boolean parkingModeActive;
}
