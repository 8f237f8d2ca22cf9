/*
 * Carries no data; a new instance goes to each marker click callback.
 */
package app.map.model

class MarkerEvent
