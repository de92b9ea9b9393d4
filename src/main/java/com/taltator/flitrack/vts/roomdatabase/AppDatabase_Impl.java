/*
 * Supplies the concrete Room database behind AppDatabase, at schema version 1 with the single
 * table parking_object_detail. createOpenHelper hands Room a delegate whose callbacks create, drop
 * and validate that table and pass lifecycle events on to any registered callbacks.
 * createInvalidationTracker registers the table so LiveData queries re-run after writes. The DAO
 * is built on first request and cached in a volatile field shared by every caller.
 */
package com.taltator.flitrack.vts.roomdatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObjectDao;
import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObjectDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so a DAO published inside the synchronized block in getParkingObjectDao is seen by
  // threads that read it on the unlocked fast path.
  private volatile ParkingObjectDao _parkingObjectDao;

  // builds the open helper for the parking database
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first hash after the delegate is the same one createAllTables writes into
    // room_master_table; RoomOpenHelper compares the stored value with it on open to tell whether
    // the file matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // creates all tables
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // object_id is the primary key, so at most one row exists per object; the flags are stored
        // as INTEGER NOT NULL, and object_name and imei_no are the only nullable columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `parking_object_detail` (`object_id` INTEGER NOT NULL, `object_name` TEXT, `parking_status` INTEGER NOT NULL, `violate_status` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `imei_no` TEXT, PRIMARY KEY(`object_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema identity hash; OR REPLACE keeps a single such row if creation
        // runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '562008cf2944233530bebd66cadd5e57')");
      }

      // drops all tables and notifies the registered callbacks
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `parking_object_detail`");
        // Callbacks hear of the destructive migration only after the table is gone; a null list
        // means none were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // database created
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // database opened
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and before user callbacks run, so
        // code they reach already sees the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // before migration
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      // after migration
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers after a migration; this schema declares no FTS
        // table, so the call only covers the general case.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // checks the existing table against the expected schema
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // Each Column gives name, type, not-null flag, position in the primary key (1 for
        // object_id, 0 for the rest), no default value and a final origin flag.
        final HashMap<String, TableInfo.Column> _columnsParkingObjectDetail = new HashMap<String, TableInfo.Column>(7);
        _columnsParkingObjectDetail.put("object_id", new TableInfo.Column("object_id", "INTEGER", true, 1, null, 1));
        _columnsParkingObjectDetail.put("object_name", new TableInfo.Column("object_name", "TEXT", false, 0, null, 1));
        _columnsParkingObjectDetail.put("parking_status", new TableInfo.Column("parking_status", "INTEGER", true, 0, null, 1));
        _columnsParkingObjectDetail.put("violate_status", new TableInfo.Column("violate_status", "INTEGER", true, 0, null, 1));
        _columnsParkingObjectDetail.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, 1));
        _columnsParkingObjectDetail.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, 1));
        _columnsParkingObjectDetail.put("imei_no", new TableInfo.Column("imei_no", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParkingObjectDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesParkingObjectDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoParkingObjectDetail = new TableInfo("parking_object_detail", _columnsParkingObjectDetail, _foreignKeysParkingObjectDetail, _indicesParkingObjectDetail);
        // Reads the live table's columns, foreign keys and indices from the file; one changed
        // type, nullability or key position makes equals fail.
        final TableInfo _existingParkingObjectDetail = TableInfo.read(_db, "parking_object_detail");
        if (! _infoParkingObjectDetail.equals(_existingParkingObjectDetail)) {
          // The message carries both the expected and the found description so the mismatch can be
          // read from the error Room raises when validation fails.
          return new RoomOpenHelper.ValidationResult(false, "parking_object_detail(com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObjectDetail).\n"
                  + " Expected:\n" + _infoParkingObjectDetail + "\n"
                  + " Found:\n" + _existingParkingObjectDetail);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "562008cf2944233530bebd66cadd5e57", "26ca971457df34efddbec5fd08eb793d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory builds the real helper; the callback above is what runs the create,
    // open and migrate steps on it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // builds the invalidation tracker for the parking table
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views, so the tracker watches only parking_object_detail.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "parking_object_detail");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, where a full delete and vacuum would block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `parking_object_detail`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends: a full WAL checkpoint writes the log back into the main
      // file, then VACUUM shrinks it, but only when no outer transaction is still open, since
      // VACUUM cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ParkingObjectDao getParkingObjectDao() {
    // Fast path without locking; the second null check inside synchronized stops two threads from
    // each building a DAO.
    if (_parkingObjectDao != null) {
      return _parkingObjectDao;
    } else {
      synchronized(this) {
        if(_parkingObjectDao == null) {
          _parkingObjectDao = new ParkingObjectDaoImpl(this);
        }
        return _parkingObjectDao;
      }
    }
  }
}
