/*
 * Stores and reads Timesheet rows. Writes run in database transactions and use an
 * insert-or-replace statement, two shared delete statements (one for all rows, one for the rows of
 * one event), and a delete built on each call for rows whose event is absent from a given list.
 * Two reads return Flowables that rerun their query whenever the Timesheet table changes, while
 * the subrequirement lookup runs once, synchronously, on the caller's thread. The approval flag is
 * stored as 1 or 0 and the nullable total time as NULL or an integer, and each read reverses both
 * mappings. clearAndInsertList wraps the interface's default implementation in one outer
 * transaction.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TimesheetDao_Impl implements TimesheetDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Timesheet> __insertionAdapterOfTimesheet;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByEvent;

  public TimesheetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimesheet = new EntityInsertionAdapter<Timesheet>(__db) {
      @Override
      public String createQuery() {
        // Columns are bound by position, so this column order must match the eleven bind calls
        // below. A row that conflicts on a key is overwritten rather than rejected.
        return "INSERT OR REPLACE INTO `Timesheet` (`timesheet_id`,`timesheet_companyId`,`timesheet_organizationId`,`eventId`,`subrequirementId`,`orgSublocationId`,`roleId`,`hours`,`timesheetStatus`,`orgApproval`,`totalTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Timesheet value) {
        // The id fields have no null branch, and each is bound as a 64-bit integer.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCompanyId());
        stmt.bindLong(3, value.getOrganizationId());
        stmt.bindLong(4, value.getEventId());
        stmt.bindLong(5, value.getSubrequirementId());
        stmt.bindLong(6, value.getOrgSublocationId());
        stmt.bindLong(7, value.getRoleId());
        stmt.bindLong(8, value.getHours());
        if (value.getTimesheetStatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTimesheetStatus());
        }
        final int _tmp;
        // The flag is mapped to an integer: true stores 1 and false stores 0. Reads treat any
        // non-zero value as true.
        _tmp = value.getOrgApproval() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        // A null total time is stored as NULL. Reads check isNull before getInt, so it comes back
        // as null rather than 0.
        if (value.getTotalTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getTotalTime());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Timesheet";
        return _query;
      }
    };
    // This statement is compiled once and shared. Each deleteByEvent call binds its event id to
    // the single placeholder.
    this.__preparedStmtOfDeleteByEvent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Timesheet WHERE eventId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertTimesheet(final Timesheet timesheet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTimesheet.insert(timesheet);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertTimesheetList(final List<Timesheet> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a failure on any element also undoes the rows
      // inserted before it in this call.
      __insertionAdapterOfTimesheet.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAndInsertList(final List<Timesheet> list, final long eventId) {
    // Unlike the other writes, this method makes no suspending-transaction check. Any transaction
    // begun by DAO methods that run inside the default body nests within this outer one and
    // commits only when the outer one succeeds, so an exception rolls back the whole sequence.
    __db.beginTransaction();
    try {
      // Passing this instance lets the default body call this class's own insert and delete
      // methods, which then run inside the transaction opened above.
      TimesheetDao.DefaultImpls.clearAndInsertList(TimesheetDao_Impl.this, list, eventId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and returned in finally after
    // endTransaction, even when the delete throws.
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
  public void deleteByEvent(final long eventId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByEvent.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction begins. Releasing the statement afterwards lets the
    // next call rebind the same compiled statement.
    _stmt.bindLong(_argIndex, eventId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByEvent.release(_stmt);
    }
  }

  @Override
  public Flowable<List<Timesheet>> getAllTimesheets() {
    final String _sql = "SELECT * FROM Timesheet";
    // The query is acquired once and reused by every re-run of this Flowable. It is released only
    // when the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This watches the Timesheet table, and each change to it reruns call() and emits a fresh
    // list.
    return RxRoom.createFlowable(__db, false, new String[]{"Timesheet"}, new Callable<List<Timesheet>>() {
      @Override
      public List<Timesheet> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "timesheet_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "timesheet_companyId");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "timesheet_organizationId");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfSubrequirementId = CursorUtil.getColumnIndexOrThrow(_cursor, "subrequirementId");
          final int _cursorIndexOfOrgSublocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgSublocationId");
          final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "roleId");
          final int _cursorIndexOfHours = CursorUtil.getColumnIndexOrThrow(_cursor, "hours");
          final int _cursorIndexOfTimesheetStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "timesheetStatus");
          final int _cursorIndexOfOrgApproval = CursorUtil.getColumnIndexOrThrow(_cursor, "orgApproval");
          final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTime");
          // The list is presized to the row count, and an empty table gives an empty list.
          final List<Timesheet> _result = new ArrayList<Timesheet>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Timesheet _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpCompanyId;
            _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
            final long _tmpOrganizationId;
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
            final long _tmpEventId;
            _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            final long _tmpSubrequirementId;
            _tmpSubrequirementId = _cursor.getLong(_cursorIndexOfSubrequirementId);
            final long _tmpOrgSublocationId;
            _tmpOrgSublocationId = _cursor.getLong(_cursorIndexOfOrgSublocationId);
            final long _tmpRoleId;
            _tmpRoleId = _cursor.getLong(_cursorIndexOfRoleId);
            final int _tmpHours;
            _tmpHours = _cursor.getInt(_cursorIndexOfHours);
            final String _tmpTimesheetStatus;
            _tmpTimesheetStatus = _cursor.getString(_cursorIndexOfTimesheetStatus);
            final boolean _tmpOrgApproval;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfOrgApproval);
            // The flag is read back as a boolean: any non-zero stored value becomes true, so 1
            // becomes true and 0 becomes false.
            _tmpOrgApproval = _tmp != 0;
            final Integer _tmpTotalTime;
            // The isNull check keeps a NULL total time as null, because getInt alone would return
            // 0 for it.
            if (_cursor.isNull(_cursorIndexOfTotalTime)) {
              _tmpTotalTime = null;
            } else {
              _tmpTotalTime = _cursor.getInt(_cursorIndexOfTotalTime);
            }
            _item = new Timesheet(_tmpId,_tmpCompanyId,_tmpOrganizationId,_tmpEventId,_tmpSubrequirementId,_tmpOrgSublocationId,_tmpRoleId,_tmpHours,_tmpTimesheetStatus,_tmpOrgApproval,_tmpTotalTime);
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
  public Flowable<Timesheet> getTimesheetById(final long id) {
    final String _sql = "SELECT * FROM Timesheet WHERE timesheet_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once, when the Flowable is created, so every re-run looks up the same
    // timesheet.
    _statement.bindLong(_argIndex, id);
    return RxRoom.createFlowable(__db, false, new String[]{"Timesheet"}, new Callable<Timesheet>() {
      @Override
      public Timesheet call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "timesheet_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "timesheet_companyId");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "timesheet_organizationId");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfSubrequirementId = CursorUtil.getColumnIndexOrThrow(_cursor, "subrequirementId");
          final int _cursorIndexOfOrgSublocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgSublocationId");
          final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "roleId");
          final int _cursorIndexOfHours = CursorUtil.getColumnIndexOrThrow(_cursor, "hours");
          final int _cursorIndexOfTimesheetStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "timesheetStatus");
          final int _cursorIndexOfOrgApproval = CursorUtil.getColumnIndexOrThrow(_cursor, "orgApproval");
          final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTime");
          final Timesheet _result;
          // Only the first matching row is read. With no match the result is null, and the
          // Flowable emits nothing for that run.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpCompanyId;
            _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
            final long _tmpOrganizationId;
            _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
            final long _tmpEventId;
            _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            final long _tmpSubrequirementId;
            _tmpSubrequirementId = _cursor.getLong(_cursorIndexOfSubrequirementId);
            final long _tmpOrgSublocationId;
            _tmpOrgSublocationId = _cursor.getLong(_cursorIndexOfOrgSublocationId);
            final long _tmpRoleId;
            _tmpRoleId = _cursor.getLong(_cursorIndexOfRoleId);
            final int _tmpHours;
            _tmpHours = _cursor.getInt(_cursorIndexOfHours);
            final String _tmpTimesheetStatus;
            _tmpTimesheetStatus = _cursor.getString(_cursorIndexOfTimesheetStatus);
            final boolean _tmpOrgApproval;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfOrgApproval);
            _tmpOrgApproval = _tmp != 0;
            final Integer _tmpTotalTime;
            if (_cursor.isNull(_cursorIndexOfTotalTime)) {
              _tmpTotalTime = null;
            } else {
              _tmpTotalTime = _cursor.getInt(_cursorIndexOfTotalTime);
            }
            _result = new Timesheet(_tmpId,_tmpCompanyId,_tmpOrganizationId,_tmpEventId,_tmpSubrequirementId,_tmpOrgSublocationId,_tmpRoleId,_tmpHours,_tmpTimesheetStatus,_tmpOrgApproval,_tmpTotalTime);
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

  @Override
  public Timesheet getTimesheetBySubrequirementId(final long subrequirementId) {
    final String _sql = "SELECT * FROM Timesheet WHERE subrequirementId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, subrequirementId);
    // This query runs synchronously and blocks the caller until the cursor has been read, unlike
    // the Flowable reads.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "timesheet_id");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "timesheet_companyId");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "timesheet_organizationId");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfSubrequirementId = CursorUtil.getColumnIndexOrThrow(_cursor, "subrequirementId");
      final int _cursorIndexOfOrgSublocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgSublocationId");
      final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "roleId");
      final int _cursorIndexOfHours = CursorUtil.getColumnIndexOrThrow(_cursor, "hours");
      final int _cursorIndexOfTimesheetStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "timesheetStatus");
      final int _cursorIndexOfOrgApproval = CursorUtil.getColumnIndexOrThrow(_cursor, "orgApproval");
      final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTime");
      final Timesheet _result;
      // If several timesheets share the subrequirement id, only the first row the cursor returns
      // is used. The SQL sets no order, so which row that is can vary. With no match, null is
      // returned.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpCompanyId;
        _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
        final long _tmpOrganizationId;
        _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId);
        final long _tmpEventId;
        _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
        final long _tmpSubrequirementId;
        _tmpSubrequirementId = _cursor.getLong(_cursorIndexOfSubrequirementId);
        final long _tmpOrgSublocationId;
        _tmpOrgSublocationId = _cursor.getLong(_cursorIndexOfOrgSublocationId);
        final long _tmpRoleId;
        _tmpRoleId = _cursor.getLong(_cursorIndexOfRoleId);
        final int _tmpHours;
        _tmpHours = _cursor.getInt(_cursorIndexOfHours);
        final String _tmpTimesheetStatus;
        _tmpTimesheetStatus = _cursor.getString(_cursorIndexOfTimesheetStatus);
        final boolean _tmpOrgApproval;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOrgApproval);
        _tmpOrgApproval = _tmp != 0;
        final Integer _tmpTotalTime;
        if (_cursor.isNull(_cursorIndexOfTotalTime)) {
          _tmpTotalTime = null;
        } else {
          _tmpTotalTime = _cursor.getInt(_cursorIndexOfTotalTime);
        }
        _result = new Timesheet(_tmpId,_tmpCompanyId,_tmpOrganizationId,_tmpEventId,_tmpSubrequirementId,_tmpOrgSublocationId,_tmpRoleId,_tmpHours,_tmpTimesheetStatus,_tmpOrgApproval,_tmpTotalTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released right after use here, because no Flowable holds on to it.
      _statement.release();
    }
  }

  @Override
  public void deleteByMissingEvents(final List<Long> eventIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built on each call because the number of placeholders equals the list size. For
    // example, for [3, 7] it becomes DELETE FROM Timesheet WHERE eventId NOT IN (?,?) with 3 and 7
    // bound, which removes a row with eventId 5 and keeps rows with 3 or 7.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Timesheet WHERE eventId NOT IN (");
    // For an empty list, SQLite accepts NOT IN (), which is true for every row, so every timesheet
    // is deleted.
    final int _inputSize = eventIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // This statement is compiled fresh on each call instead of being shared, since its text
    // changes with the list length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : eventIds) {
      // A null element is bound as NULL. In SQL, NOT IN over a list that contains NULL is never
      // true, so in that case no row is deleted.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
