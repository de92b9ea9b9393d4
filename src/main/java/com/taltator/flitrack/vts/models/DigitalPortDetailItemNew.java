/*
 * Gson model for one day's digital-port activity using lower-case event keys: a DATE string plus
 * events with start and end times, locations, a duration and an is_open flag. Every field carries
 * @Expose, so it is still read when Gson is configured to skip fields without that annotation.
 * Unlike DigitalPortDetailItem, neither class here is Serializable.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DigitalPortDetailItemNew {

  @Expose
  @SerializedName("DATE")
  private String date;

  /**
   * Read from the lower-case events key, while the date above uses the upper-case DATE key.
   */
  @Expose
  @SerializedName("events")
  private ArrayList<Events> events;

  public String getDate() {
    return date;
  }

  public ArrayList<Events> getEvents() {
    return events;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public void setEvents(ArrayList<Events> events) {
    this.events = events;
  }

  public static class Events {

    @Expose
    @SerializedName("duration")
    private String duration;

    @Expose
    @SerializedName("end_location")
    private String endLocation;

    @Expose
    @SerializedName("end_time")
    private String endTime;

    /**
     * A primitive boolean, so it reads false when is_open is missing from the response; its getter
     * is named getIsOpen rather than isOpen.
     */
    @Expose
    @SerializedName("is_open")
    private boolean isOpen;

    @Expose
    @SerializedName("start_location")
    private String startLocation;

    @Expose
    @SerializedName("start_time")
    private String startTime;

    public String getDuration() {
      return duration;
    }

    public String getEndLocation() {
      return endLocation;
    }

    public String getEndTime() {
      return endTime;
    }

    public boolean getIsOpen() {
      return isOpen;
    }

    public String getStartLocation() {
      return startLocation;
    }

    public String getStartTime() {
      return startTime;
    }

    public void setDuration(String duration) {
      this.duration = duration;
    }

    public void setEndLocation(String endLocation) {
      this.endLocation = endLocation;
    }

    public void setEndTime(String endTime) {
      this.endTime = endTime;
    }

    public void setIsOpen(boolean isOpen) {
      this.isOpen = isOpen;
    }

    public void setStartLocation(String startLocation) {
      this.startLocation = startLocation;
    }

    public void setStartTime(String startTime) {
      this.startTime = startTime;
    }
  }


}
