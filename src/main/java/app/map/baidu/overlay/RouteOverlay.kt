package app.map.baidu.overlay

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.Overlay

/**
 * Base of the route overlays: keeps what a route put on the map, and clear() takes it off again.
 */
abstract class RouteOverlay(protected val baiduMap: BaiduMap?) {
    protected val overlays: MutableList<Overlay> = mutableListOf()

    fun clear() {
        overlays.forEach { it.remove() }
        overlays.clear()
    }
}
