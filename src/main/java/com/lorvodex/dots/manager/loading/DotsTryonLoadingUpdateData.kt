/*
 * Gson target for a partial try-on loading update. Every field is nullable and defaults to null,
 * so a key missing from the JSON leaves that value to be taken from the current element by the
 * handler.
 */
package com.lorvodex.dots.manager.loading

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.common.DotsOutfitImageInfo
import com.lorvodex.dots.entities.common.DotsOutfitScore

@Keep
internal data class DotsTryonLoadingUpdateData(
    @SerializedName("state")
    val state: Int? = null,
    @SerializedName("progress")
    val progress: Double? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("need_score")
    val needScore: Boolean? = null,
    @SerializedName("image")
    val image: DotsOutfitImageInfo? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("score")
    val score: DotsOutfitScore? = null,
)
