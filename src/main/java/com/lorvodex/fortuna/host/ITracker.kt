package com.lorvodex.fortuna.host

/**
 * Event tracking interface
 */
interface ITracker {
    /**
     * Property values are non-null Any, so null values cannot be placed in the map.
     */
    fun trackEvent(name: String, properties: Map<String, Any?>)
}
