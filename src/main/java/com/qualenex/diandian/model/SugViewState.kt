/*
 * Lists the states of a suggestion view, from loading and error through shown or hidden.
 */
package com.qualenex.diandian.model

sealed class SugViewState {
    object LOADING : SugViewState()
    object EMPTY : SugViewState()
    object ERROR : SugViewState()
    /**
     * Only SUCCESS carries data: the suggestion list and an optional title that defaults to null.
     */
    data class SUCCESS(val data : List<SearchSugModel>, val title : String ?= null) : SugViewState()
    object SHOW : SugViewState()
    object HIDE : SugViewState()
}
