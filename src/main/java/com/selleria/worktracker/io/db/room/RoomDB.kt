/*
 * Declares the Room database that holds every table the interactors read and write; Room
 * implements each DAO accessor, and the interactors use several DAOs inside runInTransaction so
 * that related tables change together.
 */
package com.selleria.worktracker.io.db.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.selleria.worktracker.io.db.converter.ListConverter
import com.selleria.worktracker.io.db.data.Availability
import com.selleria.worktracker.io.db.data.AvailabilityDao
import com.selleria.worktracker.io.db.data.Event
import com.selleria.worktracker.io.db.data.EventDao
import com.selleria.worktracker.io.db.data.FilledTimesheet
import com.selleria.worktracker.io.db.data.FilledTimesheetDao
import com.selleria.worktracker.io.db.data.Notification
import com.selleria.worktracker.io.db.data.NotificationDao
import com.selleria.worktracker.io.db.data.OrgLocation
import com.selleria.worktracker.io.db.data.OrgLocationDao
import com.selleria.worktracker.io.db.data.Organization
import com.selleria.worktracker.io.db.data.OrganizationDao
import com.selleria.worktracker.io.db.data.Role
import com.selleria.worktracker.io.db.data.RoleDao
import com.selleria.worktracker.io.db.data.Subrequirement
import com.selleria.worktracker.io.db.data.SubrequirementDao
import com.selleria.worktracker.io.db.data.Substatus
import com.selleria.worktracker.io.db.data.SubstatusDao
import com.selleria.worktracker.io.db.data.Timesheet
import com.selleria.worktracker.io.db.data.TimesheetDao

/**
 * Room checks the stored schema against version, so an entity change without a higher version and
 * a migration makes opening the database fail unless the builder allows destructive migration;
 * exportSchema false writes no schema history to check migrations against.
 */
@Database(
    entities = [Availability::class, Event::class, Subrequirement::class, Timesheet::class, Organization::class,
        OrgLocation::class, Role::class, Notification::class, Substatus::class, FilledTimesheet::class],
    version = 39,
    exportSchema = false
)
/**
 * The converters in ListConverter apply to every entity and DAO of this database, so list-typed
 * columns need no converter of their own.
 */
@TypeConverters(ListConverter::class)
abstract class RoomDB : RoomDatabase() {
    abstract fun availabilityDao(): AvailabilityDao
    abstract fun eventDao(): EventDao
    abstract fun subrequirementDao(): SubrequirementDao
    abstract fun timesheetDao(): TimesheetDao
    abstract fun organizationDao(): OrganizationDao
    abstract fun orgLocationDao(): OrgLocationDao
    abstract fun rolesDao(): RoleDao
    abstract fun notificationDao(): NotificationDao
    abstract fun substatusDao(): SubstatusDao
    abstract fun filledTimesheetDao(): FilledTimesheetDao
}
