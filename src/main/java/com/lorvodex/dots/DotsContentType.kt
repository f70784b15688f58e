/*
 * Lists the loading and page states of the dots screen, each tagged with a page string, and groups
 * them into landing, loading and welcome checks that compare page strings through isSamePage.
 */
package com.lorvodex.dots

import android.text.TextUtils

/**
 * oldStatus is a var on a shared enum constant, so a value written through one reference is seen
 * everywhere that constant is used.
 */
enum class DotsContentType(val page: String = "", var oldStatus: DotsContentType? = null) {

    CONVERSATION_LOADING("conversation_loading"),
    CONVERSATION_LOADING_DONE("conversation_loading_done"),

    WELCOME_PAGE_LOADING("welcome_page_loading"),
    WELCOME_PAGE_LOADING_DONE("welcome_page_loading_done"),

    WELCOME_TO_CONVERSATION("welcome_to_conversation"),
    LOADING_ERROR("loading_error"),
    OTHERS("others");

    /**
     * The groups overlap: CONVERSATION_LOADING counts as landing and loading, and
     * WELCOME_PAGE_LOADING as loading and welcome.
     */
    fun inLandingPageStatus(): Boolean {
        return isSamePage(CONVERSATION_LOADING) ||
                isSamePage(CONVERSATION_LOADING_DONE) ||
                isSamePage(WELCOME_TO_CONVERSATION)
    }

    fun inLoadingPageStatus(): Boolean {
        return isSamePage(CONVERSATION_LOADING) ||
                isSamePage(WELCOME_PAGE_LOADING)
    }

    fun inWelcomeStatus(): Boolean {
        return isSamePage(WELCOME_PAGE_LOADING) ||
                isSamePage(WELCOME_PAGE_LOADING_DONE)
    }

    fun isSamePage(dotsPageType: DotsContentType): Boolean {
        return TextUtils.equals(page, dotsPageType.page)
    }
}
