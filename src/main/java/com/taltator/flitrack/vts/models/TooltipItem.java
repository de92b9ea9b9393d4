/*
 * Holds one vehicle's live status record, filled by Gson from JSON: each field is bound to a fixed
 * key by @SerializedName, and there are nested lists of temperature readings and driver entries.
 * Most values arrive as text. Many getters replace a null field with a display fallback such as
 * "0", "--", "00:00", "na" or "NA", so a caller using those getters never sees null there, while
 * direct reads of the public fields can. Two check methods turn null tests on the port fields into
 * 8 or 0, and getPosition builds a map LatLng from the coordinates.
 */
package com.taltator.flitrack.vts.models;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Most fields are public and also have accessors. Only the getters apply the null fallbacks, so
 * reading a field such as SPEED directly gives null when its key was missing from the JSON.
 */
public class TooltipItem implements Serializable {
    /**
     * LAT and LON are primitives, so a missing key leaves both at 0.0 and getPosition then yields
     * (0,0) instead of failing.
     */
    @SerializedName("LAT")
    public double LAT;
    @SerializedName("LON")
    public double LON;
    @SerializedName("SPEED")
    public String SPEED;
    @SerializedName("LOCATION")
    public String LOCATION;
    @SerializedName("ANGLE")
    public String ANGLE;
    @SerializedName("VEHICLESTATUS")
    public String VEHICLESTATUS;
    @SerializedName("IMMOBILIZE")
    public String IMMOBILIZE;
    @SerializedName("IMMOBILIZESTATUS")
    public String IMMOBILIZESTATUS;
    @SerializedName("STOPDURATION")
    public String STOPDURATION;
    @SerializedName("VEHICLE_NUMBER")
    public String VEHICLE_NUMBER;
    @SerializedName("BATTERYPERCENT")
    public String BATTERYPERCENT;
    @SerializedName("DATA_RECEIVED_TIME")
    public String DATA_RECEIVED_TIME;
    @SerializedName("LASTPARKDURATION")
    public String LASTPARKDURATION;
    /**
     * VEHICLE_ID is the only int field, so an absent key reads as 0 and cannot be told apart from
     * a real id of 0.
     */
    @SerializedName("VEHICLE_ID")
    public int VEHICLE_ID;
    @SerializedName("TRAVELDURATION")
    public String TRAVELDURATION;
    @SerializedName("SPEEDUNIT")
    public String SPEEDUNIT;
    @SerializedName("SECURITY")
    public String SECURITY;
    @SerializedName("ISSECURITY")
    public String ISSECURITY;
    @SerializedName("SECURITYSTATUS")
    public String SECURITYSTATUS;
    @SerializedName("ODOMETER")
    public String ODOMETER;
    @SerializedName("VEHICLE_LICENCE_EXPIRE")
    public String VEHICLE_LICENCE_EXPIRE;
    @SerializedName("TRAVELDISTANCE")
    public String TRAVELDISTANCE;
    @SerializedName("MAX_SPEED")
    public String MAX_SPEED;
    @SerializedName("AVG_SPEED")
    public String AVG_SPEED;
    @SerializedName("ISCLUSTER")
    public String ISCLUSTER;
    @SerializedName("ALERT")
    public String ALERT;
    /**
     * ISIMMOBILIZE, ISSECURITY and ISCLUSTER hold flags as strings, not booleans, so callers must
     * compare text.
     */
    @SerializedName("ISIMMOBILIZE")
    public String ISIMMOBILIZE;
    @SerializedName("LASTRUNNINGDURATION")
    public String LASTRUNNINGDURATION;
    @SerializedName("LASTRUNNINGDISTANCE")
    public String LASTRUNNINGDISTANCE;
    @SerializedName("FUELUNIT")
    public String FUELUNIT;
    @SerializedName("VEHICLETYPE")
    public String VEHICLETYPE;
    /**
     * The seven fields IGNITIONPORT through SEATPORT, skipping FUEL, are the ones getAllPortCheck
     * tests for null.
     */
    @SerializedName("IGNITIONPORT")
    public String IGNITIONPORT;
    @SerializedName("ACPORT")
    public String ACPORT;
    @SerializedName("DOORPORT")
    public String DOORPORT;
    @SerializedName("GPSPORT")
    public String GPSPORT;
    @SerializedName("POWERPORT")
    public String POWERPORT;
    @SerializedName("FUELPORT")
    public String FUELPORT;
    @SerializedName("FUEL")
    public String FUEL;
    @SerializedName("SEATPORT")
    public String SEATPORT;
    @SerializedName("DEVICEMODEL")
    public String DEVICEMODEL;
    @SerializedName("NOOFPORT")
    public String NOOFPORT;
    /**
     * These two keys are lower-case, unlike the rest. Both map to primitive booleans, so a missing
     * key reads as false.
     */
    @SerializedName("is_sms_configured")
    public boolean isSMSConfigured;
    @SerializedName("is_email_configured")
    public boolean isEmailConfigured;
    /**
     * These two fields and TEMPERATURE_DATA are private, so code outside this class reaches them
     * only through their accessors.
     */
    @SerializedName("INTERNALBATTERYPERCENTAGE")
    private String INTERNALBATTERYPERCENTAGE;
    @SerializedName("INTERNALBATTERYVOLTAGE")
    private String INTERNALBATTERYVOLTAGE;
    @SerializedName("IMEINO")
    public String IMEINO;
    @SerializedName("TEMPERATURE_DATA")
    private ArrayList<TEMPERATURE_DATA> TEMPERATURE_DATA;
    @SerializedName("DRIVER_INFO")
    public ArrayList<DRIVER_INFO> DRIVER_INFO;
    @SerializedName("GENDER")
    public String GENDER;

