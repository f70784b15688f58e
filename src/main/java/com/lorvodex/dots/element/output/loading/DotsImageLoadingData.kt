/*
 * Describes image loading status for Gson (de)serialization; state and progress may be absent,
 * while loadingId and revision always have values, as DotsElementLoadingData requires.
 */
package com.lorvodex.dots.element.output.loading

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.offline.DotsElementLoadingData

@Keep
data class DotsImageLoadingData(
    @SerializedName("state") val state: Int? = null,
    @SerializedName("progress") val progress: Double? = null,
    @SerializedName("loading_id") override val loadingId: String = "",
    @SerializedName("revision") override val revision: Long = 0L
) : DotsElementLoadingData
