// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: written
// from its callers in this app (CustomMarkerView, FuelGraphActivity, the dashboards), with only
// the members they use.
package com.github.mikephil.charting.utils;

import android.os.Build;

public final class Utils {

    private Utils() {
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
