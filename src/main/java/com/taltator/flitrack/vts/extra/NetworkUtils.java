/*
 * Checks connectivity and shows the dialogs that report its absence. isNetworkAvailable asks the
 * system ConnectivityManager for the active network, and isInternetReachable resolves a host name.
 * The two dialog builders use the app's dialog style and string resources. The static members need
 * only a context, the other two need an instance, and no state is kept between calls.
 */
package com.taltator.flitrack.vts.extra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.taltator.goyo.vts.R;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkUtils {
    /**
     * Returns true only when the system has an active, connected network; a null active network
     * means no connection. It says nothing about whether any server is reachable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void showNoInternetDialog(Activity context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.MyDialogStyle);
        alertDialog.setTitle(context.getString(R.string.network_connection));
        alertDialog.setMessage(context.getString(R.string.internet_connection_not_available));
        // The settings button opens the system settings screen in a new task; the negative button
        // only dismisses.
        alertDialog.setPositiveButton(context.getString(R.string.settings), (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        });

        alertDialog.setNegativeButton(context.getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        Dialog dialog = alertDialog.create();
        // The window size is set after create() and before show(), so the dialog wraps its
        // content.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Performs a blocking DNS lookup, so it must run off the main thread. It returns false only
     * when resolution throws UnknownHostException, and true whenever an address comes back.
     */
    public boolean isInternetReachable() {
        try {
            InetAddress ipAddress = InetAddress.getByName("www.google.com");
            return !ipAddress.equals("");
        } catch (UnknownHostException e) {
            return false;
        }
    }

    /**
     * Shows a non-cancelable alert that only its OK button closes; any exception while building or
     * showing it is printed and swallowed.
     */
    public void showNoNetworkAlert(Context context) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.MyDialogStyle);
            alertDialog.setCancelable(false);
            alertDialog.setTitle(context.getString(R.string.network_connection));
            alertDialog.setIcon(R.drawable.alert_licence);
            alertDialog.setMessage(context.getString(R.string.no_internet_access));
            alertDialog.setPositiveButton(context.getString(R.string.ok), (dialog, which) -> dialog.dismiss());
            AlertDialog alert = alertDialog.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
