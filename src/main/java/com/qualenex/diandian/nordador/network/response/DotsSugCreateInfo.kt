package com.qualenex.diandian.nordador.network.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 创建智能推荐响应数据
 */
@Keep
data class DotsSugCreateInfo(
    @SerializedName("sug")
    val sug: String,          // 智能推荐语义词
    @SerializedName("type")
    val type: Int             // 智能推荐词类型
)
