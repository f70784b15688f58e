/*
 * Wraps a nullable list of PolylineDataInfo that Gson maps to and from the JSON key "polylines".
 */
package com.lorvodex.redmap.basepoimap.polyline.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class SetPolylinesInfo(@SerializedName("polylines") var polylineList: List<PolylineDataInfo>? = arrayListOf())
