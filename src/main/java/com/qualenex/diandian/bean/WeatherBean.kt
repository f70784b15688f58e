/*
 * Gson model pairing a weather description with its icon string.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class WeatherBean(
    @SerializedName("weather")
    val weather: String,

    @SerializedName("icon")
    val icon : String,
)
