/*
 * Stores and reads Substatus rows. Each write runs inside its own database transaction, using
 * either an insert-or-replace statement for rows or one shared delete-all statement. The two reads
 * return Flowables that run their query on subscription and again after each change to the
 * Substatus table. The includeHandles list is kept in one text column: it is turned into text on
 * write and back into a list on read through the single ListConverter this class holds. Writes
 * block the calling thread until their transaction ends.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubstatusDao_Impl implements SubstatusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Substatus> __insertionAdapterOfSubstatus;

  // One converter serves both directions, so the text fromList writes for includeHandles must be
  // something its own fromString can turn back into the list when rows are read.
  private final ListConverter __listConverter = new ListConverter();

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public SubstatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert-or-replace means a row that conflicts with a stored row on a primary or unique key
    // overwrites it instead of failing, so saving the same Substatus twice leaves one row.
    this.__insertionAdapterOfSubstatus = new EntityInsertionAdapter<Substatus>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Substatus` (`handle`,`name`,`includeHandles`,`color`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Substatus value) {
        // Handle and name have null branches, so a Substatus with either field null is stored with
        // SQL NULL in that column rather than throwing during binding.
        if (value.getHandle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHandle());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        final String _tmp;
        // The list is flattened to one string. A null result from the converter is stored as SQL
        // NULL, and on read that NULL is passed back to fromString unchanged.
        _tmp = __listConverter.fromList(value.getIncludeHandles());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getColor());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Substatus";
        return _query;
      }
    };
  }

  @Override
  public void insertSubstatus(final Substatus substatus) {
    // This throws when called from inside a suspending transaction. The insert and the commit mark
    // form one unit, and endTransaction in finally rolls back if the insert throws.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubstatus.insert(substatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSubstatusList(final List<Substatus> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows of the list go in one transaction, so a failure on any row also undoes the rows
      // inserted before it in the same call.
      __insertionAdapterOfSubstatus.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The delete statement is shared across calls. Acquire hands out the compiled statement, and
    // release in finally returns it even when the delete throws, but only after the transaction
    // has ended.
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
  public Flowable<List<Substatus>> getAllSubstatuses() {
    final String _sql = "SELECT * FROM Substatus";
    // The query is acquired once per Flowable and reused by every re-run. It is released only in
    // the callable's finalize, not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This watches the Substatus table. Each change reruns call() and emits a fresh list, and an
    // empty table emits an empty list.
    return RxRoom.createFlowable(__db, false, new String[]{"Substatus"}, new Callable<List<Substatus>>() {
      @Override
      public List<Substatus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so a result that lacks any of them throws instead of
          // reading the wrong column.
          final int _cursorIndexOfHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "handle");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIncludeHandles = CursorUtil.getColumnIndexOrThrow(_cursor, "includeHandles");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final List<Substatus> _result = new ArrayList<Substatus>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Substatus _item;
            final String _tmpHandle;
            _tmpHandle = _cursor.getString(_cursorIndexOfHandle);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final List<String> _tmpIncludeHandles;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfIncludeHandles);
            _tmpIncludeHandles = __listConverter.fromString(_tmp);
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            _item = new Substatus(_tmpHandle,_tmpName,_tmpIncludeHandles,_tmpColor);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, while the statement stays open for the next run.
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
  public Flowable<Substatus> getSubstatusByHandle(final String handle) {
    final String _sql = "SELECT * FROM Substatus WHERE handle = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null handle is bound as NULL. Because handle = NULL is never true in SQL, no row matches
    // and call() returns null.
    if (handle == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, handle);
    }
    return RxRoom.createFlowable(__db, false, new String[]{"Substatus"}, new Callable<Substatus>() {
      @Override
      public Substatus call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "handle");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIncludeHandles = CursorUtil.getColumnIndexOrThrow(_cursor, "includeHandles");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final Substatus _result;
          // If several rows share the handle, only the first is used. With no match the result is
          // null, which RxRoom turns into no emission for that run instead of a null item.
          if (_cursor.moveToFirst()) {
            final String _tmpHandle;
            _tmpHandle = _cursor.getString(_cursorIndexOfHandle);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final List<String> _tmpIncludeHandles;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfIncludeHandles);
            _tmpIncludeHandles = __listConverter.fromString(_tmp);
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            _result = new Substatus(_tmpHandle,_tmpName,_tmpIncludeHandles,_tmpColor);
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
