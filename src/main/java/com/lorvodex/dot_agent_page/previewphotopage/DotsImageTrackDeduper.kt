/*
 * Remembers which image URLs have already been exposed or clicked, in two separate sets. The mark
 * calls return true only the first time they see a URL, and false for repeats.
 */
package com.lorvodex.dot_agent_page.previewphotopage

internal class DotsImageTrackDeduper {
    private val exposedUrls = mutableSetOf<String>()
    private val clickedUrls = mutableSetOf<String>()

    fun markExposedUrl(url: String): Boolean {
        return exposedUrls.add(url)
    }

    fun markClickedUrl(url: String): Boolean {
        return clickedUrls.add(url)
    }
}
