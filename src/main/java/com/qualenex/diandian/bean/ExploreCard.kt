/*
 * Gson model pairing a card's type string with its raw, unparsed JSON info object.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

@Keep
data class ExploreCard(
    @SerializedName("type")
    val type: String?,
    @SerializedName("info")
    val info: JsonObject?,
) {

}
