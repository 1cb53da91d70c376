/*
 * Stores and reads Notification rows in a Room database. Single and list upserts go through one
 * insertion adapter, and a status update and a full delete go through reusable shared statements.
 * Reads come back as an RxJava Flowable that re-runs its query whenever the Notification table
 * changes. Each write runs inside its own database transaction and releases any shared statement
 * in finally, so a failed write rolls back and the statement can be reused. The constructor builds
 * all statement holders once from the supplied database, and the write methods depend on them.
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
public final class NotificationDao_Impl implements NotificationDao {
  /**
   * Database that every statement and query runs against; it also supplies the transactions and
   * the table-change notices that drive the Flowable.
   */
  private final RoomDatabase __db;

  /**
   * Holds the upsert statement and its binder; insertNotification and insertNotificationList share
   * it, so both write identical columns.
   */
  private final EntityInsertionAdapter<Notification> __insertionAdapterOfNotification;

  /**
   * Compiled once and handed out by acquire; updateNotificationStatus must release it after use so
   * the next call can reuse the compiled form.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNotificationStatus;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public NotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotification = new EntityInsertionAdapter<Notification>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a new row that clashes with a stored row on a primary or unique
        // key deletes that row and takes its place, so re-inserting a known notification
        // overwrites it instead of failing. The placeholder order here fixes the indexes used in
        // bind.
        return "INSERT OR REPLACE INTO `Notification` (`id`,`companyId`,`userFromId`,`notificationStatus`,`notificationType`,`handle`,`name`,`descShort`,`descLong`,`eventId`,`subrequirementId`,`action`,`apiPageId`,`url`,`created`,`modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Notification value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCompanyId());
        stmt.bindLong(3, value.getUserFromId());
        if (value.getNotificationStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNotificationStatus());
        }
        if (value.getNotificationType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNotificationType());
        }
        if (value.getHandle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getHandle());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getDescShort() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDescShort());
        }
        if (value.getDescLong() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDescLong());
        }
        // eventId, subrequirementId and apiPageId are boxed Longs, so the null check must come
        // first; passing a null Long to bindLong would throw on unboxing.
        if (value.getEventId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getEventId());
        }
        if (value.getSubrequirementId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getSubrequirementId());
        }
        if (value.getAction() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAction());
        }
        if (value.getApiPageId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getApiPageId());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUrl());
        }
        stmt.bindLong(15, value.getCreated());
        stmt.bindLong(16, value.getModified());
      }
    };
    this.__preparedStmtOfUpdateNotificationStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Notification SET notificationStatus = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Notification";
        return _query;
      }
    };
  }

  @Override
  public void insertNotification(Notification notification) {
    // Refuses to run inside a suspending transaction. The insert and its commit then share one
    // transaction, and if insert throws before setTransactionSuccessful, endTransaction in finally
    // rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotification.insert(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertNotificationList(List<Notification> notifications) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every list element is written through the same statement inside this one transaction, so a
      // failure on any element rolls back the whole list. An empty list commits with no changes.
      __insertionAdapterOfNotification.insert(notifications);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNotificationStatus(String status, long id) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; both placeholders are bound afresh below before it
    // runs.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotificationStatus.acquire();
    int _argIndex = 1;
    // A null status is stored as SQL NULL rather than rejected.
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // An id that matches no row changes nothing and raises no error; the affected-row count is
      // discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally after endTransaction, so the statement goes back to its holder even
      // when the update throws.
      __preparedStmtOfUpdateNotificationStatus.release(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Removes every Notification row in one statement; subscribers of getAllNotifications then
      // receive an empty list.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Flowable<List<Notification>> getAllNotifications() {
    // Newest (highest created) first. The query has zero bind arguments.
    final String _sql = "SELECT * FROM Notification ORDER BY created DESC";
    // Acquired once and reused for every re-run of the query below, so it is released only in
    // finalize, not after each read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the Notification table: any committed change to it re-runs call() and emits a fresh
    // list. The false argument means the read is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"Notification"}, new Callable<List<Notification>>() {
      @Override
      public List<Notification> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once per run; getColumnIndexOrThrow throws if
          // the table lacks a named column instead of reading a wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
          final int _cursorIndexOfUserFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "userFromId");
          final int _cursorIndexOfNotificationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationStatus");
          final int _cursorIndexOfNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationType");
          final int _cursorIndexOfHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "handle");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescShort = CursorUtil.getColumnIndexOrThrow(_cursor, "descShort");
          final int _cursorIndexOfDescLong = CursorUtil.getColumnIndexOrThrow(_cursor, "descLong");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfSubrequirementId = CursorUtil.getColumnIndexOrThrow(_cursor, "subrequirementId");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfApiPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "apiPageId");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
          // Sized from the row count; an empty table yields an empty list, never null.
          final List<Notification> _result = new ArrayList<Notification>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Notification _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpCompanyId;
            _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
            final long _tmpUserFromId;
            _tmpUserFromId = _cursor.getLong(_cursorIndexOfUserFromId);
            final String _tmpNotificationStatus;
            _tmpNotificationStatus = _cursor.getString(_cursorIndexOfNotificationStatus);
            final String _tmpNotificationType;
            _tmpNotificationType = _cursor.getString(_cursorIndexOfNotificationType);
            final String _tmpHandle;
            _tmpHandle = _cursor.getString(_cursorIndexOfHandle);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescShort;
            _tmpDescShort = _cursor.getString(_cursorIndexOfDescShort);
            final String _tmpDescLong;
            _tmpDescLong = _cursor.getString(_cursorIndexOfDescLong);
            // isNull is checked before getLong because getLong cannot report NULL; without the
            // check, an absent eventId would come back as a number instead of null.
            final Long _tmpEventId;
            if (_cursor.isNull(_cursorIndexOfEventId)) {
              _tmpEventId = null;
            } else {
              _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            }
            final Long _tmpSubrequirementId;
            if (_cursor.isNull(_cursorIndexOfSubrequirementId)) {
              _tmpSubrequirementId = null;
            } else {
              _tmpSubrequirementId = _cursor.getLong(_cursorIndexOfSubrequirementId);
            }
            final String _tmpAction;
            _tmpAction = _cursor.getString(_cursorIndexOfAction);
            final Long _tmpApiPageId;
            if (_cursor.isNull(_cursorIndexOfApiPageId)) {
              _tmpApiPageId = null;
            } else {
              _tmpApiPageId = _cursor.getLong(_cursorIndexOfApiPageId);
            }
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final long _tmpCreated;
            _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
            final long _tmpModified;
            _tmpModified = _cursor.getLong(_cursorIndexOfModified);
            // Constructor arguments follow the insert's column order, so changing a field means
            // updating the insert query, bind and this call together.
            _item = new Notification(_tmpId,_tmpCompanyId,_tmpUserFromId,_tmpNotificationStatus,_tmpNotificationType,_tmpHandle,_tmpName,_tmpDescShort,_tmpDescLong,_tmpEventId,_tmpSubrequirementId,_tmpAction,_tmpApiPageId,_tmpUrl,_tmpCreated,_tmpModified);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed on every run, including when mapping throws; the query object itself stays for
          // the next table change.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs only when the collector reclaims the callable, and it is the sole place this query
        // is released.
        _statement.release();
      }
    });
  }
}
