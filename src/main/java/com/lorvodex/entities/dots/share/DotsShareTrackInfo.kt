/*
 * Holds four tracking id strings, each with a default, so callers can pass any subset by name.
 */
package com.lorvodex.entities.dots.share

data class DotsShareTrackInfo(
    val sessionId: String = "",
    val answerId: String = "",
    val shareContentId: String = "",
    val conversationId: String = ""
)
