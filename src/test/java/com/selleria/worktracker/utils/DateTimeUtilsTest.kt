package com.selleria.worktracker.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

class DateTimeUtilsTest {

    /**
     * Availability can be set from today on, and today's shifts still count as upcoming.
     */
    @Test
    fun inPastStartsBeforeToday() {
        val todayMidnight = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        assertFalse(todayMidnight.inPast())
        assertFalse(inPast(System.currentTimeMillis()))
        assertTrue((todayMidnight - 1).inPast())
    }
}
