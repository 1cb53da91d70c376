/*
 * Lets the user pick a work location by panning a map under a fixed pin and choose a travel
 * distance with a slider, then saves both through UpdateLocationInteractor. onCreateView reads the
 * stored distance and coordinates, falling back to the company coordinates. onMapReady then places
 * a marker and a radius circle at the camera target. Camera moves and slider changes update the
 * shared lat, lng and distance fields and schedule a save on a main-looper Handler, which runs 600
 * ms after the last change. A successful save shows the marker at full opacity; a failed one
 * offers a Snackbar retry.
 */
package com.selleria.worktracker.ui.settings

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.data.LengthUnits
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.interactor.UpdateLocationInteractor
import com.selleria.worktracker.utils.visibleOrGone

import io.reactivex.functions.Consumer

import org.koin.android.ext.android.inject

class SettingsFragment : Fragment(), OnMapReadyCallback, SeekBar.OnSeekBarChangeListener {

    private val updateLocationInteractor: UpdateLocationInteractor by inject()
    private val authPrefs: AuthPrefs by inject()
    /**
     * Main-looper handler used only to debounce saves; updateLocation clears all of its pending
     * callbacks before posting a new one.
     */
    private val handler = Handler(Looper.getMainLooper())

    private lateinit var distanceBar: SeekBar

    private lateinit var supportMapFragment: SupportMapFragment
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var googleMap: GoogleMap? = null
    private var marker: Marker? = null
    private var circle: Circle? = null
    private var lat = 0.0
    private var lng = 0.0
    /**
     * Assigned only in onProgressChanged as the slider value plus MIN_DISTANCE; saveLocationPrefs
     * does nothing while it is null.
     */
    private var distance: Int? = null

    internal var loading: View? = null
    internal var hasUserLocation = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        distanceBar = view.findViewById(R.id.sliderDistance)
        distanceBar.setOnSeekBarChangeListener(this)
        // The slider stores an offset from MIN_DISTANCE: a saved travelDistance of 20 becomes
        // progress 15, and max 96 lets progress 0..96 stand for distances 5..101.
        distanceBar.progress = authPrefs.profileData.travelDistance - MIN_DISTANCE
        distanceBar.max = MAX_DISTANCE - MIN_DISTANCE
        loading = view.findViewById(R.id.loading)
        supportMapFragment = childFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment
        supportMapFragment.getMapAsync(this)

