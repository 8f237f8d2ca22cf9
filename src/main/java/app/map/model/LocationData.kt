/*
 * Holds a location fix's coordinates, both null until assigned.
 */
package app.map.model

class LocationData {
    var latitude: Double? = null

    var longitude: Double? = null

    fun setAddress(address: String?) {

    }
}
