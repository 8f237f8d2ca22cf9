/*
 * Wraps the Baidu map SDK. It builds a TextureMapView, holds that view and its BaiduMap only
 * through weak references, and turns SDK events into calls on the callback lists inherited from
 * MapCallbacks. createMapView must run first because it attaches the marker-click, map-status and
 * route listeners, and until then the map-dependent methods do nothing. startLocation runs a
 * location client whose fixes update the my-location layer and every location callback;
 * clearCallbacks stops that client and destroys the view. Markers and info windows are kept under
 * caller-chosen string ids so they can be removed later.
 */
package app.map.baidu

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.route.BikingRouteResult
import com.baidu.mapapi.search.route.DrivingRouteResult
import com.baidu.mapapi.search.route.IndoorRouteResult
import com.baidu.mapapi.search.route.MassTransitRouteResult
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
import com.baidu.mapapi.search.route.RoutePlanSearch
import com.baidu.mapapi.search.route.TransitRouteResult
import com.baidu.mapapi.search.route.WalkingRouteResult
import app.map.baidu.overlay.BikingRouteOverlay
import app.map.baidu.overlay.RouteOverlay
import app.map.baidu.overlay.WalkingRouteOverlay
import app.map.base.MapCallbacks
import app.map.model.LocationData
import app.map.model.MarkerEvent
import app.map.model.RouteEvent
import app.map.model.StatusData
import java.lang.ref.WeakReference

class BaiduMapFragment : MapCallbacks() {
    /**
     * Weak, so this object does not keep the view alive; the view hierarchy holding the returned
     * view keeps it strongly while shown. Both references are set to null in clearCallbacks.
     */
    private var mapViewRef: WeakReference<TextureMapView>? = null

    private var mapRef: WeakReference<BaiduMap?>? = null

    /**
     * Null before createMapView, after clearCallbacks, or once the referent is collected. Callers
     * use safe calls, so map operations then do nothing.
     */
    private val baiduMap: BaiduMap?
        get() {
            return this.mapRef?.get()
        }
    private val textureMapView: TextureMapView?
        get() {
            return this.mapViewRef?.get()
        }

    /**
     * Replaced by each startLocation and stopped by clearCallbacks.
     */
    private var locationClient: LocationClient? = null

