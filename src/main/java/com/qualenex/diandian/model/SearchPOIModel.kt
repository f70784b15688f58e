package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.bean.Coordinate

data class SearchPOIModel(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("area") val area: String,
    @SerializedName("coordinate") val coordinate: Coordinate,
    @SerializedName("address") val address: String,
    @SerializedName("average_cost") val averageCost: Int,
    @SerializedName("photos") val photos: List<Photo>,
    @SerializedName("service_facility") val serviceFacility: String,
    @SerializedName("business_hour") val businessHour: String,
    @SerializedName("telephone") val telephone: List<String>,
    @SerializedName("distiance") val distance: Int,
    @SerializedName("category") val category: List<Category>,
    @SerializedName("rec_dishes") val recommendDishes: List<String>,
)

/**
 * An entry of the POI's "photos" list; nothing reads its fields.
 */
class Photo

/**
 * An entry of the POI's "category" list; nothing reads its fields.
 */
class Category
