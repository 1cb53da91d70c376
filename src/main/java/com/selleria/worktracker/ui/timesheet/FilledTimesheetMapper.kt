package com.selleria.worktracker.ui.timesheet

import com.selleria.worktracker.io.db.data.FilledTimesheet
import com.selleria.worktracker.io.db.prefs.AuthPrefs

/**
 * The signed fill-timesheet form as the FilledTimesheet that is stored and uploaded, for the
 * signed-in employee. It takes its timesheet's id, so saving a timesheet again replaces its row;
 * times left unset are 0.
 */
class FilledTimesheetMapper(private val authPrefs: AuthPrefs) {

    fun map(form: FillTimesheet) = FilledTimesheet(
        id = form.timesheetId,
        eventId = form.eventId,
        employeeId = authPrefs.profileData.employeeId,
        timesheetId = form.timesheetId,
        clientName = form.clientName.orEmpty(),
        position = form.position,
        quality = form.quality,
        signatureUrl = form.signatureUrl.orEmpty(),
        signatureTimestamp = form.signatureTimestamp ?: 0L,
        breakTime = form.breakTime,
        timeTo = form.timeTo ?: 0L,
        timeFrom = form.timeFrom ?: 0L,
        totalTime = form.totalTime ?: 0L,
        error = null,
        uploaded = false,
        note = form.note
    )
}
