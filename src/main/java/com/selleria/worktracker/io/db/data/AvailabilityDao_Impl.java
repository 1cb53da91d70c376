/*
 * Stores and reads availability records in a local SQLite table through Room. The constructor
 * prepares a reusable insert-or-replace statement and a delete-all statement. The write methods
 * run these inside a database transaction. The two queries return Flowables whose callables
 * re-read the table and rebuild Availability objects from cursor rows. Each query statement is
 * acquired when its Flowable is created and goes back to Room's pool only when its callable is
 * finalized.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class AvailabilityDao_Impl implements AvailabilityDao {
  // The database that every statement, transaction and observed query in this class runs against.
  private final RoomDatabase db;

  // Binds one Availability per execution to the ten placeholders; the list insert uses it once per
  // element.
  private final EntityInsertionAdapter<Availability> __insertionAdapterOfAvailability;

  // A compiled delete statement that is reused across calls, so each acquire must be paired with a
  // release.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public AvailabilityDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfAvailability = new EntityInsertionAdapter<Availability>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that conflicts on a key or unique constraint is replaced by the
        // new one instead of failing, so inserting the same record twice overwrites it.
        return "INSERT OR REPLACE INTO `Availability` (`id`,`companyId`,`employeeId`,`dateFrom`,`dateTo`,`availabilityState`,`availabilitySubstatus`,`notes`,`created`,`modified`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder indices are 1-based and follow the column order of the query above, so adding
      // a column means changing both the query and every index after it. The three text fields may
      // be null and are bound with bindNull; the seven numeric fields are primitives and are
      // always bound as longs.
      @Override
      public void bind(SupportSQLiteStatement stmt, Availability value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCompanyId());
        stmt.bindLong(3, value.getEmployeeId());
        stmt.bindLong(4, value.getDateFrom());
        stmt.bindLong(5, value.getDateTo());
        // For example, a record with no state binds NULL at position 6 rather than passing null to
        // bindString.
        if (value.getAvailabilityState() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAvailabilityState());
        }
        if (value.getAvailabilitySubstatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAvailabilitySubstatus());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNotes());
        }
        stmt.bindLong(9, value.getCreated());
        stmt.bindLong(10, value.getModified());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM Availability";
        return _query;
      }
    };
  }

  @Override
  public void insertAvailability(Availability availability) {
    // Checks that this blocking call is not made inside a suspending transaction before it opens
    // its own.
    db.assertNotSuspendingTransaction();
    // The transaction makes the insert atomic. If insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the change back.
    db.beginTransaction();
    try {
      __insertionAdapterOfAvailability.insert(availability);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertAvailabilityList(List<Availability> availabilities) {
    db.assertNotSuspendingTransaction();
    // All rows commit together or none do. If one element fails, setTransactionSuccessful is
    // skipped, so endTransaction undoes the earlier inserts as well. An empty list commits an
    // empty transaction.
    db.beginTransaction();
    try {
      __insertionAdapterOfAvailability.insert(availabilities);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void clear() {
    db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it is returned for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Flowable<List<Availability>> getAllAvailability() {
    final String _sql = "SELECT * FROM Availability";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes the Availability table. The callable runs on subscription and again whenever Room
    // reports a change to that table, emitting a freshly built list each time. The false flag
    // means the query is not wrapped in a transaction.
    return RxRoom.createFlowable(db, false, new String[]{"Availability"}, new Callable<List<Availability>>() {
      @Override
      public List<Availability> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indices are resolved once per run, before any row is read. A missing column
          // throws here instead of yielding wrong values later.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
          final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeId");
          final int _cursorIndexOfDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "dateFrom");
          final int _cursorIndexOfDateTo = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTo");
          final int _cursorIndexOfAvailabilityState = CursorUtil.getColumnIndexOrThrow(_cursor, "availabilityState");
          final int _cursorIndexOfAvailabilitySubstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "availabilitySubstatus");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
          // The list is sized from the row count, so an empty table gives an empty list, not null.
          final List<Availability> _result = new ArrayList<Availability>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Availability _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpCompanyId;
            _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
            final long _tmpEmployeeId;
            _tmpEmployeeId = _cursor.getLong(_cursorIndexOfEmployeeId);
            final long _tmpDateFrom;
            _tmpDateFrom = _cursor.getLong(_cursorIndexOfDateFrom);
            final long _tmpDateTo;
            _tmpDateTo = _cursor.getLong(_cursorIndexOfDateTo);
            final String _tmpAvailabilityState;
            _tmpAvailabilityState = _cursor.getString(_cursorIndexOfAvailabilityState);
            final String _tmpAvailabilitySubstatus;
            _tmpAvailabilitySubstatus = _cursor.getString(_cursorIndexOfAvailabilitySubstatus);
            final String _tmpNotes;
            _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            final long _tmpCreated;
            _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
            final long _tmpModified;
            _tmpModified = _cursor.getLong(_cursorIndexOfModified);
            _item = new Availability(_tmpId,_tmpCompanyId,_tmpEmployeeId,_tmpDateFrom,_tmpDateTo,_tmpAvailabilityState,_tmpAvailabilitySubstatus,_tmpNotes,_tmpCreated,_tmpModified);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is garbage collected, because every
      // re-run of the Flowable needs the same bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<Availability> getAvailabilityById(long id) {
    final String _sql = "SELECT * FROM Availability WHERE id = ?";
    // The query has one argument slot. The id is bound once here and reused by each re-run
    // triggered by table changes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return RxRoom.createFlowable(db, false, new String[]{"Availability"}, new Callable<Availability>() {
      @Override
      public Availability call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
          final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeId");
          final int _cursorIndexOfDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "dateFrom");
          final int _cursorIndexOfDateTo = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTo");
          final int _cursorIndexOfAvailabilityState = CursorUtil.getColumnIndexOrThrow(_cursor, "availabilityState");
          final int _cursorIndexOfAvailabilitySubstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "availabilitySubstatus");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
          final Availability _result;
          // Only the first row is read. If no row has this id, the callable returns null instead
          // of an Availability.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpCompanyId;
            _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
            final long _tmpEmployeeId;
            _tmpEmployeeId = _cursor.getLong(_cursorIndexOfEmployeeId);
            final long _tmpDateFrom;
            _tmpDateFrom = _cursor.getLong(_cursorIndexOfDateFrom);
            final long _tmpDateTo;
            _tmpDateTo = _cursor.getLong(_cursorIndexOfDateTo);
            final String _tmpAvailabilityState;
            _tmpAvailabilityState = _cursor.getString(_cursorIndexOfAvailabilityState);
            final String _tmpAvailabilitySubstatus;
            _tmpAvailabilitySubstatus = _cursor.getString(_cursorIndexOfAvailabilitySubstatus);
            final String _tmpNotes;
            _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            final long _tmpCreated;
            _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
            final long _tmpModified;
            _tmpModified = _cursor.getLong(_cursorIndexOfModified);
            _result = new Availability(_tmpId,_tmpCompanyId,_tmpEmployeeId,_tmpDateFrom,_tmpDateTo,_tmpAvailabilityState,_tmpAvailabilitySubstatus,_tmpNotes,_tmpCreated,_tmpModified);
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
}