    public boolean isSpeed() {
        return isSpeed;
    }

    public void setSpeed(boolean speed) {
        isSpeed = speed;
    }

    /**
     * Bound to the key "isSpeed"; isSpeed() and setSpeed read and write this one field.
     */
    @SerializedName("isSpeed")
    public boolean isSpeed;

    public double getLAT() {
        return LAT;
    }

    public double getLON() {
        return LON;
    }

    /**
     * Falls back to "0" when SPEED is null; non-null text, even an empty string, is returned
     * unchanged.
     */
    public String getSPEED() {
        return SPEED == null ? "0" : SPEED;
    }

    public String getLOCATION() {
        return LOCATION == null ? "--" : LOCATION;
    }

    public String getIMMOBILIZESTATUS() {
        return IMMOBILIZESTATUS;
    }

    public String getVEHICLESTATUS() {
        return VEHICLESTATUS;
    }

    /**
     * STOPDURATION, LASTRUNNINGDURATION, TRAVELDURATION, LASTPARKDURATION and DATA_RECEIVED_TIME
     * all fall back to "00:00". Stored text is passed through without parsing.
     */
    public String getSTOPDURATION() {
        return STOPDURATION == null ? "00:00" : STOPDURATION;
    }

    public String getVEHICLE_NUMBER() {
        return VEHICLE_NUMBER;
    }

    public String getAVG_SPEED() {
        return AVG_SPEED;
    }

    public void setAVG_SPEED(String AVG_SPEED) {
        this.AVG_SPEED = AVG_SPEED;
    }

    /**
     * Null gives "Km/h", so calling setSPEEDUNIT(null) brings the fallback back on the next read.
     */
    public String getSPEEDUNIT() {
        return SPEEDUNIT == null ? "Km/h" : SPEEDUNIT;
    }

    public void setSPEEDUNIT(String SPEEDUNIT) {
        this.SPEEDUNIT = SPEEDUNIT;
    }

    public String getSECURITY() {
        return SECURITY;
    }

    public void setSECURITY(String SECURITY) {
        this.SECURITY = SECURITY;
    }


    /**
     * Returns "FALSE" when null, so callers always get a string to compare rather than a boolean.
     */
    public String getISIMMOBILIZE() {
        return ISIMMOBILIZE == null ? "FALSE" : ISIMMOBILIZE;
    }

    public void setISIMMOBILIZE(String ISIMMOBILIZE) {
        this.ISIMMOBILIZE = ISIMMOBILIZE;
    }

    public String getLASTRUNNINGDURATION() {
        return LASTRUNNINGDURATION == null ? "00:00" : LASTRUNNINGDURATION;
    }

    public void setLASTRUNNINGDURATION(String LASTRUNNINGDURATION) {
        this.LASTRUNNINGDURATION = LASTRUNNINGDURATION;
    }

    public String getLASTRUNNINGDISTANCE() {
        return LASTRUNNINGDISTANCE == null ? "0" : LASTRUNNINGDISTANCE;
    }

    public void setLASTRUNNINGDISTANCE(String LASTRUNNINGDISTANCE) {
        this.LASTRUNNINGDISTANCE = LASTRUNNINGDISTANCE;
    }

