/*
 * Gathers what the login reply says about the signed-in user: identity and group, time zone and
 * clock, support contact, screen access, map providers and feature switches. Gson fills it, and
 * callers read it through getters only. Fields that start with a value keep it when their key is
 * missing, so portInfo, startupScreen, timeFormate and screenInfo are not null in that case, while
 * userRights and maps stay null.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The user's session details in the login reply, read by Gson.
 */
public class LoginDetail {

    @Expose
    @SerializedName("USERID")
    private String userId;

    /**
     * A numeric group id, while userId and reSellerId are kept as text.
     */
    @Expose
    @SerializedName("USERGROUPID")
    private int userGroupId;

    @Expose
    @SerializedName("USERNAME")
    private String userName;

    /**
     * e.g. "reseller", "company admin" or "NormalUser".
     */
    @Expose
    @SerializedName("USERTYPE")
    private String userType;

    @Expose
    @SerializedName("RESELLERID")
    private String reSellerId;

    @Expose
    @SerializedName("TIMEZONE")
    private String timeZone;

    /**
     * Read as a long, so a value beyond the int range, such as a millisecond count, fits without
     * overflow.
     */
    @Expose
    @SerializedName("SERVERTIME")
    private long serverTime;

    /**
     * "12" means the 12-hour clock; anything else the 24-hour clock.
     */
    @Expose
    @SerializedName("TIMEFORMATE")
    private String timeFormate = "";

    @Expose
    @SerializedName("SUPPORTNAME")
    private String supportName;

    @Expose
    @SerializedName("SUPPORTEMAIL")
    private String supportEmail;

    @Expose
    @SerializedName("SUPPORTMOBILE")
    private String supportMobile;

    /**
     * Image id of the support logo on the server.
     */
    @Expose
    @SerializedName("SUPPORTLOGO")
    private int supportLogo;

    @Expose
    @SerializedName("SHOWSUPPORTDETAIL")
    private boolean showSupportDetail;

    /**
     * Comma-separated port keys, such as "ignition,gps,ac".
     */
    @Expose
    @SerializedName("PORTINFO")
    private String portInfo = "";

    @Expose
    @SerializedName("PRIVACYPOLICYURL")
    private String privacyPolicyUrl;

    /**
     * Screen id to open first, or "".
     */
    @Expose
    @SerializedName("STARTUPSCREEN")
    private String startupScreen = "";

    /**
     * Ids of the screens and rights the user may use.
     */
    @Expose
    @SerializedName("SCREENINFO")
    private ArrayList<String> screenInfo = new ArrayList<>();

    @Expose
    @SerializedName("USERRIGHTS")
    private LoginDetailUserRights userRights;

    /**
     * Map providers the user may choose from, or null.
     */
    @Expose
    @SerializedName("MAPS")
    private ArrayList<MapTypeBean> maps;

    @Expose
    @SerializedName("SHOWCHANGEPASSWORD")
    private boolean showChangePassword;

    /**
     * Each of these booleans is false when its key is missing, so an absent key reads the same as
     * an explicit false.
     */
    @Expose
    @SerializedName("ISSMOOTH")
    private boolean smooth;

    @Expose
    @SerializedName("ISGEOFENCE")
    private boolean geofence;

    @Expose
    @SerializedName("ISBATTERYVOLTAGE")
    private boolean batteryVoltage;

    @Expose
    @SerializedName("ISBATTERYPERCENTAGE")
    private boolean batteryPercentage;

    @Expose
    @SerializedName("ACCEPTTERMS")
    private boolean acceptTerms;

    public String getUserId() {
        return userId;
    }

    public int getUserGroupId() {
        return userGroupId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public String getReSellerId() {
        return reSellerId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Callers compare this with "12"; the "" default therefore means the 24-hour clock.
     */
    public String getTimeFormate() {
        return timeFormate;
    }

    public String getSupportName() {
        return supportName;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public String getSupportMobile() {
        return supportMobile;
    }

    public int getSupportLogo() {
        return supportLogo;
    }

    public boolean isShowSupportDetail() {
        return showSupportDetail;
    }

    /**
     * Returns the raw text, which callers split. With the "" default, splitting on commas gives
     * one empty entry, not zero.
     */
    public String getPortInfo() {
        return portInfo;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getStartupScreen() {
        return startupScreen;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes alter this object.
     */
    public ArrayList<String> getScreenInfo() {
        return screenInfo;
    }

    /**
     * Null when the reply has no USERRIGHTS object, because the field has no initial value.
     */
    public LoginDetailUserRights getUserRights() {
        return userRights;
    }

    /**
     * Returns the stored list reference; check it for null before use.
     */
    public ArrayList<MapTypeBean> getMaps() {
        return maps;
    }

    public boolean isShowChangePassword() {
        return showChangePassword;
    }

    public boolean isSmooth() {
        return smooth;
    }

    public boolean isGeofence() {
        return geofence;
    }

    public boolean isBatteryVoltage() {
        return batteryVoltage;
    }

    public boolean isBatteryPercentage() {
        return batteryPercentage;
    }

    public boolean isAcceptTerms() {
        return acceptTerms;
    }
}
