/*
 * Shared registries that a map implementation fills and dispatches from. clearCallbacks empties
 * the callback lists and markerClickListeners.
 */
package app.map.base

import app.map.MapInit
import app.map.model.LocationData
import app.map.model.MarkerEvent
import app.map.model.RouteEvent
import app.map.model.StatusData

abstract class MapCallbacks() : MapInit {

    protected val locationCallbacks: MutableList<(at: LocationData) -> Unit> = mutableListOf()

    protected val statusCallbacks: MutableList<(at: StatusData) -> Unit> = mutableListOf()

    /**
     * Keyed by route type; the Baidu implementation uses 0 for walking and 1 for biking.
     */
    protected val routeCallbacks: MutableMap<Int, (at: RouteEvent) -> Unit> = mutableMapOf()

    /**
     * Keyed by the SDK marker object, so a lookup needs the same instance that was added.
     */
    protected val markerClickListeners: MutableMap<Any?, (at: MarkerEvent) -> Boolean> = mutableMapOf()

    /**
     * Maps caller-chosen ids to SDK objects typed Any, which subclasses cast back.
     */
    protected val markers: MutableMap<String, Any> = mutableMapOf()

    protected val infoWindows: MutableMap<String, Any> = mutableMapOf()

    open fun clearCallbacks() {
        locationCallbacks.clear()
        statusCallbacks.clear()
        routeCallbacks.clear()
        markerClickListeners.clear()
    }
    fun addLocationCallback(onGetLocation: (at: LocationData) -> Unit) {
        if (!locationCallbacks.contains(onGetLocation)) {
            locationCallbacks.add(onGetLocation)
        }
    }
}
