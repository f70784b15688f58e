/*
 * Holds end-of-stream settings as strings; the skip flag counts only when it is exactly "true",
 * and answer_scene has no camelCase alternate key.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

data class DotsStreamAgentEndExtension(
    @SerializedName(value = "skip_guide_words_request", alternate = ["skipGuideWordsRequest"])
    val skipGuideWordsRequest: String = "",// "true" 表示跳过引导词请求
    @SerializedName(value = "answer_scene")
    val answerScene: String = ""
)
