/*
 * Holds one browsing-history entry's URL, title and original URL, all read-only.
 */
package com.lorvodex.xywebview.entities

open class WebHistoryItem (
    val url: String,
    val title: String,
    val originalUrl: String
)
