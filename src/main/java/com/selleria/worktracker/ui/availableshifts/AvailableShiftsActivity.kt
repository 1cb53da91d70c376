package com.selleria.worktracker.ui.availableshifts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.doAfterTextChanged

import com.selleria.worktracker.R
import com.selleria.worktracker.ui.availableshifts.fragments.AvailableShiftsFilterFragment
import com.selleria.worktracker.ui.availableshifts.fragments.AvailableShiftsListFragment
import com.selleria.worktracker.ui.common.BaseActivity
import com.selleria.worktracker.utils.visibleOrGone

import org.koin.android.ext.android.inject

/**
 * The filter first; applying it puts the list on top, and Back returns to the filter. Opened for a
 * day of the calendar, the list of that day's shifts shows at once.
 */
class AvailableShiftsActivity : BaseActivity() {

    companion object {
        private const val ARG_DATE = "arg_date"
        private const val ARG_SUBSTATUS = "arg_substatus"
        private const val TAG_FILTER = "available_shifts_filter"
        private const val TAG_LIST = "available_shifts_list"

        fun getIntent(context: Context) = Intent(context, AvailableShiftsActivity::class.java)

        /**
         * Shifts of one day (its midnight), for the day's availability substatus when it has one.
         */
        fun getIntent(context: Context, date: Long, substatus: String?): Intent = getIntent(context)
                .putExtra(ARG_DATE, date)
                .putExtra(ARG_SUBSTATUS, substatus)
    }

    private val presenter: AvailableShiftsPresenter by inject()

    private var date = -1L
    private var substatus: String? = null

    override fun onSetContentView() = R.layout.activity_available_shifts

    override fun onInitFromIntent(intent: Intent) {
        date = intent.getLongExtra(ARG_DATE, -1)
        substatus = intent.getStringExtra(ARG_SUBSTATUS)
    }

    override fun onInitViews(savedInstanceState: Bundle?) {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.title).text = getString(R.string.title_available_shifts)

        findViewById<EditText>(R.id.keywords).doAfterTextChanged { text ->
            listFragment()?.applyKeywords(text.toString())
        }
        supportFragmentManager.addOnBackStackChangedListener { updateKeywords() }

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, AvailableShiftsFilterFragment(), TAG_FILTER)
                    .commitNow()
            if (date != -1L) {
                presenter.filter = AvailableShiftsPresenter.Filter(
                        dateFrom = date,
                        dateTo = date,
                        substatusesHandles = listOfNotNull(substatus),
                        roles = emptyList())
                showList()
            }
        }
        updateKeywords()
    }

    override fun initDisposables() {
    }

    /**
     * The list fragment syncs the presenter's current filter when it resumes. The filter is only
     * hidden under the list, so Back shows the same filter view with its choices.
     */
    fun showList() {
        if (listFragment() != null) return
        // A new list starts without keywords.
        findViewById<EditText>(R.id.keywords).text.clear()
        supportFragmentManager.beginTransaction()
                .hide(supportFragmentManager.findFragmentByTag(TAG_FILTER)!!)
                .add(R.id.fragmentContainer, AvailableShiftsListFragment(), TAG_LIST)
                .addToBackStack(null)
                .commit()
    }

    private fun listFragment() = supportFragmentManager.findFragmentByTag(TAG_LIST) as AvailableShiftsListFragment?

    /**
     * The keyword field belongs to the list, so it shows only while the list is on top.
     */
    private fun updateKeywords() {
        findViewById<EditText>(R.id.keywords).visibleOrGone(supportFragmentManager.backStackEntryCount > 0)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
