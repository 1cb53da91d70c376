package com.selleria.worktracker.utils

import android.content.Context
import com.selleria.worktracker.io.db.data.SubrequirementAllData
import com.selleria.worktracker.ui.timesheet.view.FillTimesheetActivity

object TimesheetUtils {
    /**
     * Opens the timesheet form of the shift; a shift without a timesheet has none to fill.
     */
    fun startFillTimesheetActivity(context: Context, subrequirementAllData: SubrequirementAllData) {
        subrequirementAllData.timesheet?.let {
            context.startActivity(FillTimesheetActivity.getIntent(context, it))
        }
    }
}