    /**
     * Null gives "Ltr" as the unit shown for FUEL.
     */
    public String getFUELUNIT() {
        return FUELUNIT == null ? "Ltr" : FUELUNIT;
    }

    public void setFUELUNIT(String FUELUNIT) {
        this.FUELUNIT = FUELUNIT;
    }

    public String getVEHICLETYPE() {
        return VEHICLETYPE;
    }

    public void setVEHICLETYPE(String VEHICLETYPE) {
        this.VEHICLETYPE = VEHICLETYPE;
    }

    /**
     * Each port getter from here to getFUELPORT maps null to "na". getSEATPORT, further down, does
     * not.
     */
    public String getIGNITIONPORT() {
        return IGNITIONPORT == null ? "na" : IGNITIONPORT;
    }

    public void setIGNITIONPORT(String IGNITIONPORT) {
        this.IGNITIONPORT = IGNITIONPORT;
    }

    public String getACPORT() {
        return ACPORT == null ? "na" : ACPORT;
    }

    public void setACPORT(String ACPORT) {
        this.ACPORT = ACPORT;
    }

    public String getDOORPORT() {
        return DOORPORT == null ? "na" : DOORPORT;
    }

    public void setDOORPORT(String DOORPORT) {
        this.DOORPORT = DOORPORT;
    }

    public String getGPSPORT() {
        return GPSPORT == null ? "na" : GPSPORT;
    }

    public void setGPSPORT(String GPSPORT) {
        this.GPSPORT = GPSPORT;
    }

    public String getPOWERPORT() {
        return POWERPORT == null ? "na" : POWERPORT;
    }

    public void setPOWERPORT(String POWERPORT) {
        this.POWERPORT = POWERPORT;
    }

    public String getFUELPORT() {
        return FUELPORT == null ? "na" : FUELPORT;
    }

    public void setFUELPORT(String FUELPORT) {
        this.FUELPORT = FUELPORT;
    }

    public String getFUEL() {
        return FUEL == null ? "0" : FUEL;
    }

    public void setFUEL(String FUEL) {
        this.FUEL = FUEL;
    }

    /**
     * Unlike the other port getters, this returns SEATPORT raw, so it can be null.
     */
    public String getSEATPORT() {
        return SEATPORT;
    }

    public void setSEATPORT(String SEATPORT) {
        this.SEATPORT = SEATPORT;
    }

    /**
     * Null gives "NODATA" rather than an empty string.
     */
    public String getDEVICEMODEL() {
        return DEVICEMODEL == null ? "NODATA" : DEVICEMODEL;
    }

    public void setDEVICEMODEL(String DEVICEMODEL) {
        this.DEVICEMODEL = DEVICEMODEL;
    }

    public String getNOOFPORT() {
        return NOOFPORT;
    }

    public void setNOOFPORT(String NOOFPORT) {
        this.NOOFPORT = NOOFPORT;
    }

    public boolean isSMSConfigured() {
        return isSMSConfigured;
    }

    public void setSMSConfigured(boolean SMSConfigured) {
        isSMSConfigured = SMSConfigured;
    }

    public boolean isEmailConfigured() {
        return isEmailConfigured;
    }

    public void setEmailConfigured(boolean emailConfigured) {
        isEmailConfigured = emailConfigured;
    }

    public String getODOMETER() {
        return ODOMETER == null ? "0" : ODOMETER;
    }

    public void setODOMETER(String ODOMETER) {
        this.ODOMETER = ODOMETER;
    }

    public String getVEHICLE_LICENCE_EXPIRE() {
        return VEHICLE_LICENCE_EXPIRE == null ? "--" : VEHICLE_LICENCE_EXPIRE;
    }

    public void setVEHICLE_LICENCE_EXPIRE(String VEHICLE_LICENCE_EXPIRE) {
        this.VEHICLE_LICENCE_EXPIRE = VEHICLE_LICENCE_EXPIRE;
    }

    public String getTRAVELDISTANCE() {
        return TRAVELDISTANCE == null ? "0" : TRAVELDISTANCE;
    }

    public void setTRAVELDISTANCE(String TRAVELDISTANCE) {
        this.TRAVELDISTANCE = TRAVELDISTANCE;
    }

    public String getMAX_SPEED() {
        return MAX_SPEED;
    }

