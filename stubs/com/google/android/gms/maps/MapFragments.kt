// Stand-in for the Google Maps fragments (they need Google Play services, not to be had here): each
// shows a plain empty View and hands its GoogleMap, which draws nothing, to getMapAsync callers.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap?)
}

/** The map arrives on a later turn of the main loop, and only while the fragment has its view. */
private fun deliver(map: GoogleMap, callback: OnMapReadyCallback, hasView: () -> Boolean) {
    Handler(Looper.getMainLooper()).post { if (hasView()) callback.onMapReady(map) }
}

class SupportMapFragment : Fragment() {
    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context)

    fun getMapAsync(callback: OnMapReadyCallback) = deliver(map, callback) { view != null }
}

@Suppress("DEPRECATION")
class MapFragment : android.app.Fragment() {
    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context)

    fun getMapAsync(callback: OnMapReadyCallback) = deliver(map, callback) { view != null }
}
