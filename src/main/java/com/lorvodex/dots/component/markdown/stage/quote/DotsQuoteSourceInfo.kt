/*
 * Holds the quote source data that decides between icon and capsule.
 */
package com.lorvodex.dots.component.markdown.stage.quote

data class DotsQuoteSourceInfo(
    val sourceCount: Int,
    val avatarUrls: List<String>,
    val isAuthority: Boolean,
    val authoritySiteName: String
)
