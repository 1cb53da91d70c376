/*
 * Implements SubrequirementDao over a RoomDatabase. An INSERT OR REPLACE adapter writes all
 * sixteen columns, and two shared DELETE statements clear either the whole table or one event's
 * rows. deleteByMissingEvents compiles a fresh statement on each call because its placeholder
 * count follows the list size. Each write opens its own transaction. clearAndInsertList opens an
 * outer transaction and calls back into deleteByEvent and insertSubrequirementList, whose
 * transactions nest inside it.
 */
package com.selleria.worktracker.io.db.data;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

/**
 * Writes Subrequirement rows. Reads go through EventDao, which loads them with their event.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SubrequirementDao_Impl implements SubrequirementDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Subrequirement> __insertionAdapterOfSubrequirement;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByEvent;

  public SubrequirementDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubrequirement = new EntityInsertionAdapter<Subrequirement>(__db) {
      @Override
      public String createQuery() {
        // The column names must match the entity's ColumnInfo names, and the sixteen placeholders
        // are filled by position in bind, so a renamed or reordered column means changing this
        // list and the binds together.
        return "INSERT OR REPLACE INTO `Subrequirement` (`id`,`subrequirement_companyId`,`subrequirement_eventId`,`subrequirement_orgSublocationId`,`locationGlobalId`,`subrequirement_roleId`,`roleName`,`subrequirement_code`,`subrequirement_dateFrom`,`timeFrom`,`timeTo`,`subrequirement_placementCount`,`subrequirement_notes`,`keywords`,`groupHeaderId`,`groupDriverId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subrequirement value) {
        // Only roleName, subrequirementCode, notes and keywords can be null; every other value is
        // a primitive and is always bound.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCompanyId());
        stmt.bindLong(3, value.getEventId());
        stmt.bindLong(4, value.getOrgSublocationId());
        stmt.bindLong(5, value.getLocationGlobalId());
        stmt.bindLong(6, value.getRoleId());
        if (value.getRoleName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRoleName());
        }
        if (value.getSubrequirementCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubrequirementCode());
        }
        stmt.bindLong(9, value.getDateFrom());
        stmt.bindLong(10, value.getTimeFrom());
        stmt.bindLong(11, value.getTimeTo());
        stmt.bindLong(12, value.getPlacementCount());
        if (value.getNotes() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNotes());
        }
        if (value.getKeywords() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getKeywords());
        }
        stmt.bindLong(15, value.getGroupHeaderId());
        stmt.bindLong(16, value.getGroupDriverId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Subrequirement";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByEvent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The one placeholder is bound to eventId by deleteByEvent each time it acquires the
        // statement.
        final String _query = "DELETE FROM Subrequirement WHERE subrequirement_eventId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertSubrequirementList(final List<Subrequirement> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list commits in one transaction, or none of it does if an insert throws.
      __insertionAdapterOfSubrequirement.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAndInsertList(final List<Subrequirement> list, final long eventId) {
    // The interface's default body runs inside one transaction, so the delete and the inserts
    // commit together.
    __db.beginTransaction();
    try {
      // DefaultImpls holds the body of the interface's default method, and passing this routes its
      // deleteByEvent and insertSubrequirementList calls back into this class. Their own begin/end
      // pairs nest inside this transaction, so if the insert throws, the delete is rolled back as
      // well.
      SubrequirementDao.DefaultImpls.clearAndInsertList(SubrequirementDao_Impl.this, list, eventId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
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
    // The eventId is bound before the transaction opens, and the statement is released in finally
    // after endTransaction so it can be reused.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByEvent.acquire();
    int _argIndex = 1;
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
  public void deleteByMissingEvents(final List<Long> eventIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Subrequirement WHERE subrequirement_eventId NOT IN (");
    final int _inputSize = eventIds.size();
    // One placeholder per element: [4, 9] gives NOT IN (?,?) and deletes every row whose event id
    // is neither 4 nor 9. An empty list gives NOT IN (), which SQLite treats as true for every
    // row, so the whole table is emptied.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : eventIds) {
      // A null element is bound as NULL. Under SQL NOT IN rules, that makes the test NULL for
      // every row not matched by another element, and those rows are kept.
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
