/*
 * Carries weather text, an icon string and a location name, compared by value.
 */
package com.qualenex.diandian.viewmodel.event

data class LocationWeatherEvent(
    val weather: String = "",
    val icon: String = "",
    val locationName: String = ""
)
