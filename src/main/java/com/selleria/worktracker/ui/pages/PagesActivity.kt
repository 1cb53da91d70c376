/*
 * Shows news pages either as a list or as a single page rendered in a WebView. A page id extra of
 * -1, or no id, starts list mode: the adapter is filled from the presenter with read pages marked
 * from the stored set, and tapping an item loads its detail in place. Any other id loads that page
 * directly, and no adapter is created. Viewing a page records it as read, and in list mode Back or
 * the toolbar's up button returns from a page to the list.
 */
package com.selleria.worktracker.ui.pages

import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.data.Page
import com.selleria.worktracker.io.db.data.PageDetail
import com.selleria.worktracker.ui.common.BaseActivity

import kotlinx.android.synthetic.main.activity_pages.*

import org.koin.android.ext.android.inject

class PagesActivity: BaseActivity(), PagesAdapter.Callback {

    private val presenter: PagesPresenter by inject()
    /**
     * -1 means list mode; the value is fixed in onInitViews and not changed afterwards, so
     * onBackPressed uses it to tell the two modes apart.
     */
    private var pageId: Long = -1
    /**
     * This is only initialized in list mode, which is why showPage checks isInitialized before
     * touching it.
     */
    lateinit var adapter: PagesAdapter

    override fun onSetContentView(): Int = R.layout.activity_pages

    override fun onInitViews(savedInstanceState: Bundle?) {
        pageId = intent.getLongExtra(KEY_PAGE_ID, -1)
        initToolbar()

        if (pageId == -1L) {
            initList()
        } else {
            loadPage(pageId)
        }
    }

    override fun initDisposables() {
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.findViewById<TextView>(R.id.title).text = getString(R.string.title_important_news)
    }

    private fun initList() {
        showLoading(true)
        adapter = PagesAdapter(this).also {
            it.readStatusSet = presenter.getReadPages()
        }

        page_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        page_list.adapter = adapter
        page_list.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        // showList runs straight away while the request is still pending, so the list view is
        // visible under the loading indicator until the result arrives.
        loadList()
        showList()
    }

    override fun itemClicked(page: Page) {
        loadPage(page.id)
    }

    private fun loadList() {
        disposables.add(presenter.loadPages().subscribe { result ->
            val list = result.data
            if (result.isSuccessful() && list != null) {
                adapter.updateItems(list)
            } else {
                // Without a list there is nothing to show, so the activity closes; by contrast, a
                // failed single page in loadPage only shows a toast.
                Toast.makeText(this@PagesActivity, "Pages are not available", Toast.LENGTH_SHORT).show()
                finish()
            }
            showLoading(false)
        })
    }

    private fun loadPage(pageId: Long) {
        showLoading(true)
        disposables.add(presenter.loadPageDetail(pageId).subscribe { result ->
            val page = result.data
            if (result.isSuccessful() && page != null) {
                showPage(page)
            } else {
                Toast.makeText(this@PagesActivity, "Page is not available", Toast.LENGTH_SHORT).show()
            }
            showLoading(false)
        })
    }

    private fun showList() {
        toolbar.findViewById<TextView>(R.id.title).text = getString(R.string.title_important_news)
        // Loading a blank page clears the previous page's content before the WebView is hidden.
        page_web_view.loadUrl("about:blank")
        page_web_view.visibility = View.GONE
        page_list.visibility = View.VISIBLE
    }

    private fun showPage(page: PageDetail) {
        // The page's HTML is rendered from memory with a UTF-8 MIME type; because the encoding
        // argument is null, the data is not treated as base64.
        page_web_view.loadData(
            page.description_text,
            "text/html; charset=UTF-8",
            null
        )
        toolbar.findViewById<TextView>(R.id.title).text = page.name
        page_web_view.visibility = View.VISIBLE
        page_list.visibility = View.GONE
        presenter.readPage(page.id)
        // Refreshing the read set lets the list show the page that was just opened as read when
        // the user goes back to it.
        if (::adapter.isInitialized) {
            adapter.updateReadStatus(presenter.getReadPages())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        when {
            (pageId == -1L && page_list.visibility == View.GONE) -> {
                showList()
            }
            else ->  super.onBackPressed()
        }
    }

    override fun getAssets(): AssetManager {
        return resources.assets
    }

    companion object {

        const val KEY_PAGE_ID = "page_id"

        /**
         * A null pageId stores a null extra, which getLongExtra reads back as the -1 default, so
         * the activity starts in list mode.
         */
        fun getIntent(context: Context, pageId: Long? = null): Intent {
            val intent = Intent(context, PagesActivity::class.java)
            intent.putExtra(KEY_PAGE_ID, pageId)
            return intent
        }
    }
}
