/*
 * Carries the rights and settings returned for a user. Gson maps JSON keys onto public fields
 * through @SerializedName, and @Expose on every field keeps them all even when Gson is built to
 * skip fields without that annotation. Rights, formats, time zone and project ids come as strings.
 * Three flags are primitive booleans that read false when absent, and the project ids also come as
 * two string lists. Each getter and setter touches only its own field, with no defaults or checks.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Does not implement Serializable, unlike the two other models, so it cannot be passed as is where
 * a Serializable is required.
 */
public class UserRights {

    @Expose
    @SerializedName("sResellerRights")
    public String sResellerRights;
    /**
     * Keys such as sCompanyRigts, sUserDateFormate and sColummn must match the JSON text exactly.
     * Altering an annotation string leaves that field null after parsing, while renaming only the
     * Java field is harmless.
     */
    @Expose
    @SerializedName("sCompanyRigts")
    public String sCompanyRigts;
    @Expose
    @SerializedName("sTransporterRights")
    public String sTransporterRights;
    @Expose
    @SerializedName("sVehiclerights")
    public String sVehiclerights;
    @Expose
    @SerializedName("sUserLevelRights")
    public String sUserLevelRights;
    @Expose
    @SerializedName("sUserDateFormate")
    public String sUserDateFormate;
    @Expose
    @SerializedName("sColummn")
    public String sColummn;
    @Expose
    @SerializedName("sUserTimeFormate")
    public String sUserTimeFormate;
    /**
     * Primitive booleans, so an absent bIsValidAdminUser, bIsValidUser or bIsSmartProject reads
     * the same as an explicit false.
     */
    @Expose
    @SerializedName("bIsValidAdminUser")
    public boolean bIsValidAdminUser;
    @Expose
    @SerializedName("bIsValidUser")
    public boolean bIsValidUser;
    @Expose
    @SerializedName("bIsSmartProject")
    public boolean bIsSmartProject;
    @Expose
    @SerializedName("sLocationRights")
    public String sLocationRights;
    @Expose
    @SerializedName("sAdminRights")
    public String sAdminRights;
    @Expose
    @SerializedName("sAlertRights")
    public String sAlertRights;
    @Expose
    @SerializedName("sVehicleTypeRights")
    public String sVehicleTypeRights;
    @Expose
    @SerializedName("sUserTimeZone")
    public String sUserTimeZone;
    /**
     * Project ids are held twice: as single strings here and as the lists below. Nothing in this
     * class keeps the two forms in step, so setting one leaves the other as it was.
     */
    @Expose
    @SerializedName("sNonSmartProjectIds")
    public String sNonSmartProjectIds;
    @Expose
    @SerializedName("sSmartProjectIds")
    public String sSmartProjectIds;
    /**
     * The lists are stored and returned as the same reference, so edits through a returned list
     * change this object. Both are null when their key is absent.
     */
    @Expose
    @SerializedName("alNONSmartProjectIds")
    public List<String> alNONSmartProjectIds;
    @Expose
    @SerializedName("alSmartProjectIds")
    public List<String> alSmartProjectIds;


    /**
     * Getters return each field as stored, with no null checks, so a missing rights string reaches
     * callers as null.
     */
    public String getsResellerRights() {
        return sResellerRights;
    }

    public String getsCompanyRigts() {
        return sCompanyRigts;
    }

    public String getsTransporterRights() {
        return sTransporterRights;
    }

    public String getsVehiclerights() {
        return sVehiclerights;
    }

    public String getsUserLevelRights() {
        return sUserLevelRights;
    }

    public String getsUserDateFormate() {
        return sUserDateFormate;
    }

    public String getsColummn() {
        return sColummn;
    }

    public String getsUserTimeFormate() {
        return sUserTimeFormate;
    }

    /**
     * The boolean getters take the is prefix on top of the field name, so isbIsValidAdminUser
     * reads bIsValidAdminUser.
     */
    public boolean isbIsValidAdminUser() {
        return bIsValidAdminUser;
    }

