/*
 * Keeps the walking route line given by the caller, alongside the overlay list that
 * RouteOverlay.clear() empties.
 */
package app.map.baidu.overlay

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.search.route.WalkingRouteLine

/**
 * Overlay of one walking route.
 */
class WalkingRouteOverlay(baiduMap: BaiduMap?) : RouteOverlay(baiduMap) {
    private var routeLine: WalkingRouteLine? = null

    /**
     * Null is accepted.
     */
    fun setRouteLine(line: WalkingRouteLine?) {
        routeLine = line
    }
}
