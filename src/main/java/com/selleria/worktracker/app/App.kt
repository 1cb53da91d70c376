/*
 * Sets up process-wide services once when the application starts: Timber debug logging, Joda-Time
 * for Android, Koin dependency injection from the app module, and then analytics.
 */
package com.selleria.worktracker.app

import androidx.multidex.MultiDexApplication
import com.selleria.worktracker.di.AppModule
import com.selleria.worktracker.fcm.analytics.AnalyticsEvents
import net.danlew.android.joda.JodaTimeAndroid
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // Planted first so that log calls made during the later setup steps are output.
        initTimber()
        initJodaTime()

        // Initializing Koin injection library
        startKoin {
            androidContext(this@App)
            modules(AppModule.appModule(context = this@App))
        }

        AnalyticsEvents.init(this)
    }

    private fun initJodaTime() = JodaTimeAndroid.init(this)

    private fun initTimber() {
        Timber.plant(object : Timber.DebugTree() {})
    }
}
