/*
 * Lists three runtime permissions, each with whether it is granted, and sends the user to the
 * app's system settings page when a row is tapped. The list is rebuilt on every resume, so
 * returning from settings shows the current grant state. onResume refills the adapter from the
 * list field created in onCreate, so onCreate must run first.
 */
package com.taltator.flitrack.vts.main;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.adapters.PermissionAdapter;
import com.taltator.flitrack.vts.models.PermissionItem;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

public class PermissionActivity extends BaseActivity implements PermissionAdapter.OnPermissionClickListener {

    @BindView(R.id.rv_permission_list)
    RecyclerView rvPermissionList;
    public PermissionAdapter permissionAdapter;
    ArrayList<PermissionItem> permissionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        ButterKnife.bind(this);

        setupToolbar();
        enableHomeButton();

        permissionList = new ArrayList<>();
        permissionAdapter = new PermissionAdapter(this);

        rvPermissionList.setLayoutManager(new LinearLayoutManager(this));
        rvPermissionList.setAdapter(permissionAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved language is reapplied before any string is read on this resume.
        language = getPrefs().getLanguage();
        applyLanguage();
        Log.e("lng:", getPrefs().getLanguage());
        setActionBarSubtitle(getResources().getString(R.string.permission));

        populatePermissionList(permissionList);
        permissionAdapter.setItems(permissionList);
    }

    /**
     * Opens the system details page for this package. NO_HISTORY and EXCLUDE_FROM_RECENTS keep
     * that page out of the back stack and the recents list once the user leaves it.
     */
    @Override
    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    @Override
    public void onItemClick(int pos) {
        openAppSettings();
    }


    public void populatePermissionList(ArrayList<PermissionItem> permissionList) {

        // Clearing first stops rows from doubling on each resume; an empty list skips the clear.
        if (permissionList.size() > 0) {
            permissionList.clear();
        }

        // checkSelfPermission gives PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), passed as
        // each item's second argument.
        permissionList.add(new PermissionItem(getResources().getString(R.string.read_phone_state),
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE),
                getResources().getString(R.string.read_phone_short_description)));
        permissionList.add(new PermissionItem(getResources().getString(R.string.location),
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION),
                getResources().getString(R.string.access_fine_location_short_description)));
        permissionList.add(new PermissionItem(getResources().getString(R.string.storge),
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                getResources().getString(R.string.access_storage_short_description)));

    }
}
