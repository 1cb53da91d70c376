// Stand-in for the fused location client of Google Play services (not to be had here): reads
// Android's LocationManager, so the GPS and network providers (Robolectric's shadow in tests) feed it.
package com.google.android.gms.location

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(activity: Activity) = FusedLocationProviderClient(activity)
}

class FusedLocationProviderClient internal constructor(context: Context) {
    private val locationManager =
        context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** The newest last known fix of the GPS and network providers; null when neither has one. The
     *  task fails (no success call) without the location permission. */
    val lastLocation: Task<Location?>
        get() = Task {
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                .filter { it in locationManager.allProviders }
                .mapNotNull { locationManager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
        }
}
