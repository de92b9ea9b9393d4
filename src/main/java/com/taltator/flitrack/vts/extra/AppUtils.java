/*
 * A grab-bag of helpers used across the app for user-time-zone dates, input checks, toasts and
 * snackbars, map markers, geodesic math, checked-list joins and a looping alarm sound. Most
 * members are static and stateless; the date helpers read the stored time zone through
 * AppPreferences.getInstance on every call, so a changed zone takes effect at once. The instance
 * part shares one AppPreferences and Context for map type, map provider and status bar work. It
 * also owns a single MediaPlayer that playSiren creates lazily and stopSiren releases, so the two
 * must be called on the same AppUtils object.
 */
package com.taltator.flitrack.vts.extra;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;
import com.taltator.flitrack.vts.models.MapTypeBean;
import com.taltator.goyo.vts.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils {
    /**
     * Null until the first playSiren, and null again after stopSiren releases it, so a later
     * playSiren builds a fresh player.
     */
    private MediaPlayer mediaPlayer;


    /**
     * Per-instance preferences used by the non-static methods; the static helpers go through
     * AppPreferences.getInstance instead.
     */
    private AppPreferences prefs;
    private final Context context;


    public AppUtils(Context context) {
        prefs = new AppPreferences(context);
        this.context = context;
    }

    public static Calendar getUserCalendar(Context context) {
        // The zone ID comes from user settings, not the device; an ID Java does not recognise
        // makes TimeZone fall back to GMT.
        return Calendar.getInstance(TimeZone.getTimeZone(AppPreferences.getInstance(context).getTimeZone()),
                Locale.ENGLISH);
    }

    public static SimpleDateFormat getUserDateFormat(Context context, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        // Patterns are parsed with English month and day names so output does not change with the
        // device language.
        sdf.setTimeZone(TimeZone.getTimeZone(AppPreferences.getInstance(context).getTimeZone()));
        return sdf;
    }

    public static boolean containsSpace(EditText editText) {
        String text = editText.getText().toString();
        return text.contains(" ");
    }

    /**
     * Stops at the first permission not granted; an empty array grants nothing to check and
     * returns true.
     */
    public static boolean hasPermissions(final Context context, final String[] permissions) {

        for (final String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void hideKeyboard(Context context, View view) {
        // Any failure, such as a null view or missing service, is caught and printed so callers
        // never see an exception.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public static void highlightText(String text, int start, int end, TextView textView) {
        Spannable spannableString = Spannable.Factory.getInstance().newSpannable(text);
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        // Both spans cover start inclusive to end exclusive of the text, so the range must lie
        // inside it or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(bss, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    public static boolean checkNotEmpty(EditText editText, String message, View linearLayout) {
        boolean status = true;
        // Whitespace-only input counts as empty because of trim, and focus moves to the field so
        // the user lands on it.
        if (editText.getText().toString().trim().length() <= 0) {
            AppUtils.showSnackbar(linearLayout, message);
            editText.requestFocus();
            status = false;
        }
        return status;
    }

    public static boolean isFindMe(String findme1) {
        // These type checks are plain case-sensitive substring tests, so any value containing the
        // word matches.
        return findme1.contains("findme");
    }

    public static boolean isGpsDeskRetail(String gpsdeskretail) {

        return gpsdeskretail.contains("gpsdeskretail");

    }

    public static boolean isLocaleAvailable(String checkCode) {
        // Matches against the printed list of all locales, so a short code like "en" hits any
        // locale whose text contains it.
        return Arrays.toString(Locale.getAvailableLocales()).contains(checkCode);
    }

    public static boolean isPersonType(String type) {
        // "male" and "female" must match whole (any case), while "pistol" and "raifal" only need
        // to appear, case-sensitive.
        return (type.equalsIgnoreCase("male") || (type.equalsIgnoreCase("female")
                || type.contains("pistol")) || type.contains("raifal"));

    }

    public static final boolean isValidEmail(CharSequence target) {
        // Null or empty input returns false before the pattern is tried.
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    public static boolean isWeapon(String type) {
        return type.contains("weapon");
    }

    public static void dialNumber(Context context, String contactNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed and no
        // call permission is needed.
        Intent call = new Intent(Intent.ACTION_DIAL);
        call.setData(Uri.parse("tel:" + contactNumber));
        context.startActivity(call);
    }

    public static void showLongToast(Context activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    public static void showSnackbar(View linearLayout, String msg) {
        Snackbar.make(linearLayout, msg, BaseTransientBottomBar.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showRightGravityToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // The x offset of 50 is in pixels and pushes the toast in from the end edge.
        toast.setGravity(Gravity.END, 50, 0);
        toast.show();
    }

    public static SpannableString formatColoredSpan(String format, String replacement) {
        String formattedString = String.format(format, replacement);
        SpannableString spannableString = new SpannableString(formattedString);
        // The span goes on the first occurrence of replacement; with format "Speed: %s km" and
        // "40" the text is "Speed: 40 km" and characters 7 to 9 turn black.
        int start = formattedString.indexOf(replacement);
        int end = start + replacement.length();
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static boolean isDateRangeWithinWeek(Context context, Calendar fromDateCalendar, Calendar toDateCalendar) {
        long fromMillis = fromDateCalendar.getTimeInMillis();
        long toMillis = toDateCalendar.getTimeInMillis();
        long diff = toMillis - fromMillis;
        long dseconds = diff / 1000;
        long dhours = diff / (60 * 60 * 1000);
        long dayInMillis = 1000 * 60 * 60 * 24;
        // Whole days are truncated, so a span of 7 days 23 hours gives 7 and is accepted, while 8
        // days gives 8 and is refused.
        long differnceInDays = diff / dayInMillis;
         // Each failure shows its own long toast before returning false, so callers only need to
         // branch on the result.
         if (diff < 0) {
            Log.e("dhours", dhours + "\t from millie" + fromMillis + "\tto millies" + toMillis);
            Toast.makeText(context, context.getString(R.string.to_date_must_be_grater_then_from_date), Toast.LENGTH_LONG).show();
             return false;
        }
        if (differnceInDays > 7) {
            Toast.makeText(context, context.getString(R.string.date_difference_not_allow_more_then_seven_day), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Same checks and messages as isDateRangeWithinWeek with the context moved to the last
     * parameter.
     */
    public static boolean isDateRangeWithinWeekReversed(Calendar fromDateCalendar, Calendar toDateCalendar, Context con) {
        long frommillie = fromDateCalendar.getTimeInMillis();
        long tomillie = toDateCalendar.getTimeInMillis();
        long diff = tomillie - frommillie;
        long dseconds = diff / 1000;
        long dhours = diff / (60 * 60 * 1000);
        long ddays = diff / (24 * 60 * 60 * 1000);
        if (diff < 0) {
            Log.e("dhours", dhours + "\t from millie" + frommillie + "\tto millies" + tomillie);
            Toast.makeText(con, con.getString(R.string.to_date_must_be_grater_then_from_date), Toast.LENGTH_LONG).show();
            return false;
        } else {
            if (ddays > 7) {
                Toast.makeText(con, con.getString(R.string.date_difference_not_allow_more_then_seven_day), Toast.LENGTH_LONG).show();
                return false;
            }
                return true;

        }
    }

    public static Marker addMarker(LatLng position, Context mContext, GoogleMap mMap, String title) {
        // A new icon generator per marker renders title as a text bubble whose bitmap becomes the
        // marker icon.
        IconGenerator iconFactory = new IconGenerator(mContext);
        iconFactory.setRotation(90);
        iconFactory.setContentRotation(-90);
        iconFactory.setStyle(2);

        MarkerOptions markerOptions = new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(title))).anchor(0.0f, 0.5f);
        // The added marker is returned so the caller can move or remove it later.
        return mMap.addMarker(markerOptions);
    }

    public static Marker addMarkerWithIcon(LatLng position, Context mContext, GoogleMap mMap, String title, int icon) {
        IconGenerator iconFactory = new IconGenerator(mContext);
        iconFactory.setRotation(90);
        iconFactory.setContentRotation(-90);
        iconFactory.setStyle(2);

        // Like addMarker, the icon is the bitmap the generator builds from title.
        MarkerOptions markerOptions = new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(title))).anchor(0.0f, 0.5f);
        return mMap.addMarker(markerOptions);
    }

    // Return the distance in meters between two coordinates using the Haversine formula
    private static double haversineMeters(LatLng oldPosition, LatLng newPosition) {

        double latDiff = Math.toRadians(newPosition.latitude - oldPosition.latitude);
        double lonDiff = Math.toRadians(newPosition.longitude - oldPosition.longitude);
        // a is the squared half-chord between the points and c the central angle in radians.
        double a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2) +
                Math.cos(Math.toRadians(oldPosition.latitude)) * Math.cos(Math.toRadians(newPosition.latitude)) *
                        Math.sin(lonDiff / 2) * Math.sin(lonDiff / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double R = 3958.75; // Earth Radius in Miles
        // Miles times 1609 gives meters, so the working radius is about 6,369,629 m.
        double meters = R * c * 1609;

        // The result passes through float, so it keeps only float precision even though a double
        // is returned.
        return new Double(meters).floatValue();
    }

    public static LatLng findFarthestPoint(LatLngBounds bounds, ArrayList<LatLng> coordinates) {
        final LatLng reference = bounds.northeast;
        LatLng bestPoint = coordinates.get(0);
        // Zero marks no best yet: the first point with a non-zero distance seeds it, and larger
        // distances replace it after that.
        double bestDistance = 0.0;

        for (LatLng point : coordinates) {
            double distance = SphericalUtil.computeDistanceBetween(point, reference);
            if (bestDistance == 0.0) {
                bestPoint = point;
                bestDistance = distance;
            }
            if (distance > bestDistance) {
                bestPoint = point;
                bestDistance = distance;
            }
        }
        // If every distance is zero the first element comes back; an empty list already fails at
        // get(0).
        return bestPoint;
    }

    /**
     * d is a distance in meters and bear a bearing in degrees; the point reached is returned in
     * degrees.
     */
    public static LatLng getDestinationPoint(LatLng v1, double d, double bear) {
        bear = Math.toRadians(bear);
        final double r = 6373403.0;
        // Dividing by the 6373403 m radius turns meters into an angle in radians, e.g. 1000 m is
        // about 0.000157 rad.
        d = d / r; // Angular distance
        final double lat1 = Math.toRadians(v1.latitude), lon1 = Math.toRadians(v1.longitude);
        final double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) +
                Math.cos(lat1) * Math.sin(d) * Math.cos(bear));
        final double lon2 = lon1 + Math.atan2(Math.sin(bear) * Math.sin(d) * Math.cos(lat1),
                Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }

    public static int parseTimeToMinutes(String setupTime) {
        String[] timeInSet = setupTime.split(":");
        // "08:30" gives 8*60+30 = 510; extra fields after the second are ignored, a missing colon
        // throws ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException.
        return Integer.parseInt(timeInSet[0]) * 60 + Integer.parseInt(timeInSet[1]);
    }

    public static void cancelNotification(Context context, int notificationId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) context.getSystemService(ns);
        // Skips silently when the service is unavailable.
        if (nMgr != null) {
            nMgr.cancel(notificationId);
        }

    }

    public static ArrayList<LatLng> interpolatePath(LatLng oldPosition, LatLng newPosition) {
        ArrayList<LatLng> interpolatedPath = new ArrayList<>();
        // With numPoints 2 the outer loop runs exactly once.
        int numPoints = 2;

        for (int i = 1; i < numPoints; i++) {
            // Find the distance between our origin coordinates and the destination coordinates
            double distance = haversineMeters(oldPosition, newPosition);

            double maxDistance = 2; // meters
            // Find the scale we need to move along each axis based on the distance we want between points
            double scale = maxDistance / distance;
            double yChange = (newPosition.latitude - oldPosition.latitude) * scale;
            double xChange = (newPosition.longitude - oldPosition.longitude) * scale;
            LatLng lastPoint = oldPosition;
            // For 10 m the loop adds points about 2, 4, 6 and 8 m along and stops when 2 m remain,
            // as 2 is not greater than 2. A gap of 2 m or less just adds oldPosition.
            if (distance > 2) {
                while (distance > 2) {

                    // Move along each axis by the scale we created
                    lastPoint = new LatLng(lastPoint.latitude + yChange, lastPoint.longitude + xChange);
                    // Add our new point to the path
                    distance = haversineMeters(lastPoint, newPosition);
                    interpolatedPath.add(lastPoint);
                }
            } else {
                interpolatedPath.add(oldPosition);
            }

        }
        // newPosition always ends the path, so the list is never empty and its last element is the
        // exact target.
        interpolatedPath.add(newPosition);

        return interpolatedPath;
    }

    public static void enableMyLocation(Context mContext, GoogleMap mMap) {
        // Check if permissions are granted, if so, enable the my location layer
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // The log records the permission result, which is PERMISSION_GRANTED on this branch.
            Log.e("if fragment_tracking", ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) + "");
            // The map call runs only with fine location granted and a non-null map; otherwise
            // nothing changes on the map.
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
            }
        } else {
            Log.e("else fragment_tracking", ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) + "");
        }

    }

    public static float getDistance(LatLng start, LatLng end) {
        return (float) SphericalUtil.computeHeading(start, end);
    }

    public static Date getEndOfDay(Date date, Context context) {
        Calendar calendar = getUserCalendar(context);
        // Only the time fields are reset, in the user time zone, so the day boundary follows that
        // zone rather than the device.
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    public static String formatAsEndOfDay(long timestampMillis) {
        Date date = new Date(timestampMillis);
        // Digits and colons are not pattern letters, so "23:59:00" is printed as literal text; the
        // date part uses the device zone, unlike getEndOfDay.
        SimpleDateFormat endOfDayFormat = new SimpleDateFormat("dd-MM-yyyy 23:59:00", Locale.ENGLISH);
        return endOfDayFormat.format(date);
    }

    public static String formatDate(String pattern,Long currentTime) {
        SimpleDateFormat sdf;
        String date;

        sdf = new SimpleDateFormat(pattern,Locale.ENGLISH);

        // A null currentTime fails while unboxing inside the try and yields ""; an invalid pattern
        // throws from the constructor above, outside it.
        try {
            date = sdf.format(new Date(currentTime));
        } catch (Exception e) {
            e.printStackTrace();
            date = "";
        }
        return date;
    }

    public static String reformatDate(String inputPattern, String dateTime) {
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        String date;

        try {
            // Parsing and formatting with one pattern normalises the text: with "HH:mm", "9:5"
            // becomes "09:05". Unparseable input returns "".
            Date inputDate = inputFormat.parse(dateTime);
            date = inputFormat.format(inputDate);
            Log.e("time", date);
        } catch (Exception e) {
            e.printStackTrace();
            date = "";
        }
        return date;
    }

    public static String convertDateFormat(final String inputFormatString, final String inputDateString, final String outputFormatString) {
        SimpleDateFormat inFormat = new SimpleDateFormat(inputFormatString, Locale.ENGLISH);
        // Unparseable input returns "", as in reformatDate.
        Calendar cal = Calendar.getInstance();
        String date;
        try {
            Date dateTime = inFormat.parse(inputDateString);
            date = inFormat.format(dateTime);
            cal.setTime(dateTime);
            Log.e("time", date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // This formatter has no locale argument, so it uses the device default locale unlike the
        // input side.
        return new SimpleDateFormat(outputFormatString).format(cal.getTime());
    }

    public static Bitmap createIconBitmap(Context context, int iconResource) {
        IconGenerator iconFactory = new IconGenerator(context);
        iconFactory.setBackground(ResourcesCompat.getDrawable(context.getResources(), iconResource, null));
        return iconFactory.makeIcon();
    }

    public static int dpToPx(final Context context, final int dps) {
        // Truncates toward zero: 16 dp at density 2.75 gives 44 px, and 15 dp gives 41 px from
        // 41.25.
        return (int) (dps * context.getResources().getDisplayMetrics().density);
    }

    public static String getOnOffText(Context context, String stringOnOff) {
        // Anything other than "on" in any case, including "", maps to the off string; a null
        // argument throws.
        return context.getString(stringOnOff.equalsIgnoreCase("on") ? R.string.on : R.string.off);
    }

    public static String getCheckedItems(final ListView listView, ArrayList<String> simList) {
        // A ListView without an adapter gives count 0 and so a null result.
        final int count = listView.getAdapter() != null ? listView.getAdapter().getCount() : 0;
        String selectedList = "";
        for (int i = 0; i < count; i++) {
            // simList is indexed by adapter position, so it must hold at least as many entries as
            // the adapter.
            if (listView.isItemChecked(i)) {
                if (selectedList.length() > 0)
                    selectedList = selectedList + "," + simList.get(i);
                else
                    selectedList = simList.get(i);
            }
        }
        // No checked items returns null rather than an empty string.
        if (selectedList.equals("")) {
            return null;
        } else {
            return selectedList;
        }

    }

    public static String joinCheckedItems(final ListView listView) {
        // Unlike getCheckedItems this needs an adapter, and with nothing checked it returns ""
        // instead of null.
        final int count = listView.getAdapter().getCount();
        String selectedList = "";
        for (int i = 0; i < count; i++) {
            if (listView.isItemChecked(i)) {
                if (selectedList.length() > 0)
                    selectedList = selectedList + "," + listView.getItemAtPosition(i);
                else
                    selectedList = selectedList + listView.getItemAtPosition(i);
            }
        }
        return selectedList;
    }

    public static Date getStartOfDay(Date date, Context context) {
        Calendar calendar = getUserCalendar(context);
        calendar.setTime(date);
        // Midnight in the user time zone, mirroring getEndOfDay.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static String formatAsStartOfDay(long timestampMillis) {
        Date date = new Date(timestampMillis);
        // As in formatAsEndOfDay, the time part is literal and the date part follows the device
        // zone.
        SimpleDateFormat startOfDayFormat = new SimpleDateFormat("dd-MM-yyyy 00:00:00", Locale.ENGLISH);
        return startOfDayFormat.format(date);
    }

    public static String getTimeFormat(String past) {
        String format;
        // "12" (any case) picks the 12-hour pattern; every other value, including null-safe
        // mismatches, gives 24-hour.
        if (past.equalsIgnoreCase("12")) {
            format = "hh:mm a";
        } else {
            format = "HH:mm";
        }
        return format;
    }

    public static boolean isTwentyFourHour(Context mContext) {
        boolean is24Hour;
        String format = new AppPreferences(mContext).getTimeFormat();
        // Only the exact 12-hour pattern from getTimeFormat counts as 12-hour; any other stored
        // format, including "", reports 24-hour.
        if (format.equals("hh:mm a")) {
            is24Hour = false;
        } else {
            is24Hour = true;
        }
        return is24Hour;
    }

    public void applyMapType(GoogleMap mMap) {
        if (mMap != null) {
            // Stored positions 1 to 4 pick normal, satellite, hybrid and terrain; any other value
            // leaves the map type as it is.
            switch (prefs.getMapTypePosition()) {
                case 1:
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;
                case 2:
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
                case 3:
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    break;
                case 4:
                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    break;
                default:
                    break;
            }
        }
    }

    public void loadDefaultMapProvider() {
        // No saved provider list, or an empty one, falls back to OSM.
        if(prefs.getMapProviderData()==null || prefs.getMapProviderData().equalsIgnoreCase("")){
            VTSApplication.instance.setMapProvider(MapProvider.MAP_PROVIDER_OSM);
        }else {
            Type listType = new TypeToken<ArrayList<MapTypeBean>>() {
            }.getType();
            ArrayList<MapTypeBean> mapTypes = new Gson().fromJson(prefs.getMapProviderData(), listType);
            // Checks if the default map data is found or not
            for (MapTypeBean mapTypeBean : mapTypes) {
                if (mapTypeBean.isDefaultMap()) {
                    String json = new Gson().toJson(mapTypeBean);
                    prefs.setMapProvider(json);
                    // mapId 1 selects Google; every other ID selects OSM.
                    VTSApplication.instance.setMapProvider(mapTypeBean.getMapId() == 1 ? MapProvider.MAP_PROVIDER_GOOGLE : MapProvider.MAP_PROVIDER_OSM);
                }
            }

        }

    }

    public void setStatusBarColorCompat(Activity mActivity, int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActivity.getWindow().setStatusBarColor(ContextCompat.getColor(mActivity, statusBarColor));
            // On API 21 and 22 the requested color is replaced by black right after being set;
            // below 21 nothing changes.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                mActivity.getWindow().setStatusBarColor(ContextCompat.getColor(mActivity, android.R.color.black));
            }
        }
    }



    public void playSiren() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(context, R.raw.siren);
        }

        // Looping keeps the sound going until stopSiren.
        mediaPlayer.setLooping(true); // Set looping
        mediaPlayer.start(); // Start playing
    }

    // Call this method to stop siren
    public void stopSiren() {
        // Only a playing player is stopped and released; a player that exists but is not playing
        // is kept for the next playSiren.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // The names below are the ones the screens use for the helpers above.

    public static Calendar getCalendar(Context context) {
        return getUserCalendar(context);
    }

    public static Calendar getCurrentCalendar(Context context) {
        return getUserCalendar(context);
    }

    public static SimpleDateFormat getSimpleDateFormat(Context context, String pattern) {
        return getUserDateFormat(context, pattern);
    }

    public static SimpleDateFormat getDateFormat(Context context, String pattern) {
        return getUserDateFormat(context, pattern);
    }

    public static SimpleDateFormat createDateFormat(Context context, String pattern) {
        return getUserDateFormat(context, pattern);
    }

    /**
     * The earliest date the report pickers offer: one year before now, at the start of that day
     * in the user time zone.
     */
    public static Date getMinDate(Context context) {
        Calendar calendar = getUserCalendar(context);
        calendar.add(Calendar.YEAR, -1);
        return getStartOfDay(calendar.getTime(), context);
    }

    public static String getStatusText(Context context, String stringOnOff) {
        return getOnOffText(context, stringOnOff);
    }

    public static boolean isLanguageSupported(String checkCode) {
        return isLocaleAvailable(checkCode);
    }

    public static String getSavedItems(final ListView listView) {
        return joinCheckedItems(listView);
    }

    public static String getCheckedItemNames(final ListView listView) {
        return joinCheckedItems(listView);
    }

    public static String getCheckedItems(final ListView listView) {
        return joinCheckedItems(listView);
    }

    public static String getCheckedItemIds(final ListView listView, ArrayList<String> simList) {
        return getCheckedItems(listView, simList);
    }

    public static String getCheckedIds(final ListView listView, ArrayList<String> simList) {
        return getCheckedItems(listView, simList);
    }

    public static boolean hasPermissions(final Context context, final String permission) {
        return hasPermissions(context, new String[]{permission});
    }

    public static void showToast(Context activity, String msg) {
        showShortToast(activity, msg);
    }

    public static void showMessage(Context activity, String msg) {
        showLongToast(activity, msg);
    }

    public static void setHighlightedText(String text, int start, int end, TextView textView) {
        highlightText(text, start, end, textView);
    }

    public static void setSpanText(String text, int start, int end, TextView textView) {
        highlightText(text, start, end, textView);
    }

    // People and weapons keep their icon upright instead of turning it to the heading.
    public static boolean isNonRotatingType(String type) {
        return isPersonType(type) || isWeapon(type);
    }

    public static String toTimeFormat(String past) {
        return getTimeFormat(past);
    }

    public static ArrayList<LatLng> duplicateLatlngs(LatLng oldPosition, LatLng newPosition) {
        return interpolatePath(oldPosition, newPosition);
    }

    // Retail (gpsdeskretail) and lite (findme) builds have no start-up or port choice; the findme
    // build, which signs in by device, also has no password change.
    public static boolean isRetailPackage(String packageName) {
        return isGpsDeskRetail(packageName);
    }

    public static boolean isLitePackage(String packageName) {
        return isFindMe(packageName);
    }

    public static boolean isRestrictedPackage(String packageName) {
        return isFindMe(packageName);
    }

    public void applySettings() {
        loadDefaultMapProvider();
    }
}
