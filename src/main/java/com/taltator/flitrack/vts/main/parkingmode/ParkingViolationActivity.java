/*
 * A full-screen alarm screen for parking violations that can show over the lock screen and turn
 * the screen on. It observes violated objects from the local database, lists them, and restarts
 * the siren whenever an object id appears that this screen has not seen before. Checking the sound
 * box silences the siren, disables the box and turns the parking sound preference off. Exit turns
 * parking mode off and returns to a fresh MainActivity. View on map opens ParkingMapActivity with
 * the collected ids. Each of these two paths cancels the alert notification and marks the
 * collected ids as viewed in the database on an io thread.
 */
package com.taltator.flitrack.vts.main.parkingmode;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltator.flitrack.vts.adapters.ParkingViolationObjectAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObjectDetail;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.welratec.report.overview.BaseRecyclerView;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

import io.reactivex.Observable;

public class ParkingViolationActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.rv_violation_object)
    BaseRecyclerView rvViolationObject;
    @BindView(R.id.chk_sound)
    AppCompatCheckBox chkSound;
    private ParkingViolationObjectAdapter adapter;
    private AppUtils statusManager;

    /**
     * Every object id seen since the screen opened; the list only grows. It detects new violations
     * and supplies the ids for the map and for markViewed.
     */
    private ArrayList<Integer> selectedObjectIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_parking_violation);
        ButterKnife.bind(this);
        statusManager = new AppUtils(this);
        setupViews();
    }


    private void observeViolations() {
        // For example, a first emission of [3, 7] starts the siren, a later [3, 7] does not, and
        // [3, 7, 8] starts it again.
        getDatabase().getParkingObjectDao().getViolatedObjects().observe(this, objectDetails -> {
            if (objectDetails != null && objectDetails.size() > 0) {
                boolean isNewObject = false;
                for (ParkingObjectDetail objectDetail : objectDetails) {
                    if (!selectedObjectIds.contains(objectDetail.getObjectId())) {
                        isNewObject = true;
                        selectedObjectIds.add(objectDetail.getObjectId());
                    }
                }
                if (isNewObject) {
                    // The sound box is re-enabled and unchecked, so the new alarm can be silenced
                    // again.
                    chkSound.setEnabled(true);
                    chkSound.setChecked(false);
                    statusManager.stopSiren();
                    statusManager.playSiren();
                }
                // The adapter always receives the full current list, not just the new objects.
                adapter.setObjects(objectDetails);
            }
        });
    }

    private void setupViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        statusManager.setStatusBarColorCompat(this, R.color.color_parking_status);
        observeViolations();
        selectedObjectIds = new ArrayList<>();
        adapter = new ParkingViolationObjectAdapter(this);
        rvViolationObject.setLayoutManager(new LinearLayoutManager(this));
        rvViolationObject.setAdapter(adapter);
        chkSound.setOnCheckedChangeListener(this);
    }

    @OnClick({R.id.btn_exit, R.id.btn_view_on_map})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:
                AppUtils.cancelNotification(this, AppConstants.PARKING_NOTIFICATION_ID);
                AppConstants.parkingModeActive = false;
                statusManager.stopSiren();
                markSelectedAsViewed();
                startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
            case R.id.btn_view_on_map:
                AppUtils.cancelNotification(this, AppConstants.PARKING_NOTIFICATION_ID);
                // Copies the collected ids into an int[] for the "violationObjectId" extra.
                ArrayList<Integer> objectList = new ArrayList<>(selectedObjectIds);
                int[] objectIds = new int[objectList.size()];
                for (int i = 0; i < objectIds.length; i++) {
                    objectIds[i] = objectList.get(i);
                }
                // Without permissions, the screen requests them and returns before finish() and
                // before stopSiren, so the screen stays open with the siren playing until the
                // button is tapped again.
                if (!hasPermissions()) {
                    checkPermissions();
                    return;
                }

                statusManager.stopSiren();
                startActivity(new Intent(this, ParkingMapActivity.class)
                        .putExtra("violationObjectId", objectIds));
                markSelectedAsViewed();
                break;
            default:
                return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the siren whenever the screen is destroyed, however it is closed.
        statusManager.stopSiren();
    }

    public void markSelectedAsViewed() {
        // Does nothing when no ids were collected; otherwise markViewed runs on the io scheduler.
        if (selectedObjectIds.size() > 0)
            Observable.fromCallable(() -> getDatabase().getParkingObjectDao().markViewed(selectedObjectIds))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking acts; unchecking the box does nothing.
        if (isChecked) {
            chkSound.setEnabled(false);
            getPrefs().setParkingSound(Boolean.FALSE);
            statusManager.stopSiren();
        }
    }
}
