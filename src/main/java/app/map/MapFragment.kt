/*
 * Hosts a map inside an Android fragment and relays both its lifecycle and a small map API to one
 * BaiduMapFragment instance. That instance is a MapCallbacks subclass and not itself a fragment.
 * onCreateView gets the map view from it and onViewCreated hands saved state back.
 * onActivityCreated checks location permissions, so tracking starts either at once or after the
 * user answers the permission dialog. Pause, resume, state saving and destruction all go to the
 * same instance, which owns the view, the map and every callback.
 */
package app.map

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.map.baidu.BaiduMapFragment
import app.map.model.LocationData
import app.map.model.MarkerEvent

class MapFragment : Fragment(), MapInit {
    /**
     * Created with the fragment and kept for its whole life, with every public method below
     * delegating to it. The map only exists after onCreateView, so marker, zoom and centre calls
     * made earlier do nothing because the map reference is still null.
     */
    private val mapImpl: BaiduMapFragment = BaiduMapFragment()

    /**
     * Tags the permission request, so onRequestPermissionsResult reacts only to answers to this
     * fragment's own request.
     */
    private val requestCode = 0x5ac

    /**
     * Checked at startup, and only the entries not yet granted are requested.
     */
    private val permissions = listOf<String>(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
            Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Collects each permission not yet granted and asks for just those, or starts location at once
     * when all are granted. context!! throws if the fragment is detached, so this must run while
     * attached, as it does from onActivityCreated.
     */
    private fun requestLocationPermissions(permissions: List<String>) {
        var requestPermission = false
        val notGrantedPermissions = mutableListOf<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                            context!!,
                            permission
                    ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermission = true
                notGrantedPermissions.add(permission)
            }
        }
        if (requestPermission) {
            if (notGrantedPermissions.isNotEmpty()) {
                // The answer arrives later in onRequestPermissionsResult, which starts location
                // only when every requested permission was granted.
                requestPermissions(notGrantedPermissions.toTypedArray(), requestCode)
            } else {
                startLocation(context!!)
            }
        } else {
            startLocation(context!!)
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.requestCode) {
            // Tracking starts unless some permission is denied, or there is no result because the
            // request was cancelled.
            val result = grantResults.isNotEmpty() && grantResults.fold(true) { r, item -> r && item == PackageManager.PERMISSION_GRANTED }
            if (result) {
                startLocation(context!!)
            }
        }
    }

    /**
     * The view is built in code by mapImpl rather than inflated from a layout.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return createMapView(this)
    }

    /**
     * Runs after onCreateView, so the map view already exists when saved state is handed back.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        restoreMapState(savedInstanceState)
    }

    /**
     * Permission checking starts here, once the fragment is attached and the map view exists, so
     * startLocation can configure the map straight away.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requestLocationPermissions(permissions)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The map view writes its state into the same bundle the fragment saves.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        saveMapState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Releases callbacks, the location client, the route search and the map view before the
     * fragment itself is torn down.
     */
    override fun onDestroy() {
        destroyMap()
        super.onDestroy()
    }

    /**
     * The map is paused before the fragment and resumed after it, mirroring the lifecycle order.
     */
    override fun onPause() {
        pauseMap()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        resumeMap()
    }

    fun createMapView(fragment: Fragment): View {
        return mapImpl.createMapView(fragment)
    }

    fun setCenter(latitude: Double, longitude: Double) {
        mapImpl.setCenter(latitude, longitude)
    }

    fun addMarker(
            latitude: Double,
            longitude: Double,
            view: View,
            markerId: String,
            onMarkerClick: (at: MarkerEvent) -> Boolean
    ) {
        mapImpl.addMarker(latitude, longitude, view, markerId, onMarkerClick)
    }

    fun setZoom(zoom: Float) {
        mapImpl.setZoom(zoom)
    }

    /**
     * Each call replaces the previous location client. The permission flow above also calls this.
     */
    fun startLocation(context: Context) {
        mapImpl.startLocation(context)
    }

    /**
     * The same function object is added only once, and all listeners are dropped by destroyMap.
     */
    fun addLocationCallback(onGetLocation: (at: LocationData) -> Unit) {
        mapImpl.addLocationCallback(onGetLocation)
    }

    fun removeInfoWindow(windowId: String) {
        mapImpl.removeInfoWindow(windowId)
    }

    fun restoreMapState(bundle: Bundle?) {
        mapImpl.restoreState(bundle)
    }

    fun removeMarker(markerId: String) {
        mapImpl.removeMarker(markerId)
    }

    fun saveMapState(bundle: Bundle?) {
        mapImpl.saveState(bundle)
    }

    /**
     * Runs clearCallbacks, which also stops location and destroys the map view. The map cannot be
     * used again until createMapView runs.
     */
    fun destroyMap() {
        mapImpl.clearCallbacks()
    }

    fun pauseMap() {
        mapImpl.pauseMap()
    }

    fun resumeMap() {
        mapImpl.resumeMap()
    }
}
