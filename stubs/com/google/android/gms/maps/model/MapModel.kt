// Stand-in for the Google Maps model classes (they need Google Play services, not to be had here):
// plain values and the markers and circles a GoogleMap stand-in keeps.
package com.google.android.gms.maps.model

data class LatLng(val latitude: Double, val longitude: Double)

class CameraPosition internal constructor(val target: LatLng)

class BitmapDescriptor internal constructor(val resourceId: Int)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromResource(resourceId: Int) = BitmapDescriptor(resourceId)
}

class MarkerOptions {
    internal var target: LatLng? = null
    internal var bitmap: BitmapDescriptor? = null

    fun position(latLng: LatLng) = apply { target = latLng }

    fun icon(icon: BitmapDescriptor?) = apply { bitmap = icon }
}

class Marker internal constructor(var position: LatLng, val icon: BitmapDescriptor?) {
    var alpha = 1f
}

class CircleOptions {
    internal var middle: LatLng? = null
    internal var fill = 0
    internal var stroke = 0
    internal var strokePx = 0f

    fun center(center: LatLng) = apply { middle = center }

    fun fillColor(color: Int) = apply { fill = color }

    fun strokeColor(color: Int) = apply { stroke = color }

    fun strokeWidth(width: Float) = apply { strokePx = width }
}

class Circle internal constructor(
    var center: LatLng,
    var radius: Double,
    val fillColor: Int,
    val strokeColor: Int,
    val strokeWidth: Float
)
