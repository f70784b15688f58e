/*
 * Publishes the city and weather to locationWeatherLive, using empty strings for the weather text
 * and icon when weather is null.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.WeatherBean
import com.qualenex.diandian.viewmodel.event.LocationWeatherEvent

private fun MainViewModel.updateWeatherAndLocation(
    weather: WeatherBean?,
    city: String
) {
    locationWeatherLive.value = LocationWeatherEvent(
        weather = weather?.weather ?: "",
        icon = weather?.icon ?: "",
        locationName = city
    )
}
