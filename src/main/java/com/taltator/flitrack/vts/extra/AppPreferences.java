/*
 * Keeps the app's settings and sign-in data in one private SharedPreferences file and gives each
 * stored value a typed getter and setter. getInstance lazily creates one shared instance, and
 * setters write through a single shared editor followed by apply(), so a change is saved in the
 * background while later reads in the same process already return the new value. Server setup and
 * login write many keys in one batch; logout and clearKeepingServerConfig wipe the file and then
 * write back the few values they keep. The methods after those are alternative names that delegate
 * to the core accessors, and several of them share one stored value, so a write through any one
 * name is seen through every name bound to that key.
 */
package com.taltator.flitrack.vts.extra;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.collection.ArraySet;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public class AppPreferences {

    private static final String screenRightsKey = "screenRights";
    private static final String geofenceDataKey = "geofenceData";
    private static final String isGeofenceKey = "isGeofence";
    private static final String fcmSenderIdKey = "fcmSenderId";
    private static final String portInfoKey = "portInfo";
    private static final String isShowChangePasswordKey = "isShowChangePassword";
    private static final String parkingObjectDataKey = "parkingObjectData";
    private static final String parkingObjectIdsKey = "parkingObjectIds";
    private static final String serviceStatusKey = "serviceStatus";
    private static final String parkingSoundKey = "parkingSound";
    private static final String appStatusKey = "appStatus";
    private static final String dashboardScreenIdKey = "dashboardScreenId";
    private static final String liveTrackingScreenIdKey = "liveTrackingScreenId";
    private static final String subActionKey = "subAction";
    private static final String mapProviderDataKey = "mapProviderData";
    private static final String mapProviderKey = "mapProvider";
    private static final String isBatteryVoltageKey = "isBatteryVoltage";
    private static final String isBatteryPercentageKey = "isBatteryPercentage";
    private static final String supportNameKey = "supportName";
    private static final String supportMailKey = "supportMail";
    private static final String supportCallKey = "supportCall";
    private static final String supportLogoKey = "supportLogo";
    private static final String showSupportDetailKey = "showSupportDetail";
    private static final String projectIdKey = "projectId";
    private static final String vibrateKey = "vibrate";
    private static final String soundKey = "sound";
    private static final String customSoundKey = "customSound";
    private static final String isCustomSoundKey = "isCustomSound";
    private static final String passwordKey = "Password";
    private static final String userIdKey = "UserID";
    private static final String userGroupIdKey = "userGroupId";
    private static final String userNameKey = "userName";
    private static final String userTypeKey = "userType";
    private static final String resellerIdKey = "resellerId";
    private static final String serverNameKey = "SERVERNAME";
    private static final String activationKeyKey = "activationKey";
    private static final String ipAddressKey = "IPADDRESS";
    private static final String spTokenKey = "spToken";
    /**
     * Not final: the constructor reassigns it before opening the file, so the name set there is
     * the one every instance uses.
     */
    private static String sharedPrefsNameKey = "newFlitrackSp";
    private static final String swStateKey = "swState";
    private static final String imeiKey = "imeiN0";
    private static final String startUpPositionKey = "startUpPosition";
    private static final String refreshIntervalKey = "REFRESH_INTERVAL";
    private static final String stoppagePointDurationKey = "stoppagePointDuration";
    private static final String overSpeedKey = "overSpeed";
    private static final String trafficLayerKey = "trafficLayer";
    private static final String mapTypePositionKey = "mapTypePosition";

    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    private static AppPreferences instance;
    /**
     * Used for the real package name, the content resolver and the telephony service in
     * getDeviceId.
     */
    private Context context;
    private SharedPreferences preferences;
    /**
     * One editor shared by every setter; apply() commits whatever puts are pending on it, so a put
     * left without apply would be saved by the next setter's apply.
     */
    private SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        this.context = context;
        // Every instance sets the same name here, so all instances read and write the same file.
        sharedPrefsNameKey = "com.taltator.goyo.vts";
        preferences = context.getSharedPreferences(sharedPrefsNameKey, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The Context given on the first call is kept; the Context passed on later calls is ignored
     * once the instance exists.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }



    public String getParkingObjectData() {
            return preferences.getString(parkingObjectDataKey, null);
    }
    /**
     * Reads the installed package name from the Context, unlike getPackageName below, which
     * returns a stored value that is empty until setPackageName is called.
     */
    public boolean isMobilfoxApp() {
        return context.getPackageName().contains("mobilfox");
    }
    public void setCustomSoundEnabled(Boolean isCustomSoundEnabled) {
        editor.putBoolean(isCustomSoundKey, isCustomSoundEnabled).apply();
    }

    public Collection<?> getParkingObjectIds() {
        // Returns an empty set when no ids have been stored.
        return preferences.getStringSet(parkingObjectIdsKey, new ArraySet<>());
    }

    public void setLiveTrackingScreenId(String id) {
        editor.putString(liveTrackingScreenIdKey, id).apply();
    }



    public void setProjectId(String projectId) {
        editor.putString(projectIdKey, projectId).apply();
    }

    /**
     * 0 when no logo id was saved at login.
     */
    public int getSupportLogo() {
        return preferences.getInt(supportLogoKey, 0);
    }
    public String getSupportName() {
        return preferences.getString(supportNameKey, "");
    }

    public String getSupportMail() {
        return preferences.getString(supportMailKey, "");
    }

    public String getSupportCall() {
        return preferences.getString(supportCallKey, "");
    }

    public void setMapProvider(String MAP_PROVIDER) {
        editor.putString(mapProviderKey, MAP_PROVIDER).apply();
    }

    public void setMapProviderData(String MAP_PROVIDER_DATA) {
        editor.putString(mapProviderDataKey, MAP_PROVIDER_DATA).apply();
    }

    public void setPackageName(String packageName) {
        editor.putString("packageName", packageName).apply();
    }

    public String getPortInfo() {
        return preferences.getString(portInfoKey, "");

    }

    public void setStartUpPosition(String position) {
        // Uses a fresh editor rather than the shared one; Integer.valueOf throws
        // NumberFormatException on null or non-numeric text, so "3" stores 3 while "abc" fails and
        // stores nothing.
        preferences.edit().putInt(startUpPositionKey, Integer.valueOf(position)).apply();
    }
 public void setAppLanguage(String language) {
        editor.putString("appLanguage", language).apply();
    }
    public void setScreenRights(ArrayList<String> screenRights) {
        // Copying into a set drops duplicates, so ["a", "a", "b"] is stored as two entries, and
        // the stored order is not kept.
        ArraySet<String> set = new ArraySet<>(screenRights);
        editor.putStringSet(screenRightsKey, set).apply();
    }

    public void setGeofenceData(String geofenceData) {
        editor.putString(geofenceDataKey, geofenceData).apply();
    }

    public void setGeofence(boolean isGeofence) {
        editor.putBoolean(isGeofenceKey, isGeofence).apply();
    }

    public void setPortInfo(String portInfo) {
        editor.putString(portInfoKey, portInfo).apply();
    }

    public void setShowChangePassword(boolean isShowChangePassword) {
        editor.putBoolean(isShowChangePasswordKey, isShowChangePassword).apply();
    }

    public int getUserGroupId() {
        return preferences.getInt(userGroupIdKey, 0);
    }

    public void setParkingObjectData(String parkingObject) {
        editor.putString(parkingObjectDataKey, parkingObject).apply();
    }

    // Ids come as text or as numbers and are stored as text.
    public void setParkingObjectIds(Collection<?> parkingObjectIds) {
        ArraySet<String> set = new ArraySet<>();
        // String.valueOf turns 12 into "12" and a null id into "null"; since the result is a set,
        // 12 and "12" collapse into a single entry.
        for (Object id : parkingObjectIds) set.add(String.valueOf(id));
        editor.putStringSet(parkingObjectIdsKey, set).apply();
    }

    public void setServiceStatus(boolean serviceStatus) {
        editor.putBoolean(serviceStatusKey, serviceStatus).apply();
    }

    public void setParkingSound(Boolean parkingSound) {
        editor.putBoolean(parkingSoundKey, parkingSound).apply();
    }

    public void setAppStatus(boolean isActive) {
        editor.putBoolean(appStatusKey, isActive).apply();
    }

    public void setDashboardScreenId(String id) {
        editor.putString(dashboardScreenIdKey, id).apply();
    }

    public void setSubAction(String subAction) {
        editor.putString(subActionKey, subAction);
        // Same effect as the chained put(...).apply() used by the other setters.
        editor.apply();
    }

    public void setLiveTrackingOpen(boolean isLiveTrackingOpen) {
        editor.putBoolean("isLiveTrackingOpen", isLiveTrackingOpen).apply();
    }

    public void setTrafficLayer(boolean trafficLayer) {
        editor.putBoolean(trafficLayerKey, trafficLayer).apply();
    }

    public void setSmooth(boolean isSmooth) {
        editor.putBoolean("isSmooth", isSmooth).apply();
    }

    public void setCustomSound(String customSound) {
        editor.putString(customSoundKey, customSound).apply();
    }

    public void setVibrate(Boolean vibrate) {
        editor.putBoolean(vibrateKey, vibrate).apply();
    }

    public void setSound(Boolean sound) {
        editor.putBoolean(soundKey, sound).apply();
    }

    public void setBaseUrl(String baseUrl) {
        editor.putString("baseUrl", baseUrl).apply();
    }
    public Set<String> getScreenRights() {
        return preferences.getStringSet(screenRightsKey, new ArraySet<>());
    }

    public String getGeofenceData() {
        // Falls back to the text of an empty array, so a parser reading it gets an empty list
        // instead of failing on empty text.
        return preferences.getString(geofenceDataKey, "[]");
    }

    public String getMapProviderData() {
        return preferences.getString(mapProviderDataKey, "");
    }

    public String getMapProvider() {
        return preferences.getString(mapProviderKey, "");
    }

    public int getMapTypePosition() {
        return preferences.getInt(mapTypePositionKey, 0);
    }

    public void setMapTypePosition(int mapTypePosition) {
        editor.putInt(mapTypePositionKey, mapTypePosition).apply();
    }


    public int getRefreshInterval() {
        // The fallback equals the top value that setRefreshInterval can store.
        return preferences.getInt(refreshIntervalKey, 30000);
    }

    public boolean isShowChangePassword() {
        return preferences.getBoolean(isShowChangePasswordKey, false);


    }

    // Maps the given value to one of three refresh intervals in milliseconds.
    public void setRefreshInterval(int refreshInterval) {
        // Worked cases: 15 or any negative value gives 10000, 20 and 49 give 20000, and 50 or more
        // give 30000; only these three values are ever stored by this method.
        if (refreshInterval < 20) {
            editor.putInt(refreshIntervalKey, 10000).apply();
        } else if (refreshInterval < 50) {
            editor.putInt(refreshIntervalKey, 20000).apply();
        } else {
            editor.putInt(refreshIntervalKey, 30000).apply();
        }
    }

    public boolean isGeofence() {
        return preferences.getBoolean(isGeofenceKey, false);
    }

    public String getProjectId() {
        // A fixed default id is returned until setProjectId or setScreenId stores one.
        return preferences.getString(projectIdKey, "16");
    }

    public String getPackageName() {
        return preferences.getString("packageName", "");
    }

    public boolean isAppActive() {
        return preferences.getBoolean(appStatusKey, false);
    }

    public boolean hasActivationKey() {
        // Checks only that the key exists, so a stored value of any content, an empty one
        // included, counts as present.
        return preferences.contains(activationKeyKey);
    }

    public String getBaseUrl() {

        // This fixed default applies only while no "baseUrl" key exists; once
        // clearKeepingServerConfig has run, the key holds whatever it saved, possibly empty text.
        return preferences.getString("baseUrl", "http://www.tracking-portal.example/");
    }

    public String getIpAddress() {
        // Same rule as getBaseUrl: the fixed default is used only while the key is absent.
        return preferences.getString(ipAddressKey, "203.0.113.24");
    }

    public String getUserId() {
        return preferences.getString(userIdKey, "");
    }

    public int getUserLevelId() {
        // 5 when saveLoginSession has not stored a level.
        return preferences.getInt("userLevelId", 5);
    }

    /**
     * Reads the same key as getUserName, so the two always return the same text.
     */
    public String getUserLoginName() {
        return preferences.getString(userNameKey, "");
    }

    public String getUserName() {
        return preferences.getString(userNameKey, "");
    }

    public String getResellerId() {
        return preferences.getString(resellerIdKey, "0");
    }

    public String getPasswordPlaceholder() {
        return preferences.getString(passwordKey, "");
    }

    public int getStartUpPosition() {
        // 1 when no position is stored, including after clearStartUpPosition.
        return preferences.getInt(startUpPositionKey, 1);
    }

    public String getDateFormat() {
        // The default pattern gives day-month-year with four-digit years, for example 05-03-2024.
        return preferences.getString("dateFormat", "dd-MM-yyyy");
    }

    public String getTimeFormat() {
        return preferences.getString("timeFormat", "");
    }

    public String getTimeZone() {
        // The default is a standard time zone id, used until a login stores the user's zone.
        return preferences.getString("timeZone", "Asia/Kolkata");
    }

    public String getUserType() {
        return preferences.getString(userTypeKey, "NormalUser");
    }

    public boolean isTrafficLayer() {
        return preferences.getBoolean(trafficLayerKey, false);
    }

    public boolean isBatteryVoltage() {
        return preferences.getBoolean(isBatteryVoltageKey, false);
    }

    public void setBatteryVoltage(boolean isBatteryVoltage) {
        editor.putBoolean(isBatteryVoltageKey, isBatteryVoltage).apply();
    }

    public boolean isBatteryPercentage() {
        return preferences.getBoolean(isBatteryPercentageKey, false);
    }

    public void setBatteryPercentage(boolean isBatteryPercentage) {
        editor.putBoolean(isBatteryPercentageKey, isBatteryPercentage).apply();
    }

    public boolean isShowSupportDetail() {
        return preferences.getBoolean(showSupportDetailKey, false);
    }

    public boolean isLiveTrackingOpen() {
        return preferences.getBoolean("isLiveTrackingOpen", false);
    }

    public String getLiveTrackingScreenId() {
        // A fixed default screen id is used until setLiveTrackingScreenId stores one.
        return preferences.getString(liveTrackingScreenIdKey, "1475");
    }

    public String getSubAction() {
        return preferences.getString(subActionKey, "");
    }

    public String getDashboardScreenId() {
        // A fixed default screen id is used until setDashboardScreenId stores one.
        return preferences.getString(dashboardScreenIdKey, "1258");
    }

    public boolean isServiceStatus() {
        return preferences.getBoolean(serviceStatusKey, false);
    }

    public boolean isLoggedIn() {
        // Only saveLoginSession sets this flag to true; logout and the clear methods remove it, so
        // it then reads false.
        return preferences.getBoolean("IsLoggedIn", false);
    }

    public boolean isSound() {
        // Sound, vibration, the notification switch and the custom-sound flag all default to true,
        // so a fresh install starts with them on.
        return preferences.getBoolean(soundKey, true);
    }

    public String getCustomSound() {
        return preferences.getString(customSoundKey, "");
    }


    public boolean isSmoothEnabled() {
        return preferences.getBoolean("isSmooth", false);
    }

    public boolean isVibrate() {
        return preferences.getBoolean(vibrateKey, true);
    }

    public void setSwState(Boolean isSwState) {
        editor.putBoolean(swStateKey, isSwState).apply();
    }

    public boolean isSwState() {
        return preferences.getBoolean(swStateKey, true);
    }

    public void clearStartUpPosition() {
        editor.remove(startUpPositionKey).apply();
    }


    // Returns the cached device id, or reads it once (ANDROID_ID on Q and later, IMEI before) and caches it.
    public String getDeviceId() {
        // Tests for the key rather than the value, so whatever was cached, even the text "null",
        // is returned unchanged and the device is not queried again.
        if (preferences.contains(imeiKey)) {
            return preferences.getString(imeiKey, "");

        } else {
            String deviceId;
            // From Android Q on, the secure ANDROID_ID setting is read instead of the telephony
            // id, and no permission check is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

            } else {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Without READ_PHONE_STATE the method returns null and caches nothing, so a later
                // call checks the permission and tries again.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                if (tm.getDeviceId() != null) {
                    deviceId = "" + tm.getDeviceId();
                } else {
                    // The four-letter text "null" is stored, so it is cached and returned by every
                    // later call.
                    deviceId = "null";
                }

            }

            // Caching makes the id stable for later calls until the file is cleared; neither
            // logout nor clearKeepingServerConfig keeps it.
            editor.putString(imeiKey, deviceId).apply();

            return deviceId;
        }
    }

    public void clearSpToken() {
        editor.remove(spTokenKey).apply();
    }

    public String getFcmToken() {
        // null rather than empty text when no token has been stored.
        return preferences.getString("fcmToken", null);
    }

    public void setFcmToken(String token) {
        editor.putString("fcmToken", token).apply();
    }

    public int getOverSpeed() {
        // A stored value wins in both branches; only the default differs, 120 when the stored
        // package name equals one fixed name and 60 otherwise, including while no package name is
        // stored.
        return getPackageName().equals("com.taltator.dsntracking.vts")?preferences.getInt(overSpeedKey, 120):preferences.getInt(overSpeedKey, 60);
    }

    public void setOverSpeed(int overSpeed) {
        editor.putInt(overSpeedKey, overSpeed).apply();
    }

    public boolean isCustomSound() {
        return preferences.getBoolean(isCustomSoundKey, true);
    }

    public void setStoppagePointDuration(int duration) {
        editor.putInt(stoppagePointDurationKey, duration).apply();
    }

    public int getStoppagePointDuration() {
        return preferences.getInt(stoppagePointDurationKey, 0);
    }

    public String getFcmSenderId() {
        return preferences.getString(fcmSenderIdKey, "");
    }

    public String getAppLanguage() {
        return preferences.getString("appLanguage", "en");
    }

    public String getServerName() {
        return preferences.getString(serverNameKey, "DemoServer");
    }

    public void saveServerConfig(String activationKey, String serverName, String ipAddress, String fcmSenderId) {
        // The four values go out in one apply, so readers see either none of them or all of them.
        editor.putString(activationKeyKey, activationKey);
        editor.putString(serverNameKey, serverName);
        editor.putString(ipAddressKey, ipAddress);
        editor.putString(fcmSenderIdKey, fcmSenderId);
        editor.apply();
    }

    public void saveLoginSession(String userId, int userGroupId, String userName, String userType, String resellerId, String Password,
                                 String timeZone, long serverTime, String timeFormat, String dateFormat, int userLevelId, boolean isGeofence,
                                 boolean isBatteryVoltage, boolean isBatteryPercentage, String msupportName,
                                 String msupportEmail, String msupportContact,
                                 int supportLogo, boolean showSupportDetail) {
        // The logged-in flag is set in the same batch as the user data, so isLoggedIn never turns
        // true while those values are missing.
        editor.putBoolean("IsLoggedIn", true);
        editor.putString(userIdKey, userId);
        editor.putInt(userGroupIdKey, userGroupId);
        editor.putString(userNameKey, userName);
        editor.putString(userTypeKey, userType);
        editor.putString(resellerIdKey, resellerId);
        editor.putString(passwordKey, Password);
        editor.putString("timeZone", timeZone);
        // Stored as a long; getLoginTime returns it as text.
        editor.putLong("serverTime", serverTime);
        editor.putString("timeFormat", timeFormat);
        editor.putString("dateFormat", dateFormat);
        editor.putInt("userLevelId", userLevelId);
        editor.putBoolean(isGeofenceKey, isGeofence);
        editor.putBoolean(isBatteryVoltageKey, isBatteryVoltage);
        editor.putBoolean(isBatteryPercentageKey, isBatteryPercentage);
        editor.putString(supportNameKey, msupportName);
        editor.putString(supportMailKey, msupportEmail);
        editor.putString(supportCallKey, msupportContact);
        editor.putInt(supportLogoKey, supportLogo);
        editor.putBoolean(showSupportDetailKey, showSupportDetail);
        // One apply commits every put above together.
        editor.apply();
    }

    // Clears all preferences but keeps the user id.
    public void logout() {
        // Read before the clear, because afterwards the key would be gone.
        String userName = getUserId();
        // A separate editor applies the clear first, so the put on the shared editor that follows
        // is written after it and survives.
        preferences.edit().clear().apply();
        editor.putString(userIdKey, userName).apply();
    }

    public void clearKeepingServerConfig() {
        // Each value is read with an empty-text fallback, so a key that was absent before is
        // written back as empty text; for example hasActivationKey is true afterwards even if no
        // key was ever saved.
        String serverName = preferences.getString(serverNameKey, "");
        String ipAddress = preferences.getString(ipAddressKey, "");
        String activationKey = preferences.getString(activationKeyKey, "");
        String userId = getUserId();
        String baseUrl = preferences.getString("baseUrl", "");
        String fcmSenderId = preferences.getString(fcmSenderIdKey, "");

        // The clear is applied before the puts below, so those values are written into an emptied
        // file.
        editor.clear().apply();

        editor.putString(serverNameKey, serverName);
        editor.putString(ipAddressKey, ipAddress);
        editor.putString(userIdKey, userId);
        editor.putString(activationKeyKey, activationKey);
        editor.putString(fcmSenderIdKey, fcmSenderId);
        editor.putString("baseUrl", baseUrl);
        // Everything else, including the logged-in flag, settings and cached device id, stays
        // cleared.
        editor.apply();
    }

    // The names below are the ones the screens use for the settings above; each reads or writes
    // the same stored value as the method it calls.

    public String getAccountId() {
        // getAccountId, getCreatedById, getCustomerId and getFleetId all return the same stored
        // user id.
        return getUserId();
    }

    public String getCreatedById() {
        return getUserId();
    }

    public String getCustomerId() {
        return getUserId();
    }

    public String getFleetId() {
        return getUserId();
    }

    /**
     * Both names return the user group id, 0 when none is stored.
     */
    public int getAccountType() {
        return getUserGroupId();
    }

    public int getVendorGroupId() {
        return getUserGroupId();
    }

    public String getDisplayName() {
        return getUserName();
    }

    /**
     * Returns the password text stored by saveLoginSession, or empty text.
     */
    public String getPassword() {
        return getPasswordPlaceholder();
    }

    /**
     * The stored package name, not the one the Context reports.
     */
    public String getAppPackage() {
        return getPackageName();
    }

    public void saveAppPackage(String packageName) {
        setPackageName(packageName);
    }

    public String getCompanyId() {
        // Both getCompanyId and getDeviceToken return the stored FCM token, null when unset.
        return getFcmToken();
    }

    public String getDeviceToken() {
        return getFcmToken();
    }

    public String getFirebaseKey() {
        // Both names return the sender id saved with the server config, or empty text.
        return getFcmSenderId();
    }

    public String getSenderId() {
        return getFcmSenderId();
    }

    public String getLanguage() {
        return getAppLanguage();
    }

    public String getServerHost() {
        // Returns the stored IP address, or its fixed default while the key is absent.
        return getIpAddress();
    }

    // The server time of the last sign-in, as text.
    public String getLoginTime() {
        // Before any login the key is missing and the result is the text "0".
        return String.valueOf(preferences.getLong("serverTime", 0));
    }

    // The value requests send last: where the current screen was opened from.
    public String getSessionToken() {
        // This getter and the six that follow all read the one subAction key, empty text when
        // unset.
        return getSubAction();
    }

    public String getSessionId() {
        return getSubAction();
    }

    public String getSubUserId() {
        return getSubAction();
    }

    public String getToken() {
        return getSubAction();
    }

    public String getUserKey() {
        return getSubAction();
    }

    public String getContractorId() {
        return getSubAction();
    }

    public String getLoginUserId() {
        return getSubAction();
    }

    /**
     * This setter and every setter down to setStatusMessage write the single subAction key, so the
     * latest call of any of them replaces the value that all the subAction getters return.
     */
    public void setOpenedFrom(String openedFrom) {
        setSubAction(openedFrom);
    }

    public void setFilterText(String value) {
        setSubAction(value);
    }

    public void setSearchFilter(String value) {
        setSubAction(value);
    }

    public void setSelectedFilter(String value) {
        setSubAction(value);
    }

    public void setReportFilter(String value) {
        setSubAction(value);
    }

    public void setVehicleFilter(String value) {
        setSubAction(value);
    }

    public void setSelectedVehicle(String value) {
        setSubAction(value);
    }

    public void setSelectedDeviceId(String value) {
        setSubAction(value);
    }

    public void setAlertNotification(String value) {
        setSubAction(value);
    }

    public void setLastMessage(String value) {
        setSubAction(value);
    }

    public void setRedirectScreen(String value) {
        setSubAction(value);
    }

    public void setStatusMessage(String value) {
        setSubAction(value);
    }

    /**
     * Returns the dashboard screen id, including its fixed default.
     */
    public String getPermissionCode() {
        return getDashboardScreenId();
    }

    /**
     * Screen id and project id are the same stored value, so setScreenId changes what getProjectId
     * returns.
     */
    public String getScreenId() {
        return getProjectId();
    }

    public void setScreenId(String screenId) {
        setProjectId(screenId);
    }

    // The start-up screen is the screen id opened first after sign-in.
    public int getLastScreenId() {
        return getStartUpPosition();
    }

    public void setLastScreenId(String screenId) {
        // All the start-up setters parse their text with Integer.valueOf, so non-numeric text
        // throws here as well.
        setStartUpPosition(screenId);
    }

    public int getStartUpScreen() {
        return getStartUpPosition();
    }

    public void setStartUpScreen(String screenId) {
        setStartUpPosition(screenId);
    }

    public void setStartupScreen(String screenId) {
        setStartUpPosition(screenId);
    }

    public void resetStartUpScreen() {
        // Removing the key brings back the default position 1.
        clearStartUpPosition();
    }

    public String getMapTypesJson() {
        // The map-types getter and its two setters share one stored value with getMapProviderData.
        return getMapProviderData();
    }

    public void setMapTypesJson(String mapTypes) {
        setMapProviderData(mapTypes);
    }

    public void setMaps(String mapTypes) {
        setMapProviderData(mapTypes);
    }

    public void setDefaultMapType(String mapType) {
        // Writes the map provider key, which is separate from the map type position below.
        setMapProvider(mapType);
    }

    public void setMapTypeChanged(int mapTypePosition) {
        setMapTypePosition(mapTypePosition);
    }

    public String getNotificationRingtone() {
        // Both getters return the custom sound text, empty when unset.
        return getCustomSound();
    }

    public String getNotificationSoundUri() {
        return getCustomSound();
    }

    public void setNotificationRing(String sound) {
        setCustomSound(sound);
    }

    public void setNotificationRingtone(String sound) {
        setCustomSound(sound);
    }

    public boolean isCustomNotificationEnabled() {
        // Both names read the custom-sound flag, which defaults to true.
        return isCustomSound();
    }

    public boolean isCustomSoundSelected() {
        return isCustomSound();
    }

    public void setCustomNotificationEnabled(boolean enabled) {
        setCustomSoundEnabled(enabled);
    }

    public boolean isSoundEnabled() {
        // Default true when nothing is stored.
        return isSound();
    }

    public void setSoundEnabled(Boolean sound) {
        setSound(sound);
    }

    public boolean isVibrateEnabled() {
        // Both names read the vibrate flag, which defaults to true.
        return isVibrate();
    }

    public boolean isVibrationEnabled() {
        return isVibrate();
    }

    public void setVibrateEnabled(Boolean vibrate) {
        setVibrate(vibrate);
    }

    // The notification switch; incoming messages are shown only while it is on.
    public boolean isNotificationEnabled() {
        return isSwState();
    }

    public void setNotificationEnabled(boolean enabled) {
        // Writes the same flag that isSwState reads, default true.
        setSwState(enabled);
    }

    public boolean isTrafficEnabled() {
        return isTrafficLayer();
    }

    public void setTrafficEnabled(boolean trafficLayer) {
        setTrafficLayer(trafficLayer);
    }

    public String getPorts() {
        // Ports and port info are one stored text, empty by default.
        return getPortInfo();
    }

    public void setPorts(String portInfo) {
        setPortInfo(portInfo);
    }

    public Set<String> getScreenInfo() {
        // getScreenInfo and getUserRights both return the screen-rights set, empty when unset.
        return getScreenRights();
    }

    public void setScreenInfo(ArrayList<String> screenInfo) {
        setScreenRights(screenInfo);
    }

    public Set<String> getUserRights() {
        return getScreenRights();
    }

    public String getSupportContactEmail() {
        // Both support getters return values written at login, empty text until then.
        return getSupportMail();
    }

    public String getSupportContactNumber() {
        return getSupportCall();
    }

    public boolean isSupportContactEnabled() {
        return isShowSupportDetail();
    }

    public boolean isPasswordChangeDisabled() {
        // The inverse of isShowChangePassword, so with nothing stored it returns true.
        return !isShowChangePassword();
    }

    public String getUserTimeFormat() {
        return getTimeFormat();
    }

    public String getDateFormatPattern() {
        return getDateFormat();
    }

    public String getTimeFormatPattern() {
        // Both time-format getters read the same key, empty text by default.
        return getTimeFormat();
    }

    public String getTimeZoneId() {
        return getTimeZone();
    }

    public boolean getIsGeofence() {
        return isGeofence();
    }

    public boolean getIsImmobilizeRestricted() {
        // Reads a key of its own and returns false while that key is absent.
        return preferences.getBoolean("isImmobilizeRestricted", false);
    }

    public boolean isActivated() {
        // True as soon as an activation key entry exists, whatever its content.
        return hasActivationKey();
    }

    public boolean isParkingModeOn() {
        // Parking mode and service status are one stored flag, false by default.
        return isServiceStatus();
    }

    public boolean getServiceStatus() {
        return isServiceStatus();
    }

    public void setParkingModeOn(boolean parkingModeOn) {
        setServiceStatus(parkingModeOn);
    }

    public void setParkingObjectJson(String parkingObject) {
        // Both setters overwrite the same parking object text that getParkingObjectData returns.
        setParkingObjectData(parkingObject);
    }

    public void setParkingMarkers(String parkingObject) {
        setParkingObjectData(parkingObject);
    }

    // A tracking screen marks itself open while its refresh timer runs.
    public boolean isShowVehicleNumber() {
        // Returns the live-tracking open flag, the same value that setTimerRunning writes.
        return isLiveTrackingOpen();
    }

    public void setTimerRunning(boolean running) {
        setLiveTrackingOpen(running);
    }

    public void resetTracking() {
        // resetTracking and resetLiveTracking both store false rather than removing the key; the
        // reading is the same, since false is also the default.
        setLiveTrackingOpen(false);
    }

    public void resetLiveTracking() {
        resetTracking();
    }

    public void setVehicleCount(int count) {
        // Written under a key of its own with the shared editor.
        editor.putInt("vehicleCount", count).apply();
    }

    public void clearAll() {
        // clearAll, clearSession and clearLoginData all keep the server settings and user id,
        // unlike logout, which keeps only the user id.
        clearKeepingServerConfig();
    }

    public void clearSession() {
        clearKeepingServerConfig();
    }

    public void clearLoginData() {
        clearKeepingServerConfig();
    }

    public void saveServerUrl(String baseUrl) {
        // Stores the text as given, so getBaseUrl returns it in place of the fixed default.
        setBaseUrl(baseUrl);
    }

    public void saveServerDetails(String activationKey, String serverName, String ipAddress, String fcmSenderId) {
        // Delegates to saveServerConfig, so the four values are still written in one batch.
        saveServerConfig(activationKey, serverName, ipAddress, fcmSenderId);
    }

    public void saveLoginDetail(String userId, int userGroupId, String userName, String userType, String resellerId, String Password,
                                String timeZone, long serverTime, String timeFormat, String dateFormat, int userLevelId, boolean isGeofence,
                                boolean isBatteryVoltage, boolean isBatteryPercentage, String msupportName,
                                String msupportEmail, String msupportContact,
                                int supportLogo, boolean showSupportDetail) {
        // Passes every argument in the same order, so the two login methods store identical data.
        saveLoginSession(userId, userGroupId, userName, userType, resellerId, Password, timeZone, serverTime, timeFormat,
                dateFormat, userLevelId, isGeofence, isBatteryVoltage, isBatteryPercentage, msupportName, msupportEmail,
                msupportContact, supportLogo, showSupportDetail);
    }

}
