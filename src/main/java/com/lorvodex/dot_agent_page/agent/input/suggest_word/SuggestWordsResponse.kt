package com.lorvodex.dot_agent_page.agent.input.suggest_word

import com.google.gson.annotations.SerializedName

/**
 * @suppress
 */
internal data class SuggestWordsResponse(
    @SerializedName("title") private val title: String = "",
    @SerializedName("guide_text") private val guideText: String = "",
    @SerializedName("entities") private val entities: List<SuggestWordEntity> = emptyList(),
)
