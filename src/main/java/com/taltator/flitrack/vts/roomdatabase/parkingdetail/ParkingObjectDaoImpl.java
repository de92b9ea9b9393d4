/*
 * Implements ParkingObjectDao over the parking_object_detail table with positional bound
 * statements. Each read returns LiveData from the database's invalidation tracker, which re-runs
 * the query off the main thread whenever the table changes and maps each cursor row to a fresh
 * ParkingObjectDetail. Each write runs in its own transaction, committed only if the statement
 * completes. List-based statements are built per call with one placeholder per id, while the
 * insert, delete and clear-all statements are prepared once in the constructor and reused.
 */
package com.taltator.flitrack.vts.roomdatabase.parkingdetail;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ParkingObjectDaoImpl implements ParkingObjectDao {
  // The database every adapter, statement and transaction in this class runs against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ParkingObjectDetail> __insertionAdapterOfParkingObjectDetail;

  private final EntityDeletionOrUpdateAdapter<ParkingObjectDetail> __deletionAdapterOfParkingObjectDetail;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ParkingObjectDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a detail whose object_id already exists overwrites that row, so
    // insert also serves as an update.
    this.__insertionAdapterOfParkingObjectDetail = new EntityInsertionAdapter<ParkingObjectDetail>(__db) {
      // SQL of this statement
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `parking_object_detail` (`object_id`,`object_name`,`parking_status`,`violate_status`,`lat`,`lon`,`imei_no`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ParkingObjectDetail value) {
        // Parameters bind in column order 1 to 7; null strings go through bindNull because
        // bindString rejects null.
        stmt.bindLong(1, value.getObjectId());
        if (value.getObjectName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getObjectName());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0; the read side treats any non-zero value as true.
        _tmp = value.isParkingStatus() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isViolateStatus() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        stmt.bindDouble(5, value.getLat());
        stmt.bindDouble(6, value.getLon());
        if (value.getImeiNo() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImeiNo());
        }
      }
    };
    // Deletion is keyed on object_id alone, so the other fields of the passed object are ignored.
    this.__deletionAdapterOfParkingObjectDetail = new EntityDeletionOrUpdateAdapter<ParkingObjectDetail>(__db) {
      // SQL of this statement
      @Override
      public String createQuery() {
        return "DELETE FROM `parking_object_detail` WHERE `object_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ParkingObjectDetail value) {
        stmt.bindLong(1, value.getObjectId());
      }
    };
    // Compiled once and handed out for reuse; deleteAll must pair each acquire with a release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      // SQL of this statement
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM parking_object_detail";
        return _query;
      }
    };
  }

  @Override
  public LiveData<List<ParkingObjectDetail>> observeAll() {
    final String _sql = "SELECT * FROM parking_object_detail";
    // No bind arguments, hence zero parameters; the query is released only from finalize because
    // the LiveData may re-run it any number of times while it lives.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list names the changes that invalidate this LiveData; false runs the query outside
    // a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"parking_object_detail"}, false, new Callable<List<ParkingObjectDetail>>() {
      @Override
      public List<ParkingObjectDetail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved once per run; a missing column throws instead of reading from a
          // wrong position.
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
          final int _cursorIndexOfObjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "object_name");
          final int _cursorIndexOfParkingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "parking_status");
          final int _cursorIndexOfViolateStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "violate_status");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
          final int _cursorIndexOfImeiNo = CursorUtil.getColumnIndexOrThrow(_cursor, "imei_no");
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<ParkingObjectDetail> _result = new ArrayList<ParkingObjectDetail>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ParkingObjectDetail _item;
            _item = new ParkingObjectDetail();
            final int _tmpObjectId;
            _tmpObjectId = _cursor.getInt(_cursorIndexOfObjectId);
            _item.setObjectId(_tmpObjectId);
            final String _tmpObjectName;
            // A NULL object_name comes back as null, matching the nullable column.
            _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
            _item.setObjectName(_tmpObjectName);
            final boolean _tmpParkingStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfParkingStatus);
            // Example: a stored 1 gives true and 0 gives false.
            _tmpParkingStatus = _tmp != 0;
            _item.setParkingStatus(_tmpParkingStatus);
            final boolean _tmpViolateStatus;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfViolateStatus);
            _tmpViolateStatus = _tmp_1 != 0;
            _item.setViolateStatus(_tmpViolateStatus);
            final double _tmpLat;
            _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
            _item.setLat(_tmpLat);
            final double _tmpLon;
            _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
            _item.setLon(_tmpLon);
            final String _tmpImeiNo;
            _tmpImeiNo = _cursor.getString(_cursorIndexOfImeiNo);
            _item.setImeiNo(_tmpImeiNo);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or mapping step throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<ParkingObjectDetail>> observeViolating() {
    // Same mapping as observeAll, filtered to rows whose flag is 1; every write here stores the
    // flag as 0 or 1, so this returns all violating objects.
    final String _sql = "SELECT * FROM parking_object_detail WHERE violate_status = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Refreshes on any change to the table, including rows outside the filter, so observers can
    // receive an unchanged list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"parking_object_detail"}, false, new Callable<List<ParkingObjectDetail>>() {
      @Override
      public List<ParkingObjectDetail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
          final int _cursorIndexOfObjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "object_name");
          final int _cursorIndexOfParkingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "parking_status");
          final int _cursorIndexOfViolateStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "violate_status");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
          final int _cursorIndexOfImeiNo = CursorUtil.getColumnIndexOrThrow(_cursor, "imei_no");
          final List<ParkingObjectDetail> _result = new ArrayList<ParkingObjectDetail>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ParkingObjectDetail _item;
            _item = new ParkingObjectDetail();
            final int _tmpObjectId;
            _tmpObjectId = _cursor.getInt(_cursorIndexOfObjectId);
            _item.setObjectId(_tmpObjectId);
            final String _tmpObjectName;
            _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
            _item.setObjectName(_tmpObjectName);
            final boolean _tmpParkingStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfParkingStatus);
            _tmpParkingStatus = _tmp != 0;
            _item.setParkingStatus(_tmpParkingStatus);
            final boolean _tmpViolateStatus;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfViolateStatus);
            _tmpViolateStatus = _tmp_1 != 0;
            _item.setViolateStatus(_tmpViolateStatus);
            final double _tmpLat;
            _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
            _item.setLat(_tmpLat);
            final double _tmpLon;
            _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
            _item.setLon(_tmpLon);
            final String _tmpImeiNo;
            _tmpImeiNo = _cursor.getString(_cursorIndexOfImeiNo);
            _item.setImeiNo(_tmpImeiNo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public long insert(final ParkingObjectDetail parkingObjectDetail) {
    // Throws when called inside a suspending transaction, where this blocking transaction must not
    // be started.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id; object_id is declared INTEGER PRIMARY KEY, so it is the row id
      // itself, e.g. inserting id 17 returns 17.
      long _result = __insertionAdapterOfParkingObjectDetail.insertAndReturnId(parkingObjectDetail);
      // If the insert throws, this is skipped and endTransaction in finally rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final ParkingObjectDetail parkingObjectDetail) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the rows deleted: 1 if the id existed, 0 otherwise.
      _total +=__deletionAdapterOfParkingObjectDetail.handle(parkingObjectDetail);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByIds(final List<Integer> objectIds) {
    __db.assertNotSuspendingTransaction();
    // Built per call because the IN list needs one placeholder per id, e.g. ids [3, 8] give IN
    // (?,?); an empty list gives IN (), which SQLite accepts and which matches no row.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM parking_object_detail WHERE object_id IN (");
    final int _inputSize = objectIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh and not cached, since its text depends on the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : objectIds) {
      // A null id binds NULL, which never matches in an IN list, so it deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateViolateStatus(final List<Integer> objectIds, final boolean violateStatus) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Parameter 1 is the new flag and the ids start at index 2; e.g. true with ids [5, 9] binds 1,
    // 5, 9.
    _stringBuilder.append("UPDATE parking_object_detail SET violate_status = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE object_id IN (");
    final int _inputSize = objectIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    final int _tmp;
    _tmp = violateStatus ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    for (Integer _item : objectIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // Returns the rows changed, e.g. 2 when both ids exist; an id not in the table adds nothing
      // to the count.
      int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; release in finally returns it even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, 0 for an empty table.
      int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
