/*
 * Backs the app's RoomDB with a concrete SQLite schema of ten tables, the open helper that
 * creates, drops and validates them, and lazily built DAO objects. createOpenHelper wraps a
 * RoomOpenHelper delegate around the configuration's helper factory; on first open the delegate
 * creates every table, and on later opens it compares each table on disk against an expected
 * TableInfo before lifecycle events go to registered callbacks. createInvalidationTracker watches
 * the same ten table names so observers learn of writes, and clearAllTables empties them in one
 * transaction. Each DAO getter caches its instance in a volatile field behind double-checked
 * locking, so callers share one DAO per database object.
 */
package com.selleria.worktracker.io.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.selleria.worktracker.io.db.data.AvailabilityDao;
import com.selleria.worktracker.io.db.data.AvailabilityDao_Impl;
import com.selleria.worktracker.io.db.data.EventDao;
import com.selleria.worktracker.io.db.data.EventDao_Impl;
import com.selleria.worktracker.io.db.data.FilledTimesheetDao;
import com.selleria.worktracker.io.db.data.FilledTimesheetDao_Impl;
import com.selleria.worktracker.io.db.data.NotificationDao;
import com.selleria.worktracker.io.db.data.NotificationDao_Impl;
import com.selleria.worktracker.io.db.data.OrgLocationDao;
import com.selleria.worktracker.io.db.data.OrgLocationDao_Impl;
import com.selleria.worktracker.io.db.data.OrganizationDao;
import com.selleria.worktracker.io.db.data.OrganizationDao_Impl;
import com.selleria.worktracker.io.db.data.RoleDao;
import com.selleria.worktracker.io.db.data.RoleDao_Impl;
import com.selleria.worktracker.io.db.data.SubrequirementDao;
import com.selleria.worktracker.io.db.data.SubrequirementDao_Impl;
import com.selleria.worktracker.io.db.data.SubstatusDao;
import com.selleria.worktracker.io.db.data.SubstatusDao_Impl;
import com.selleria.worktracker.io.db.data.TimesheetDao;
import com.selleria.worktracker.io.db.data.TimesheetDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete RoomDB whose schema text, validation expectations, tracked table list and clear list
 * all name the same ten tables; adding or renaming a table means changing every one of those
 * places together, or validation or change tracking will drift from the real schema.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomDB_Impl extends RoomDB {
  // Cached DAO built on first call to availabilityDao(); volatile so a thread reading it outside
  // the lock sees either null or a fully constructed instance, never a half-built one.
  private volatile AvailabilityDao _availabilityDao;

  // Cached result of eventDao(), published the same way as the availability DAO field.
  private volatile EventDao _eventDao;

  // Cached result of subrequirementDao(), null until first requested.
  private volatile SubrequirementDao _subrequirementDao;

  // Cached result of timesheetDao(), null until first requested.
  private volatile TimesheetDao _timesheetDao;

  // Cached result of organizationDao(), null until first requested.
  private volatile OrganizationDao _organizationDao;

  // Cached result of orgLocationDao(), null until first requested.
  private volatile OrgLocationDao _orgLocationDao;

  // Cached result of rolesDao(), null until first requested.
  private volatile RoleDao _roleDao;

  // Cached result of notificationDao(), null until first requested.
  private volatile NotificationDao _notificationDao;

  // Cached result of substatusDao(), null until first requested.
  private volatile SubstatusDao _substatusDao;

  // Cached result of filledTimesheetDao(), null until first requested.
  private volatile FilledTimesheetDao _filledTimesheetDao;

  // Builds the helper Room opens the file with: the anonymous delegate below supplies table
  // creation, dropping, validation and lifecycle hooks, RoomOpenHelper turns it into a SQLite
  // callback, and the factory from the configuration creates the actual helper for the configured
  // file name.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 39 passed to the delegate is the schema version RoomOpenHelper compares with the file's
    // stored version to decide between creating, migrating or opening as is. The first hash string
    // passed after the delegate must stay identical to the one written into room_master_table in
    // createAllTables, because RoomOpenHelper checks the stored hash against it when opening an
    // existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(39) {
      // Runs on a brand-new file; every statement uses IF NOT EXISTS, so running it against a file
      // that already has some tables only adds the missing ones.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Availability rows are keyed by a plain INTEGER id without AUTOINCREMENT, so ids come
        // from the inserted objects; availabilitySubstatus is the only nullable column here, and
        // onValidateSchema expects exactly that nullability.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Availability` (`id` INTEGER NOT NULL, `companyId` INTEGER NOT NULL, `employeeId` INTEGER NOT NULL, `dateFrom` INTEGER NOT NULL, `dateTo` INTEGER NOT NULL, `availabilityState` TEXT NOT NULL, `availabilitySubstatus` TEXT, `notes` TEXT NOT NULL, `created` INTEGER NOT NULL, `modified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Event uses event_id as its key; every column is NOT NULL, so inserting an Event with a
        // null name, notes or status fails at the SQLite level.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Event` (`event_id` INTEGER NOT NULL, `companyId` INTEGER NOT NULL, `organizationId` INTEGER NOT NULL, `orgUserId` INTEGER NOT NULL, `orgLocationId` INTEGER NOT NULL, `event_name` TEXT NOT NULL, `dateFrom` INTEGER NOT NULL, `dateTo` INTEGER NOT NULL, `placementCount` INTEGER NOT NULL, `notes` TEXT NOT NULL, `eventStatus` TEXT NOT NULL, PRIMARY KEY(`event_id`))");
        // Subrequirement has sixteen columns, with several prefixed by subrequirement_ so they do
        // not clash with same-named columns of other tables; roleName, code, notes and keywords
        // are the nullable ones.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Subrequirement` (`id` INTEGER NOT NULL, `subrequirement_companyId` INTEGER NOT NULL, `subrequirement_eventId` INTEGER NOT NULL, `subrequirement_orgSublocationId` INTEGER NOT NULL, `locationGlobalId` INTEGER NOT NULL, `subrequirement_roleId` INTEGER NOT NULL, `roleName` TEXT, `subrequirement_code` TEXT, `subrequirement_dateFrom` INTEGER NOT NULL, `timeFrom` INTEGER NOT NULL, `timeTo` INTEGER NOT NULL, `subrequirement_placementCount` INTEGER NOT NULL, `subrequirement_notes` TEXT, `keywords` TEXT, `groupHeaderId` INTEGER NOT NULL, `groupDriverId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Timesheet keyed by timesheet_id; totalTime is the only column allowed to hold NULL,
        // while hours and orgApproval must always be present.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Timesheet` (`timesheet_id` INTEGER NOT NULL, `timesheet_companyId` INTEGER NOT NULL, `timesheet_organizationId` INTEGER NOT NULL, `eventId` INTEGER NOT NULL, `subrequirementId` INTEGER NOT NULL, `orgSublocationId` INTEGER NOT NULL, `roleId` INTEGER NOT NULL, `hours` INTEGER NOT NULL, `timesheetStatus` TEXT NOT NULL, `orgApproval` INTEGER NOT NULL, `totalTime` INTEGER, PRIMARY KEY(`timesheet_id`))");
        // Organization allows NULL only in website and timeRound; timesheetStyle and
        // timesheetRules are required text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Organization` (`organization_id` INTEGER NOT NULL, `organization_name` TEXT NOT NULL, `website` TEXT, `timesheetStyle` TEXT NOT NULL, `timeRound` INTEGER, `mileagePaid` INTEGER NOT NULL, `timesheetRules` TEXT NOT NULL, PRIMARY KEY(`organization_id`))");
        // OrgLocation stores coordinates as nullable REAL columns, so a location can exist without
        // a map position, while the address parts other than county and locationType are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OrgLocation` (`orglocation_id` INTEGER NOT NULL, `orglocation_organizationId` INTEGER NOT NULL, `orglocation_name` TEXT NOT NULL, `streetName` TEXT NOT NULL, `town` TEXT NOT NULL, `postCode` TEXT NOT NULL, `country` TEXT NOT NULL, `county` TEXT, `locationType` TEXT, `mapLat` REAL, `mapLng` REAL, PRIMARY KEY(`orglocation_id`))");
        // Role keeps positions and minBreaks as required TEXT columns alongside the active flag
        // stored as INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Role` (`id` INTEGER NOT NULL, `companyId` INTEGER NOT NULL, `name` TEXT NOT NULL, `active` INTEGER NOT NULL, `positions` TEXT NOT NULL, `minBreaks` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Notification links to an event, subrequirement or page through nullable INTEGER columns,
        // so a notification may carry none of these references.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Notification` (`id` INTEGER NOT NULL, `companyId` INTEGER NOT NULL, `userFromId` INTEGER NOT NULL, `notificationStatus` TEXT NOT NULL, `notificationType` TEXT NOT NULL, `handle` TEXT NOT NULL, `name` TEXT NOT NULL, `descShort` TEXT NOT NULL, `descLong` TEXT, `eventId` INTEGER, `subrequirementId` INTEGER, `action` TEXT, `apiPageId` INTEGER, `url` TEXT, `created` INTEGER NOT NULL, `modified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Substatus is keyed by its text handle rather than a number, so two rows with the same
        // handle conflict on insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Substatus` (`handle` TEXT NOT NULL, `name` TEXT NOT NULL, `includeHandles` TEXT NOT NULL, `color` INTEGER NOT NULL, PRIMARY KEY(`handle`))");
        // FilledTimesheet is the only table whose key uses AUTOINCREMENT, so SQLite assigns
        // filled_timesheet_id itself and does not reuse ids of deleted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FilledTimesheet` (`filled_timesheet_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filled_timesheet_eventId` INTEGER NOT NULL, `employeeId` INTEGER NOT NULL, `timesheetId` INTEGER NOT NULL, `clientName` TEXT NOT NULL, `position` TEXT, `quality` TEXT, `signatureUrl` TEXT NOT NULL, `signatureTimestamp` INTEGER NOT NULL, `breakTime` INTEGER NOT NULL, `filled_timesheet_time_to` INTEGER NOT NULL, `filled_timesheet_time_from` INTEGER NOT NULL, `filled_timesheet_total_time` INTEGER NOT NULL, `error` TEXT, `uploaded` INTEGER NOT NULL, `note` TEXT)");
        // Single-row bookkeeping table that holds the identity hash Room checks on every later
        // open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps the table at one row even when creation runs again; the hash
        // written here must match the one passed to RoomOpenHelper, or opening this file later
        // will be treated as a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e5b266a34ec25839a26e6b764bc9fb8c')");
      }

      // Drops the same ten tables createAllTables creates, leaving room_master_table in place,
      // then tells each registered callback that data was destroyed so it can react before the
      // tables are rebuilt.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Availability`");
        _db.execSQL("DROP TABLE IF EXISTS `Event`");
        _db.execSQL("DROP TABLE IF EXISTS `Subrequirement`");
        _db.execSQL("DROP TABLE IF EXISTS `Timesheet`");
        _db.execSQL("DROP TABLE IF EXISTS `Organization`");
        _db.execSQL("DROP TABLE IF EXISTS `OrgLocation`");
        _db.execSQL("DROP TABLE IF EXISTS `Role`");
        _db.execSQL("DROP TABLE IF EXISTS `Notification`");
        _db.execSQL("DROP TABLE IF EXISTS `Substatus`");
        _db.execSQL("DROP TABLE IF EXISTS `FilledTimesheet`");
        // mCallbacks is null when no callbacks were registered, so the loop is skipped; the size
        // is read once before iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Table creation has already happened by the time this hook runs, so it only forwards the
      // event to registered callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Order matters: the open database is stored and the invalidation tracker initialised on it
      // before any callback runs, so callbacks that query or observe tables find the tracker
      // ready.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes full-text-search sync triggers before any migration step runs, so a migration that
      // alters tables is not blocked by leftover triggers.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks the ten tables in a fixed order, each by building the expected columns, reading the
      // real table with TableInfo.read and comparing the two; it returns a failed result at the
      // first mismatch without checking later tables. For example, if Timesheet.totalTime were NOT
      // NULL on disk, Availability, Event and Subrequirement would pass and the result would name
      // Timesheet with both descriptions.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Map capacity equals the column count. Each Column takes name, SQL type, whether NOT
        // NULL, primary key position (1 for the sole key column, 0 otherwise) and no default
        // value, mirroring the CREATE statement above.
        final HashMap<String, TableInfo.Column> _columnsAvailability = new HashMap<String, TableInfo.Column>(10);
        _columnsAvailability.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAvailability.put("companyId", new TableInfo.Column("companyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAvailability.put("employeeId", new TableInfo.Column("employeeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAvailability.put("dateFrom", new TableInfo.Column("dateFrom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAvailability.put("dateTo", new TableInfo.Column("dateTo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAvailability.put("availabilityState", new TableInfo.Column("availabilityState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false here because availabilitySubstatus is the one nullable TEXT column of
        // Availability; flipping either this flag or the CREATE text alone makes validation fail.
        _columnsAvailability.put("availabilitySubstatus", new TableInfo.Column("availabilitySubstatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAvailability.put("notes", new TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAvailability.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAvailability.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets state that Availability is expected to carry no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAvailability = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAvailability = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAvailability = new TableInfo("Availability", _columnsAvailability, _foreignKeysAvailability, _indicesAvailability);
        final TableInfo _existingAvailability = TableInfo.read(_db, "Availability");
        // Any difference in column names, types, nullability or key position makes this comparison
        // fail, and the message shows expected and found layouts side by side for diagnosis.
        if (!_infoAvailability.equals(_existingAvailability)) {
          return new RoomOpenHelper.ValidationResult(false, "Availability(com.selleria.worktracker.io.db.data.Availability).\n"
                  + " Expected:\n" + _infoAvailability + "\n"
                  + " Found:\n" + _existingAvailability);
        }
        // Event expectations: eleven columns, event_id as key position 1, all NOT NULL, matching
        // the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<String, TableInfo.Column>(11);
        _columnsEvent.put("event_id", new TableInfo.Column("event_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("companyId", new TableInfo.Column("companyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("organizationId", new TableInfo.Column("organizationId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("orgUserId", new TableInfo.Column("orgUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("orgLocationId", new TableInfo.Column("orgLocationId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("event_name", new TableInfo.Column("event_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("dateFrom", new TableInfo.Column("dateFrom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("dateTo", new TableInfo.Column("dateTo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("placementCount", new TableInfo.Column("placementCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("notes", new TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("eventStatus", new TableInfo.Column("eventStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvent = new TableInfo("Event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
        final TableInfo _existingEvent = TableInfo.read(_db, "Event");
        // A mismatch in Event stops validation here, so tables after it are not compared.
        if (!_infoEvent.equals(_existingEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "Event(com.selleria.worktracker.io.db.data.Event).\n"
                  + " Expected:\n" + _infoEvent + "\n"
                  + " Found:\n" + _existingEvent);
        }
        // Subrequirement expectations: sixteen columns, with roleName, code, notes and keywords as
        // the only ones whose notNull flag is false.
        final HashMap<String, TableInfo.Column> _columnsSubrequirement = new HashMap<String, TableInfo.Column>(16);
        _columnsSubrequirement.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubrequirement.put("subrequirement_companyId", new TableInfo.Column("subrequirement_companyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubrequirement.put("subrequirement_eventId", new TableInfo.Column("subrequirement_eventId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubrequirement.put("subrequirement_orgSublocationId", new TableInfo.Column("subrequirement_orgSublocationId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubrequirement.put("locationGlobalId", new TableInfo.Column("locationGlobalId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubrequirement.put("subrequirement_roleId", new TableInfo.Column("subrequirement_roleId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubrequirement.put("roleName", new TableInfo.Column("roleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubrequirement.put("subrequirement_code", new TableInfo.Column("subrequirement_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubrequirement.put("subrequirement_dateFrom", new TableInfo.Column("subrequirement_dateFrom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubrequirement.put("timeFrom", new TableInfo.Column("timeFrom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubrequirement.put("timeTo", new TableInfo.Column("timeTo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubrequirement.put("subrequirement_placementCount", new TableInfo.Column("subrequirement_placementCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubrequirement.put("subrequirement_notes", new TableInfo.Column("subrequirement_notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubrequirement.put("keywords", new TableInfo.Column("keywords", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubrequirement.put("groupHeaderId", new TableInfo.Column("groupHeaderId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubrequirement.put("groupDriverId", new TableInfo.Column("groupDriverId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubrequirement = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubrequirement = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubrequirement = new TableInfo("Subrequirement", _columnsSubrequirement, _foreignKeysSubrequirement, _indicesSubrequirement);
        final TableInfo _existingSubrequirement = TableInfo.read(_db, "Subrequirement");
        // Returns a failure naming Subrequirement when its on-disk layout differs in any column.
        if (!_infoSubrequirement.equals(_existingSubrequirement)) {
          return new RoomOpenHelper.ValidationResult(false, "Subrequirement(com.selleria.worktracker.io.db.data.Subrequirement).\n"
                  + " Expected:\n" + _infoSubrequirement + "\n"
                  + " Found:\n" + _existingSubrequirement);
        }
        // Timesheet expectations: eleven columns keyed by timesheet_id.
        final HashMap<String, TableInfo.Column> _columnsTimesheet = new HashMap<String, TableInfo.Column>(11);
        _columnsTimesheet.put("timesheet_id", new TableInfo.Column("timesheet_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesheet.put("timesheet_companyId", new TableInfo.Column("timesheet_companyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesheet.put("timesheet_organizationId", new TableInfo.Column("timesheet_organizationId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesheet.put("eventId", new TableInfo.Column("eventId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesheet.put("subrequirementId", new TableInfo.Column("subrequirementId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesheet.put("orgSublocationId", new TableInfo.Column("orgSublocationId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesheet.put("roleId", new TableInfo.Column("roleId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesheet.put("hours", new TableInfo.Column("hours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesheet.put("timesheetStatus", new TableInfo.Column("timesheetStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesheet.put("orgApproval", new TableInfo.Column("orgApproval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // totalTime is expected nullable, matching the INTEGER column without NOT NULL in the
        // CREATE statement.
        _columnsTimesheet.put("totalTime", new TableInfo.Column("totalTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimesheet = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimesheet = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimesheet = new TableInfo("Timesheet", _columnsTimesheet, _foreignKeysTimesheet, _indicesTimesheet);
        final TableInfo _existingTimesheet = TableInfo.read(_db, "Timesheet");
        if (!_infoTimesheet.equals(_existingTimesheet)) {
          return new RoomOpenHelper.ValidationResult(false, "Timesheet(com.selleria.worktracker.io.db.data.Timesheet).\n"
                  + " Expected:\n" + _infoTimesheet + "\n"
                  + " Found:\n" + _existingTimesheet);
        }
        // Organization expectations: seven columns, where website and timeRound are the nullable
        // ones.
        final HashMap<String, TableInfo.Column> _columnsOrganization = new HashMap<String, TableInfo.Column>(7);
        _columnsOrganization.put("organization_id", new TableInfo.Column("organization_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrganization.put("organization_name", new TableInfo.Column("organization_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrganization.put("website", new TableInfo.Column("website", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrganization.put("timesheetStyle", new TableInfo.Column("timesheetStyle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrganization.put("timeRound", new TableInfo.Column("timeRound", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrganization.put("mileagePaid", new TableInfo.Column("mileagePaid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrganization.put("timesheetRules", new TableInfo.Column("timesheetRules", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrganization = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrganization = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrganization = new TableInfo("Organization", _columnsOrganization, _foreignKeysOrganization, _indicesOrganization);
        final TableInfo _existingOrganization = TableInfo.read(_db, "Organization");
        if (!_infoOrganization.equals(_existingOrganization)) {
          return new RoomOpenHelper.ValidationResult(false, "Organization(com.selleria.worktracker.io.db.data.Organization).\n"
                  + " Expected:\n" + _infoOrganization + "\n"
                  + " Found:\n" + _existingOrganization);
        }
        // OrgLocation expectations: eleven columns keyed by orglocation_id.
        final HashMap<String, TableInfo.Column> _columnsOrgLocation = new HashMap<String, TableInfo.Column>(11);
        _columnsOrgLocation.put("orglocation_id", new TableInfo.Column("orglocation_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgLocation.put("orglocation_organizationId", new TableInfo.Column("orglocation_organizationId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgLocation.put("orglocation_name", new TableInfo.Column("orglocation_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgLocation.put("streetName", new TableInfo.Column("streetName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgLocation.put("town", new TableInfo.Column("town", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgLocation.put("postCode", new TableInfo.Column("postCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgLocation.put("country", new TableInfo.Column("country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgLocation.put("county", new TableInfo.Column("county", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgLocation.put("locationType", new TableInfo.Column("locationType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Coordinates are expected as nullable REAL, so a file storing them as INTEGER or NOT NULL
        // fails validation.
        _columnsOrgLocation.put("mapLat", new TableInfo.Column("mapLat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrgLocation.put("mapLng", new TableInfo.Column("mapLng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrgLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrgLocation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrgLocation = new TableInfo("OrgLocation", _columnsOrgLocation, _foreignKeysOrgLocation, _indicesOrgLocation);
        final TableInfo _existingOrgLocation = TableInfo.read(_db, "OrgLocation");
        if (!_infoOrgLocation.equals(_existingOrgLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "OrgLocation(com.selleria.worktracker.io.db.data.OrgLocation).\n"
                  + " Expected:\n" + _infoOrgLocation + "\n"
                  + " Found:\n" + _existingOrgLocation);
        }
        // Role expectations: six columns, all NOT NULL, keyed by id.
        final HashMap<String, TableInfo.Column> _columnsRole = new HashMap<String, TableInfo.Column>(6);
        _columnsRole.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRole.put("companyId", new TableInfo.Column("companyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRole.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRole.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRole.put("positions", new TableInfo.Column("positions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRole.put("minBreaks", new TableInfo.Column("minBreaks", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRole = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRole = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRole = new TableInfo("Role", _columnsRole, _foreignKeysRole, _indicesRole);
        final TableInfo _existingRole = TableInfo.read(_db, "Role");
        if (!_infoRole.equals(_existingRole)) {
          return new RoomOpenHelper.ValidationResult(false, "Role(com.selleria.worktracker.io.db.data.Role).\n"
                  + " Expected:\n" + _infoRole + "\n"
                  + " Found:\n" + _existingRole);
        }
        // Notification expectations: sixteen columns; descLong, eventId, subrequirementId, action,
        // apiPageId and url are the nullable ones.
        final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(16);
        _columnsNotification.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("companyId", new TableInfo.Column("companyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("userFromId", new TableInfo.Column("userFromId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("notificationStatus", new TableInfo.Column("notificationStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("notificationType", new TableInfo.Column("notificationType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("handle", new TableInfo.Column("handle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("descShort", new TableInfo.Column("descShort", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("descLong", new TableInfo.Column("descLong", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("eventId", new TableInfo.Column("eventId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("subrequirementId", new TableInfo.Column("subrequirementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("action", new TableInfo.Column("action", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("apiPageId", new TableInfo.Column("apiPageId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotification = new TableInfo("Notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        final TableInfo _existingNotification = TableInfo.read(_db, "Notification");
        if (!_infoNotification.equals(_existingNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "Notification(com.selleria.worktracker.io.db.data.Notification).\n"
                  + " Expected:\n" + _infoNotification + "\n"
                  + " Found:\n" + _existingNotification);
        }
        // Substatus expectations: four columns.
        final HashMap<String, TableInfo.Column> _columnsSubstatus = new HashMap<String, TableInfo.Column>(4);
        // The key is the TEXT column handle at position 1, so the table is keyed by string rather
        // than by number.
        _columnsSubstatus.put("handle", new TableInfo.Column("handle", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstatus.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstatus.put("includeHandles", new TableInfo.Column("includeHandles", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubstatus.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubstatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubstatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubstatus = new TableInfo("Substatus", _columnsSubstatus, _foreignKeysSubstatus, _indicesSubstatus);
        final TableInfo _existingSubstatus = TableInfo.read(_db, "Substatus");
        if (!_infoSubstatus.equals(_existingSubstatus)) {
          return new RoomOpenHelper.ValidationResult(false, "Substatus(com.selleria.worktracker.io.db.data.Substatus).\n"
                  + " Expected:\n" + _infoSubstatus + "\n"
                  + " Found:\n" + _existingSubstatus);
        }
        // FilledTimesheet expectations: sixteen columns.
        final HashMap<String, TableInfo.Column> _columnsFilledTimesheet = new HashMap<String, TableInfo.Column>(16);
        // Listed as a plain INTEGER key at position 1; the AUTOINCREMENT keyword in the CREATE
        // text is not part of what this comparison checks.
        _columnsFilledTimesheet.put("filled_timesheet_id", new TableInfo.Column("filled_timesheet_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilledTimesheet.put("filled_timesheet_eventId", new TableInfo.Column("filled_timesheet_eventId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilledTimesheet.put("employeeId", new TableInfo.Column("employeeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilledTimesheet.put("timesheetId", new TableInfo.Column("timesheetId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilledTimesheet.put("clientName", new TableInfo.Column("clientName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilledTimesheet.put("position", new TableInfo.Column("position", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilledTimesheet.put("quality", new TableInfo.Column("quality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilledTimesheet.put("signatureUrl", new TableInfo.Column("signatureUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilledTimesheet.put("signatureTimestamp", new TableInfo.Column("signatureTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilledTimesheet.put("breakTime", new TableInfo.Column("breakTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilledTimesheet.put("filled_timesheet_time_to", new TableInfo.Column("filled_timesheet_time_to", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilledTimesheet.put("filled_timesheet_time_from", new TableInfo.Column("filled_timesheet_time_from", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilledTimesheet.put("filled_timesheet_total_time", new TableInfo.Column("filled_timesheet_total_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilledTimesheet.put("error", new TableInfo.Column("error", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilledTimesheet.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilledTimesheet.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFilledTimesheet = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFilledTimesheet = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFilledTimesheet = new TableInfo("FilledTimesheet", _columnsFilledTimesheet, _foreignKeysFilledTimesheet, _indicesFilledTimesheet);
        final TableInfo _existingFilledTimesheet = TableInfo.read(_db, "FilledTimesheet");
        if (!_infoFilledTimesheet.equals(_existingFilledTimesheet)) {
          return new RoomOpenHelper.ValidationResult(false, "FilledTimesheet(com.selleria.worktracker.io.db.data.FilledTimesheet).\n"
                  + " Expected:\n" + _infoFilledTimesheet + "\n"
                  + " Found:\n" + _existingFilledTimesheet);
        }
        // Reached only when all ten tables matched, letting the open continue.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing needs to run after migrations for this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "e5b266a34ec25839a26e6b764bc9fb8c", "3f07f995fca304f6c0e06887aa6e3d14");
    // The helper configuration carries the context, the file name from the Room configuration and
    // the callback built above; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Which SQLite implementation backs the database is decided by the factory held in the
    // configuration, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // No FTS shadow tables or views exist, so both maps stay empty; the tracked table names must
  // match the CREATE statements exactly, since change notifications are only reported for names
  // listed here.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Availability","Event","Subrequirement","Timesheet","Organization","OrgLocation","Role","Notification","Substatus","FilledTimesheet");
  }

  // Empties all ten tables while keeping their structure; it refuses to run on the main thread
  // because it blocks on disk work.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // Getting the writable database may itself trigger creation, migration or validation if the
    // file has not been opened yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Goes through the database object rather than calling _db directly so Room's own
      // transaction handling, including change tracking, covers the deletes.
      super.beginTransaction();
      // All ten deletes share one transaction, so either every table is emptied or, on failure,
      // none is; no foreign keys exist, so their order does not matter.
      _db.execSQL("DELETE FROM `Availability`");
      _db.execSQL("DELETE FROM `Event`");
      _db.execSQL("DELETE FROM `Subrequirement`");
      _db.execSQL("DELETE FROM `Timesheet`");
      _db.execSQL("DELETE FROM `Organization`");
      _db.execSQL("DELETE FROM `OrgLocation`");
      _db.execSQL("DELETE FROM `Role`");
      _db.execSQL("DELETE FROM `Notification`");
      _db.execSQL("DELETE FROM `Substatus`");
      _db.execSQL("DELETE FROM `FilledTimesheet`");
      // Marks the transaction for commit; if any delete threw, this line is skipped and
      // endTransaction rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Cleanup runs in finally, so the checkpoint and vacuum are attempted even when a delete
      // failed.
      super.endTransaction();
      // A FULL write-ahead-log checkpoint copies pending changes into the main file first; the
      // result cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when a caller's outer transaction
      // is still open; otherwise it rebuilds the file and releases the space the deleted rows
      // used.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: the unsynchronised read returns the cached DAO on every call after the
  // first, and only the first callers take the lock, where the second null check stops two racing
  // threads from building two instances.
  @Override
  public AvailabilityDao availabilityDao() {
    if (_availabilityDao != null) {
      return _availabilityDao;
    } else {
      synchronized(this) {
        if(_availabilityDao == null) {
          _availabilityDao = new AvailabilityDao_Impl(this);
        }
        return _availabilityDao;
      }
    }
  }

  // Same lazy, locked creation as availabilityDao(), returning one shared EventDao_Impl bound to
  // this database.
  @Override
  public EventDao eventDao() {
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventDao_Impl(this);
        }
        return _eventDao;
      }
    }
  }

  // Lazily builds and caches the Subrequirement DAO under the database's monitor.
  @Override
  public SubrequirementDao subrequirementDao() {
    if (_subrequirementDao != null) {
      return _subrequirementDao;
    } else {
      synchronized(this) {
        if(_subrequirementDao == null) {
          _subrequirementDao = new SubrequirementDao_Impl(this);
        }
        return _subrequirementDao;
      }
    }
  }

  // Lazily builds and caches the Timesheet DAO; later calls skip the lock entirely.
  @Override
  public TimesheetDao timesheetDao() {
    if (_timesheetDao != null) {
      return _timesheetDao;
    } else {
      synchronized(this) {
        if(_timesheetDao == null) {
          _timesheetDao = new TimesheetDao_Impl(this);
        }
        return _timesheetDao;
      }
    }
  }

  // Lazily builds and caches the Organization DAO under the same lock as the other getters.
  @Override
  public OrganizationDao organizationDao() {
    if (_organizationDao != null) {
      return _organizationDao;
    } else {
      synchronized(this) {
        if(_organizationDao == null) {
          _organizationDao = new OrganizationDao_Impl(this);
        }
        return _organizationDao;
      }
    }
  }

  // Lazily builds and caches the OrgLocation DAO.
  @Override
  public OrgLocationDao orgLocationDao() {
    if (_orgLocationDao != null) {
      return _orgLocationDao;
    } else {
      synchronized(this) {
        if(_orgLocationDao == null) {
          _orgLocationDao = new OrgLocationDao_Impl(this);
        }
        return _orgLocationDao;
      }
    }
  }

  // Returns the cached RoleDao field, creating RoleDao_Impl on first call under the shared lock.
  @Override
  public RoleDao rolesDao() {
    if (_roleDao != null) {
      return _roleDao;
    } else {
      synchronized(this) {
        if(_roleDao == null) {
          _roleDao = new RoleDao_Impl(this);
        }
        return _roleDao;
      }
    }
  }

  // Lazily builds and caches the Notification DAO.
  @Override
  public NotificationDao notificationDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao_Impl(this);
        }
        return _notificationDao;
      }
    }
  }

  // Lazily builds and caches the Substatus DAO.
  @Override
  public SubstatusDao substatusDao() {
    if (_substatusDao != null) {
      return _substatusDao;
    } else {
      synchronized(this) {
        if(_substatusDao == null) {
          _substatusDao = new SubstatusDao_Impl(this);
        }
        return _substatusDao;
      }
    }
  }

  // Lazily builds and caches the FilledTimesheet DAO; like the others it locks on this database
  // object, so all getters contend for one monitor during first creation.
  @Override
  public FilledTimesheetDao filledTimesheetDao() {
    if (_filledTimesheetDao != null) {
      return _filledTimesheetDao;
    } else {
      synchronized(this) {
        if(_filledTimesheetDao == null) {
          _filledTimesheetDao = new FilledTimesheetDao_Impl(this);
        }
        return _filledTimesheetDao;
      }
    }
  }
}
