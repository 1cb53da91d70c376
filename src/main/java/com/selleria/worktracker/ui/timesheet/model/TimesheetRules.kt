package com.selleria.worktracker.ui.timesheet.model

import android.content.Context

/** The organisation rule that fixes a timesheet's start to the planned start. */
const val RULE_FIXED_START_TIME = "fixed_start_time"

fun Context.isFixedStartTime(timesheetRules: List<String>?): Boolean =
    timesheetRules?.contains(RULE_FIXED_START_TIME) == true
