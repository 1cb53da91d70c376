/*
 * Implements OrganizationDao over a RoomDatabase. One insertion adapter writes whole rows with
 * INSERT OR REPLACE, one shared DELETE statement empties the table, and all three reads turn
 * cursor rows into Organization objects through the same private converter. Each write wraps its
 * statement in its own transaction, so a failure partway leaves the table as it was. The two
 * Flowable reads run again whenever Room reports a change to the Organization table, while the raw
 * read runs once on the calling thread. The bind order in the adapter and the column names in the
 * converter must both track the table's seven columns.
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

import com.selleria.worktracker.io.db.converter.ListConverter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes Organization rows. timesheetRules is stored as one text column through
 * ListConverter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OrganizationDao_Impl implements OrganizationDao {
  private final RoomDatabase __db;

  // Built once in the constructor and used by both insert methods; it compiles the INSERT below
  // and fills it through bind for each Organization.
  private final EntityInsertionAdapter<Organization> __insertionAdapterOfOrganization;

  private final ListConverter __listConverter = new ListConverter();

  // One compiled DELETE that clear borrows with acquire and hands back with release, so repeated
  // clears do not recompile it.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public OrganizationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrganization = new EntityInsertionAdapter<Organization>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that clashes with an existing key deletes the old row first,
        // so inserting the same organization twice leaves one row holding the second values. The
        // seven placeholders are filled by position in bind.
        return "INSERT OR REPLACE INTO `Organization` (`organization_id`,`organization_name`,`website`,`timesheetStyle`,`timeRound`,`mileagePaid`,`timesheetRules`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Organization value) {
        // Positions follow the column list in createQuery, from 1 for organization_id through 7
        // for timesheetRules; changing one without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getId());
        // Nullable getters are checked first because bindString and bindLong take no null; a null
        // value is stored as NULL instead.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getWebsite() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWebsite());
        }
        if (value.getTimesheetStyle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTimesheetStyle());
        }
        if (value.getTimeRound() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getTimeRound());
        }
        final int _tmp;
        // SQLite has no boolean type, so mileagePaid is stored as 1 or 0.
        _tmp = value.getMileagePaid() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final String _tmp_1;
        // If the converter returns null for the list, the column is bound as NULL.
        _tmp_1 = __listConverter.fromList(value.getTimesheetRules());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Organization";
        return _query;
      }
    };
  }

  @Override
  public void insertOrganization(final Organization organization) {
    // Checks that this blocking write is not called from inside a suspending transaction before it
    // opens its own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only if the insert does not throw, so a failing insert
      // is rolled back by endTransaction.
      __insertionAdapterOfOrganization.insert(organization);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrganizationList(final List<Organization> organizationList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element is bound and run inside the one transaction, so either the whole list is
      // stored or, if any insert throws, none of it is; an empty list commits nothing.
      __insertionAdapterOfOrganization.insert(organizationList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Flowable<List<Organization>> getAllOrganizations() {
    final String _sql = "SELECT * FROM Organization";
    // The statement is kept for the Flowable's whole lifetime because each table change runs call
    // again with it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names what Room watches: any committed write to Organization, clear
    // included, makes call run again and emit a fresh list.
    return RxRoom.createFlowable(__db, false, new String[]{"Organization"}, new Callable<List<Organization>>() {
      @Override
      public List<Organization> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized to the row count; an empty table emits an empty list.
          final List<Organization> _result = new ArrayList<Organization>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comSelleriaWorktrackerIoDbDataOrganization(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Later re-queries still need the statement, so it returns to Room's pool only when this
        // callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public List<Organization> getAllOrganizationsRaw() {
    final String _sql = "SELECT * FROM Organization";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Organization> _result = new ArrayList<Organization>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comSelleriaWorktrackerIoDbDataOrganization(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is used once here, so it is released as soon as the cursor is closed.
      _statement.release();
    }
  }

  @Override
  public Flowable<Organization> getOrganizationById(final long id) {
    final String _sql = "SELECT * FROM Organization WHERE organization_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once to the single placeholder and stays bound for every re-query.
    _statement.bindLong(_argIndex, id);
    return RxRoom.createFlowable(__db, false, new String[]{"Organization"}, new Callable<Organization>() {
      @Override
      public Organization call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Organization _result;
          // Only the first row is read. With no matching id, call returns null, and RxRoom then
          // emits nothing instead of a null item until a matching row appears.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comSelleriaWorktrackerIoDbDataOrganization(_cursor);
          } else {
            _result = null;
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

  // Column indexes are looked up by name, so the order of the SELECT * result does not matter, but
  // a missing column throws. The lookups repeat for every row.
  private Organization __entityCursorConverter_comSelleriaWorktrackerIoDbDataOrganization(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "organization_id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "organization_name");
    final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(cursor, "website");
    final int _cursorIndexOfTimesheetStyle = CursorUtil.getColumnIndexOrThrow(cursor, "timesheetStyle");
    final int _cursorIndexOfTimeRound = CursorUtil.getColumnIndexOrThrow(cursor, "timeRound");
    final int _cursorIndexOfMileagePaid = CursorUtil.getColumnIndexOrThrow(cursor, "mileagePaid");
    final int _cursorIndexOfTimesheetRules = CursorUtil.getColumnIndexOrThrow(cursor, "timesheetRules");
    final long _tmpId;
    _tmpId = cursor.getLong(_cursorIndexOfId);
    final String _tmpName;
    _tmpName = cursor.getString(_cursorIndexOfName);
    final String _tmpWebsite;
    _tmpWebsite = cursor.getString(_cursorIndexOfWebsite);
    final String _tmpTimesheetStyle;
    _tmpTimesheetStyle = cursor.getString(_cursorIndexOfTimesheetStyle);
    final Integer _tmpTimeRound;
    // getInt returns a primitive and cannot give null, so NULL is checked first to keep timeRound
    // null.
    if (cursor.isNull(_cursorIndexOfTimeRound)) {
      _tmpTimeRound = null;
    } else {
      _tmpTimeRound = cursor.getInt(_cursorIndexOfTimeRound);
    }
    final boolean _tmpMileagePaid;
    final int _tmp;
    _tmp = cursor.getInt(_cursorIndexOfMileagePaid);
    // Any non-zero value reads as true, so a stored 2 comes back as true and is written back as 1.
    _tmpMileagePaid = _tmp != 0;
    final List<String> _tmpTimesheetRules;
    final String _tmp_1;
    _tmp_1 = cursor.getString(_cursorIndexOfTimesheetRules);
    // This reverses the fromList call in bind.
    _tmpTimesheetRules = __listConverter.fromString(_tmp_1);
    return new Organization(_tmpId,_tmpName,_tmpWebsite,_tmpTimesheetStyle,_tmpTimeRound,_tmpMileagePaid,_tmpTimesheetRules);
  }
}
