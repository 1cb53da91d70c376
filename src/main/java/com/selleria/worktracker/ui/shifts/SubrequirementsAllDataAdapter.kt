/*
 * Shows subrequirement rows in a RecyclerView, mixed with optional location, date and event
 * headers and a single today separator. Callers pass raw rows to updateItems, which sorts them
 * into items. regenerateItems then rebuilds the display list itemsWithHeaders in three header
 * passes: location (dropping rows that miss the keywords), then date (dropping rows outside
 * filterList and placing the separator), then event, followed by a full refresh. Binding reads
 * itemsWithHeaders by position, and headers and rows find their own position again through their
 * stable ids. Button taps mark a row in progress and pass the chosen status to Callback; the mark
 * stays until updateProgress is called with false.
 */
package com.selleria.worktracker.ui.shifts

import android.graphics.PorterDuff
import android.location.Location
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.selleria.worktracker.R
import com.selleria.worktracker.fcm.analytics.AnalyticsEvents
import com.selleria.worktracker.io.db.data.OrgLocation
import com.selleria.worktracker.io.db.data.Subrequirement
import com.selleria.worktracker.io.db.data.SubrequirementAllData
import com.selleria.worktracker.io.db.data.Timesheet
import com.selleria.worktracker.io.db.data.TimesheetStatus
import com.selleria.worktracker.ui.common.icons.HoursClockBackground
import com.selleria.worktracker.utils.inPast
import com.selleria.worktracker.utils.toFormattedDate
import com.selleria.worktracker.utils.toFormattedMinutesTime
import com.selleria.worktracker.utils.toFormattedTime
import com.selleria.worktracker.utils.visibleOrGone
import com.selleria.worktracker.utils.visibleOrInvisible
import java.security.InvalidParameterException
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import kotlin.comparisons.compareValues
import kotlin.math.absoluteValue
import timber.log.Timber

