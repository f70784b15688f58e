/*
 * Holds one prize card as Gson reads it from the JSON keys named below. Only action and
 * buttonContent are non-null, and the other fields default to null or an empty list.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PrizeCardData(
    @SerializedName("action") val action: String,
    @SerializedName("buttonContent") val buttonContent: String,
    @SerializedName("deeplink") val deeplink: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("picUrls") val picUrls: List<String> = emptyList(),
    @SerializedName("darkPicUrls") val darkPicUrls: List<String> = emptyList(),
    @SerializedName("title") val title: String? = null,
    @SerializedName("price") val price: String? = null,
    @SerializedName("dotsDeeplink") val dotsDeeplink: String? = null
)
