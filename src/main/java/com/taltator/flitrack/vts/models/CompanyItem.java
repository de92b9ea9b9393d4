/*
 * Gson model of a company, reading the upper-case COMPANYID and COMPANYNAME keys into an id and a
 * name.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class CompanyItem {

  @Expose
  @SerializedName("COMPANYID")
  private int companyId;

  /**
   * Defaults to an empty string when the response has no COMPANYNAME key.
   */
  @Expose
  @SerializedName("COMPANYNAME")
  private String companyName = "";

  public final int getCompanyId() {
    return this.companyId;
  }

  public final String getCompanyName() {
    return this.companyName;
  }

  public final void setCompanyId(int companyId) {
    this.companyId = companyId;
  }

  public final void setCompanyName(String companyName) {
    this.companyName = companyName;
  }
}
