/*
 * Carries point-of-interest fields read from JSON by Gson and passed between Android components as
 * a Parcelable.
 */
package com.qualenex.diandian.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Each JSON key matches either its snake_case name or its camelCase alternate, and every field is
 * nullable with a null default for missing keys.
 */
@Keep
@Parcelize
data class PoiInfo(
    @SerializedName("name") val name: String? = null,
    @SerializedName("business_area", alternate = ["businessArea"]) val businessArea: String? = null,
    @SerializedName("average_price", alternate = ["averagePrice"]) val averagePrice: String? = null,
    @SerializedName("image_url", alternate = ["imageUrl"]) val imageUrl: String? = null,
    @SerializedName("h5_url", alternate = ["h5Url"]) val h5Url: String? = null
) : Parcelable
