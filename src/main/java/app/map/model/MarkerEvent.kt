package app.map.model

/**
 * Carries no fields; every marker click gets a fresh instance.
 */
class MarkerEvent
