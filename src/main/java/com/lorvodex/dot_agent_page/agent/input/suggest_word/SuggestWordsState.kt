/*
 * Models the suggestion panel as hidden, as loading from a source, or as loaded with words and
 * their source.
 */
package com.lorvodex.dot_agent_page.agent.input.suggest_word

import com.lorvodex.dots.track.DotsSugWordSourceType

/**
 * @suppress
 */
sealed class SuggestWordsState {
    /**
     * NordaDorSuggestWordEvent starts suggestWordsState here.
     */
    object Hidden : SuggestWordsState()
    data class Loading(val sourceType: DotsSugWordSourceType) : SuggestWordsState()
    /**
     * Only updateSuggestWords builds Loaded, and it always passes a non-empty list.
     */
    data class Loaded(val words: List<String>, val sourceType: DotsSugWordSourceType) : SuggestWordsState()
}
