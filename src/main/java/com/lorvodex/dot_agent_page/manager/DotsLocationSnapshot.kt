/*
 * Holds a coordinate pair with an optional address; it is valid when both values are in range and
 * the pair is not exactly 0,0.
 */
package com.lorvodex.dot_agent_page.manager

data class DotsLocationSnapshot(
    val latitude: Double,
    val longitude: Double,
    val userLocation: String?,
) {
    val isValid: Boolean
        get() = latitude in -90.0..90.0 && longitude in -180.0..180.0 && !(latitude == 0.0 && longitude == 0.0)
}
