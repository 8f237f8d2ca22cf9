/*
 * Marker interface with an empty companion, implemented by MapFragment and MapCallbacks.
 */
package app.map

interface MapInit {
    companion object
}
