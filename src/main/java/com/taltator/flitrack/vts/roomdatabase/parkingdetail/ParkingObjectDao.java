/*
 * Declares the operations on stored parking objects: two observable queries, single-row insert and
 * delete, bulk delete and violation-flag update by id list, and clear-all. The default methods are
 * alternative names that forward to those operations, and markViewed is updateViolateStatus with
 * false. In ParkingObjectDaoImpl the int results are affected-row counts and insert returns the
 * row id.
 */
package com.taltator.flitrack.vts.roomdatabase.parkingdetail;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface ParkingObjectDao {

    LiveData<List<ParkingObjectDetail>> observeAll();

    LiveData<List<ParkingObjectDetail>> observeViolating();

    long insert(ParkingObjectDetail parkingObjectDetail);

    int delete(ParkingObjectDetail parkingObjectDetail);

    int deleteByIds(List<Integer> objectIds);

    int updateViolateStatus(List<Integer> objectIds, boolean violateStatus);

    int deleteAll();

    default LiveData<List<ParkingObjectDetail>> getAll() {
        return observeAll();
    }

    default LiveData<List<ParkingObjectDetail>> getParkingObjects() {
        return observeAll();
    }

    default LiveData<List<ParkingObjectDetail>> getViolatedObjects() {
        return observeViolating();
    }

    default int updateViolationStatus(List<Integer> objectIds, boolean violateStatus) {
        return updateViolateStatus(objectIds, violateStatus);
    }

    /**
     * Clears the violation flag of the given objects once their alarm has been seen.
     */
    default int markViewed(List<Integer> objectIds) {
        return updateViolateStatus(objectIds, false);
    }
}
