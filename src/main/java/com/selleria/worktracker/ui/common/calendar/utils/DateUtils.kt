package com.selleria.worktracker.ui.common.calendar.utils

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.text.SimpleDateFormat
import java.util.Calendar

object DateUtils {

    /**
     * @return today at midnight
     */
    fun getCalendar(): Calendar = Calendar.getInstance().apply { setMidnight(this) }

    fun setMidnight(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    /**
     * @return midnight of the day that holds time
     */
    fun getMidnight(time: Long): Long =
            Calendar.getInstance().apply { timeInMillis = time; setMidnight(this) }.timeInMillis

    /**
     * @return true when the month of secondCalendar is before the month of firstCalendar; false
     * when firstCalendar is null
     */
    fun isMonthBefore(firstCalendar: Calendar?, secondCalendar: Calendar): Boolean =
            firstCalendar != null && getMonthsBetweenDates(firstCalendar, secondCalendar) < 0

    /**
     * @return true when the month of secondCalendar is after the month of firstCalendar; false
     * when firstCalendar is null
     */
    fun isMonthAfter(firstCalendar: Calendar?, secondCalendar: Calendar): Boolean =
            firstCalendar != null && getMonthsBetweenDates(firstCalendar, secondCalendar) > 0

    /**
     * @return months from the month of startCalendar to the month of endCalendar, negative when
     * endCalendar is earlier; e.g. 31 Jan to 1 Mar gives 2
     */
    fun getMonthsBetweenDates(startCalendar: Calendar, endCalendar: Calendar): Int =
            (endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR)) * 12 +
                    endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH)

    /**
     * @return the month's name in the language of the app's resources, e.g. "March"
     */
    fun getMonthDate(context: Context, calendar: Calendar): String =
            SimpleDateFormat("LLLL", ConfigurationCompat.getLocales(context.resources.configuration)[0]).format(calendar.time)

    fun getYearDate(calendar: Calendar): String = calendar.get(Calendar.YEAR).toString()
}
