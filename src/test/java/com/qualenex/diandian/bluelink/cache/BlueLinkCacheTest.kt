/*
 * Stores the same URL in BlueLinkCache under two message ids, clears the first, and looks the link
 * up by URL.
 */
package com.qualenex.diandian.bluelink.cache

import com.qualenex.diandian.bluelink.model.BlueLink
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlueLinkCacheTest {

    /**
     * BlueLinkCache is reached through static calls, so its entries outlive a test unless both
     * message ids are cleared here.
     */
    @After
    fun clear() {
        BlueLinkCache.clearBlues("msg-1")
        BlueLinkCache.clearBlues("msg-2")
    }

    /** Two messages link the same page; clearing the earlier one keeps the link of the one still shown. */
    @Test
    fun clearingOneMessageKeepsALinkAnotherStillShows() {
        val url = "https://www.portal.example/coffee"
        BlueLinkCache.setBlues("msg-1", listOf(BlueLink(type = "topic", name = "coffee", httpLink = url)), "chat")
        BlueLinkCache.setBlues("msg-2", listOf(BlueLink(type = "topic", name = "coffee", httpLink = url)), "chat")

        BlueLinkCache.clearBlues("msg-1")

        // After msg-1 is cleared, the URL must resolve to msg-2's entry rather than to nothing.
        assertEquals("msg-2", BlueLinkCache.getBlueByUrl(url)?.msgId)
    }
}
