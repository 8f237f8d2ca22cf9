/*
 * Passed to status callbacks, built from the map's final centre and zoom.
 */
package app.map.model

class StatusData {
    fun setZoom(zoom: Float?) {
    }

    fun setLatitude(latitude: Double?) {
    }

    fun setLongitude(longitude: Double?) {
    }

}
