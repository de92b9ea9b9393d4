package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the app's resources to a language: the user's choice on every screen, the device
 * language when a session ends. Each name below runs the same routine.
 */
public class AppDataCleaner {

    public void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public void clean(Context context, String language) {
        setLocale(context, language);
    }

    public void clear(Context context, String language) {
        setLocale(context, language);
    }

    public void clearData(Context context, String language) {
        setLocale(context, language);
    }

    public void resetLocale(Context context, String language) {
        setLocale(context, language);
    }

    public void setLanguage(Context context, String language) {
        setLocale(context, language);
    }
}
