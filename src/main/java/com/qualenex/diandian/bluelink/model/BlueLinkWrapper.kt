/*
 * Pairs a parsed link entry with its message id and session type, keeping only entries that carry
 * an http link, so httpLink is non-null here.
 */
package com.qualenex.diandian.bluelink.model

import androidx.annotation.Keep

/**
 * impressed is the only mutable field; as a constructor property it takes part in equals and
 * hashCode.
 */
@Keep
data class BlueLinkWrapper(
    val msgId: String,
    val type: String?,
    val name: String?,
    val deepLink: String?,
    val httpLink: String,
    var impressed: Boolean = false,
    val sessionType: String = "",
    val noteId: String? = null,
    val rnDeepLink: String? = null,
) {
    /**
     * Always returns httpLink, so it is never null.
     */
    val link: String get() = httpLink

    companion object {
        // Returns null when the link has no http link to fall back on.
        fun fromBlueLink(msgId: String, blueLink: BlueLink, sessionType: String): BlueLinkWrapper? =
            blueLink.httpLink?.let { httpLink ->
                BlueLinkWrapper(
                    msgId = msgId,
                    type = blueLink.type,
                    name = blueLink.name,
                    deepLink = blueLink.deepLink,
                    httpLink = httpLink,
                    sessionType = sessionType,
                    noteId= blueLink.noteId,
                    rnDeepLink = blueLink.rnDeepLink
                )
            }
    }
}
