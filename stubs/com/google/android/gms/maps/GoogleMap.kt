// Stand-in for the Google Maps map and its camera (they need Google Play services, not to be had
// here): keeps the camera position, markers, circles and settings it is given and draws nothing;
// moving the camera fires the camera-move listener, as a user's pan would.
package com.google.android.gms.maps

import android.graphics.Rect
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMap internal constructor() {

    fun interface OnCameraMoveListener {
        fun onCameraMove()
    }

    var cameraPosition = CameraPosition(LatLng(0.0, 0.0))
        private set
    val uiSettings = UiSettings()
    val padding = Rect()
    var isMyLocationEnabled = false
    val markers = mutableListOf<Marker>()
    val circles = mutableListOf<Circle>()
    private var cameraMoveListener: OnCameraMoveListener? = null

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = CameraPosition(update.target)
        cameraMoveListener?.onCameraMove()
    }

    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) {
        cameraMoveListener = listener
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) = padding.set(left, top, right, bottom)

    fun addMarker(options: MarkerOptions): Marker =
        Marker(requireNotNull(options.target) { "marker without a position" }, options.bitmap)
            .also { markers.add(it) }

    fun addCircle(options: CircleOptions): Circle =
        Circle(requireNotNull(options.middle) { "circle without a center" }, 0.0,
            options.fill, options.stroke, options.strokePx)
            .also { circles.add(it) }
}

class UiSettings internal constructor() {
    private var scrollGestures = true

    fun isScrollGesturesEnabled() = scrollGestures

    fun setScrollGesturesEnabled(enabled: Boolean) {
        scrollGestures = enabled
    }
}

class CameraUpdate internal constructor(internal val target: LatLng)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLng(latLng: LatLng) = CameraUpdate(latLng)
}