class SubrequirementsAllDataAdapter(
    private val callback: Callback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Sorted source rows from the last updateItems. They are kept so that filter and keyword
     * changes can rebuild the display list without the caller sending the data again.
     */
    private val items: MutableList<SubrequirementAllData> = mutableListOf()
    /**
     * Display list behind every position-based method. It mixes SubrequirementAllData,
     * HeaderItemDate, HeaderItemEvent, HeaderItemLocation and SeparatorItem values, and only
     * regenerateItems rebuilds it.
     */
    private val itemsWithHeaders: MutableList<Any> = mutableListOf()

    /**
     * Row flags, read on every bind: withStatus gates the status buttons, itemClickable the row
     * click, withRoleName the role text, withNoButton the reject button, fillTimesheets the
     * fill-timesheet block. A change affects only rows bound afterwards.
     */
    var withStatus: Boolean = true
    var itemClickable: Boolean = true
    var withRoleName: Boolean = true
    var withNoButton: Boolean = true
    var fillTimesheets: Boolean = false

    /**
     * Header flags, read only in regenerateItems, so they take effect on the next updateItems,
     * switchFilter or applyKeywords. withTodaySeparator works only together with withDateHeaders,
     * because the separator is placed inside generateHeadersByDate.
     */
    var withDateHeaders: Boolean = false
    var withEventHeaders: Boolean = false
    var withLocationHeaders: Boolean = false
    var withTodaySeparator: Boolean = false
    /**
     * Search text matched ignoring case by isInKeywords; null or empty lets every row through.
     * Setting it through applyKeywords also rebuilds the list.
     */
    var keywords: String? = null
    /**
     * Device position used for distances to org locations. While it is null, calculateDistance
     * returns null, so location headers show no distance and all rows compare equal when sorted by
     * distance.
     */
    var location: LatLng? = null

    /**
     * Subrequirement ids whose status change is under way; a listed row shows its progress view
     * instead of its status and buttons. Being a list, an id added twice stays until it is removed
     * twice.
     */
    private val inProgressList: MutableList<Long> = mutableListOf()

    /**
     * One day before the adapter was created, fixed for its lifetime. It decides where the
     * separator goes and is the fallback result of getDateByPosition.
     */
    private val today = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, -1)
    }

    /**
     * Statuses shown when date headers are on. Empty means no filter at all; switchFilter fills it
     * with six statuses on first use.
     */
    var filterList: MutableList<TimesheetStatus> = mutableListOf()

    /**
     * Distances in meters keyed by org location id, filled by calculateDistance. Entries are kept
     * for the adapter's lifetime; this class never removes them.
     */
    private val distanceCache: HashMap<Long, Float> = hashMapOf()

    init {
        // RecyclerView throws if stable ids are switched on after an observer has registered, so
        // this is done during construction.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Each view type maps to its own layout and holder; an unknown type throws instead of
        // returning a holder.
        return when (viewType) {
            TYPE_HEADER_LOCATION -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.subrequirements_header_location, parent, false)
                HeaderLocationViewHolder(view)
            }

            TYPE_HEADER_DATE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.subrequirements_header, parent, false)
                HeaderViewHolder(view)
            }

            TYPE_HEADER_EVENT -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.subrequirements_header_event, parent, false)
                HeaderEventViewHolder(view)
            }

            TYPE_ITEM -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.subrequirements_item, parent, false)
                ItemViewHolder(view)
            }

            TYPE_TODAY_SEPARATOR -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.subrequirements_today_separator, parent, false)
                SeparatorViewHolder(view)
            }
            else -> throw Exception("Invalid view type ...")
        }
    }

    override fun getItemCount(): Int {
        return itemsWithHeaders.size
    }

    override fun getItemViewType(position: Int): Int {
        // Each display entry has exactly one class, so the order of these checks does not change
        // the result; anything unmatched is treated as a subrequirement row.
        return when {
            isPositionHeaderLocation(position) -> TYPE_HEADER_LOCATION
            isPositionHeaderDate(position) -> TYPE_HEADER_DATE
            isPositionHeaderEvent(position) -> TYPE_HEADER_EVENT
            isPositionSeparator(position) -> TYPE_TODAY_SEPARATOR
            else -> TYPE_ITEM
        }
    }

    /**
     * Ids must stay fixed per row because stable ids are on and itemPosition finds rows by id.
     * Date header ids come from the date, event and location header ids are negative, so they never
     * equal a row's subrequirement id, and the single separator uses Long.MIN_VALUE.
     */
    override fun getItemId(position: Int): Long {
        return when (itemsWithHeaders[position]) {
            is SubrequirementAllData -> (itemsWithHeaders[position] as SubrequirementAllData).subrequirement.id.absoluteValue
            is HeaderItemDate -> (itemsWithHeaders[position] as HeaderItemDate).id
            is HeaderItemEvent -> (itemsWithHeaders[position] as HeaderItemEvent).headerId
            is HeaderItemLocation -> (itemsWithHeaders[position] as HeaderItemLocation).locationId * -1
            is SeparatorItem -> Long.MIN_VALUE
            else -> RecyclerView.NO_ID
        }
    }

    /**
     * Returns the date of the section that contains position. A negative position is logged and
     * gives 0; a position past the end is clamped to the last entry. From there it walks back to
     * the nearest date header. At the separator it steps forward once if an entry past it lies
     * before the last index, because the separator sits just ahead of a date header; otherwise it
     * keeps going back. Example: for [Header D1, row, Separator, Header D2, row], position 2 gives
     * D2 and position 1 gives D1.
     */
    fun getDateByPosition(position: Int): Long {
        val list = itemsWithHeaders.toList()
        if (position < 0) {
            AnalyticsEvents.logException(InvalidParameterException("Position must be greater than or equal 0"))
            return 0
        }
        var auxPosition = if (position >= list.size) list.size - 1 else position
        var index = auxPosition
        var item = list[index]
        while (item !is HeaderItemDate) {
            if (item is SeparatorItem) {
                if (auxPosition + 1 < list.size - 1) {
                    index = ++auxPosition
                } else if (auxPosition > 0) {
                    index = --auxPosition
                } else {
                    return today.timeInMillis
                }
            } else if (auxPosition > 0) {
                index = --auxPosition
            } else {
                return today.timeInMillis
            }
            item = list[index]
        }
        return item.date
    }

    /**
     * Picks the date header whose date is nearest by absolute difference; minByOrNull keeps the
     * first on a tie. If that header directly follows the separator, the separator's position is
     * returned so scrolling there shows the separator as well. Returns 0 when there are no date
     * headers.
     */
    fun getPositionByDate(date: Long): Int {
        return itemsWithHeaders
            .filterIsInstance<HeaderItemDate>()
            .minByOrNull { header ->
                (header.date - date).absoluteValue
            }
            ?.let { closest ->
                itemsWithHeaders.indexOf(closest).let { idx ->
                    if (idx - 1 == getSeparatorPosition())
                        getSeparatorPosition()
                    else idx
                }
            } ?: 0
    }

    private fun isPositionHeaderDate(position: Int): Boolean =
        itemsWithHeaders[position] is HeaderItemDate

    private fun isPositionHeaderEvent(position: Int): Boolean =
        itemsWithHeaders[position] is HeaderItemEvent

    private fun isPositionSeparator(position: Int): Boolean =
        itemsWithHeaders[position] is SeparatorItem

    private fun isPositionHeaderLocation(position: Int): Boolean =
        itemsWithHeaders[position] is HeaderItemLocation

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Separator holders carry no data, so they are not bound.
        if (holder is ItemViewHolder) {
            val subrequirement = itemsWithHeaders[position] as SubrequirementAllData
            bindSubrequirement(holder, subrequirement)
        } else if (holder is HeaderViewHolder) {
            val headerItemDate = itemsWithHeaders[position] as HeaderItemDate
            bindHeaderDate(holder, headerItemDate)
        } else if (holder is HeaderEventViewHolder) {
            val headerItemEvent = itemsWithHeaders[position] as HeaderItemEvent
            bindHeaderEvent(holder, headerItemEvent)
        } else if (holder is HeaderLocationViewHolder) {
            val headerItemLocation = itemsWithHeaders[position] as HeaderItemLocation
            bindHeaderLocation(holder, headerItemLocation)
        }
    }

    private fun bindHeaderDate(
        holder: HeaderViewHolder,
        headerItemDate: HeaderItemDate
    ) {
        holder.leftText.text = headerItemDate.leftText
        holder.rightText.text = headerItemDate.rightText
        // A date header gets the outer top shadow unless it is first, directly after the
        // separator, or directly after a location header; in those cases it gets the inner shadow
        // instead. Its position is found again from its stable id. The == 0 and != 0 tests come
        // before the position - 1 lookup, so the previous-entry check never reads index -1.
        visibleOrGone(
            holder.topShadow,
            itemPosition(holder.itemId) != getSeparatorPosition() + 1 &&
                itemPosition(holder.itemId) != 0 &&
                !isPositionHeaderLocation(itemPosition(holder.itemId) - 1)
        )
        visibleOrInvisible(
            holder.topInnerShadow,
            itemPosition(holder.itemId) == getSeparatorPosition() + 1 ||
                itemPosition(holder.itemId) == 0 ||
                isPositionHeaderLocation(itemPosition(holder.itemId) - 1)
        )
        updatePastBackground(headerItemDate.date, holder.view)
    }

    private fun bindHeaderEvent(
        holder: HeaderEventViewHolder,
        headerItemEvent: HeaderItemEvent
    ) {
        holder.leftText.text = headerItemEvent.leftText
        holder.rightText.text = headerItemEvent.rightText
        updatePastBackground(headerItemEvent.date, holder.view)
    }

    private fun bindHeaderLocation(
        holder: HeaderLocationViewHolder,
        headerItemLocation: HeaderItemLocation
    ) {
        holder.leftText.text = headerItemLocation.leftText
        holder.rightText.text = null

        // The right text becomes the formatted distance in parentheses followed by the location
        // name; for example "2 km" and "Depot" give "(2 km) Depot". trim drops the trailing space
        // when there is no name, and with no distance only the name remains.
        val headerText = StringBuilder()

        calculateDistance(headerItemLocation.orgLocation)?.let { distInMeters ->
            headerText.append(
                "(${
                    callback.toFormattedDistance(
                        distInMeters.toDouble()
                    )
                }) "
            )
        }

        headerItemLocation.rightText?.let { headerText.append(it) }
        holder.rightText.text = headerText.trim()
        // Only the first entry of the list drops the top shadow.
        visibleOrGone(holder.topShadow, itemPosition(holder.itemId) != 0)
        updatePastBackground(date = 0, holder.view)
    }

    /**
     * Returns the cached value when the org location id is already cached. Otherwise it computes a
     * distance only when the device location and both map coordinates are known;
     * Location.distanceBetween writes the meters into the first slot of the result array. When any
     * input is missing it returns null and caches nothing.
     */
    private fun calculateDistance(orgLocation: OrgLocation?): Float? {
        orgLocation?.id?.let {
            if (distanceCache.containsKey(it)) {
                return distanceCache[it]
            }
        }
        val mapLat = orgLocation?.mapLat
        val mapLng = orgLocation?.mapLng
        var distInMeters: Float? = null
        location?.also { loc ->
            if (orgLocation != null && mapLat != null && mapLng != null) {
                FloatArray(3).let {
                    Location.distanceBetween(
                        mapLat,
                        mapLng,
                        loc.latitude,
                        loc.longitude,
                        it
                    )
                    distInMeters = it.first()
                    distanceCache[orgLocation.id] = distInMeters ?: 0f
                }
            }
        }
        return distInMeters
    }

    private fun bindSubrequirement(
        holder: ItemViewHolder,
        subrequirementAllData: SubrequirementAllData
    ) {
        // Every listener and visibility is set on every bind, including clearing the note
        // listeners, because holders are recycled and would otherwise keep another row's state.
        val subrequirement = subrequirementAllData.subrequirement

        val calendarFrom = Calendar.getInstance()
        val calendarTo = Calendar.getInstance()

        updatePastBackground(subrequirement.dateFrom, holder.view)

        calendarFrom.time = Date(subrequirement.timeFrom)
        calendarTo.time = Date(subrequirement.timeTo)

        val fromStr = SpannableString(toFormattedTime(subrequirement.timeFrom))
        val toStr = SpannableString(toFormattedTime(subrequirement.timeTo))

        // With location headers on, the role slot shows the event name and its visibility is left
        // as it is; otherwise withRoleName shows the role name or hides the slot.
        if (!withLocationHeaders) {
            if (withRoleName) {
                holder.role.text = subrequirement.roleName
                holder.role.isVisible = true
            } else {
                holder.role.isGone = true
            }
        } else {
            holder.role.text = subrequirementAllData.event.name
        }

        holder.timeFrom.text = fromStr
        holder.timeTo.text = toStr

        // Apply and no both log the tap, put the row into progress (which rebinds it so the
        // progress view replaces the buttons), then ask the callback to send the new status.
        holder.btnApply.setOnClickListener {
            AnalyticsEvents.logEventWithSubrequirementId(
                "clicked_apply_subrequirement",
                subrequirement.id
            )
            updateProgress(subrequirement.id, true)
            callback.sendStatus(subrequirementAllData, TimesheetStatus.APPLIED)
        }

        holder.btnNo.setOnClickListener {
            AnalyticsEvents.logEventWithSubrequirementId(
                "clicked_no_subrequirement",
                subrequirement.id
            )
            updateProgress(subrequirement.id, true)
            callback.sendStatus(subrequirementAllData, TimesheetStatus.REJECTED)
        }

        visibleOrGone(holder.btnNo, withNoButton)
        // The note button and the row icon both open the note dialog, but only when notes exist;
        // otherwise both listeners are removed.
        val displayingNote = !subrequirement.notes.isNullOrEmpty()
        visibleOrGone(holder.noteButton, displayingNote)

        if (displayingNote) {
            holder.noteButton.setOnClickListener {
                callback.showNoteDialog(
                    subrequirementAllData
                )
            }

            holder.icon.setOnClickListener {
                callback.showNoteDialog(
                    subrequirementAllData
                )
            }
        } else {
            holder.noteButton.setOnClickListener(null)

            holder.icon.setOnClickListener(null)
        }

        val status = subrequirementAllData.timesheetStatus
        val filledTimesheetUploadStatus = subrequirementAllData.filledTimesheet?.uploaded
        updateItemTimesheetState(
            subrequirementAllData,
            status,
            subrequirementAllData.timesheet,
            filledTimesheetUploadStatus,
            holder
        )

        // Total worked time is shown only for ASSIGNED rows whose timesheet has orgApproval set
        // and a total. totalTime is passed to toFormattedMinutesTime as minutes.
        val requireApproval = subrequirementAllData.timesheet?.orgApproval ?: false
        val totalTime = subrequirementAllData.timesheet?.totalTime?.toLong()
        visibleOrGone(
            holder.timesheetTotalTimeLayout,
            status == TimesheetStatus.ASSIGNED && requireApproval && totalTime != null
        )
        totalTime?.also { minutes ->
            holder.timesheetTotalTime.text = toFormattedMinutesTime(minutes)
        }
        val context = holder.itemView.context
        // The icon is drawn from the whole start and end hours: 08:30 to 17:15 gives 8 and 17. It
        // is then tinted by multiplying with light grey.
        val hourStart = calendarFrom[Calendar.HOUR_OF_DAY]
        val hourEnd = calendarTo[Calendar.HOUR_OF_DAY]
        val icon =
            HoursClockBackground(
                context,
                hourStart,
                hourEnd
            )

        icon.setTimesheetStatus(status, inPast = inPast(subrequirement.dateFrom))

        icon.setColorFilter(0xFFCCCCCC.toInt(), PorterDuff.Mode.MULTIPLY)
        holder.icon.setImageDrawable(icon)

        // The detail button shows only when withStatus is off and the row is PENDING or NOTIFIED.
        // buttonsContainer requires withStatus on, so the two never show together.
        visibleOrGone(
            holder.detailContainer,
            !withStatus && (status == TimesheetStatus.PENDING || status == TimesheetStatus.NOTIFIED)
        )

        holder.detailButton.setOnClickListener {
            callback.itemClicked(subrequirementAllData)
        }
    }

    private fun updatePastBackground(
        date: Long,
        view: View
    ) {
        view.setBackgroundResource(R.color.white)
    }

    /**
     * Sets a row's status area: the row click, which of status, buttons or progress is visible,
     * the switch button, status text, colour and icon, and the fill-timesheet block.
     */
    private fun updateItemTimesheetState(
        subrequirementAllData: SubrequirementAllData,
        status: TimesheetStatus,
        timesheet: Timesheet?,
        filledTimesheetUploadStatus: Boolean?,
        holder: ItemViewHolder
    ) {
        val inProgress = inProgressList.contains(subrequirementAllData.subrequirement.id)

        if (itemClickable) {
            holder.view.setOnClickListener {
                AnalyticsEvents.logEventWithEventId(
                    "clicked_event_detail",
                    subrequirementAllData.event.id
                )
                callback.itemClicked(subrequirementAllData)
            }
        }

        val inPast = inPast(subrequirementAllData.subrequirement.dateFrom)
        // statusContainer hides only while the row is in progress. The apply/no buttons need a row
        // not in the past, still PENDING or NOTIFIED, not in progress, and withStatus on.
        visibleOrGone(holder.statusContainer, !inProgress)
        visibleOrGone(
            holder.buttonsContainer,
            !inPast &&
                (status == TimesheetStatus.PENDING || status == TimesheetStatus.NOTIFIED) &&
                !inProgress &&
                withStatus
        )
        visibleOrGone(holder.progressContainer, inProgress)

        // The switch button lets a future row that has been answered flip its answer. REJECTED
        // goes to APPLIED with the retry image and apply hint; APPLIED goes to REJECTED with the
        // cross image and reject hint. The status is the one captured at this bind.
        visibleOrGone(
            holder.btnSwitch,
            !inPast &&
                (status == TimesheetStatus.APPLIED || status == TimesheetStatus.REJECTED) &&
                withStatus
        )
        holder.btnSwitch.setOnClickListener {
            AnalyticsEvents.logEventWithSubrequirementId(
                "clicked_switch_subrequirement",
                subrequirementAllData.subrequirement.id
            )
            updateProgress(subrequirementAllData.subrequirement.id, true)
            callback.sendStatus(
                subrequirementAllData,
                if (status == TimesheetStatus.REJECTED) {
                    TimesheetStatus.APPLIED
                } else {
                    TimesheetStatus.REJECTED
                }
            )
        }
        holder.btnSwitch.setImageResource(
            if (status == TimesheetStatus.REJECTED) {
                R.drawable.retry_green
            } else {
                R.drawable.cross_red
            }
        )
        holder.btnSwitch.contentDescription =
            holder.view.resources.getString(
                if (status == TimesheetStatus.REJECTED) {
                    R.string.hint_apply
                } else {
                    R.string.hint_reject
                }
            )

        // ASSIGNED and RESERVED are shown green and every other status dimmed.
        val statusColor = ContextCompat.getColor(
            holder.itemView.context,
            when (status) {
                TimesheetStatus.ASSIGNED,
                TimesheetStatus.RESERVED -> R.color.green

                else -> R.color.black_35
            }
        )

        // Approved ASSIGNED rows read completed, rows still awaiting an answer read N/A, and
        // others show the status's own text.
        holder.statusText.text = when {
            status == TimesheetStatus.ASSIGNED &&
                timesheet != null &&
                timesheet.orgApproval -> "completed"

            status == TimesheetStatus.PENDING ||
                status == TimesheetStatus.NOTIFIED -> "N/A"

            else -> status.status
        }
        holder.statusText.setTextColor(statusColor)

        // Statuses without an icon get 0, which clears any drawable left over from a recycled row.
        val imgResource = when (status) {
            TimesheetStatus.ASSIGNED,
            TimesheetStatus.RESERVED -> R.drawable.ic_tick_green_small

            TimesheetStatus.UNKNOWN -> R.drawable.unknown_grey_small
            TimesheetStatus.CANCELLED -> R.drawable.cancelled_grey_small
            TimesheetStatus.APPLIED -> R.drawable.tick_grey_small
            TimesheetStatus.REJECTED -> R.drawable.block_grey_small
            else -> 0
        }
        holder.statusText.setCompoundDrawablesWithIntrinsicBounds(imgResource, 0, 0, 0)

        // The fill block needs fillTimesheets on, a start at most 15 minutes ahead or already
        // passed, a timesheet without orgApproval, and ASSIGNED or RESERVED status. Example: a
        // 10:00 start makes it available after 09:45.
        val fillTimesheet =
            fillTimesheets &&
                subrequirementAllData.subrequirement.inPast() &&
                timesheet != null &&
                !timesheet.orgApproval &&
                (
                    status == TimesheetStatus.ASSIGNED ||
                        status == TimesheetStatus.RESERVED
                    )

        visibleOrGone(holder.fillTimesheetContainer, fillTimesheet)

        // Status text is hidden when the fill block takes its place, or for future rows awaiting
        // an answer, whose buttons take its place.
        visibleOrGone(
            holder.statusText,
            !(
                fillTimesheet || (
                    !inPast &&
                        (
                            status == TimesheetStatus.NOTIFIED ||
                                status == TimesheetStatus.PENDING
                            )
                    )
                )
        )

        // A filled timesheet that exists but is not uploaded turns the button into an upload
        // retry. With no filled timesheet (null), or one already uploaded, it opens the form to
        // fill one.
        if (filledTimesheetUploadStatus == false) {
            holder.fillTimesheetButton.text = holder.view.context.getString(R.string.upload_pending)
            holder.fillTimesheetButton.setOnClickListener { callback.uploadFilledTimesheet() }
        } else {
            holder.fillTimesheetButton.text = holder.view.context.getString(R.string.fill_timesheet)
            holder.fillTimesheetButton.setOnClickListener {
                callback.fillTimesheet(subrequirementAllData)
            }
        }
    }

    // Start time (timeFrom holds the date too) minus 15 minutes, compared against the current time
    private fun Subrequirement.inPast(): Boolean =
        timeFrom - 900_000 < System.currentTimeMillis()

    /**
     * sortedBy is stable, so each later sort becomes the primary key and earlier ones break ties.
     * Rows end up ordered by date and then start time; with location headers, by distance, then
     * org location id, then date and time. compareValues puts null first, so rows with no known
     * distance lead. Example: on one date, starts of 10:00 and 08:00 give 08:00 first.
     */
    fun updateItems(items: List<SubrequirementAllData>) {
        this.items.clear()
        if (withLocationHeaders) {
            this.items.addAll(
                items
                    .sortedBy { it.subrequirement.timeFrom }
                    .sortedBy { it.subrequirement.dateFrom }
                    .sortedBy { it.event.orgLocationId }
                    .sortedWith { a, b -> // distance sorting
                        compareValues(
                            calculateDistance(a.orgLocation),
                            calculateDistance(b.orgLocation)
                        )
                    }
            )
        } else {
            this.items.addAll(
                items
                    .sortedBy { it.subrequirement.timeFrom }
                    .sortedBy { it.subrequirement.dateFrom }
            )
        }

        regenerateItems()
    }

    /**
     * The passes run in a fixed order: location on the bare rows, then date, then event. Each
     * later pass restarts its grouping at headers from earlier passes, so dates restart under each
     * location and events restart under each date. Keyword filtering happens only in the location
     * pass and status filtering only in the date pass.
     */
    private fun regenerateItems() {
        itemsWithHeaders.clear()
        itemsWithHeaders.addAll(items)

        if (withLocationHeaders) {
            generateHeadersByLocation()
        }
        if (withDateHeaders) {
            generateHeadersByDate()
        }
        if (withEventHeaders) {
            generateHeadersByEvent()
        }
        notifyDataSetChanged()
    }

    /**
     * Toggles each given status in filterList. An empty list means show everything, so it is first
     * expanded to six statuses. UNKNOWN is not among them, so from then on UNKNOWN rows are
     * hidden. Example: switchFilter(REJECTED) on an empty list leaves five statuses and hides
     * rejected rows. Removing all six empties the list, which shows everything again.
     */
    fun switchFilter(vararg statuses: TimesheetStatus) {
        if (filterList.isEmpty()) {
            filterList.apply {
                add(TimesheetStatus.APPLIED)
                add(TimesheetStatus.ASSIGNED)
                add(TimesheetStatus.REJECTED)
                add(TimesheetStatus.CANCELLED)
                add(TimesheetStatus.PENDING)
                add(TimesheetStatus.NOTIFIED)
            }
        }
        statuses.forEach {
            if (filterList.contains(it)) {
                filterList.remove(it)
                Timber.d("$it status removed")
            } else {
                filterList.add(it)
                Timber.d("$it status added")
            }
        }
        regenerateItems()
    }

    /**
     * Negating the absolute sum keeps event header ids at zero or below, apart from row ids, which
     * getItemId makes non-negative. Example: dateFrom 1000 and event id 2 give 1000 + 131072 =
     * 132072, so the id is -132072.
     */
    private fun createEventHeaderId(item: SubrequirementAllData): Long =
        ((item.subrequirement.dateFrom + (item.event.id shl 16)).absoluteValue * -1)

    /**
     * Inserts an event header before each run of rows with the same event id. A date header ends
     * the run, so an event spanning several dates gets a header under each date. The right text is
     * the location name, or the organization name when there is no location.
     */
    private fun generateHeadersByEvent() {
        var currentEvent: Long? = null
        val list = mutableListOf<Any>()
        itemsWithHeaders.forEach { item ->
            if (item is HeaderItemDate) {
                currentEvent = null
            } else if (item is SubrequirementAllData) {
                val nextEvent = item.event.id

                if (currentEvent == null || currentEvent != nextEvent) {
                    currentEvent = item.event.id
                    list.add(
                        HeaderItemEvent(
                            leftText = item.event.name,
                            rightText = item.orgLocation?.name ?: item.organization?.name,
                            date = item.subrequirement.dateFrom,
                            headerId = createEventHeaderId(item)
                        )
                    )
                }
            }
            list.add(item)
        }
        itemsWithHeaders.clear()
        itemsWithHeaders.addAll(list)
    }

    /**
     * Runs first, so it sees only rows. A row failing isInKeywords is dropped by skipping its add.
     * A location header is inserted whenever the org location id differs from that of the previous
     * kept row.
     */
    private fun generateHeadersByLocation() {
        var currentLocation: Long? = null
        val list = mutableListOf<Any>()

        itemsWithHeaders.forEach { item ->
            if (item is HeaderItemDate || item is HeaderItemEvent) {
                currentLocation = null
            } else if (item is SubrequirementAllData) {
                if (!isInKeywords(item)) {
                    return@forEach
                }

                val nextLocation = item.event.orgLocationId

                if (currentLocation == null || currentLocation != nextLocation) {
                    currentLocation = nextLocation

                    list += HeaderItemLocation(
                        leftText = item.organization?.name,
                        rightText = item.orgLocation?.name,
                        locationId = nextLocation,
                        orgLocation = item.orgLocation
                    )
                }
            }

            list += item
        }
        itemsWithHeaders.clear()
        itemsWithHeaders.addAll(list)
    }

    private fun isInFilter(item: SubrequirementAllData): Boolean {
        if (filterList.isEmpty()) {
            return true
        }

        // RESERVED is checked as APPLIED, so the APPLIED toggle covers both.
        val status = when (item.timesheetStatus) {
            TimesheetStatus.RESERVED -> TimesheetStatus.APPLIED
            else -> item.timesheetStatus
        }

        if (!filterList.contains(status)) {
            return false
        }

        return true
    }

    /**
     * Rebuilds from the stored rows so every row is checked again; keywords filter only while
     * withLocationHeaders is on.
     */
    fun applyKeywords(keywords: String?) {
        this.keywords = keywords
        regenerateItems()
    }

    private fun isInKeywords(item: SubrequirementAllData): Boolean {
        // A row matches when any of these texts contains keywords, ignoring case; checking stops
        // at the first hit.
        if (keywords.isNullOrEmpty()) {
            return true
        }
        if (checkKeywords(item.subrequirement.keywords)) {
            return true
        }
        if (checkKeywords(item.organization?.name)) {
            return true
        }
        if (checkKeywords(item.orgLocation?.name)) {
            return true
        }
        if (checkKeywords(item.orgLocation?.streetName)) {
            return true
        }
        if (checkKeywords(item.orgLocation?.town)) {
            return true
        }
        if (checkKeywords(item.orgLocation?.postCode)) {
            return true
        }
        if (checkKeywords(item.orgLocation?.county)) {
            return true
        }
        if (checkKeywords(item.orgLocation?.locationType)) {
            return true
        }
        if (checkKeywords(item.event.name)) {
            return true
        }
        if (checkKeywords(item.event.notes)) {
            return true
        }
        if (checkKeywords(item.subrequirement.notes)) {
            return true
        }
        if (checkKeywords(item.subrequirement.subrequirementCode)) {
            return true
        }

        return false
    }

    /**
     * Reached only after isInKeywords has returned early for null or empty keywords, so keywords
     * is non-null here. A null value never matches.
     */
    private fun checkKeywords(value: String?) = value?.contains(keywords!!, true) == true

    /**
     * Drops rows outside filterList, inserts a date header whenever dateFrom changes, and places
     * one separator. A location header resets the current date, so each location group restarts
     * its dates. Header ids add a running count to the date, so the same date D under two
     * locations gets ids D and D + 1.
     */
    private fun generateHeadersByDate() {
        var currentDate: Long? = null
        val list = mutableListOf<Any>()
        var added = false
        var headerCount = 0L
        itemsWithHeaders.forEach { item ->
            if (item is HeaderItemLocation) {
                currentDate = null
            } else if (item is SubrequirementAllData) {
                if (!isInFilter(item)) {
                    return@forEach
                }

                // The separator goes right before the first kept row dated after today. If that
                // row starts a new date, the separator also comes before the header added for it
                // in the same step.
                if (withTodaySeparator && !added) {
                    if (today.timeInMillis < item.subrequirement.dateFrom) {
                        list.add(SeparatorItem(null))
                        added = true
                    }
                }

                val nextDate = item.subrequirement.dateFrom

                if (currentDate == null || currentDate != nextDate) {
                    currentDate = item.subrequirement.dateFrom
                    list.add(
                        HeaderItemDate(
                            leftText = toFormattedDate(nextDate),
                            rightText = "",
                            date = nextDate,
                            id = nextDate + headerCount
                        )
                    )
                    headerCount++
                }
            }
            list.add(item)
        }
        // When no row is dated after today, the separator ends the list.
        if (!added && withTodaySeparator) {
            list.add(SeparatorItem(null))
        }
        itemsWithHeaders.clear()
        itemsWithHeaders.addAll(list)
    }

    /**
     * Gives -1 when there is no separator, and then getSeparatorPosition() + 1 is 0 in
     * bindHeaderDate.
     */
    fun getSeparatorPosition() =
        itemsWithHeaders.indexOfLast { it is SeparatorItem }

    fun isFilterOn(status: TimesheetStatus): Boolean {
        // An empty list means no filter, so every status reports as on.
        return filterList.isEmpty() || filterList.contains(status)
    }

    /**
     * Marks or unmarks a row as awaiting a status change and rebinds it. The row is found by
     * stable id, and itemPosition gives -1 when no entry has that id.
     */
    fun updateProgress(
        subrequirementId: Long,
        inProgress: Boolean
    ) {
        if (inProgress) {
            inProgressList.add(subrequirementId)
        } else {
            inProgressList.remove(subrequirementId)
        }

        Timber.d("$inProgressList")
        notifyItemChanged(itemPosition(subrequirementId))
    }

    /**
     * Linear scan comparing stable ids; returns -1 when nothing matches.
     */
    private fun itemPosition(itemId: Long): Int {
        for (i in itemsWithHeaders.indices) {
            if (getItemId(i) == itemId) {
                return i
            }
        }
        return -1
    }

    /**
     * date is the dateFrom of the first row under the header, and headerId comes from
     * createEventHeaderId.
     */
    data class HeaderItemEvent(
        val leftText: String,
        val rightText: String?,
        val date: Long,
        val headerId: Long
    )

    /**
     * id is the date plus the running header count from generateHeadersByDate.
     */
    data class HeaderItemDate(
        val leftText: String,
        val rightText: String?,
        val date: Long,
        val id: Long
    )

    /**
     * locationId is the event's org location id and is negated into the stable id; orgLocation is
     * used again for the distance at bind time.
     */
    data class HeaderItemLocation(
        val leftText: String?,
        val rightText: String?,
        val locationId: Long,
        val orgLocation: OrgLocation?
    )

    data class SeparatorItem(val ignored: Any?)

    class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val timeFrom: TextView = view.findViewById(R.id.timeFrom)
        val timeTo: TextView = view.findViewById(R.id.timeTo)
        val role: TextView = view.findViewById(R.id.role)
        val icon: ImageView = view.findViewById(R.id.icon)

        val btnApply: Button = view.findViewById(R.id.btnApply)
        val btnNo: Button = view.findViewById(R.id.btnNo)
        val btnSwitch: ImageButton = view.findViewById(R.id.btnSwitch)
        val statusText: TextView = view.findViewById(R.id.statusText)

        val buttonsContainer: ViewGroup = view.findViewById(R.id.buttonsContainer)
        val statusContainer: ViewGroup = view.findViewById(R.id.statusContainer)

        val noteButton: View = view.findViewById(R.id.noteButton)
        val progressContainer: View = view.findViewById(R.id.progressContainer)
        val statusButtonsContainer: View = view.findViewById(R.id.status_button_container)
        val detailButton: View = view.findViewById(R.id.detail_button)
        val detailContainer: View = view.findViewById(R.id.detail_container)

        val fillTimesheetButton: Button = view.findViewById(R.id.fill_timesheet_button)
        val fillTimesheetContainer: View = view.findViewById(R.id.fill_timesheet_container)

        val timesheetTotalTime: TextView = view.findViewById(R.id.timesheet_total_time)
        val timesheetTotalTimeLayout: LinearLayout =
            view.findViewById(R.id.timesheet_total_time_layout)
    }

    class HeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val leftText: TextView = view.findViewById(R.id.textLeft)
        val rightText: TextView = view.findViewById(R.id.textRight)
        val topShadow: View = view.findViewById(R.id.topShadow)
        val topInnerShadow: View = view.findViewById(R.id.topInnerShadow)
    }

    class HeaderLocationViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val leftText: TextView = view.findViewById(R.id.textLeft)
        val rightText: TextView = view.findViewById(R.id.textRight)
        val topShadow: View = view.findViewById(R.id.topShadow)
    }

    class HeaderEventViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val leftText: TextView = view.findViewById(R.id.textLeft)
        val rightText: TextView = view.findViewById(R.id.textRight)
    }

    class SeparatorViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Receives row actions. After sendStatus the row stays in progress until updateProgress is
     * called with false.
     */
    interface Callback {
        fun itemClicked(subrequirementAllData: SubrequirementAllData)
        fun sendStatus(
            subrequirementAllData: SubrequirementAllData,
            timesheetStatus: TimesheetStatus
        )
        fun showNoteDialog(subrequirementAllData: SubrequirementAllData)
        fun fillTimesheet(subrequirementAllData: SubrequirementAllData)
        fun uploadFilledTimesheet()

        /**
         * distance is in meters, as returned by calculateDistance.
         */
        fun toFormattedDistance(distance: Double): String {
            return "" // default dummy implementation
        }
    }

    /**
     * View type ids only need to be distinct; getItemViewType and onCreateViewHolder share them.
     */
    companion object {
        private const val TYPE_HEADER_DATE = 2
        private const val TYPE_ITEM = 1
        private const val TYPE_HEADER_EVENT = 0
        private const val TYPE_HEADER_LOCATION = 5
        private const val TYPE_TODAY_SEPARATOR = 4
    }
}
