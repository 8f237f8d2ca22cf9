/*
 * Keeps the biking route line given by the caller, alongside the overlay list that
 * RouteOverlay.clear() empties.
 */
package app.map.baidu.overlay

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.search.route.BikingRouteLine

/**
 * Overlay of one biking route.
 */
class BikingRouteOverlay(baiduMap: BaiduMap?) : RouteOverlay(baiduMap) {
    private var routeLine: BikingRouteLine? = null

    /**
     * Null is accepted.
     */
    fun setRouteLine(line: BikingRouteLine?) {
        routeLine = line
    }
}
