package com.selleria.worktracker.io.interactor

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.data.Substatus
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.ui.common.calendar.enums.AvailabilityState

/**
 * The company's availability substatuses as last read from the database, and the colour that a
 * day's availability shows in.
 */
class LoadSubstatusInteractor(private val db: RoomDB, private val context: Context) {

    @Volatile
    var substatuses: List<Substatus> = emptyList()
        private set

    /** Reads the stored substatuses again; waits for the database. */
    fun update() {
        substatuses = db.substatusDao().getAllSubstatuses().blockingFirst()
    }

    /**
     * An available day shows in its substatus's colour (the available colour when the substatus is
     * not known), an unavailable day in the unavailable colour, a day with none set in none.
     */
    fun getColor(state: AvailabilityState, substatus: String?): Int = when (state) {
        AvailabilityState.AVAILABLE -> substatuses.firstOrNull { it.handle == substatus }?.color
            ?: ContextCompat.getColor(context, R.color.calendar_available)
        AvailabilityState.NA -> ContextCompat.getColor(context, R.color.calendar_unavailable)
        AvailabilityState.UNKNOWN -> Color.TRANSPARENT
    }
}
