/*
 * Groups template names into two download tiers, high and top, each list staying empty when its
 * key is absent.
 */
package com.lorvodex.android.xycanvas.template.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DownloadPriority(
    @SerializedName("high")
    val high: List<TemplatePriority> = emptyList(),
    @SerializedName("top")
    val top: List<TemplatePriority> = emptyList(),
)
