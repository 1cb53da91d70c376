/*
 * A bottom sheet listing notifications from the database through a private RecyclerView adapter.
 * onCreateView subscribes to the notification stream and feeds each emission into the adapter and
 * the empty-state view; that subscription lives in disposables and is cleared in onDestroyView.
 * Row clicks go back to notificationClicked, which may send a read status, then starts an activity
 * or posts an EventBus event and closes the sheet.
 */
package com.selleria.worktracker.ui.dialogs.bottomsheet

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.data.Notification
import com.selleria.worktracker.io.db.data.NotificationAction
import com.selleria.worktracker.io.db.data.NotificationStatus
import com.selleria.worktracker.io.interactor.GetNotificationsInteractor
import com.selleria.worktracker.io.interactor.PutNotificationStatusInteractor
import com.selleria.worktracker.ui.events.detail.EventDetailActivity
import com.selleria.worktracker.ui.pages.PagesActivity
import com.selleria.worktracker.utils.visibleOrGone
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

/**
 * Lists the notifications, newest first. Opening one marks it read on the server and runs its
 * action with the same priority as a tapped push message: event, then availability, page, link.
 */
class NotificationBottomFragment : BottomSheetDialogFragment() {

    /**
     * Posted on the EventBus for an availability notification; DashboardActivity then switches
     * the calendar to edit mode.
     */
    class EventFillAvailability

    companion object {
        private const val TAG = "NotificationBottomFragment"

        fun show(fragmentManager: FragmentManager) {
            // The tag check keeps repeated taps from stacking a second sheet.
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                NotificationBottomFragment().show(fragmentManager, TAG)
            }
        }
    }

    private val getNotificationsInteractor by inject<GetNotificationsInteractor>()
    private val putNotificationStatusInteractor by inject<PutNotificationStatusInteractor>()
    /**
     * Holds the list subscription; clear() rather than dispose() keeps it usable for a new
     * subscription if the view is created again.
     */
    private val disposables = CompositeDisposable()
    /**
     * The adapter is built with the fragment, not the view, so it outlives a destroyed view and is
     * attached again on the next onCreateView.
     */
    private val adapter = NotificationsAdapter(::notificationClicked)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_notifications, container, false)
        val noDataLayout = view.findViewById<View>(R.id.noDataLayout)
        view.findViewById<RecyclerView>(R.id.notificationList).also {
            it.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            it.adapter = adapter
        }
        // The list follows the database, which the dashboard refreshes, so a notification marked
        // read is redrawn as read.
        disposables.add(getNotificationsInteractor.getData(GetNotificationsInteractor.Params())
                .subscribe {
                    // noDataLayout shows only when the emitted list is empty; the adapter still
                    // gets the empty list, so no stale rows remain.
                    noDataLayout.visibleOrGone(it.isEmpty())
                    adapter.updateItems(it)
                })
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    private fun notificationClicked(notification: Notification) {
        // Fire-and-forget, as for a notification opened from a push message.
        if (!notification.isRead()) {
            // The returned subscription is not stored in disposables, so closing the sheet does
            // not cancel the status request.
            putNotificationStatusInteractor
                    .single(PutNotificationStatusInteractor.Params(notification.id, NotificationStatus.READ))
                    .subscribe()
        }
        val action = NotificationAction.fromAction(notification.action)
        val eventId = notification.eventId
        val pageId = notification.apiPageId
        val url = notification.url
        // The branches are tried in order, so an event id above zero wins even when the action is
        // a page or link; a zero or negative id counts as absent.
        when {
            eventId != null && eventId > 0 ->
                startActivity(EventDetailActivity.getIntent(requireContext(), eventId))
            action == NotificationAction.EMPLOYEE_AVAILABILITY ->
                EventBus.getDefault().post(EventFillAvailability())
            // A page or link action whose id or url is missing falls through to else, leaving the
            // sheet open.
            action == NotificationAction.API_PAGE && pageId != null && pageId > 0 ->
                startActivity(PagesActivity.getIntent(requireContext(), pageId))
            action == NotificationAction.WEB_LINK && !url.isNullOrEmpty() ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            // Without an action the sheet stays open.
            else -> return
        }
        // Reached only after one of the branches ran, so the sheet closes once its action has
        // started.
        dismiss()
    }

    private class NotificationsAdapter(
            private val onClick: (Notification) -> Unit
    ) : RecyclerView.Adapter<NotificationsAdapter.ViewHolder>() {

        private var items: List<Notification> = emptyList()

        /**
         * The whole list is replaced and every row rebound, which also redraws the bold or normal
         * name after a read status changes.
         */
        fun updateItems(items: List<Notification>) {
            this.items = items
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.notification_item, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val notification = items[position]
            holder.name.text = notification.name
            // Notifications not yet read stand out in bold.
            holder.name.setTypeface(null, if (notification.isRead()) Typeface.NORMAL else Typeface.BOLD)
            holder.desc.text = notification.descShort
            // The listener captures the notification bound now, so a recycled row reports the item
            // it currently shows.
            holder.itemView.setOnClickListener { onClick(notification) }
        }

        /**
         * Looks up both text views once per holder rather than on each bind.
         */
        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.notificationName)
            val desc: TextView = view.findViewById(R.id.notificationDesc)
        }
    }
}
