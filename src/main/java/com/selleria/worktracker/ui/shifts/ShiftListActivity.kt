/*
 * A screen with a toolbar and a tabbed ViewPager, one page per ShiftTab value; the TabLayout takes
 * its labels from the adapter's page titles. The activity has no subscriptions of its own, so
 * initDisposables subscribes to nothing.
 */
package com.selleria.worktracker.ui.shifts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.selleria.worktracker.R
import com.selleria.worktracker.ui.common.BaseActivity
import com.selleria.worktracker.ui.shifts.ShiftsFilterFragment.ShiftTab

/**
 * One ShiftsFilterFragment per tab: the diary of assigned shifts, and every shift with the status
 * filter.
 */
class ShiftListActivity : BaseActivity() {

    companion object {
        fun getIntent(context: Context) = Intent(context, ShiftListActivity::class.java)
    }

    override fun onSetContentView() = R.layout.activity_shift_list

    override fun onInitViews(savedInstanceState: Bundle?) {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.title).text = getString(R.string.menu_shifts)

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // Only the shown tab is resumed, and a fragment loads its shifts on resume.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // Page count and order follow ShiftTab.values(), so a new enum entry adds a tab; the
            // when in getPageTitle is exhaustive and must then cover it too.
            override fun getCount() = ShiftTab.values().size

            // FragmentPagerAdapter calls this only when it holds no fragment for the position yet;
            // each call makes a fresh instance through getInstance.
            override fun getItem(position: Int) = ShiftsFilterFragment.getInstance(ShiftTab.values()[position])

            override fun getPageTitle(position: Int): CharSequence = getString(
                    when (ShiftTab.values()[position]) {
                        ShiftTab.DIARY -> R.string.tab_shifts_diary
                        ShiftTab.FILTERS -> R.string.tab_shifts_filters
                    })
        }
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(viewPager)
    }

    override fun initDisposables() {
    }
}
