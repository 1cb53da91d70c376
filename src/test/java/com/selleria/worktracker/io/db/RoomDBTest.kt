/*
 * Tests the Room database through its DAOs, in a database built on Robolectric's application
 * context. Writes go through onIo to one worker thread. Reads block on the first value of each
 * DAO's Rx stream, or wait on an open stream for a later value. The builder helpers fill every
 * constructor argument except ids, owners, links and the uploaded flag, so each test sets only
 * what its assertions depend on. Each test gets a new instance of the class, with its own database
 * handle and executor, and tearDown releases both.
 */
package com.selleria.worktracker.io.db

import android.app.Application
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.selleria.worktracker.io.db.data.Event
import com.selleria.worktracker.io.db.data.FilledTimesheet
import com.selleria.worktracker.io.db.data.MinBreak
import com.selleria.worktracker.io.db.data.Notification
import com.selleria.worktracker.io.db.data.OrgLocation
import com.selleria.worktracker.io.db.data.Organization
import com.selleria.worktracker.io.db.data.Role
import com.selleria.worktracker.io.db.data.Subrequirement
import com.selleria.worktracker.io.db.data.Timesheet
import com.selleria.worktracker.io.db.data.TimesheetStatus
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.ui.mapper.SubrequirementAllDataMapper
import io.reactivex.observers.BaseTestConsumer
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RoomDBTest {
    // Built as AppModuleBody builds it; Room refuses writes on the main thread, so they run on io.
    private val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), RoomDB::class.java, "roomDB.db")
        .fallbackToDestructiveMigration().build()
    /**
     * One thread, so the writes in an onIo block run in order, and every later block sees the
     * earlier ones.
     */
    private val io = Executors.newSingleThreadExecutor()

    /**
     * Blocks the caller until the block has run on the io thread and returns its value. A DAO
     * exception comes back from get wrapped in ExecutionException, which fails the test.
     */
    private fun <T> onIo(block: () -> T): T = io.submit(Callable { block() }).get()

    @After
    fun tearDown() {
        // Every onIo call waits for its result, so no write is still pending when the database
        // closes.
        db.close()
        io.shutdown()
    }

    /**
     * An id of 0 leaves the key for the database to assign. The first test relies on this and
     * later re-saves the row under its assigned id.
     */
    private fun filled(id: Long, employeeId: Long, timesheetId: Long, uploaded: Boolean) =
        FilledTimesheet(id, 7L, employeeId, timesheetId, "Client", null, null, "sig.png", 1L, 30, 2L, 1L, 60L, null, uploaded, null)

    private fun sub(id: Long, eventId: Long) =
        Subrequirement(id, 1L, eventId, 2L, 3L, 4L, "Waiter", null, 1000L, 1000L, 2000L, 1, null, null, 0L, 0L)

    private fun timesheet(id: Long, subrequirementId: Long, status: String) =
        Timesheet(id, 1L, 5L, 7L, subrequirementId, 2L, 4L, 8, status, false, null)

    @Test
    fun unuploadedFilledTimesheetsOfOneEmployee() {
        val dao = db.filledTimesheetDao()
        // The block's value is that of its last insert, so newId is the id given to the third row.
        val newId = onIo {
            dao.insertFilledTimesheet(filled(0L, 1L, 11L, uploaded = true))
            dao.insertFilledTimesheet(filled(0L, 2L, 12L, uploaded = false))
            dao.insertFilledTimesheet(filled(0L, 1L, 13L, uploaded = false))
        }
        // The first row is employee 1's but already uploaded, and the second belongs to employee
        // 2, so only timesheet 13 qualifies.
        assertEquals(listOf(13L), dao.getUnuploadedFilledTimesheets(1L).blockingFirst().map { it.timesheetId })
        // Re-saving the row with its id marks it uploaded instead of adding a row.
        onIo { dao.insertFilledTimesheet(filled(newId, 1L, 13L, uploaded = true)) }
        assertEquals(emptyList<FilledTimesheet>(), dao.getUnuploadedFilledTimesheets(1L).blockingFirst())
        // Employee 1 still has exactly two rows after the re-save.
        assertEquals(2, dao.getAllFilledTimesheets(1L).blockingFirst().size)
    }

    @Test
    fun eventWithItsSubrequirementsAndTimesheets() {
        onIo {
            // Only event 7's organization (5) and location (6) are stored below.
            db.eventDao().insertEventList(listOf(Event(7L, 1L, 5L, 0L, 6L, "Gala", 1000L, 1000L, 2, "", "active"),
                Event(8L, 1L, 9L, 0L, 9L, "Other", 1000L, 1000L, 1, "", "active")))
            db.organizationDao().insertOrganization(Organization(5L, "Org", null, "default", 15, true, listOf("break")))
            db.orgLocationDao().insertOrgLocation(OrgLocation(6L, 5L, "Hall", "Main St", "Town", "PC1", "UK", null, null, 51.5, null))
            // Two subrequirements belong to event 7 and one to event 8, which must not show up in
            // event 7's data.
            db.subrequirementDao().insertSubrequirementList(listOf(sub(21L, 7L), sub(22L, 7L), sub(23L, 8L)))
            // Only subrequirement 21 gets a timesheet; 22 has none.
            db.timesheetDao().insertTimesheetList(listOf(timesheet(31L, 21L, "assigned")))
            db.filledTimesheetDao().insertFilledTimesheet(filled(0L, 1L, 31L, uploaded = false))
        }
        val events = db.eventDao().getEventAllDataById(7L).blockingFirst()
        assertEquals(1, events.size)
        val event = events[0]
        // Sorted because the test does not rely on the order of the related rows.
        assertEquals(listOf(21L, 22L), event.subrequirements.map { it.id }.sorted())
        assertEquals(listOf("break"), event.organization?.timesheetRules)
        assertEquals(51.5, event.orgLocation?.mapLat)
        // Keyed by subrequirement id, so each row is found whatever order the mapper returns.
        val rows = SubrequirementAllDataMapper.mapToList(event).associateBy { it.subrequirement.id }
        assertEquals(TimesheetStatus.ASSIGNED, rows.getValue(21L).timesheetStatus)
        assertEquals(false, rows.getValue(21L).filledTimesheet?.uploaded)
        // Subrequirement 22 has no timesheet row, and the mapper reports it as PENDING.
        assertEquals(TimesheetStatus.PENDING, rows.getValue(22L).timesheetStatus)
        // The other event has no organization stored: it still loads, without one.
        assertNull(db.eventDao().getEventAllDataById(8L).blockingFirst()[0].organization)

        // A sync replacing the event's timesheets is seen by an open stream.
        val stream = db.eventDao().getAllEventsAllData().test()
        // The first value is the current state, so the second can only come from the replacement
        // below.
        stream.awaitCount(1)
        // After this call, event 7's only timesheet is 32 on subrequirement 22; timesheet 31 is
        // gone.
        onIo { db.timesheetDao().clearAndInsertList(listOf(timesheet(32L, 22L, "applied")), 7L) }
        // Polls every 10 ms for up to five seconds, because the change reaches the stream from
        // another thread.
        stream.awaitCount(2, BaseTestConsumer.TestWaitStrategy.SLEEP_10MS, TimeUnit.SECONDS.toMillis(5))
        // Takes the last list, since the stream may emit more than once after the write.
        val updated = stream.values().last().first { it.event.id == 7L }
        assertEquals(listOf(32L), updated.timesheets.map { it.id })
        stream.dispose()
    }

    @Test
    fun notificationsNewestFirst() {
        fun notification(id: Long, created: Long) =
            Notification(id, 1L, 2L, "unseen", "event", "h", "N$id", "d", null, null, null, null, null, null, created, created)
        onIo { db.notificationDao().insertNotificationList(listOf(notification(1L, 300L), notification(2L, 100L), notification(3L, 200L))) }
        // Newest first by creation time: 300, 200, 100 gives ids 1, 3, 2, not the insertion order.
        assertEquals(listOf(1L, 3L, 2L), db.notificationDao().getAllNotifications().blockingFirst().map { it.id })
    }

    @Test
    fun roleListsRoundTrip() {
        // One location holds a comma, and the breaks are a list of objects, so both list columns
        // must round-trip exactly.
        val role = Role(4L, 1L, "Waiter", true, listOf("Bar", "Floor, front"), listOf(MinBreak(30, 360)))
        onIo { db.rolesDao().insertRoleList(listOf(role)) }
        // The read also runs on the io thread; the DAO returns the rows directly, and they are
        // compared with the role that was written.
        assertEquals(listOf(role), onIo { db.rolesDao().getAllRolesRaw() })
    }
}
