/*
 * A screen listing the employee's events with a toolbar title and back arrow. onInitViews wires
 * the RecyclerView to an inner adapter; initDisposables subscribes to the presenter's event stream
 * and then starts a sync, whose database writes come back through the same stream into
 * updateEvents. Tapping a row opens that event's detail screen.
 */
package com.selleria.worktracker.ui.events

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.data.EventAllData
import com.selleria.worktracker.ui.common.BaseActivity
import com.selleria.worktracker.ui.events.detail.EventDetailActivity
import com.selleria.worktracker.utils.toFormattedDate
import com.selleria.worktracker.utils.visibleOrGone

import java.util.Locale

import org.koin.android.ext.android.inject

class EventListActivity : BaseActivity() {

    companion object {
        fun getIntent(context: Context) = Intent(context, EventListActivity::class.java)
    }

    private val presenter: EventListPresenter by inject()
    /**
     * Created with the activity so the RecyclerView set up in onInitViews can use it.
     */
    private val adapter = EventsAdapter()

    override fun onSetContentView() = R.layout.activity_event_list

    override fun onInitViews(savedInstanceState: Bundle?) {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The title goes into a TextView inside the toolbar layout rather than the action bar's
        // own title.
        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.title).text = getString(R.string.menu_events)

        findViewById<RecyclerView>(R.id.eventList).apply {
            layoutManager = LinearLayoutManager(this@EventListActivity, LinearLayoutManager.VERTICAL, false)
            adapter = this@EventListActivity.adapter
            addItemDecoration(DividerItemDecoration(this@EventListActivity, DividerItemDecoration.VERTICAL))
        }
    }

    /**
     * The list follows the database while resumed; the sync started after it writes eventsmy there.
     */
    override fun initDisposables() {
        addDisposables(presenter.loadEvents().subscribe { updateEvents(it) })
        presenter.syncEvents()
    }

    private fun updateEvents(events: List<EventAllData>) {
        adapter.updateItems(events)
        // noDataLayout shows only for an empty list; the adapter is updated either way so old rows
        // are cleared.
        findViewById<TextView>(R.id.noDataLayout).visibleOrGone(events.isEmpty())
    }

    private fun itemClicked(eventAllData: EventAllData) {
        // These are the employee's own events, from eventsmy.
        startActivity(EventDetailActivity.getIntent(this, eventAllData.event.id, true))
    }

    /**
     * An inner class so its rows can call the activity's itemClicked.
     */
    private inner class EventsAdapter : RecyclerView.Adapter<EventViewHolder>() {

        private val items = mutableListOf<EventAllData>()

        /**
         * Copies the given list into its own mutable list, so later changes to the caller's list
         * do not reach the adapter, then rebinds every row.
         */
        fun updateItems(items: List<EventAllData>) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EventViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.event_list_item, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
            val item = items[position]
            val event = item.event
            holder.name.text = event.name
            // An event within one day shows a single date.
            val dateFrom = event.dateFrom.toFormattedDate()
            val dateTo = event.dateTo.toFormattedDate()
            // The comparison is on the formatted text, so different times on the same day still
            // count as equal; otherwise both dates are joined with " - ".
            holder.date.text = if (dateFrom == dateTo) dateFrom else String.format(Locale.getDefault(), "%s - %s", dateFrom, dateTo)
            // Organisation and location names are joined by ", ", skipping either one that is
            // null; with both null the text is empty.
            holder.place.text = listOfNotNull(item.organization?.name, item.orgLocation?.name).joinToString(", ")
            holder.view.setOnClickListener { itemClicked(item) }
        }
    }

    private class EventViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.eventName)
        val date: TextView = view.findViewById(R.id.eventDate)
        val place: TextView = view.findViewById(R.id.eventPlace)
    }
}
