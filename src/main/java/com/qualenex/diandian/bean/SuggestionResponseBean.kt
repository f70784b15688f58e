package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 搜索 suggestion 接口的返回；suggestions 缺省时为 null。
 */
@Keep
data class SuggestionResponseBean(
    @SerializedName("suggestions")
    val suggestions: List<Suggestion>? = null
) {
    /**
     * query 是点击后发出的问题，text 是展示的文字。
     */
    @Keep
    data class Suggestion(
        @SerializedName("query")
        val query: String = "",
        @SerializedName("text")
        val text: String = ""
    )
}
