/*
 * Gson-mapped payload of a recommend grammar: the count shown in the tag, query parameters for its
 * link, and extra info with an entity id.
 */
package com.lorvodex.dots.markdown.stage.recommend

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class DotsRecommendData(
    @SerializedName("num") val num: String = "",
    @SerializedName("params") val params: Map<String, String> = emptyMap(),
    @SerializedName("extra_info") val extraInfo: DotsRecommendExtInfo = DotsRecommendExtInfo()
)
