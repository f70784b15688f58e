/*
 * Gson fills this guide-words response from snake_case JSON keys; each field is nullable or
 * defaulted, so absent keys leave null, or zero for isNewUser.
 */
package com.lorvodex.dots.network.entities.recommend

import com.google.gson.annotations.SerializedName

data class DotsGuideWordsV2Data(
    @SerializedName("top_title") val topTitle: String? = null,
    @SerializedName("guide_text") val guideText: String? = null,
    @SerializedName("entities") val entities: List<DotsGuideWordsV2Entity>? = null,
    @SerializedName("is_new_user") val isNewUser: Int = 0,
    @SerializedName("business_type") val businessType: String? = null
)
