/*
 * Holds an outfit element as Gson reads it. When a key is absent, id defaults to an empty string
 * and loading to false. Image, score, loading data and need_score default to null.
 */
package com.lorvodex.dots.entities.offline

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.element.output.loading.DotsTryonLoadingData
import com.lorvodex.dots.entities.common.DotsOutfitImageInfo
import com.lorvodex.dots.entities.common.DotsOutfitScore

@Keep
class DotsOutfitElementData(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("image")
    val image: DotsOutfitImageInfo? = null,

    @SerializedName("score")
    val score: DotsOutfitScore? = null,

    @SerializedName("loading")
    val loading: Boolean = false,

    @SerializedName("loading_data")
    val loadingData: DotsTryonLoadingData? = null,

    @SerializedName("need_score")
    val needScore: Boolean? = null,
)