    public void setMAX_SPEED(String MAX_SPEED) {
        this.MAX_SPEED = MAX_SPEED;
    }

    public String getSECURITYSTATUS() {
        return SECURITYSTATUS;
    }

    public void setSECURITYSTATUS(String SECURITYSTATUS) {
        this.SECURITYSTATUS = SECURITYSTATUS;
    }

    public String getISSECURITY() {
        return ISSECURITY == null ? "FALSE" : ISSECURITY;
    }

    public void setISSECURITY(String ISSECURITY) {
        this.ISSECURITY = ISSECURITY;
    }

    public String getTRAVELDURATION() {
        return TRAVELDURATION == null ? "00:00" : TRAVELDURATION;
    }

    public void setTRAVELDURATION(String TRAVELDURATION) {
        this.TRAVELDURATION = TRAVELDURATION;
    }

    public String getLASTPARKDURATION() {
        return LASTPARKDURATION == null ? "00:00" : LASTPARKDURATION;
    }

    public void setLASTPARKDURATION(String LASTPARKDURATION) {
        this.LASTPARKDURATION = LASTPARKDURATION;
    }

    public int getVEHICLE_ID() {
        return VEHICLE_ID;
    }

    public void setVEHICLE_ID(int VEHICLE_ID) {
        this.VEHICLE_ID = VEHICLE_ID;
    }

    public String getDATA_RECEIVED_TIME() {
        return DATA_RECEIVED_TIME == null ? "00:00" : DATA_RECEIVED_TIME;
    }

    public void setDATA_RECEIVED_TIME(String DATA_RECEIVED_TIME) {
        this.DATA_RECEIVED_TIME = DATA_RECEIVED_TIME;
    }

    public String getBATTERYPERCENT() {
        return BATTERYPERCENT == null ? "NA" : BATTERYPERCENT;
    }

    public void setBATTERYPERCENT(String BATTERYPERCENT) {
        this.BATTERYPERCENT = BATTERYPERCENT;
    }

    public void setLAT(double LAT) {
        this.LAT = LAT;
    }

    public void setLON(double LON) {
        this.LON = LON;
    }

    public void setSPEED(String SPEED) {
        this.SPEED = SPEED;
    }

    public void setLOCATION(String LOCATION) {
        this.LOCATION = LOCATION;
    }

    public void setVEHICLESTATUS(String VEHICLESTATUS) {
        this.VEHICLESTATUS = VEHICLESTATUS;
    }

    public void setIMMOBILIZESTATUS(String IMMOBILIZESTATUS) {
        this.IMMOBILIZESTATUS = IMMOBILIZESTATUS;
    }

    public void setSTOPDURATION(String STOPDURATION) {
        this.STOPDURATION = STOPDURATION;
    }

    public void setVEHICLE_NUMBER(String VEHICLE_NUMBER) {
        this.VEHICLE_NUMBER = VEHICLE_NUMBER;
    }

    public String getANGLE() {
        return ANGLE;
    }

    public void setANGLE(String ANGLE) {
        this.ANGLE = ANGLE;
    }

    /**
     * Reads the raw FUELPORT field, not getFUELPORT, whose "na" fallback is never null. A null
     * field gives 8; any value, even "", gives 0.
     */
    public int getFuelportCheck() {
        if (FUELPORT == null) return 8;
        return 0;
    }

    /**
     * Returns 8 only when all seven port fields are null. If, say, ACPORT alone holds "1", the
     * test fails and 0 is returned. FUEL and NOOFPORT take no part.
     */
    public int getAllPortCheck() {
        if (IGNITIONPORT == null && ACPORT == null
                && POWERPORT == null && GPSPORT == null
                && DOORPORT == null && FUELPORT == null
                && SEATPORT == null) return 8;
        else return 0;
    }

    public String getALERT() {
        return ALERT == null ? "0" : ALERT;
    }

    public void setALERT(String ALERT) {
        this.ALERT = ALERT;
    }

    /**
     * Builds a new LatLng on every call from the current LAT and LON, so changes made through
     * setLAT or setLON show up only in later calls, not in earlier results.
     */
    public LatLng getPosition() {
        return new LatLng(LAT, LON);
    }

    public String getIMMOBILIZE() {
        return IMMOBILIZE;
    }

    public void setIMMOBILIZE(String IMMOBILIZE) {
        this.IMMOBILIZE = IMMOBILIZE;
    }

    public String getISCLUSTER() {
        return ISCLUSTER;
    }

