/*
 * Maps FilledTimesheet objects to and from the FilledTimesheet table through Room. Writes go
 * through two reusable statements built in the constructor: an insert-or-replace that binds all
 * sixteen columns, and a delete of rows already marked uploaded. Three reads return RxJava
 * Flowables that re-run their query whenever Room reports the table changed, and one read runs at
 * once on the calling thread. Every read turns the stored 0/1 uploaded value back into a boolean
 * and builds objects with the same column-to-constructor mapping, so the column order in the
 * insert and in each read must stay in step with FilledTimesheet.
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

/**
 * Implements FilledTimesheetDao against a single RoomDatabase; all state is final and set in the
 * constructor, so one instance can be shared by the callers of that database.
 */
public final class FilledTimesheetDao_Impl implements FilledTimesheetDao {
  /**
   * Database used for transactions, table-change tracking for the Flowables, and running the raw
   * queries.
   */
  private final RoomDatabase __db;

  /**
   * Reusable insert statement that knows how to copy a FilledTimesheet into SQL parameters.
   */
  private final EntityInsertionAdapter<FilledTimesheet> __insertionAdapterOfFilledTimesheet;

  /**
   * Reusable delete statement; it must be acquired before use and released afterwards so later
   * calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public FilledTimesheetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter compiles createQuery once and calls bind for each entity it inserts.
    this.__insertionAdapterOfFilledTimesheet = new EntityInsertionAdapter<FilledTimesheet>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new entity with id 0 gets a key chosen by
        // SQLite (where filled_timesheet_id is the integer primary key). Any other id is written
        // as given, and OR REPLACE overwrites a row that clashes with it: an id of 7 replaces the
        // existing row 7.
        return "INSERT OR REPLACE INTO `FilledTimesheet` (`filled_timesheet_id`,`filled_timesheet_eventId`,`employeeId`,`timesheetId`,`clientName`,`position`,`quality`,`signatureUrl`,`signatureTimestamp`,`breakTime`,`filled_timesheet_time_to`,`filled_timesheet_time_from`,`filled_timesheet_total_time`,`error`,`uploaded`,`note`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FilledTimesheet value) {
        // Parameter positions 1 to 16 follow the column list in createQuery; adding or reordering
        // a column means changing both places together.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getEventId());
        stmt.bindLong(3, value.getEmployeeId());
        stmt.bindLong(4, value.getTimesheetId());
        // Nullable text fields are bound with bindNull when absent, because bindString needs a
        // non-null value.
        if (value.getClientName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getClientName());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPosition());
        }
        if (value.getQuality() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getQuality());
        }
        if (value.getSignatureUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSignatureUrl());
        }
        // Numeric fields come from primitives and are bound directly, so they are never NULL in a
        // row written here; breakTime is widened to long here and read back as an int.
        stmt.bindLong(9, value.getSignatureTimestamp());
        stmt.bindLong(10, value.getBreakTime());
        stmt.bindLong(11, value.getTimeTo());
        stmt.bindLong(12, value.getTimeFrom());
        stmt.bindLong(13, value.getTotalTime());
        if (value.getError() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getError());
        }
        final int _tmp;
        // SQLite has no boolean type, so uploaded is stored as 1 for true and 0 for false; the
        // reads and the clear statement depend on exactly these two values.
        _tmp = value.getUploaded() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        if (value.getNote() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getNote());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only rows whose uploaded flag is 1, so entries not yet uploaded (stored as 0)
        // survive a clear.
        final String _query = "DELETE FROM FilledTimesheet WHERE uploaded = 1";
        return _query;
      }
    };
  }

  @Override
  public long insertFilledTimesheet(final FilledTimesheet filledTimesheet) {
    // Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction, and the result is returned only after it is marked
    // successful.
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted or replacing row, which is the key
      // assigned when the entity's id was 0.
      long _result = __insertionAdapterOfFilledTimesheet.insertAndReturnId(filledTimesheet);
      // Without this mark, endTransaction in the finally block would roll the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs even when the insert throws, so the transaction is always closed and a failed insert
      // is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after it ends, so
    // no other caller reuses it mid-delete.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Deletes every uploaded row at once; when none match, it changes nothing and still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Hands the statement back for reuse even if the delete threw.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Flowable<List<FilledTimesheet>> getAllFilledTimesheets(final long employeeId) {
    // Returns every row for the employee, uploaded or not, in the order SQLite yields them, since
    // no ORDER BY is given.
    final String _sql = "SELECT * FROM FilledTimesheet WHERE employeeId = ?";
    // Acquires a pooled query object sized for one bound argument; it is bound once here and
    // reused for every re-run of the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, employeeId);
    // Room re-runs the callable whenever FilledTimesheet is invalidated, so subscribers get a
    // fresh full list after each insert or clear, not just the changed rows. The false flag means
    // each re-run is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"FilledTimesheet"}, new Callable<List<FilledTimesheet>>() {
      @Override
      public List<FilledTimesheet> call() throws Exception {
        // Runs on each emission, not once, so the column lookups and list building below repeat
        // for every table change.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once per query run; getColumnIndexOrThrow throws
          // if the table lacks one of these columns.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_id");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_eventId");
          final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeId");
          final int _cursorIndexOfTimesheetId = CursorUtil.getColumnIndexOrThrow(_cursor, "timesheetId");
          final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "clientName");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
          final int _cursorIndexOfSignatureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "signatureUrl");
          final int _cursorIndexOfSignatureTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "signatureTimestamp");
          final int _cursorIndexOfBreakTime = CursorUtil.getColumnIndexOrThrow(_cursor, "breakTime");
          final int _cursorIndexOfTimeTo = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_time_to");
          final int _cursorIndexOfTimeFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_time_from");
          final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_total_time");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          // Presized to the cursor's row count; with no matching rows the loop is skipped and an
          // empty list, not null, is emitted.
          final List<FilledTimesheet> _result = new ArrayList<FilledTimesheet>(_cursor.getCount());
          // Each row becomes a new FilledTimesheet whose constructor arguments follow the same
          // field order the insert binds.
          while(_cursor.moveToNext()) {
            final FilledTimesheet _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpEventId;
            _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            final long _tmpEmployeeId;
            _tmpEmployeeId = _cursor.getLong(_cursorIndexOfEmployeeId);
            final long _tmpTimesheetId;
            _tmpTimesheetId = _cursor.getLong(_cursorIndexOfTimesheetId);
            final String _tmpClientName;
            _tmpClientName = _cursor.getString(_cursorIndexOfClientName);
            final String _tmpPosition;
            _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
            final String _tmpQuality;
            _tmpQuality = _cursor.getString(_cursorIndexOfQuality);
            final String _tmpSignatureUrl;
            _tmpSignatureUrl = _cursor.getString(_cursorIndexOfSignatureUrl);
            final long _tmpSignatureTimestamp;
            _tmpSignatureTimestamp = _cursor.getLong(_cursorIndexOfSignatureTimestamp);
            final int _tmpBreakTime;
            _tmpBreakTime = _cursor.getInt(_cursorIndexOfBreakTime);
            final long _tmpTimeTo;
            _tmpTimeTo = _cursor.getLong(_cursorIndexOfTimeTo);
            final long _tmpTimeFrom;
            _tmpTimeFrom = _cursor.getLong(_cursorIndexOfTimeFrom);
            final long _tmpTotalTime;
            _tmpTotalTime = _cursor.getLong(_cursorIndexOfTotalTime);
            final String _tmpError;
            _tmpError = _cursor.getString(_cursorIndexOfError);
            final boolean _tmpUploaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUploaded);
            // Any non-zero stored value reads as true, so 1 maps back to true and 0 to false.
            _tmpUploaded = _tmp != 0;
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            _item = new FilledTimesheet(_tmpId,_tmpEventId,_tmpEmployeeId,_tmpTimesheetId,_tmpClientName,_tmpPosition,_tmpQuality,_tmpSignatureUrl,_tmpSignatureTimestamp,_tmpBreakTime,_tmpTimeTo,_tmpTimeFrom,_tmpTotalTime,_tmpError,_tmpUploaded,_tmpNote);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every run, including when a column lookup or row read throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query object is returned only when this callable is garbage collected,
        // because every re-run of the Flowable needs it bound.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<FilledTimesheet>> getUnuploadedFilledTimesheets(final long employeeId) {
    // Same flow as getAllFilledTimesheets, narrowed to rows stored with uploaded = 0; a row
    // written with uploaded true drops out of the next emission.
    final String _sql = "SELECT * FROM FilledTimesheet WHERE uploaded = 0 AND employeeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, employeeId);
    // Watches the same table, so marking a row uploaded or clearing uploaded rows triggers a new,
    // shorter list.
    return RxRoom.createFlowable(__db, false, new String[]{"FilledTimesheet"}, new Callable<List<FilledTimesheet>>() {
      @Override
      public List<FilledTimesheet> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_id");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_eventId");
          final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeId");
          final int _cursorIndexOfTimesheetId = CursorUtil.getColumnIndexOrThrow(_cursor, "timesheetId");
          final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "clientName");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
          final int _cursorIndexOfSignatureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "signatureUrl");
          final int _cursorIndexOfSignatureTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "signatureTimestamp");
          final int _cursorIndexOfBreakTime = CursorUtil.getColumnIndexOrThrow(_cursor, "breakTime");
          final int _cursorIndexOfTimeTo = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_time_to");
          final int _cursorIndexOfTimeFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_time_from");
          final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_total_time");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final List<FilledTimesheet> _result = new ArrayList<FilledTimesheet>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FilledTimesheet _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpEventId;
            _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            final long _tmpEmployeeId;
            _tmpEmployeeId = _cursor.getLong(_cursorIndexOfEmployeeId);
            final long _tmpTimesheetId;
            _tmpTimesheetId = _cursor.getLong(_cursorIndexOfTimesheetId);
            final String _tmpClientName;
            _tmpClientName = _cursor.getString(_cursorIndexOfClientName);
            final String _tmpPosition;
            _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
            final String _tmpQuality;
            _tmpQuality = _cursor.getString(_cursorIndexOfQuality);
            final String _tmpSignatureUrl;
            _tmpSignatureUrl = _cursor.getString(_cursorIndexOfSignatureUrl);
            final long _tmpSignatureTimestamp;
            _tmpSignatureTimestamp = _cursor.getLong(_cursorIndexOfSignatureTimestamp);
            final int _tmpBreakTime;
            _tmpBreakTime = _cursor.getInt(_cursorIndexOfBreakTime);
            final long _tmpTimeTo;
            _tmpTimeTo = _cursor.getLong(_cursorIndexOfTimeTo);
            final long _tmpTimeFrom;
            _tmpTimeFrom = _cursor.getLong(_cursorIndexOfTimeFrom);
            final long _tmpTotalTime;
            _tmpTotalTime = _cursor.getLong(_cursorIndexOfTotalTime);
            final String _tmpError;
            _tmpError = _cursor.getString(_cursorIndexOfError);
            final boolean _tmpUploaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUploaded);
            _tmpUploaded = _tmp != 0;
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            _item = new FilledTimesheet(_tmpId,_tmpEventId,_tmpEmployeeId,_tmpTimesheetId,_tmpClientName,_tmpPosition,_tmpQuality,_tmpSignatureUrl,_tmpSignatureTimestamp,_tmpBreakTime,_tmpTimeTo,_tmpTimeFrom,_tmpTotalTime,_tmpError,_tmpUploaded,_tmpNote);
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
  public Flowable<FilledTimesheet> getFilledTimesheetById(final long id,
      final long employeeId) {
    // Matches the row's own id column, filled_timesheet_id, not the timesheetId column.
    final String _sql = "SELECT * FROM FilledTimesheet WHERE filled_timesheet_id = ? AND employeeId = ?";
    // Two arguments: position 1 takes the row id and position 2 the employee id, matching the
    // order of the placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, employeeId);
    // Emits the matching row again after each change to the table, not just when that row changes.
    return RxRoom.createFlowable(__db, false, new String[]{"FilledTimesheet"}, new Callable<FilledTimesheet>() {
      @Override
      public FilledTimesheet call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_id");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_eventId");
          final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeId");
          final int _cursorIndexOfTimesheetId = CursorUtil.getColumnIndexOrThrow(_cursor, "timesheetId");
          final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "clientName");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
          final int _cursorIndexOfSignatureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "signatureUrl");
          final int _cursorIndexOfSignatureTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "signatureTimestamp");
          final int _cursorIndexOfBreakTime = CursorUtil.getColumnIndexOrThrow(_cursor, "breakTime");
          final int _cursorIndexOfTimeTo = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_time_to");
          final int _cursorIndexOfTimeFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_time_from");
          final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_total_time");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final FilledTimesheet _result;
          // Reads only the first row; the id plus employee filter is expected to match at most
          // one.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpEventId;
            _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            final long _tmpEmployeeId;
            _tmpEmployeeId = _cursor.getLong(_cursorIndexOfEmployeeId);
            final long _tmpTimesheetId;
            _tmpTimesheetId = _cursor.getLong(_cursorIndexOfTimesheetId);
            final String _tmpClientName;
            _tmpClientName = _cursor.getString(_cursorIndexOfClientName);
            final String _tmpPosition;
            _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
            final String _tmpQuality;
            _tmpQuality = _cursor.getString(_cursorIndexOfQuality);
            final String _tmpSignatureUrl;
            _tmpSignatureUrl = _cursor.getString(_cursorIndexOfSignatureUrl);
            final long _tmpSignatureTimestamp;
            _tmpSignatureTimestamp = _cursor.getLong(_cursorIndexOfSignatureTimestamp);
            final int _tmpBreakTime;
            _tmpBreakTime = _cursor.getInt(_cursorIndexOfBreakTime);
            final long _tmpTimeTo;
            _tmpTimeTo = _cursor.getLong(_cursorIndexOfTimeTo);
            final long _tmpTimeFrom;
            _tmpTimeFrom = _cursor.getLong(_cursorIndexOfTimeFrom);
            final long _tmpTotalTime;
            _tmpTotalTime = _cursor.getLong(_cursorIndexOfTotalTime);
            final String _tmpError;
            _tmpError = _cursor.getString(_cursorIndexOfError);
            final boolean _tmpUploaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUploaded);
            _tmpUploaded = _tmp != 0;
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            _result = new FilledTimesheet(_tmpId,_tmpEventId,_tmpEmployeeId,_tmpTimesheetId,_tmpClientName,_tmpPosition,_tmpQuality,_tmpSignatureUrl,_tmpSignatureTimestamp,_tmpBreakTime,_tmpTimeTo,_tmpTimeFrom,_tmpTotalTime,_tmpError,_tmpUploaded,_tmpNote);
          } else {
            // A null here has no value to emit; Room's Flowable wraps the call in a Maybe, so a
            // missing row yields no item on that refresh rather than an error.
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

  @Override
  public FilledTimesheet getFilledTimesheetByTimesheetId(final long timesheetId,
      final long employeeId) {
    // Unlike the other reads, this one runs once on the calling thread and returns a plain object,
    // so it must not be called where blocking is disallowed.
    final String _sql = "SELECT * FROM FilledTimesheet WHERE timesheetId = ? AND employeeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timesheetId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, employeeId);
    // Room's guard against running this blocking query inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Runs outside a transaction; the result reflects the table at this moment and is not
    // refreshed later.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_eventId");
      final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeId");
      final int _cursorIndexOfTimesheetId = CursorUtil.getColumnIndexOrThrow(_cursor, "timesheetId");
      final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "clientName");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
      final int _cursorIndexOfSignatureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "signatureUrl");
      final int _cursorIndexOfSignatureTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "signatureTimestamp");
      final int _cursorIndexOfBreakTime = CursorUtil.getColumnIndexOrThrow(_cursor, "breakTime");
      final int _cursorIndexOfTimeTo = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_time_to");
      final int _cursorIndexOfTimeFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_time_from");
      final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_total_time");
      final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final FilledTimesheet _result;
      // If more than one row shares this timesheet and employee, only the first one the cursor
      // returns is used, and without ORDER BY which one comes first is not fixed.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpEventId;
        _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
        final long _tmpEmployeeId;
        _tmpEmployeeId = _cursor.getLong(_cursorIndexOfEmployeeId);
        final long _tmpTimesheetId;
        _tmpTimesheetId = _cursor.getLong(_cursorIndexOfTimesheetId);
        final String _tmpClientName;
        _tmpClientName = _cursor.getString(_cursorIndexOfClientName);
        final String _tmpPosition;
        _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
        final String _tmpQuality;
        _tmpQuality = _cursor.getString(_cursorIndexOfQuality);
        final String _tmpSignatureUrl;
        _tmpSignatureUrl = _cursor.getString(_cursorIndexOfSignatureUrl);
        final long _tmpSignatureTimestamp;
        _tmpSignatureTimestamp = _cursor.getLong(_cursorIndexOfSignatureTimestamp);
        final int _tmpBreakTime;
        _tmpBreakTime = _cursor.getInt(_cursorIndexOfBreakTime);
        final long _tmpTimeTo;
        _tmpTimeTo = _cursor.getLong(_cursorIndexOfTimeTo);
        final long _tmpTimeFrom;
        _tmpTimeFrom = _cursor.getLong(_cursorIndexOfTimeFrom);
        final long _tmpTotalTime;
        _tmpTotalTime = _cursor.getLong(_cursorIndexOfTotalTime);
        final String _tmpError;
        _tmpError = _cursor.getString(_cursorIndexOfError);
        final boolean _tmpUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploaded);
        _tmpUploaded = _tmp != 0;
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _result = new FilledTimesheet(_tmpId,_tmpEventId,_tmpEmployeeId,_tmpTimesheetId,_tmpClientName,_tmpPosition,_tmpQuality,_tmpSignatureUrl,_tmpSignatureTimestamp,_tmpBreakTime,_tmpTimeTo,_tmpTimeFrom,_tmpTotalTime,_tmpError,_tmpUploaded,_tmpNote);
      } else {
        // No matching row gives null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is used once here, so it goes back to the pool right after the cursor
      // closes, even when reading throws.
      _statement.release();
    }
  }
}
