package com.qualenex.common.tracker

/**
 * A page that knows the id of the chat it shows; CiteTagParser asks the activity for it before
 * falling back to the active chat of ChatCache.
 */
interface ChatIdProvider {
    val chatId: String?
}
