/*
 * Shows pages in a RecyclerView, each row with the page name and an icon chosen by whether the
 * page id is in a set of read ids. Callers push new data through updateItems and updateReadStatus,
 * and each one redraws the whole list. Row taps go to the Callback given at construction.
 */
package com.selleria.worktracker.ui.pages

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.data.Page

class PagesAdapter(val callback: Callback) : RecyclerView.Adapter<PagesAdapter.PageViewHolder>() {

    /**
     * updateItems clears and refills this list instead of keeping the caller's list, so later
     * changes to the passed list do not reach the adapter.
     */
    var items: MutableList<Page> = mutableListOf()
    var readStatusSet: Set<Long> = setOf()

    fun updateItems(items: List<Page>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun updateReadStatus(readStatusSet: Set<Long>) {
        // The set is replaced outright. An empty set shows every page with the unread icon.
        this.readStatusSet = readStatusSet
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.page_list_item, parent, false)
        return PageViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.name
        // The listener captures the item bound here, so a recycled row reports the page it now
        // shows.
        holder.view.setOnClickListener { callback.itemClicked(item) }
        holder.icon.setImageResource(
            if (item.id in readStatusSet) {
                R.drawable.ic_news
            } else {
                R.drawable.ic_news_unread
            }
        )
    }

    class PageViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val icon: ImageView = view.findViewById(R.id.icon)
    }

    interface Callback {
        fun itemClicked(page: Page)
    }
}
