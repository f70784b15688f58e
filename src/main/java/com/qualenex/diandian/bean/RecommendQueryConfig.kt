/*
 * Gson maps the JSON keys to these fields, and because every parameter has a default, missing keys
 * leave false or empty strings.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RecommendQueryConfig(
    @SerializedName("is_lottery")
    val isLottery: Boolean = false,

    @SerializedName("package_id")
    val packageId: String = "",

    @SerializedName("subtitle")
    val subtitle: String = ""
)
