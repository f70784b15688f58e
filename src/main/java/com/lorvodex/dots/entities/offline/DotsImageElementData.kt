package com.lorvodex.dots.entities.offline

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.common.DotsImageInfo

/**
 * Native image card 内部数据
 */
@Keep
class DotsImageElementData(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("image_list")
    val images: List<DotsImageInfo> = emptyList(),
)
