/*
 * Gson model for one day's digital-port activity: a date string and a list of events, each with an
 * on time and an off time, their locations and a duration, all as text. Both this class and Events
 * are Serializable, and they read upper-case keys such as DATE, EVENTS, ON_TIME and OFF_LOCATION.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DigitalPortDetailItem implements Serializable {

  @SerializedName("DATE")
  private String date;

  /**
   * Events is declared Serializable, so an instance with a non-empty list can be serialized.
   */
  @SerializedName("EVENTS")
  private ArrayList<Events> events;

  public String getDate() {
    return date;
  }

  /**
   * Returns the stored list itself, so changes the caller makes to it show up in this object; it
   * is null if the response had no EVENTS key.
   */
  public ArrayList<Events> getEvents() {
    return events;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public void setEvents(ArrayList<Events> events) {
    this.events = events;
  }

  /**
   * Static nested, so instances can be created and serialized without an enclosing
   * DigitalPortDetailItem; every field holds the string as received.
   */
  public static class Events implements Serializable {

    @SerializedName("DURATION")
    private String duration;

    @SerializedName("OFF_LOCATION")
    private String offLocation;

    @SerializedName("OFF_TIME")
    private String offTime;

    @SerializedName("ON_LOCATION")
    private String onLocation;

    @SerializedName("ON_TIME")
    private String onTime;

    public String getDuration() {
      return duration;
    }

    public String getOffLocation() {
      return offLocation;
    }

    public String getOffTime() {
      return offTime;
    }

    public String getOnLocation() {
      return onLocation;
    }

    public String getOnTime() {
      return onTime;
    }

    public void setDuration(String duration) {
      this.duration = duration;
    }

    public void setOffLocation(String offLocation) {
      this.offLocation = offLocation;
    }

    public void setOffTime(String offTime) {
      this.offTime = offTime;
    }

    public void setOnLocation(String onLocation) {
      this.onLocation = onLocation;
    }

    public void setOnTime(String onTime) {
      this.onTime = onTime;
    }
  }


}
