/*
 * Latitude and longitude tagged with a coordinate type, defaulting to GCJ02.
 */
package com.lorvodex.dot_agent_page.manager

data class DotsLocationAuthorizationCoordinate(
    val latitude: Double,
    val longitude: Double,
    val type: String = "GCJ02"
)