        // A nonzero stored map latitude counts as a location the user already saved; without one
        // the marker starts dimmed.
        hasUserLocation = authPrefs.profileData.mapLat != 0f
        lat = authPrefs.profileData.mapLat.toDouble()
        lng = authPrefs.profileData.mapLng.toDouble()
        // Only when both stored map coordinates are zero does the map start at the company
        // coordinates.
        if (lat == 0.0 && lng == 0.0) {
            lat = authPrefs.profileData.companyLat.toDouble()
            lng = authPrefs.profileData.companyLng.toDouble()
        }
        return view
    }

    override fun onMapReady(map: GoogleMap?) {
        if (map == null) return
        googleMap = map
        checkLocationPermissions()
        updateDistanceText(authPrefs.profileData.travelDistance)
        googleMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(lat, lng)))

        // The marker and circle are anchored to the camera target, which the moveCamera call above
        // has just set to lat/lng.
        marker = googleMap!!.addMarker(MarkerOptions().apply {
            icon(BitmapDescriptorFactory.fromResource(R.drawable.pinpoint))
            position(googleMap!!.cameraPosition.target)
        })
        markerInvalidated(!hasUserLocation)

        circle = googleMap!!.addCircle(CircleOptions().apply {
            center(googleMap!!.cameraPosition.target)
            fillColor(activity?.resources?.getColor(R.color.bright_sky_blue_20) ?: 0)
            strokeColor(activity?.resources?.getColor(R.color.bright_sky_blue) ?: Color.CYAN)
            strokeWidth(3f)
        })
        updateRadius()

        // Every camera move drags the marker and circle along and schedules a save through
        // cameraUpdated.
        googleMap?.setOnCameraMoveListener { cameraUpdated() }
    }

    /**
     * Does nothing when the profile location is read-only. Otherwise it dims the marker until a
     * save succeeds, copies the new target into lat/lng and schedules a debounced save.
     */
    private fun cameraUpdated() {
        if (authPrefs.isProfileLocationReadonly.not()) {
            markerInvalidated(true)
            marker!!.position = googleMap!!.cameraPosition.target
            circle!!.center = googleMap!!.cameraPosition.target
            lat = marker!!.position.latitude
            lng = marker!!.position.longitude
            updateLocation()
        }
    }

    private fun checkLocationPermissions() {
        if (allowMyLocationOnMap().not()) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_REQUEST_CODE)
        }
    }

    /**
     * When the permission is granted, allowMyLocationOnMap is run again so the my-location layer
     * turns on and the last-location lookup can happen.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == LOCATION_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                allowMyLocationOnMap()
            }
        }
    }

    private fun allowMyLocationOnMap(): Boolean {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            googleMap?.isMyLocationEnabled = true
            // A latitude of zero means neither stored map nor company coordinates were found. The
            // device's last known location is then adopted by moving the camera and calling
            // cameraUpdated, which also schedules a save.
            if (lat == 0.0) {
                fusedLocationClient.lastLocation
                        .addOnSuccessListener { location: Location? ->
                            if (location != null) {
                                googleMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(location.latitude, location.longitude)))
                                cameraUpdated()
                            }
                        }
            }
            return true
        }
        return false
    }

    internal fun markerInvalidated(isInvalidated: Boolean) {
        // Half opacity marks a position not yet confirmed by a successful save.
        marker?.alpha = if (isInvalidated) 0.5f else 1.0f
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Maps progress back to a distance: progress 0 gives 5, progress 96 gives 101, the
        // "unlimited" value.
        distance = progress + MIN_DISTANCE
        updateDistanceText(distance!!)
        updateRadius()
    }

    private fun updateRadius() {
        // Distances above 100 mean "unlimited", so no circle is drawn
        if (distance!! > MAX_DISTANCE - 1) {
            circle?.radius = 0.0
        } else {
            // The radius is in metres, e.g. distance 20 gives 20 × metresInUnit of the metric
            // unit.
            circle?.radius = distance!! * LengthUnits.METRIC.metresInUnit
        }
    }

    private fun updateDistanceText(distance: Int) {
        // Only MAX_DISTANCE (101) reaches this branch and shows the unlimited text; 20 shows "20"
        // followed by the metric short unit.
        if (distance > MAX_DISTANCE - 1) {
            view?.findViewById<TextView>(R.id.txtDistance)?.text = getString(R.string.unlimited)
        } else {
            view?.findViewById<TextView>(R.id.txtDistance)?.text = "$distance ${LengthUnits.METRIC.shortUnit}"
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * A save is scheduled only when the user releases the slider, not on every progress change.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        updateLocation()
    }

    private fun updateLocation() {
        // Cancelling first means a burst of camera moves or slider releases produces a single save
        // 600 ms after the last one.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ saveLocationPrefs() }, 600)
    }

    internal fun saveLocationPrefs() {
        // A zero latitude or longitude is treated as unset, so nothing is sent and the loading
        // view stays unchanged.
        if (lat == 0.0 || lng == 0.0 || distance == null) return
        loading?.visibleOrGone(true)
        // The loading view shown above is hidden in the result callback, whether or not the update
        // succeeded.
        updateLocationInteractor.single(UpdateLocationInteractor.Params(distance!!, lat.toFloat(), lng.toFloat()))
                .subscribe(Consumer { updateResult ->
                    loading?.visibleOrGone(false)
                    if (updateResult.isSuccessful()) {
                        hasUserLocation = true
                        markerInvalidated(false)
                    } else {
                        // The retry action calls saveLocationPrefs again with the current lat, lng
                        // and distance, not the values that failed.
                        Snackbar.make(requireActivity().findViewById(android.R.id.content), getString(R.string.update_failed), Snackbar.LENGTH_LONG)
                                .setAction(getString(R.string.retry)) { saveLocationPrefs() }.show()
                    }
                })
    }

    companion object {
        const val MIN_DISTANCE = 5
        /**
         * The top of the slider range, used as a sentinel meaning unlimited: no circle is drawn
         * and the unlimited text is shown.
         */
        const val MAX_DISTANCE = 101
        /**
         * Checked in onRequestPermissionsResult to pick out this fragment's fine-location request.
         */
        const val LOCATION_REQUEST_CODE = 11110
    }
}
