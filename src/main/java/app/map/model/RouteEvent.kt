/*
 * Passed to route callbacks, built with a success flag and, after success, the overlay.
 */
package app.map.model

import app.map.baidu.overlay.RouteOverlay

class RouteEvent {
    fun setOverlay(overlay: RouteOverlay) {

    }

    fun setSuccess(success: Boolean) {

    }
}
