/*
 * Lists page states, each tagged with a string page id; the predicates group states by comparing
 * those ids, not enum identity.
 */
package com.lorvodex.dots.network.entities.offline

enum class DotsContentType(val page: String = "") {

    CONVERSATION_LOADING("conversation_loading"),
    CONVERSATION_LOADING_DONE("conversation_loading_done"),
    WELCOME_PAGE_LOADING("welcome_page_loading"),
    WELCOME_PAGE_LOADING_DONE("welcome_page_loading_done"),
    LOADING_ERROR("loading_error"),

    // Other pages
    OTHERS("others");

    /**
     * True for either conversation state, loading or done.
     */
    fun inLandingPageStatus(): Boolean {
        return isSamePage(CONVERSATION_LOADING) || isSamePage(CONVERSATION_LOADING_DONE)
    }

    fun isSamePage(other: DotsContentType): Boolean {
        return this.page == other.page
    }

    /**
     * True for both loading states, conversation or welcome; LOADING_ERROR is not included.
     */
    fun inLoadingPageStatus(): Boolean {
        return isSamePage(CONVERSATION_LOADING) || isSamePage(WELCOME_PAGE_LOADING)
    }


    /**
     * True for welcome loading or done; OTHERS matches none of these predicates.
     */
    fun inWelcomeStatus(): Boolean {
        return isSamePage(WELCOME_PAGE_LOADING) || isSamePage(WELCOME_PAGE_LOADING_DONE)
    }
}