    public boolean isbIsValidUser() {
        return bIsValidUser;
    }

    public boolean isbIsSmartProject() {
        return bIsSmartProject;
    }

    public String getsLocationRights() {
        return sLocationRights;
    }

    public String getsAdminRights() {
        return sAdminRights;
    }

    public String getsAlertRights() {
        return sAlertRights;
    }

    public String getsVehicleTypeRights() {
        return sVehicleTypeRights;
    }

    public String getsUserTimeZone() {
        return sUserTimeZone;
    }

    public String getsNonSmartProjectIds() {
        return sNonSmartProjectIds;
    }

    public String getsSmartProjectIds() {
        return sSmartProjectIds;
    }

    /**
     * Returns the stored list itself, not a copy. Callers that only read it should not change it,
     * since any change is visible to every holder of this object.
     */
    public List<String> getAlNONSmartProjectIds() {
        return alNONSmartProjectIds;
    }

    public List<String> getAlSmartProjectIds() {
        return alSmartProjectIds;
    }

    /**
     * Setters only assign. They do not validate values or update the matching string or list form
     * of the same data.
     */
    public void setsResellerRights(String sResellerRights) {
        this.sResellerRights = sResellerRights;
    }

    public void setsCompanyRigts(String sCompanyRigts) {
        this.sCompanyRigts = sCompanyRigts;
    }

    public void setsTransporterRights(String sTransporterRights) {
        this.sTransporterRights = sTransporterRights;
    }

    public void setsVehiclerights(String sVehiclerights) {
        this.sVehiclerights = sVehiclerights;
    }

    public void setsUserLevelRights(String sUserLevelRights) {
        this.sUserLevelRights = sUserLevelRights;
    }

    public void setsUserDateFormate(String sUserDateFormate) {
        this.sUserDateFormate = sUserDateFormate;
    }

    public void setsColummn(String sColummn) {
        this.sColummn = sColummn;
    }

    public void setsUserTimeFormate(String sUserTimeFormate) {
        this.sUserTimeFormate = sUserTimeFormate;
    }

    public void setbIsValidAdminUser(boolean bIsValidAdminUser) {
        this.bIsValidAdminUser = bIsValidAdminUser;
    }

    public void setbIsValidUser(boolean bIsValidUser) {
        this.bIsValidUser = bIsValidUser;
    }

    public void setbIsSmartProject(boolean bIsSmartProject) {
        this.bIsSmartProject = bIsSmartProject;
    }

    public void setsLocationRights(String sLocationRights) {
        this.sLocationRights = sLocationRights;
    }

    public void setsAdminRights(String sAdminRights) {
        this.sAdminRights = sAdminRights;
    }

    public void setsAlertRights(String sAlertRights) {
        this.sAlertRights = sAlertRights;
    }

    public void setsVehicleTypeRights(String sVehicleTypeRights) {
        this.sVehicleTypeRights = sVehicleTypeRights;
    }

    public void setsUserTimeZone(String sUserTimeZone) {
        this.sUserTimeZone = sUserTimeZone;
    }

    public void setsNonSmartProjectIds(String sNonSmartProjectIds) {
        this.sNonSmartProjectIds = sNonSmartProjectIds;
    }

    public void setsSmartProjectIds(String sSmartProjectIds) {
        this.sSmartProjectIds = sSmartProjectIds;
    }

    /**
     * Replaces the list reference outright. A later change to the caller's list is therefore seen
     * through getAlNONSmartProjectIds.
     */
    public void setAlNONSmartProjectIds(List<String> alNONSmartProjectIds) {
        this.alNONSmartProjectIds = alNONSmartProjectIds;
    }

    public void setAlSmartProjectIds(List<String> alSmartProjectIds) {
        this.alSmartProjectIds = alSmartProjectIds;
    }
}
