/*
 * Every write wraps its statement in its own transaction, which rolls back unless
 * setTransactionSuccessful is reached. Both reads return Flowables that rerun __queryEventAllData,
 * which walks the event cursor twice. The first pass collects distinct event, organization and
 * location ids into sparse arrays. The relation fetches then fill those arrays in place, and the
 * second pass builds the results from them. The five fetch methods share __acquireRelationQuery to
 * build their IN lists, and each uses a per-table cursor converter to turn rows into entities.
 */
package com.selleria.worktracker.io.db.data;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selleria.worktracker.io.db.converter.ListConverter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Writes Event rows and reads them as EventAllData: each event with its subrequirements,
 * timesheets and filled timesheets, its organization and its location. The relations are loaded
 * with one IN query per related table, inside the same transaction as the event query.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDao_Impl implements EventDao {
  // The database every statement runs on; its transactions wrap each write and each relational
  // read.
  private final RoomDatabase __db;

  // Compiled once and reused for every insert. It binds the eleven Event columns in the order of
  // the INSERT column list.
  private final EntityInsertionAdapter<Event> __insertionAdapterOfEvent;

  // Used only when reading Organization rows, to turn the timesheetRules text back into a list.
  private final ListConverter __listConverter = new ListConverter();

  // One reusable DELETE statement, acquired and released around each clear call.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public EventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEvent = new EntityInsertionAdapter<Event>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an event with an existing event_id overwrite the stored row rather than
        // fail. The placeholder order must match the bind indexes below.
        return "INSERT OR REPLACE INTO `Event` (`event_id`,`companyId`,`organizationId`,`orgUserId`,`orgLocationId`,`event_name`,`dateFrom`,`dateTo`,`placementCount`,`notes`,`eventStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Event value) {
        // Indexes 1 to 11 follow the column list of the INSERT, so reordering either side puts
        // values into the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCompanyId());
        stmt.bindLong(3, value.getOrganizationId());
        stmt.bindLong(4, value.getOrgUserId());
        stmt.bindLong(5, value.getOrgLocationId());
        // The string columns are checked first because bindString rejects null; a null binds SQL
        // NULL instead. The primitive columns need no check.
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        stmt.bindLong(7, value.getDateFrom());
        stmt.bindLong(8, value.getDateTo());
        // placementCount is an Int widened to long for binding.
        stmt.bindLong(9, value.getPlacementCount());
        if (value.getNotes() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNotes());
        }
        if (value.getEventStatus() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEventStatus());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Event";
        return _query;
      }
    };
  }

  @Override
  public void insertEvent(final Event event) {
    // Room's guard against a blocking call inside a suspending transaction; it throws before
    // anything is written.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEvent.insert(event);
      // Without this call, the endTransaction in finally rolls back, so an exception during insert
      // leaves the table unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertEventList(final List<Event> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so if any row fails, none of the list is
      // kept. When two elements share an id, the later element is the one stored, because each
      // insert replaces the row before it.
      __insertionAdapterOfEvent.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so a failed delete still returns it for the next call.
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
  public void deleteByMissingEvents(final List<Long> eventIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Event WHERE event_id NOT IN (");
    // The placeholder count equals the list size, so the SQL is built on every call: three ids
    // give NOT IN (?,?,?). With stored ids 1, 2 and 3 and the list [2, 3], only event 1 is
    // deleted. An empty list gives NOT IN (), which SQLite accepts and treats as true for every
    // row, so all events go.
    final int _inputSize = eventIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled and bound before the transaction starts.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // A null element binds SQL NULL. In SQL, NOT IN over a list holding NULL is never true, so
    // such a list deletes no row.
    for (Long _item : eventIds) {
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

  @Override
  public Flowable<List<EventAllData>> getAllEventsAllData() {
    // A query with no arguments. The same pooled statement serves every rerun of the Flowable.
    final String _sql = "SELECT * FROM Event";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Every table of the relations is observed, so a change to any of them emits again.
    return RxRoom.createFlowable(__db, true, new String[]{"Subrequirement","Timesheet","FilledTimesheet","Organization","OrgLocation","Event"}, new Callable<List<EventAllData>>() {
      @Override
      public List<EventAllData> call() throws Exception {
        // Runs on subscription and again after each change to the observed tables. Each run
        // rereads all events with their relations through the shared two-pass reader.
        return __queryEventAllData(_statement);
      }

      @Override
      protected void finalize() {
        // The pooled query is reused by every rerun, so it goes back to the pool only when this
        // callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<EventAllData>> getEventAllDataById(final long id) {
    final String _sql = "SELECT * FROM Event WHERE event_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once here, so every rerun reads the same event. Since event_id is the key of
    // Event, the list holds at most one element.
    _statement.bindLong(_argIndex, id);
    return RxRoom.createFlowable(__db, true, new String[]{"Subrequirement","Timesheet","FilledTimesheet","Organization","OrgLocation","Event"}, new Callable<List<EventAllData>>() {
      @Override
      public List<EventAllData> call() throws Exception {
        // Same reader as for all events; only the bound statement differs.
        return __queryEventAllData(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The statement must return full Event rows, including event_id, organizationId and
  // orgLocationId, or getColumnIndexOrThrow fails. The event query and all five relation queries
  // run in one transaction, so they see the same database state.
  private List<EventAllData> __queryEventAllData(final RoomSQLiteQuery _statement) {
    __db.beginTransaction();
    try {
      // The cursor is closed before the transaction ends, which is why the finally blocks are
      // nested in this order.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        // Only these three key columns are read in the first pass; full events are built in the
        // second.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
        final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
        final int _cursorIndexOfOrgLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgLocationId");
        // First pass: collect the keys of every relation, one entry per distinct key.
        final LongSparseArray<ArrayList<Subrequirement>> _collectionSubrequirements = new LongSparseArray<ArrayList<Subrequirement>>();
        // The three list arrays share one key set, the event ids, so a key found in the
        // Subrequirement array is present in the other two.
        final LongSparseArray<ArrayList<Timesheet>> _collectionTimesheets = new LongSparseArray<ArrayList<Timesheet>>();
        final LongSparseArray<ArrayList<FilledTimesheet>> _collectionFilledTimesheets = new LongSparseArray<ArrayList<FilledTimesheet>>();
        // Keyed by organization id rather than by event id. Several events of one organization
        // share one entry, and so share one lookup.
        final LongSparseArray<Organization> _collectionOrganization = new LongSparseArray<Organization>();
        final LongSparseArray<OrgLocation> _collectionOrgLocation = new LongSparseArray<OrgLocation>();
        while (_cursor.moveToNext()) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
          // An event id seen twice in the cursor keeps its first lists, so the lists are created
          // once per distinct id.
          if (_collectionSubrequirements.get(_tmpKey) == null) {
            _collectionSubrequirements.put(_tmpKey, new ArrayList<Subrequirement>());
            _collectionTimesheets.put(_tmpKey, new ArrayList<Timesheet>());
            _collectionFilledTimesheets.put(_tmpKey, new ArrayList<FilledTimesheet>());
          }
          // The null value marks the id as wanted until its fetch fills it in. A repeated id just
          // writes null over null again.
          _collectionOrganization.put(_cursor.getLong(_cursorIndexOfOrganizationId), null);
          _collectionOrgLocation.put(_cursor.getLong(_cursorIndexOfOrgLocationId), null);
        }
        // Rewinds to before the first row so that the second loop's moveToNext starts at row one.
        // Without it, the second pass would see no rows.
        _cursor.moveToPosition(-1);
        // Each fetch runs one IN query on its own table and fills its array in place. The five
        // touch separate arrays, so their order among themselves does not matter, but all must
        // finish before the second pass.
        __fetchRelationshipSubrequirementAscomSelleriaWorktrackerIoDbDataSubrequirement(_collectionSubrequirements);
        __fetchRelationshipTimesheetAscomSelleriaWorktrackerIoDbDataTimesheet(_collectionTimesheets);
        __fetchRelationshipFilledTimesheetAscomSelleriaWorktrackerIoDbDataFilledTimesheet(_collectionFilledTimesheets);
        // Events 5 and 7 of organization 3 leave one key, 3. The fetch runs one query IN (?) bound
        // to 3, and both results then hold the same Organization object.
        __fetchRelationshipOrganizationAscomSelleriaWorktrackerIoDbDataOrganization(_collectionOrganization);
        __fetchRelationshipOrgLocationAscomSelleriaWorktrackerIoDbDataOrgLocation(_collectionOrgLocation);
        // Second pass: build each event and hand it its related rows. A missing organization or
        // location stays null.
        final List<EventAllData> _result = new ArrayList<EventAllData>(_cursor.getCount());
        // The cursor count sizes the result exactly: one EventAllData per event row, in cursor
        // order.
        while (_cursor.moveToNext()) {
          final Event _tmpEvent = __entityCursorConverter_comSelleriaWorktrackerIoDbDataEvent(_cursor);
          final EventAllData _item = new EventAllData(_tmpEvent);
          final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
          // The lists come from the first pass, so an event with no related rows gets an empty
          // list rather than null.
          _item.setSubrequirements(_collectionSubrequirements.get(_tmpKey));
          _item.setTimesheets(_collectionTimesheets.get(_tmpKey));
          _item.setFilledTimesheets(_collectionFilledTimesheets.get(_tmpKey));
          // Looked up by this row's own organizationId. The value stays null when no Organization
          // row matched, and likewise for the location below.
          _item.setOrganization(_collectionOrganization.get(_cursor.getLong(_cursorIndexOfOrganizationId)));
          _item.setOrgLocation(_collectionOrgLocation.get(_cursor.getLong(_cursorIndexOfOrgLocationId)));
          _result.add(_item);
        }
        // Marked successful only once every row is built. An exception before this point skips it,
        // and endTransaction rolls the read back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
      }
    } finally {
      // Runs after the cursor has been closed, whatever happened inside.
      __db.endTransaction();
    }
  }

  // Selects the rows of a related table whose key column holds one of the map's keys.
  private RoomSQLiteQuery __acquireRelationQuery(final String _table, final String _keyColumn,
      final LongSparseArray<?> _map) {
    // Only the array's keys are read, never its values, so the same builder serves both the list
    // arrays and the single-object arrays.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `").append(_table).append("` WHERE `").append(_keyColumn).append("` IN (");
    // The map size sets both the placeholder count and the bind slots. For keys 3 and 9 the SQL
    // reads IN (?,?), with 3 bound at index 1 and 9 at index 2.
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    // The query comes from Room's pool, and each caller releases it in its finally block.
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    int _argIndex = 1;
    // LongSparseArray keeps its keys sorted, so keyAt walks them in ascending order.
    for (int i = 0; i < _inputSize; i++) {
      _stmt.bindLong(_argIndex, _map.keyAt(i));
      _argIndex++;
    }
    return _stmt;
  }

  private void __fetchRelationshipSubrequirementAscomSelleriaWorktrackerIoDbDataSubrequirement(final LongSparseArray<ArrayList<Subrequirement>> _map) {
    // An empty array means the event cursor had no rows. Returning here avoids building an IN list
    // with no placeholders.
    if (_map.isEmpty()) {
      return;
    }
    final RoomSQLiteQuery _stmt = __acquireRelationQuery("Subrequirement", "subrequirement_eventId", _map);
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // This key column must match the entityColumn in EventAllData's relation, which here is
      // subrequirement_eventId.
      final int _itemKeyIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "subrequirement_eventId");
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Rows whose key has no list are skipped. Each match is appended, so an event's
        // subrequirements keep the order in which the query returned them.
        final ArrayList<Subrequirement> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          _tmpRelation.add(__entityCursorConverter_comSelleriaWorktrackerIoDbDataSubrequirement(_cursor));
        }
      }
    } finally {
      // The cursor is closed and the query released even when a row fails to convert.
      _cursor.close();
      _stmt.release();
    }
  }

  private void __fetchRelationshipTimesheetAscomSelleriaWorktrackerIoDbDataTimesheet(final LongSparseArray<ArrayList<Timesheet>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Timesheet links by a plain eventId column, matching the unprefixed entityColumn in
    // EventAllData.
    final RoomSQLiteQuery _stmt = __acquireRelationQuery("Timesheet", "eventId", _map);
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Filling mirrors the subrequirement fetch: one list per event id, appended to in row order.
      final int _itemKeyIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<Timesheet> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          _tmpRelation.add(__entityCursorConverter_comSelleriaWorktrackerIoDbDataTimesheet(_cursor));
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  private void __fetchRelationshipFilledTimesheetAscomSelleriaWorktrackerIoDbDataFilledTimesheet(final LongSparseArray<ArrayList<FilledTimesheet>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // FilledTimesheet links through filled_timesheet_eventId, the entityColumn of its relation in
    // EventAllData.
    final RoomSQLiteQuery _stmt = __acquireRelationQuery("FilledTimesheet", "filled_timesheet_eventId", _map);
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Its rows feed getFilledTimesheetByTimesheetId, which searches these lists by timesheetId.
      final int _itemKeyIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_timesheet_eventId");
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<FilledTimesheet> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          _tmpRelation.add(__entityCursorConverter_comSelleriaWorktrackerIoDbDataFilledTimesheet(_cursor));
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  private void __fetchRelationshipOrganizationAscomSelleriaWorktrackerIoDbDataOrganization(final LongSparseArray<Organization> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // The key column is organization_id, the entityColumn matched against each event's
    // organizationId.
    final RoomSQLiteQuery _stmt = __acquireRelationQuery("Organization", "organization_id", _map);
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_id");
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Every value is still null before this loop, so get cannot tell a wanted id from an
        // absent one. indexOfKey checks the key itself.
        if (_map.indexOfKey(_tmpKey) >= 0) {
          // put replaces any earlier value, so if several rows share one organization_id, the last
          // row read is kept.
          _map.put(_tmpKey, __entityCursorConverter_comSelleriaWorktrackerIoDbDataOrganization(_cursor));
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  private void __fetchRelationshipOrgLocationAscomSelleriaWorktrackerIoDbDataOrgLocation(final LongSparseArray<OrgLocation> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Locations are matched by orglocation_id against each event's orgLocationId.
    final RoomSQLiteQuery _stmt = __acquireRelationQuery("OrgLocation", "orglocation_id", _map);
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "orglocation_id");
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // As with organizations, the key test uses indexOfKey because the values start as null,
        // and the last row read for a key is kept.
        if (_map.indexOfKey(_tmpKey) >= 0) {
          _map.put(_tmpKey, __entityCursorConverter_comSelleriaWorktrackerIoDbDataOrgLocation(_cursor));
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }

  // Reads every Event column from the cursor's current row. The column indexes are looked up
  // afresh on each call, which happens once per event row.
  private Event __entityCursorConverter_comSelleriaWorktrackerIoDbDataEvent(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "event_id");
    final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(cursor, "companyId");
    final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(cursor, "organizationId");
    final int _cursorIndexOfOrgUserId = CursorUtil.getColumnIndexOrThrow(cursor, "orgUserId");
    final int _cursorIndexOfOrgLocationId = CursorUtil.getColumnIndexOrThrow(cursor, "orgLocationId");
    // Columns with @ColumnInfo names are read under those names, event_id and event_name, not
    // under the Kotlin property names.
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "event_name");
    final int _cursorIndexOfDateFrom = CursorUtil.getColumnIndexOrThrow(cursor, "dateFrom");
    final int _cursorIndexOfDateTo = CursorUtil.getColumnIndexOrThrow(cursor, "dateTo");
    final int _cursorIndexOfPlacementCount = CursorUtil.getColumnIndexOrThrow(cursor, "placementCount");
    final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
    final int _cursorIndexOfEventStatus = CursorUtil.getColumnIndexOrThrow(cursor, "eventStatus");
    final long _tmpId = cursor.getLong(_cursorIndexOfId);
    final long _tmpCompanyId = cursor.getLong(_cursorIndexOfCompanyId);
    final long _tmpOrganizationId = cursor.getLong(_cursorIndexOfOrganizationId);
    final long _tmpOrgUserId = cursor.getLong(_cursorIndexOfOrgUserId);
    final long _tmpOrgLocationId = cursor.getLong(_cursorIndexOfOrgLocationId);
    final String _tmpName = cursor.getString(_cursorIndexOfName);
    final long _tmpDateFrom = cursor.getLong(_cursorIndexOfDateFrom);
    final long _tmpDateTo = cursor.getLong(_cursorIndexOfDateTo);
    // placementCount is read as an int, matching the Int that insert binds.
    final int _tmpPlacementCount = cursor.getInt(_cursorIndexOfPlacementCount);
    final String _tmpNotes = cursor.getString(_cursorIndexOfNotes);
    final String _tmpEventStatus = cursor.getString(_cursorIndexOfEventStatus);
    return new Event(_tmpId,_tmpCompanyId,_tmpOrganizationId,_tmpOrgUserId,_tmpOrgLocationId,_tmpName,_tmpDateFrom,_tmpDateTo,_tmpPlacementCount,_tmpNotes,_tmpEventStatus);
  }

  // Builds a Subrequirement from its sixteen columns, passed in constructor order. A missing
  // column makes getColumnIndexOrThrow throw IllegalArgumentException.
  private Subrequirement __entityCursorConverter_comSelleriaWorktrackerIoDbDataSubrequirement(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(cursor, "subrequirement_companyId");
    final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(cursor, "subrequirement_eventId");
    final int _cursorIndexOfOrgSublocationId = CursorUtil.getColumnIndexOrThrow(cursor, "subrequirement_orgSublocationId");
    final int _cursorIndexOfLocationGlobalId = CursorUtil.getColumnIndexOrThrow(cursor, "locationGlobalId");
    final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(cursor, "subrequirement_roleId");
    final int _cursorIndexOfRoleName = CursorUtil.getColumnIndexOrThrow(cursor, "roleName");
    final int _cursorIndexOfSubrequirementCode = CursorUtil.getColumnIndexOrThrow(cursor, "subrequirement_code");
    final int _cursorIndexOfDateFrom = CursorUtil.getColumnIndexOrThrow(cursor, "subrequirement_dateFrom");
    final int _cursorIndexOfTimeFrom = CursorUtil.getColumnIndexOrThrow(cursor, "timeFrom");
    final int _cursorIndexOfTimeTo = CursorUtil.getColumnIndexOrThrow(cursor, "timeTo");
    final int _cursorIndexOfPlacementCount = CursorUtil.getColumnIndexOrThrow(cursor, "subrequirement_placementCount");
    final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(cursor, "subrequirement_notes");
    final int _cursorIndexOfKeywords = CursorUtil.getColumnIndexOrThrow(cursor, "keywords");
    final int _cursorIndexOfGroupHeaderId = CursorUtil.getColumnIndexOrThrow(cursor, "groupHeaderId");
    final int _cursorIndexOfGroupDriverId = CursorUtil.getColumnIndexOrThrow(cursor, "groupDriverId");
    final long _tmpId = cursor.getLong(_cursorIndexOfId);
    final long _tmpCompanyId = cursor.getLong(_cursorIndexOfCompanyId);
    final long _tmpEventId = cursor.getLong(_cursorIndexOfEventId);
    final long _tmpOrgSublocationId = cursor.getLong(_cursorIndexOfOrgSublocationId);
    final long _tmpLocationGlobalId = cursor.getLong(_cursorIndexOfLocationGlobalId);
    final long _tmpRoleId = cursor.getLong(_cursorIndexOfRoleId);
    final String _tmpRoleName = cursor.getString(_cursorIndexOfRoleName);
    final String _tmpSubrequirementCode = cursor.getString(_cursorIndexOfSubrequirementCode);
    final long _tmpDateFrom = cursor.getLong(_cursorIndexOfDateFrom);
    final long _tmpTimeFrom = cursor.getLong(_cursorIndexOfTimeFrom);
    final long _tmpTimeTo = cursor.getLong(_cursorIndexOfTimeTo);
    final int _tmpPlacementCount = cursor.getInt(_cursorIndexOfPlacementCount);
    final String _tmpNotes = cursor.getString(_cursorIndexOfNotes);
    // keywords is passed on as raw text; no converter is applied to it.
    final String _tmpKeywords = cursor.getString(_cursorIndexOfKeywords);
    final long _tmpGroupHeaderId = cursor.getLong(_cursorIndexOfGroupHeaderId);
    final long _tmpGroupDriverId = cursor.getLong(_cursorIndexOfGroupDriverId);
    return new Subrequirement(_tmpId,_tmpCompanyId,_tmpEventId,_tmpOrgSublocationId,_tmpLocationGlobalId,_tmpRoleId,_tmpRoleName,_tmpSubrequirementCode,_tmpDateFrom,_tmpTimeFrom,_tmpTimeTo,_tmpPlacementCount,_tmpNotes,_tmpKeywords,_tmpGroupHeaderId,_tmpGroupDriverId);
  }

  // Eleven columns. Only totalTime is checked for NULL, which makes a NULL column null rather than
  // a number.
  private Timesheet __entityCursorConverter_comSelleriaWorktrackerIoDbDataTimesheet(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "timesheet_id");
    final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(cursor, "timesheet_companyId");
    final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(cursor, "timesheet_organizationId");
    final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(cursor, "eventId");
    final int _cursorIndexOfSubrequirementId = CursorUtil.getColumnIndexOrThrow(cursor, "subrequirementId");
    final int _cursorIndexOfOrgSublocationId = CursorUtil.getColumnIndexOrThrow(cursor, "orgSublocationId");
    final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(cursor, "roleId");
    final int _cursorIndexOfHours = CursorUtil.getColumnIndexOrThrow(cursor, "hours");
    final int _cursorIndexOfTimesheetStatus = CursorUtil.getColumnIndexOrThrow(cursor, "timesheetStatus");
    final int _cursorIndexOfOrgApproval = CursorUtil.getColumnIndexOrThrow(cursor, "orgApproval");
    final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(cursor, "totalTime");
    final long _tmpId = cursor.getLong(_cursorIndexOfId);
    final long _tmpCompanyId = cursor.getLong(_cursorIndexOfCompanyId);
    final long _tmpOrganizationId = cursor.getLong(_cursorIndexOfOrganizationId);
    final long _tmpEventId = cursor.getLong(_cursorIndexOfEventId);
    final long _tmpSubrequirementId = cursor.getLong(_cursorIndexOfSubrequirementId);
    final long _tmpOrgSublocationId = cursor.getLong(_cursorIndexOfOrgSublocationId);
    final long _tmpRoleId = cursor.getLong(_cursorIndexOfRoleId);
    final int _tmpHours = cursor.getInt(_cursorIndexOfHours);
    final String _tmpTimesheetStatus = cursor.getString(_cursorIndexOfTimesheetStatus);
    // orgApproval is stored as an integer, and any nonzero value reads as true.
    final boolean _tmpOrgApproval = cursor.getInt(_cursorIndexOfOrgApproval) != 0;
    final Integer _tmpTotalTime = cursor.isNull(_cursorIndexOfTotalTime) ? null : cursor.getInt(_cursorIndexOfTotalTime);
    return new Timesheet(_tmpId,_tmpCompanyId,_tmpOrganizationId,_tmpEventId,_tmpSubrequirementId,_tmpOrgSublocationId,_tmpRoleId,_tmpHours,_tmpTimesheetStatus,_tmpOrgApproval,_tmpTotalTime);
  }

  // Sixteen columns. The time columns are read as timeTo then timeFrom, and the constructor call
  // passes them in that same order.
  private FilledTimesheet __entityCursorConverter_comSelleriaWorktrackerIoDbDataFilledTimesheet(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "filled_timesheet_id");
    final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(cursor, "filled_timesheet_eventId");
    final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(cursor, "employeeId");
    final int _cursorIndexOfTimesheetId = CursorUtil.getColumnIndexOrThrow(cursor, "timesheetId");
    final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(cursor, "clientName");
    final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(cursor, "position");
    final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(cursor, "quality");
    final int _cursorIndexOfSignatureUrl = CursorUtil.getColumnIndexOrThrow(cursor, "signatureUrl");
    final int _cursorIndexOfSignatureTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "signatureTimestamp");
    final int _cursorIndexOfBreakTime = CursorUtil.getColumnIndexOrThrow(cursor, "breakTime");
    final int _cursorIndexOfTimeTo = CursorUtil.getColumnIndexOrThrow(cursor, "filled_timesheet_time_to");
    final int _cursorIndexOfTimeFrom = CursorUtil.getColumnIndexOrThrow(cursor, "filled_timesheet_time_from");
    final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(cursor, "filled_timesheet_total_time");
    final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(cursor, "error");
    final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(cursor, "uploaded");
    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(cursor, "note");
    final long _tmpId = cursor.getLong(_cursorIndexOfId);
    final long _tmpEventId = cursor.getLong(_cursorIndexOfEventId);
    final long _tmpEmployeeId = cursor.getLong(_cursorIndexOfEmployeeId);
    final long _tmpTimesheetId = cursor.getLong(_cursorIndexOfTimesheetId);
    final String _tmpClientName = cursor.getString(_cursorIndexOfClientName);
    final String _tmpPosition = cursor.getString(_cursorIndexOfPosition);
    final String _tmpQuality = cursor.getString(_cursorIndexOfQuality);
    final String _tmpSignatureUrl = cursor.getString(_cursorIndexOfSignatureUrl);
    final long _tmpSignatureTimestamp = cursor.getLong(_cursorIndexOfSignatureTimestamp);
    final int _tmpBreakTime = cursor.getInt(_cursorIndexOfBreakTime);
    final long _tmpTimeTo = cursor.getLong(_cursorIndexOfTimeTo);
    final long _tmpTimeFrom = cursor.getLong(_cursorIndexOfTimeFrom);
    // Unlike Timesheet's totalTime, this one is a plain long with no NULL check.
    final long _tmpTotalTime = cursor.getLong(_cursorIndexOfTotalTime);
    final String _tmpError = cursor.getString(_cursorIndexOfError);
    // uploaded is stored as an integer, and any nonzero value reads as true.
    final boolean _tmpUploaded = cursor.getInt(_cursorIndexOfUploaded) != 0;
    final String _tmpNote = cursor.getString(_cursorIndexOfNote);
    return new FilledTimesheet(_tmpId,_tmpEventId,_tmpEmployeeId,_tmpTimesheetId,_tmpClientName,_tmpPosition,_tmpQuality,_tmpSignatureUrl,_tmpSignatureTimestamp,_tmpBreakTime,_tmpTimeTo,_tmpTimeFrom,_tmpTotalTime,_tmpError,_tmpUploaded,_tmpNote);
  }

  // timeRound keeps NULL as null, and mileagePaid maps any nonzero value to true.
  private Organization __entityCursorConverter_comSelleriaWorktrackerIoDbDataOrganization(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "organization_id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "organization_name");
    final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(cursor, "website");
    final int _cursorIndexOfTimesheetStyle = CursorUtil.getColumnIndexOrThrow(cursor, "timesheetStyle");
    final int _cursorIndexOfTimeRound = CursorUtil.getColumnIndexOrThrow(cursor, "timeRound");
    final int _cursorIndexOfMileagePaid = CursorUtil.getColumnIndexOrThrow(cursor, "mileagePaid");
    final int _cursorIndexOfTimesheetRules = CursorUtil.getColumnIndexOrThrow(cursor, "timesheetRules");
    final long _tmpId = cursor.getLong(_cursorIndexOfId);
    final String _tmpName = cursor.getString(_cursorIndexOfName);
    final String _tmpWebsite = cursor.getString(_cursorIndexOfWebsite);
    final String _tmpTimesheetStyle = cursor.getString(_cursorIndexOfTimesheetStyle);
    final Integer _tmpTimeRound = cursor.isNull(_cursorIndexOfTimeRound) ? null : cursor.getInt(_cursorIndexOfTimeRound);
    final boolean _tmpMileagePaid = cursor.getInt(_cursorIndexOfMileagePaid) != 0;
    // timesheetRules holds JSON text. A NULL column comes back as an empty list from
    // ListConverter, never as null.
    final List<String> _tmpTimesheetRules = __listConverter.fromString(cursor.getString(_cursorIndexOfTimesheetRules));
    return new Organization(_tmpId,_tmpName,_tmpWebsite,_tmpTimesheetStyle,_tmpTimeRound,_tmpMileagePaid,_tmpTimesheetRules);
  }

  // mapLat and mapLng keep NULL as null, so a location without coordinates can be told apart from
  // one at 0,0.
  private OrgLocation __entityCursorConverter_comSelleriaWorktrackerIoDbDataOrgLocation(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "orglocation_id");
    final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(cursor, "orglocation_organizationId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "orglocation_name");
    final int _cursorIndexOfStreetName = CursorUtil.getColumnIndexOrThrow(cursor, "streetName");
    final int _cursorIndexOfTown = CursorUtil.getColumnIndexOrThrow(cursor, "town");
    final int _cursorIndexOfPostCode = CursorUtil.getColumnIndexOrThrow(cursor, "postCode");
    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(cursor, "country");
    final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(cursor, "county");
    final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(cursor, "locationType");
    final int _cursorIndexOfMapLat = CursorUtil.getColumnIndexOrThrow(cursor, "mapLat");
    final int _cursorIndexOfMapLng = CursorUtil.getColumnIndexOrThrow(cursor, "mapLng");
    final long _tmpId = cursor.getLong(_cursorIndexOfId);
    final long _tmpOrganizationId = cursor.getLong(_cursorIndexOfOrganizationId);
    final String _tmpName = cursor.getString(_cursorIndexOfName);
    final String _tmpStreetName = cursor.getString(_cursorIndexOfStreetName);
    final String _tmpTown = cursor.getString(_cursorIndexOfTown);
    final String _tmpPostCode = cursor.getString(_cursorIndexOfPostCode);
    final String _tmpCountry = cursor.getString(_cursorIndexOfCountry);
    final String _tmpCounty = cursor.getString(_cursorIndexOfCounty);
    final String _tmpLocationType = cursor.getString(_cursorIndexOfLocationType);
    final Double _tmpMapLat = cursor.isNull(_cursorIndexOfMapLat) ? null : cursor.getDouble(_cursorIndexOfMapLat);
    final Double _tmpMapLng = cursor.isNull(_cursorIndexOfMapLng) ? null : cursor.getDouble(_cursorIndexOfMapLng);
    return new OrgLocation(_tmpId,_tmpOrganizationId,_tmpName,_tmpStreetName,_tmpTown,_tmpPostCode,_tmpCountry,_tmpCounty,_tmpLocationType,_tmpMapLat,_tmpMapLng);
  }
}
