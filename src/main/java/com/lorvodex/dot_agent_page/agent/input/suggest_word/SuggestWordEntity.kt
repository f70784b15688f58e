package com.lorvodex.dot_agent_page.agent.input.suggest_word

import com.google.gson.annotations.SerializedName

/**
 * @suppress
 */
internal data class SuggestWordEntity(
    @SerializedName("word") private val word: String = "",
    @SerializedName("title") private val title: String = "",
    @SerializedName("extParams") private val extParams: String = ""
)
