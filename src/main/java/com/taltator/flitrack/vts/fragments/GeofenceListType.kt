/*
 * Subclasses TypeToken with ArrayList<GeofenceDataBean> as its type argument, adding nothing.
 */
package com.taltator.flitrack.vts.fragments

import com.taltator.flitrack.vts.models.GeofenceDataBean
import com.google.gson.reflect.TypeToken

class GeofenceListType : TypeToken<ArrayList<GeofenceDataBean>>()
