/*
 * Response payload mapped by Gson: a list of UISequenceData entries like those replayed by
 * ReactFirstScreenInterceptor, a serverData string, and the Dimensions type that updateDimensions
 * accepts.
 */
package com.lorvodex.xhsreactnative.utils.ssr

import androidx.annotation.Keep

import com.facebook.react.infra.UISequenceData
import com.google.gson.annotations.SerializedName

@Keep
class Result(
    @SerializedName("renderSequence")
    val renderSequence: ArrayList<UISequenceData> = ArrayList(),
    @SerializedName("serverData")
    val serverData: String = "",
    @SerializedName("dimensions")
    val dimensions: Dimensions,
)
