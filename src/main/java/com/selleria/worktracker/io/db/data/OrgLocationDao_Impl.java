/*
 * Stores and reads OrgLocation rows in a Room database: single and list upserts share one
 * insertion adapter, a shared DELETE empties the table, and three readers map cursor rows to
 * OrgLocation objects. getAllOrgLocations and getOrgLocationById return RxJava Flowables that
 * re-run whenever the OrgLocation table changes, while getAllOrgLocationsRaw reads once on the
 * calling thread. The id, organization id and name columns carry an orglocation_ prefix and every
 * reader looks columns up by exact name, so the insert query and all three readers must change
 * together.
 */
package com.selleria.worktracker.io.db.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class OrgLocationDao_Impl implements OrgLocationDao {
  /**
   * Database that all statements run on; it supplies the transactions and the table-change notices
   * behind both Flowables.
   */
  private final RoomDatabase __db;

  /**
   * Upsert statement and binder shared by insertOrgLocation and insertOrgLocationList.
   */
  private final EntityInsertionAdapter<OrgLocation> __insertionAdapterOfOrgLocation;

  /**
   * Compiled DELETE handed out by acquire; clear returns it with release so later calls reuse the
   * compiled form.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public OrgLocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrgLocation = new EntityInsertionAdapter<OrgLocation>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE turns a key clash into replacement of the stored row, so re-sending a
        // location with an existing key updates it in place. The eleven placeholders map
        // one-to-one to the listed columns.
        return "INSERT OR REPLACE INTO `OrgLocation` (`orglocation_id`,`orglocation_organizationId`,`orglocation_name`,`streetName`,`town`,`postCode`,`country`,`county`,`locationType`,`mapLat`,`mapLng`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrgLocation value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOrganizationId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getStreetName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStreetName());
        }
        if (value.getTown() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTown());
        }
        if (value.getPostCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPostCode());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountry());
        }
        if (value.getCounty() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCounty());
        }
        if (value.getLocationType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocationType());
        }
        // mapLat and mapLng are boxed Doubles; checking for null first lets a location without
        // coordinates be stored, since unboxing a null into bindDouble would throw.
        if (value.getMapLat() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getMapLat());
        }
        if (value.getMapLng() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getMapLng());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM OrgLocation";
        return _query;
      }
    };
  }

  @Override
  public void insertOrgLocation(OrgLocation orgLocation) {
    // Checks that it is not inside a suspending transaction, then commits the upsert in its own
    // transaction. If insert throws, endTransaction runs without the success mark and rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrgLocation.insert(orgLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrgLocationList(List<OrgLocation> orgLocations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements go through one transaction, so either the whole list lands or, on any
      // failure, none of it does; an empty list commits nothing.
      __insertionAdapterOfOrgLocation.insert(orgLocations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Borrows the compiled DELETE; the finally block releases it after endTransaction even if the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Removes every OrgLocation row. The list Flowable then emits an empty list, and the by-id
      // Flowable emits nothing for the now-missing row.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Flowable<List<OrgLocation>> getAllOrgLocations() {
    final String _sql = "SELECT * FROM OrgLocation";
    // Acquired once and reused for every re-run of the query, so it is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Any committed change to the OrgLocation table re-runs call() and emits a new full list. The
    // false argument means the read runs outside a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"OrgLocation"}, new Callable<List<OrgLocation>>() {
      @Override
      public List<OrgLocation> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Resolves column positions by name once per run, using the three prefixed names; a
          // missing column makes getColumnIndexOrThrow throw instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "orglocation_id");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "orglocation_organizationId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "orglocation_name");
          final int _cursorIndexOfStreetName = CursorUtil.getColumnIndexOrThrow(_cursor, "streetName");
          final int _cursorIndexOfTown = CursorUtil.getColumnIndexOrThrow(_cursor, "town");
          final int _cursorIndexOfPostCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postCode");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
          final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "locationType");
          final int _cursorIndexOfMapLat = CursorUtil.getColumnIndexOrThrow(_cursor, "mapLat");
          final int _cursorIndexOfMapLng = CursorUtil.getColumnIndexOrThrow(_cursor, "mapLng");
          // Capacity comes from the row count, and an empty table gives an empty list. The query
          // has no ORDER BY, so rows arrive in whatever order SQLite returns them.
          final List<OrgLocation> _result = new ArrayList<OrgLocation>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OrgLocation _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpOrganizationId;
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpStreetName;
            _tmpStreetName = _cursor.getString(_cursorIndexOfStreetName);
            final String _tmpTown;
            _tmpTown = _cursor.getString(_cursorIndexOfTown);
            final String _tmpPostCode;
            _tmpPostCode = _cursor.getString(_cursorIndexOfPostCode);
            final String _tmpCountry;
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            final String _tmpCounty;
            _tmpCounty = _cursor.getString(_cursorIndexOfCounty);
            final String _tmpLocationType;
            _tmpLocationType = _cursor.getString(_cursorIndexOfLocationType);
            // isNull is checked before getDouble because getDouble cannot report NULL; without the
            // check, a missing coordinate would read as a number rather than null.
            final Double _tmpMapLat;
            if (_cursor.isNull(_cursorIndexOfMapLat)) {
              _tmpMapLat = null;
            } else {
              _tmpMapLat = _cursor.getDouble(_cursorIndexOfMapLat);
            }
            final Double _tmpMapLng;
            if (_cursor.isNull(_cursorIndexOfMapLng)) {
              _tmpMapLng = null;
            } else {
              _tmpMapLng = _cursor.getDouble(_cursorIndexOfMapLng);
            }
            // Argument order matches the insert's column order.
            _item = new OrgLocation(_tmpId,_tmpOrganizationId,_tmpName,_tmpStreetName,_tmpTown,_tmpPostCode,_tmpCountry,_tmpCounty,_tmpLocationType,_tmpMapLat,_tmpMapLng);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor on each run, even if mapping throws; the query object stays for
          // later runs.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Only release point for this Flowable's query; it runs when the collector reclaims the
        // callable.
        _statement.release();
      }
    });
  }

  @Override
  public List<OrgLocation> getAllOrgLocationsRaw() {
    final String _sql = "SELECT * FROM OrgLocation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "orglocation_id");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "orglocation_organizationId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "orglocation_name");
      final int _cursorIndexOfStreetName = CursorUtil.getColumnIndexOrThrow(_cursor, "streetName");
      final int _cursorIndexOfTown = CursorUtil.getColumnIndexOrThrow(_cursor, "town");
      final int _cursorIndexOfPostCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postCode");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "locationType");
      final int _cursorIndexOfMapLat = CursorUtil.getColumnIndexOrThrow(_cursor, "mapLat");
      final int _cursorIndexOfMapLng = CursorUtil.getColumnIndexOrThrow(_cursor, "mapLng");
      final List<OrgLocation> _result = new ArrayList<OrgLocation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final OrgLocation _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpOrganizationId;
        _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpStreetName;
        _tmpStreetName = _cursor.getString(_cursorIndexOfStreetName);
        final String _tmpTown;
        _tmpTown = _cursor.getString(_cursorIndexOfTown);
        final String _tmpPostCode;
        _tmpPostCode = _cursor.getString(_cursorIndexOfPostCode);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        final String _tmpCounty;
        _tmpCounty = _cursor.getString(_cursorIndexOfCounty);
        final String _tmpLocationType;
        _tmpLocationType = _cursor.getString(_cursorIndexOfLocationType);
        final Double _tmpMapLat;
        if (_cursor.isNull(_cursorIndexOfMapLat)) {
          _tmpMapLat = null;
        } else {
          _tmpMapLat = _cursor.getDouble(_cursorIndexOfMapLat);
        }
        final Double _tmpMapLng;
        if (_cursor.isNull(_cursorIndexOfMapLng)) {
          _tmpMapLng = null;
        } else {
          _tmpMapLng = _cursor.getDouble(_cursorIndexOfMapLng);
        }
        _item = new OrgLocation(_tmpId,_tmpOrganizationId,_tmpName,_tmpStreetName,_tmpTown,_tmpPostCode,_tmpCountry,_tmpCounty,_tmpLocationType,_tmpMapLat,_tmpMapLng);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // This query is used once, so it is released here together with the cursor rather than in a
      // finalizer.
      _statement.release();
    }
  }

  @Override
  public Flowable<OrgLocation> getOrgLocationById(long id) {
    final String _sql = "SELECT * FROM OrgLocation WHERE orglocation_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once here, before the Flowable exists. Every re-run reuses this binding, so
    // looking up a different id needs a new call.
    _statement.bindLong(_argIndex, id);
    return RxRoom.createFlowable(__db, false, new String[]{"OrgLocation"}, new Callable<OrgLocation>() {
      @Override
      public OrgLocation call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "orglocation_id");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "orglocation_organizationId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "orglocation_name");
          final int _cursorIndexOfStreetName = CursorUtil.getColumnIndexOrThrow(_cursor, "streetName");
          final int _cursorIndexOfTown = CursorUtil.getColumnIndexOrThrow(_cursor, "town");
          final int _cursorIndexOfPostCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postCode");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
          final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "locationType");
          final int _cursorIndexOfMapLat = CursorUtil.getColumnIndexOrThrow(_cursor, "mapLat");
          final int _cursorIndexOfMapLng = CursorUtil.getColumnIndexOrThrow(_cursor, "mapLng");
          final OrgLocation _result;
          // Only the first row is mapped; any further rows with the same id would be ignored.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpOrganizationId;
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpStreetName;
            _tmpStreetName = _cursor.getString(_cursorIndexOfStreetName);
            final String _tmpTown;
            _tmpTown = _cursor.getString(_cursorIndexOfTown);
            final String _tmpPostCode;
            _tmpPostCode = _cursor.getString(_cursorIndexOfPostCode);
            final String _tmpCountry;
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            final String _tmpCounty;
            _tmpCounty = _cursor.getString(_cursorIndexOfCounty);
            final String _tmpLocationType;
            _tmpLocationType = _cursor.getString(_cursorIndexOfLocationType);
            final Double _tmpMapLat;
            if (_cursor.isNull(_cursorIndexOfMapLat)) {
              _tmpMapLat = null;
            } else {
              _tmpMapLat = _cursor.getDouble(_cursorIndexOfMapLat);
            }
            final Double _tmpMapLng;
            if (_cursor.isNull(_cursorIndexOfMapLng)) {
              _tmpMapLng = null;
            } else {
              _tmpMapLng = _cursor.getDouble(_cursorIndexOfMapLng);
            }
            _result = new OrgLocation(_tmpId,_tmpOrganizationId,_tmpName,_tmpStreetName,_tmpTown,_tmpPostCode,_tmpCountry,_tmpCounty,_tmpLocationType,_tmpMapLat,_tmpMapLng);
          } else {
            // With no matching row the callable returns null, which RxRoom turns into no emission
            // for that run. Subscribers therefore see nothing until the row appears, rather than a
            // null item.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the query, with its bound id, once the callable is collected; this is the only
        // release point for this Flowable.
        _statement.release();
      }
    });
  }
}
