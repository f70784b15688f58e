/*
 * Marker mapped by Gson: an id, a coordinate pair and an optional style, each bound to its JSON
 * key.
 */
package com.lorvodex.redmap.basepoimap.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class MarkerInfo(
    @SerializedName(value = "id")
    var id: String,
    @SerializedName(value = "latitude")
    var latitude: Double = -1000.0,
    @SerializedName(value = "longitude")
    var longitude: Double = -1000.0,
    @SerializedName(value = "style")
    var mapMarkerStyle: MapMarkerStyle?

)
