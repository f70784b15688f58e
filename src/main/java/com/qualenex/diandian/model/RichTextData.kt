package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * 富文本数据包装类
 */
@Keep
data class RichTextData(
    @SerializedName("data")
    val data: JsonElement,
    
    @SerializedName("type")
    val type: Int
)