    /**
     * A fix that arrives after the view is gone is dropped. Otherwise the fix feeds the map's
     * my-location data, using the radius as accuracy and the device direction. Each location
     * callback then gets its own new LocationData with the same coordinates.
     */
    private val locationListener: BDAbstractLocationListener = object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                if (location == null) return
                if (textureMapView == null) return
                val locData = MyLocationData.Builder()
                        .accuracy(location.radius)
                        .direction(location.direction)
                        .latitude(location.latitude)
                        .longitude(location.longitude)
                        .build()
                baiduMap?.setMyLocationData(locData)
                locationCallbacks.forEach { fn ->
                    fn(LocationData().apply {
                        setAddress(location.addrStr)
                        latitude = location.latitude
                        longitude = location.longitude
                    })
                }
            }
        }

    /**
     * Only the end of a status change is reported: each status callback gets the final centre and
     * zoom. A status without a target is ignored.
     */
    private val mapStatusListener: BaiduMap.OnMapStatusChangeListener = object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeFinish(status: MapStatus?) {
                if (status == null) return
                val target = status.target ?: return
                statusCallbacks.forEach { fn ->
                    fn(StatusData().apply {
                        setLatitude(target.latitude)
                        setLongitude(target.longitude)
                        setZoom(status.zoom)
                    })
                }
            }

            override fun onMapStatusChange(status: MapStatus?) {
            }

            override fun onMapStatusChangeStart(status: MapStatus?) {
            }

            override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
            }
        }

    /**
     * Created on first use, which is initListeners or clearCallbacks, and destroyed in
     * clearCallbacks.
     */
    private val routeSearch by lazy { RoutePlanSearch.newInstance() }

    /**
     * Walking and biking results are each drawn from their first route line and reported as route
     * type 0 and 1. A null or empty result reports failure under the same type.
     */
    private val routePlanListener: OnGetRoutePlanResultListener = object : OnGetRoutePlanResultListener {
            override fun onGetWalkingRouteResult(result: WalkingRouteResult?) {
                val routeList = result?.routeLines
                if (routeList != null && routeList.isNotEmpty()) {
                    val overlay = WalkingRouteOverlay(baiduMap).apply {
                        setRouteLine(routeList[0])
                    }
                    onRouteFound(0, overlay)
                } else {
                    onRouteFailed(0)
                }
            }

            override fun onGetDrivingRouteResult(result: DrivingRouteResult?) {
            }

            override fun onGetIndoorRouteResult(result: IndoorRouteResult?) {
            }

            override fun onGetTransitRouteResult(result: TransitRouteResult?) {
            }

            override fun onGetMassTransitRouteResult(result: MassTransitRouteResult?) {
            }

            override fun onGetBikingRouteResult(result: BikingRouteResult?) {
                val routeList = result?.routeLines
                if (routeList != null && routeList.isNotEmpty()) {
                    val overlay = BikingRouteOverlay(baiduMap).apply {
                        setRouteLine(routeList[0])
                    }
                    onRouteFound(1, overlay)
                } else {
                    onRouteFailed(1)
                }
            }
        }

    /**
     * Holds each overlay built from a successful route result.
     */
    private val routeOverlays = mutableListOf<RouteOverlay>()

    /**
     * Called from createMapView right after the map reference is taken, so every listener attaches
     * to the current map. A marker click looks up its callback by the Marker object and returns
     * false when none is registered.
     */
    private fun initListeners() {
        baiduMap?.setOnMarkerClickListener(object : BaiduMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                val onClick = markerClickListeners[marker] ?: return false
                return onClick(MarkerEvent())
            }

        })
        baiduMap?.setOnMapStatusChangeListener(mapStatusListener)
        textureMapView?.showZoomControls(false)
        routeSearch.setOnGetRoutePlanResultListener(routePlanListener)
    }

    /**
     * Base callbacks are cleared first, then the route search and location client are stopped.
     * Once the view is destroyed, both weak references are set to null. locationListener then
     * drops any fix still in flight, and the map methods become no-ops.
     */
    override fun clearCallbacks() {
        super.clearCallbacks()
        routeSearch.destroy()
        locationClient?.stop()
        locationClient?.unRegisterLocationListener(locationListener)
        baiduMap?.isMyLocationEnabled = false
        baiduMap?.clear()
        textureMapView?.onDestroy()
        mapViewRef?.clear()
        mapViewRef = null
        mapRef?.clear()
        mapRef = null
    }

    fun pauseMap() {
        textureMapView?.onPause()
    }

    fun resumeMap() {
        textureMapView?.onResume()
    }

    fun restoreState(bundle: Bundle?) {

    }

    /**
     * Writes the map view's state into the given bundle; nothing is written once the view is gone.
     */
    fun saveState(bundle: Bundle?) {
        textureMapView?.onSaveInstanceState(bundle)
    }

    /**
     * The click callback is removed while the marker is still in markers, because its key is the
     * Marker object looked up by id. An unknown id changes nothing.
     */
    fun removeMarker(markerId: String) {
        if (markers[markerId] is Marker) {
            (markers[markerId] as Marker).remove()
            markerClickListeners.remove(markers[markerId])
        }

        markers.remove(markerId)
    }

    /**
     * Only the callback registered under this route type is called, and a missing one is skipped.
     */
    private fun onRouteFound(routeType: Int, overlay: RouteOverlay) {
        overlay.clear()
        routeOverlays.add(overlay)
        routeCallbacks[routeType]?.let { fn ->
            fn(RouteEvent().apply {
                setSuccess(true)
                setOverlay(overlay)
            })
        }
    }

    private fun onRouteFailed(routeType: Int) {
        routeCallbacks[routeType]?.let { fn ->
            fn(RouteEvent().apply {
                setSuccess(false)
            })
        }
    }

    /**
     * Any earlier view reference is cleared before the new view and its map are taken. The view is
     * held strongly until it is returned, so a collection meanwhile cannot drop it.
     */
    fun createMapView(fragment: Fragment): View {
        mapViewRef?.clear()
        val mapView = TextureMapView(fragment.context)
        mapViewRef = WeakReference(mapView)
        mapRef = WeakReference(mapView.map)
        initListeners()
        return mapView
    }

    /**
     * Turns on the my-location layer, compass and zoom gestures, then starts a new location
     * client. Before createMapView the map settings are skipped, but the client still starts.
     */
    fun startLocation(context: Context) {
        baiduMap?.isMyLocationEnabled = true
        baiduMap?.uiSettings?.apply {
            isCompassEnabled = true
            isZoomGesturesEnabled = true
        }
        // A client from an earlier start is stopped before it is replaced.
        locationClient?.stop()
        locationClient = LocationClient(context)
        val option = LocationClientOption().apply {
            isOpenGps = true
            setIsNeedAddress(true)
            setNeedDeviceDirect(true)
            // Matches the BD09LL coordinate type set in initSdk, so fixes and map coordinates
            // share one system. setScanSpan(5000) asks for repeated fixes 5000 ms apart.
            coorType = "bd09ll"
            setScanSpan(5000)
        }
        locationClient?.locOption = option
        // Registered before start, so the first fix already reaches the listener.
        locationClient?.registerLocationListener(locationListener)
        locationClient?.start()
    }

    fun setZoom(zoom: Float) {
        baiduMap?.let {
            it.setMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().run {
                zoom(zoom)
                build()
            }))
        }
    }

    /**
     * Recentres the map on the given point, and does nothing before createMapView.
     */
    fun setCenter(latitude: Double, longitude: Double) {
        baiduMap?.let {
            it.setMapStatus(MapStatusUpdateFactory.newLatLng(
                    LatLng(latitude, longitude)
            ))
        }
    }

    /**
     * The window is hidden only when one is stored under the id, but the id is removed either way.
     * The cast expects stored values to be Baidu InfoWindow objects.
     */
    fun removeInfoWindow(windowId: String) {
        val infoWindow = infoWindows[windowId]
        if (infoWindow != null) {
            baiduMap?.hideInfoWindow(infoWindow as InfoWindow)
        }
        infoWindows.remove(windowId)
    }

    /**
     * The view is turned into a bitmap icon at this moment, so later changes to the view do not
     * show on the marker. The click callback is stored under the Marker object and the id is
     * mapped to the same Marker.
     */
    fun addMarker(
            latitude: Double,
            longitude: Double,
            view: View,
            markerId: String,
            onMarkerClick: (at: MarkerEvent) -> Boolean
    ) {
        baiduMap?.let {
            val location = LatLng(latitude, longitude)
            val icon = BitmapDescriptorFactory.fromView(view)
            val options = MarkerOptions()
                    .position(location)
                    .icon(icon)
                    .draggable(true)
            val marker = it.addOverlay(options) as Marker
            markerClickListeners[marker] = onMarkerClick
            markers[markerId] = marker
        }
    }

    companion object Companion {
        /**
         * Initialises the SDK with the application context and sets BD09LL, the coordinate type
         * that startLocation also requests.
         */
        fun initSdk(context: Application) {
            SDKInitializer.initialize(context)
            SDKInitializer.setCoordType(CoordType.BD09LL)
        }
    }
}
