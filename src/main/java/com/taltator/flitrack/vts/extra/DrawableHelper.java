/*
 * Maps vehicle, port, point-of-interest, alert and report codes to drawable resources, loads
 * server images into views, and builds map marker bitmaps. Most lookups build a resource name from
 * the given strings and resolve it with getIdentifier against the app package. If that name is
 * missing, they try a generic name and then a fixed drawable, so they never return zero.
 * getAlertIcon and getStatusDrawable instead pick from fixed switch tables, and both write the
 * static lastDrawableId. The image loaders read the base URL from AppPreferences and hand the
 * request to Glide. createMarkerBitmap renders the getMapIcon result through the maps utility
 * IconGenerator.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.maps.android.ui.IconGenerator;
import com.taltator.goyo.vts.R;

public class DrawableHelper {
    /**
     * Cached from the context at construction and used as the package for most getIdentifier
     * lookups; some fallback lookups ask the context again.
     */
    private String packageName;
    private Context context;
    /**
     * Shared by getAlertIcon and getStatusDrawable; an unmatched type in getStatusDrawable
     * gets port_default.
     */
    private static int lastDrawableId;

    public DrawableHelper(Context context) {
        this.context = context;
        this.packageName =  context.getPackageName();
    }

    /**
     * Maps an alert code string to its icon, e.g. "8" gives no_gps_signal. Codes missing from the
     * table, such as "12" or "27", and any non-numeric text get alert_report. A null code throws,
     * because switching on a null String raises NullPointerException.
     */
    public static int getAlertIcon(String code) {
        switch (code) {
            case "1":
                lastDrawableId=R.drawable.speed_noti;
                break;
            case "2":
                lastDrawableId=R.drawable.passed_address;
                break;
            case "3":
                lastDrawableId=R.drawable.fuel_level;
                break;
            case "4":
                lastDrawableId=R.drawable.fuel_noti;
                break;
            case "5":
                lastDrawableId=R.drawable.temperature;
                break;
            case "6":
                lastDrawableId=R.drawable.travel_duration;
                break;
            case "7":
                lastDrawableId=R.drawable.travel_time;
                break;
            case "8":
                lastDrawableId=R.drawable.no_gps_signal;
                break;
            case "9":
                lastDrawableId=R.drawable.door;
                break;
            case "10":
                lastDrawableId=R.drawable.ignition;
                break;
            case "11":
                lastDrawableId=R.drawable.tank;
                break;
            case "16":
                lastDrawableId=R.drawable.over_stay;
                break;
            case "18":
                lastDrawableId=R.drawable.ac;
                break;
            case "19":
                lastDrawableId=R.drawable.toll_tax_station;
                break;
            case "22":
                lastDrawableId=R.drawable.ideling;
                break;
            case "23":
                lastDrawableId=R.drawable.tour_start;
                break;
            case "24":
                lastDrawableId=R.drawable.tour_end;
                break;
            case "26":
                lastDrawableId=R.drawable.power_disconnect;
                break;
            case "28":
                lastDrawableId=R.drawable.school;
                break;
            case "29":
                lastDrawableId=R.drawable.ship_engine_1;
                break;
            case "30":
                lastDrawableId=R.drawable.ship_engine_2;
                break;
            case "31":
                lastDrawableId=R.drawable.ship_engine_3;
                break;
            case "32":
                lastDrawableId=R.drawable.sos;
                break;
            default:
                lastDrawableId=R.drawable.alert_report;
        }
        return lastDrawableId;
    }

    /**
     * Loads the server image with the given id into imgview and hides pbar once Glide reports
     * either success or failure; a failed load shows ic_support_user.
     */
    public static void loadImage(Context context, ImageView imgview, ProgressBar pbar, int pickedImageId) {

        // A zero id keeps this literal as the model, so no server URL is built.
        String imageUrl = "--";
        if (pickedImageId != 0) {
            String baseUrl = AppPreferences.getInstance(context).getBaseUrl();
            // Adds a trailing slash only when it is missing, so "base" and "base/" both give
            // "base/jsp/showimage.jsp?imageId=42" for id 42.
            if (!(baseUrl.substring(baseUrl.length() - 1)).equalsIgnoreCase("/")) {
                baseUrl = baseUrl + "/";
            }
            String url = baseUrl + "jsp/showimage.jsp?imageId=" + pickedImageId;
            imageUrl = url;
            Log.e("baseurl", imageUrl);
        }

        // Disk caching of all variants is kept while the memory cache is bypassed, so each load
        // reads from disk or the network rather than from memory.
        RequestBuilder<Drawable> loadImg = Glide.with(context).load(imageUrl).error(R.drawable.ic_support_user).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true);
        loadImg.addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model,
                                        Target<Drawable> target, boolean isFirstResource) {
                pbar.setVisibility(View.GONE);
                // Returning false lets Glide go on to place the error drawable or the loaded image
                // in the view; the listener only hides the progress bar.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                                           Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                pbar.setVisibility(View.GONE);
                return false;
            }
        });
        loadImg.into(imgview);
    }

    /**
     * Uses the same URL rule as loadImage but has no progress bar; ic_support_user is shown both
     * while loading and on failure.
     */
    public static void loadThumbnail(Context context, ImageView imgview, int pickedImageId) {

        String imageUrl = "--";
        if (pickedImageId != 0) {
            String baseUrl = AppPreferences.getInstance(context).getBaseUrl();
            if (!(baseUrl.substring(baseUrl.length() - 1)).equalsIgnoreCase("/")) {
                baseUrl = baseUrl + "/";
            }
            String url = baseUrl + "jsp/showimage.jsp?imageId=" + pickedImageId;
            imageUrl = url;
            Log.e("baseurl", imageUrl);
        }
        RequestBuilder<Drawable> loadImg = Glide.with(context).load(imageUrl).placeholder(R.drawable.ic_support_user).error(R.drawable.ic_support_user).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true);
        loadImg.into(imgview);
    }

    public int getIconResource(String type, String subType) {
        // Type "Heavy Truck" and subType "Running" give heavytruck_running. The type is
        // lower-cased, trimmed and stripped of all whitespace, while the subType is only
        // lower-cased. getIdentifier returns 0 when no such drawable exists.
        int resource = context.getResources().getIdentifier(type.toLowerCase().trim().replaceAll("\\s", "") + "_" + subType.toLowerCase(), "drawable", packageName);
        if (resource != 0) {
            return resource;
        }
        // Falls back to default_<subType> and then to default_nodata, so the result is never 0.
        int defaultResource = context.getResources().getIdentifier("default_" + subType.toLowerCase(), "drawable", context.getPackageName());
        if (defaultResource != 0) {
            return defaultResource;
        } else {
            return R.drawable.default_nodata;
        }
    }

    public int getPortIcon(String type, String subType) {
        // Both parts are lower-cased and trimmed, e.g. "AC" and "On" give port_ac_on.
        int resource = context.getResources().getIdentifier("port_" + type.toLowerCase().trim() + "_" + subType.toLowerCase().trim(), "drawable", packageName);
        if (resource != 0) {
            return resource;
        }
        // The fallback name joins type and "na" without an underscore, e.g. type "ac" looks up
        // port_acna; if that is absent too, port_default is used.
        int defaultResource = context.getResources().getIdentifier("port_" + type.toLowerCase().trim() +
                "na", "drawable", context.getPackageName());
        if (defaultResource != 0) {
            return defaultResource;
        } else {
            return R.drawable.port_default;
        }
    }

    public int getPortIconForCode(String portCode) {
        // The code is trimmed but not lower-cased; an unknown code gives port_0.
        int resource = context.getResources().getIdentifier("port_" + portCode.trim(), "drawable", packageName);
        if (resource != 0) {
            return resource;
        } else {
            return R.drawable.port_0;
        }
    }

    /**
     * Lower-cases both inputs; an unlisted type gets port_default.
     */
    public Drawable getStatusDrawable(String type, String subType) {
        subType = subType.toLowerCase();
        type = type.toLowerCase();
        Drawable mDrawable = null;
        switch (type) {
            case "ac":
                lastDrawableId = R.drawable.port_ac_map;
                break;
            case "ignition":
                lastDrawableId = R.drawable.port_ign_map;
                break;
            case "power":
                lastDrawableId = R.drawable.port_pwr_map;
                break;
            case "gps":
                lastDrawableId = R.drawable.port_gps_map;
                break;
            case "door":
                lastDrawableId = R.drawable.port_door_map;
                break;
            case "fuel":
                lastDrawableId = R.drawable.port_fuel_map;
                break;
            case "seatbelt":
                lastDrawableId = R.drawable.port_seatbelt_map;
                break;
            default:
                lastDrawableId = R.drawable.port_default;
                break;
        }

        // The drawable id comes from the type switch above; the subType only selects the tint
        // color.
        mDrawable = ContextCompat.getDrawable(context, lastDrawableId);
        if (mDrawable != null) {
            // Tint the port icon by its on/off state
            PorterDuffColorFilter colorFilter = null;
            // "na" and any unlisted subtype share the nodata color. MULTIPLY multiplies each pixel
            // by the color, so white areas of the icon take on that color.
            switch (subType) {
                case "na":
                    colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.nodata), PorterDuff.Mode.MULTIPLY);
                    break;
                case "on":
                    colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.running), PorterDuff.Mode.MULTIPLY);
                    break;
                case "off":
                    colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.stop), PorterDuff.Mode.MULTIPLY);
                    break;
                default:
                    colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.nodata), PorterDuff.Mode.MULTIPLY);
                    break;
            }
            mDrawable.setColorFilter(colorFilter);
        }
        return mDrawable;
    }


    public int getPoiIcon(String poiTypeCode) {
        // Looks up poi_<code> with the code trimmed but not lower-cased; codes without a drawable
        // get poi_4801.
        int resource = context.getResources().getIdentifier("poi_" + poiTypeCode.trim(),
                "drawable", packageName);
        if (resource != 0) {
            return resource;

        } else {
            return R.drawable.poi_4801;
        }
    }

    public int getMapIcon(String type, String subType) {
        // Whitespace is removed from the type, and both parts are lower-cased and trimmed. For
        // example, type "Bus" with subType " Stop " tries map_bus_stop, then map_default_stop,
        // then map_default_nodata.
        int resource = context.getResources().getIdentifier("map_" + type.toLowerCase().trim().replaceAll("\\s", "") +
                "_" + subType.toLowerCase().trim(), "drawable", packageName);
        if (resource != 0) {
            return resource;
        }
        int defaultResource = context.getResources().getIdentifier("map_default_" + subType.toLowerCase().trim(),
                "drawable", context.getPackageName());
        if (defaultResource != 0) {
            return defaultResource;
        } else {
            return R.drawable.map_default_nodata;
        }
    }

    /**
     * Inflates lay_marker without a parent and sets its icon from getMapIcon. Only the icon is
     * rotated, by the bearing rounded to whole degrees, and IconGenerator renders the whole view
     * as a bitmap.
     */
    public Bitmap createMarkerBitmap(String type, String subType, String display, float bearing) {
        IconGenerator mIconGen = new IconGenerator(context);
        View markerView = LayoutInflater.from(context).inflate(R.layout.lay_marker, null);
        ImageView markerImg = (ImageView) markerView.findViewById(R.id.img_marker);
        TextView markerLabel = (TextView) markerView.findViewById(R.id.tv_label);
        markerImg.setImageResource(getMapIcon(type, subType));
        markerImg.setRotation(Math.round(bearing));
        markerLabel.setText(display);
        mIconGen.setContentView(markerView);
        // Clearing the background drops IconGenerator's default bubble, so only the inflated
        // layout is drawn.
        mIconGen.setBackground(null);
        return mIconGen.makeIcon(display);
    }

    public int getReportIcon(String type, String subType) {
        // Unlike getMapIcon, no map_ prefix is added and inner whitespace of the type is kept. For
        // example, "Fuel" with "Low" looks up fuel_low, then default_low, then default_nodata.
        int resource = context.getResources().getIdentifier(type.toLowerCase().trim() + "_" + subType.toLowerCase().trim(), "drawable", packageName);
        Log.e("report type", "map_" + type.toLowerCase().trim() + "_" + subType.toLowerCase().trim());
        if (resource != 0) {
            return resource;
        }
        int defaultResource = context.getResources().getIdentifier("default_" + subType.toLowerCase().trim(), "drawable", context.getPackageName());
        if (defaultResource != 0) {
            return defaultResource;
        } else {
            return R.drawable.default_nodata;
        }
    }

    // The map marker icon of a vehicle type and status.
    public int getVehicleIcon(String type, String subType) {
        return getMapIcon(type, subType);
    }

    /**
     * Returns the same bitmap as createMarkerBitmap for identical arguments.
     */
    public Bitmap getMarkerIcon(String type, String subType, String display, float bearing) {
        return createMarkerBitmap(type, subType, display, bearing);
    }
}