    public void setISCLUSTER(String ISCLUSTER) {
        this.ISCLUSTER = ISCLUSTER;
    }

    public String getINTERNALBATTERYPERCENTAGE() {
        return INTERNALBATTERYPERCENTAGE == null ? "NA" : INTERNALBATTERYPERCENTAGE;
    }

    public void setINTERNALBATTERYPERCENTAGE(String INTERNALBATTERYPERCENTAGE) {
        this.INTERNALBATTERYPERCENTAGE = INTERNALBATTERYPERCENTAGE;
    }

    public String getINTERNALBATTERYVOLTAGE() {
        return INTERNALBATTERYVOLTAGE == null ? "NA" : INTERNALBATTERYVOLTAGE;
    }

    public void setINTERNALBATTERYVOLTAGE(String INTERNALBATTERYVOLTAGE) {
        this.INTERNALBATTERYVOLTAGE = INTERNALBATTERYVOLTAGE;
    }

    /**
     * Null gives "0", so a missing IMEINO looks like a numeric string, not an empty value.
     */
    public String getIMEINO() {
        return IMEINO == null ? "0" : IMEINO;
    }

    public void setIMEINO(String IMEINO) {
        this.IMEINO = IMEINO;
    }

    public ArrayList<TEMPERATURE_DATA> getTEMPERATURE_DATA() {
        return TEMPERATURE_DATA;
    }

    public void setTEMPERATURE_DATA(ArrayList<TEMPERATURE_DATA> TEMPERATURE_DATA) {
        this.TEMPERATURE_DATA = TEMPERATURE_DATA;
    }

    public ArrayList<DRIVER_INFO> getDRIVER_INFO() {
        return DRIVER_INFO;
    }

    public void setDRIVER_INFO(ArrayList<DRIVER_INFO> DRIVER_INFO) {
        this.DRIVER_INFO = DRIVER_INFO;
    }

    public String getGENDER() {
        return GENDER;
    }

    public void setGENDER(String GENDER) {
        this.GENDER = GENDER;
    }

    /**
     * One entry of the TEMPERATURE_DATA array. It is static, so it can be created without a
     * TooltipItem. Its fields have no getters and no null fallbacks.
     */
    public static class TEMPERATURE_DATA implements Serializable {

        @SerializedName("TEMPERATURE")
        public String TEMPERATURE;
        @SerializedName("TEMPERATURE_PORT")
        public String TEMPERATURE_PORT;
        @SerializedName("UNIT")
        public String UNIT;
    }

    /**
     * A non-static inner class: every instance belongs to an enclosing TooltipItem, and creating
     * one directly with new needs an outer instance. The fields are package-private and read
     * through the getters below.
     */
    public class DRIVER_INFO implements Serializable {
        @SerializedName("DRIVER_NAME")
        String DRIVER_NAME;
        @SerializedName("DRIVER_NO")
        String DRIVER_NO;
        @SerializedName("DRIVER_NO2")
        String DRIVER_NO2;
        /**
         * The JSON key DRIVER_IMG maps to the field DRIVERIMG. Renaming the field keeps the
         * mapping; changing the annotation string breaks it.
         */
        @SerializedName("DRIVER_IMG")
        String DRIVERIMG;

        /**
         * Null gives "0", not an empty string.
         */
        public String getDRIVERIMG() {
            return DRIVERIMG == null ? "0" : DRIVERIMG;
        }

        public void setDRIVERIMG(String DRIVERIMG) {
            this.DRIVERIMG = DRIVERIMG;
        }

        public String getDRIVER_NAME() {
            return DRIVER_NAME == null ? "" : DRIVER_NAME;
        }

        public void setDRIVER_NAME(String DRIVER_NAME) {
            this.DRIVER_NAME = DRIVER_NAME;
        }

        /**
         * Both number getters return "NONUMBER" when null, so callers can test that text before
         * dialing or showing a number.
         */
        public String getDRIVER_NO() {
            return DRIVER_NO == null ? "NONUMBER" : DRIVER_NO;
        }

        public void setDRIVER_NO(String DRIVER_NO) {
            this.DRIVER_NO = DRIVER_NO;
        }

        public String getDRIVER_NO2() {
            return DRIVER_NO2 == null ? "NONUMBER" : DRIVER_NO2;
        }

        public void setDRIVER_NO2(String DRIVER_NO2) {
            this.DRIVER_NO2 = DRIVER_NO2;
        }
    }
}
