package com.selleria.worktracker.ui.timesheet

import com.selleria.worktracker.io.db.data.SubrequirementAllData

sealed class FillTimesheetState {
    /** The shift with its event, timesheet, organisation and location; may arrive again. */
    class LoadSuccess(val subrequirementAllData: SubrequirementAllData) : FillTimesheetState()

    class LoadError(val error: String?) : FillTimesheetState()

    object SubmitInProgress : FillTimesheetState()

    object SubmitSuccess : FillTimesheetState()

    /** finish closes the screen after the message, once the form is saved for a later upload. */
    class SubmitError(val error: String?, val finish: Boolean) : FillTimesheetState()
}
