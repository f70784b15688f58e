/*
 * Describes one point of interest read from JSON by Gson and passed between Android components as
 * a Parcelable, which Parcelize generates from the constructor properties.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Keep guards the class against code shrinking; in constructor calls, distance and averageCost
 * default to 0 and the later optional fields to null.
 */
@Keep
@Parcelize
data class ContentItemPoi(
    @SerializedName("name") val name: String?,
    @SerializedName("area") val area: String?,
    @SerializedName("address") val address: String?,
    @SerializedName("coordinate") val coordinate: Coordinate?,
    @SerializedName("distance") val distance: Int = 0,
    @SerializedName("business_hour") val businessHour: String? = null,
    @SerializedName("telephone") val telephone: List<String>? = null,
    @SerializedName("average_cost") val averageCost: Int = 0,
    @SerializedName("poi_type") val poiType: String? = null,
    @SerializedName("h5_url") val h5Url: String? = null,
    @SerializedName("poi_declare_base_info") val poiDeclareBaseInfo: PoiDeclareBaseInfo? = null
) : Parcelable
