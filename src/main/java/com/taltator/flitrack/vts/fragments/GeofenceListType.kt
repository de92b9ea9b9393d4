/*
 * Subclasses a with ArrayList<GeofenceDataBean> as its type argument, adding nothing.
 */
package com.taltator.flitrack.vts.fragments

import com.taltator.flitrack.vts.models.GeofenceDataBean
import j.c.c.z.a

class GeofenceListType : a<ArrayList<GeofenceDataBean>>()
