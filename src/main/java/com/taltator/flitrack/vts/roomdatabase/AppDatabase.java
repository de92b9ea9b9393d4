/*
 * Keeps one process-wide Room database named parking_mode_database and exposes its parking-object
 * DAO under three method names; parkingDao and getParkingObjectDetailDao only forward to the
 * abstract getter. getInstance builds the database lazily with double-checked locking on the class
 * object, so threads racing on the first call still share one instance.
 */
package com.taltator.flitrack.vts.roomdatabase;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObjectDao;

public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase instance;


    public abstract ParkingObjectDao getParkingObjectDao();

    public ParkingObjectDao parkingDao() {
        return getParkingObjectDao();
    }

    public ParkingObjectDao getParkingObjectDetailDao() {
        return getParkingObjectDao();
    }


    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context is stored rather than the caller's, so the
                    // long-lived singleton does not keep a short-lived context such as an activity
                    // alive.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "parking_mode_database")
                            .build()
                    ;
                }
            }
        }

        return instance;
    }
}
