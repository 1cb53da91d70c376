/*
 * Implements RoleDao over a RoomDatabase. An INSERT OR REPLACE adapter writes whole Role rows, a
 * shared DELETE empties the table, and every read maps rows through one private converter. Each
 * write runs in its own transaction, so a failed list insert stores nothing. The Flowable reads
 * run again whenever the Role table changes, while getAllRolesRaw reads once on the calling
 * thread. The two list columns use different converter pairs: fromList and fromString for
 * positions, fromMinBreakList and toMinBreakList for minBreaks. The two methods of each pair must
 * stay matched.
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
 * Reads and writes Role rows. positions and minBreaks are each stored as one text column through
 * ListConverter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RoleDao_Impl implements RoleDao {
  private final RoomDatabase __db;

  // Created once in the constructor and shared by insertRole and insertRoleList.
  private final EntityInsertionAdapter<Role> __insertionAdapterOfRole;

  private final ListConverter __listConverter = new ListConverter();

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public RoleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRole = new EntityInsertionAdapter<Role>(__db) {
      @Override
      public String createQuery() {
        // The six placeholders are filled by position in bind, from 1 for id through 6 for
        // minBreaks. A row that clashes on a key replaces the stored one.
        return "INSERT OR REPLACE INTO `Role` (`id`,`companyId`,`name`,`active`,`positions`,`minBreaks`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Role value) {
        stmt.bindLong(1, value.getId());
        // id and companyId are primitive longs and are always bound; only name and the two
        // converted lists can be NULL.
        stmt.bindLong(2, value.getCompanyId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final int _tmp;
        // active is stored as 1 or 0 and read back in the converter as non-zero meaning true.
        _tmp = value.getActive() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final String _tmp_1;
        _tmp_1 = __listConverter.fromList(value.getPositions());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final String _tmp_2;
        // minBreaks holds MinBreak objects, not strings, so it uses its own converter method
        // rather than fromList; a null result is stored as NULL.
        _tmp_2 = __listConverter.fromMinBreakList(value.getMinBreaks());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes no arguments, so one compiled copy can serve every call to clear.
        final String _query = "DELETE FROM Role";
        return _query;
      }
    };
  }

  @Override
  public void insertRole(final Role role) {
    // Checks that this blocking write is not called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls back.
      __insertionAdapterOfRole.insert(role);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertRoleList(final List<Role> roleList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All roles commit together, or none of them if any insert throws.
      __insertionAdapterOfRole.insert(roleList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction in finally, so the shared
    // statement comes back even on failure.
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
  public Flowable<List<Role>> getAllRoles() {
    final String _sql = "SELECT * FROM Role";
    // Not released after the first run, because every change to Role runs call again with this
    // statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Any committed write to the Role table makes Room run call again and emit the new list.
    return RxRoom.createFlowable(__db, false, new String[]{"Role"}, new Callable<List<Role>>() {
      @Override
      public List<Role> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Role> _result = new ArrayList<Role>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comSelleriaWorktrackerIoDbDataRole(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement goes back to Room's pool only when the callable is garbage-collected,
        // after the Flowable can no longer re-query.
        _statement.release();
      }
    });
  }

  @Override
  public List<Role> getAllRolesRaw() {
    final String _sql = "SELECT * FROM Role";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Role> _result = new ArrayList<Role>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comSelleriaWorktrackerIoDbDataRole(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      // This read runs once, so the statement is released straight after the cursor closes.
      _statement.release();
    }
  }

  @Override
  public Flowable<Role> getRoleById(final long id) {
    final String _sql = "SELECT * FROM Role WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once and reused by every re-query of this Flowable.
    _statement.bindLong(_argIndex, id);
    return RxRoom.createFlowable(__db, false, new String[]{"Role"}, new Callable<Role>() {
      @Override
      public Role call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Role _result;
          // Only the first row is used. A missing id makes call return null, which RxRoom turns
          // into no emission rather than a null item.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comSelleriaWorktrackerIoDbDataRole(_cursor);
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

  // Each column index is found by name, and a missing column throws; the lookups repeat for every
  // row.
  private Role __entityCursorConverter_comSelleriaWorktrackerIoDbDataRole(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(cursor, "companyId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(cursor, "active");
    final int _cursorIndexOfPositions = CursorUtil.getColumnIndexOrThrow(cursor, "positions");
    final int _cursorIndexOfMinBreaks = CursorUtil.getColumnIndexOrThrow(cursor, "minBreaks");
    final long _tmpId;
    _tmpId = cursor.getLong(_cursorIndexOfId);
    final long _tmpCompanyId;
    _tmpCompanyId = cursor.getLong(_cursorIndexOfCompanyId);
    final String _tmpName;
    _tmpName = cursor.getString(_cursorIndexOfName);
    final boolean _tmpActive;
    final int _tmp;
    _tmp = cursor.getInt(_cursorIndexOfActive);
    _tmpActive = _tmp != 0;
    final List<String> _tmpPositions;
    _tmpPositions = __listConverter.fromString(cursor.getString(_cursorIndexOfPositions));
    final List<MinBreak> _tmpMinBreaks;
    // This must stay the inverse of fromMinBreakList in bind, or stored minBreaks will not read
    // back.
    _tmpMinBreaks = __listConverter.toMinBreakList(cursor.getString(_cursorIndexOfMinBreaks));
    return new Role(_tmpId,_tmpCompanyId,_tmpName,_tmpActive,_tmpPositions,_tmpMinBreaks);
  }
}
