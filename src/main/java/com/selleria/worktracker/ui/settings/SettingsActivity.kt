/*
 * Settings screen that shows its layout under a toolbar with an up arrow and the settings title.
 * getIntent builds the Intent that opens it.
 */
package com.selleria.worktracker.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.selleria.worktracker.R
import com.selleria.worktracker.ui.common.BaseActivity

class SettingsActivity : BaseActivity() {

    companion object {
        fun getIntent(context: Context) = Intent(context, SettingsActivity::class.java)
    }

    override fun onSetContentView(): Int {
        return R.layout.activity_settings
    }

    override fun onInitViews(savedInstanceState: Bundle?) {
        initToolbar()
    }

    override fun initDisposables() {
    }

    private fun initToolbar() {
        // The toolbar is installed as the action bar first, so the up arrow on the next line goes
        // on this toolbar.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The title is set on a TextView inside the toolbar layout, not through the action bar's
        // own title.
        val title = findViewById<Toolbar>(R.id.toolbar)
            .findViewById<TextView>(R.id.title)
        title.text = getString(R.string.title_settings)
    }
}
