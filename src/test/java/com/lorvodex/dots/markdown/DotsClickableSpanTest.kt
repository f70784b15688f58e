package com.lorvodex.dots.markdown

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Markdown rendering: a clicked link is routed by the biz type its span resolves. */
@RunWith(RobolectricTestRunner::class)
class DotsClickableSpanTest {

    @Test
    fun mailLinkResolvesToCommonLink() {
        assertEquals(DotsLinkHandler.Biz.COMMON_LINK, DotsClickableSpan("mailto:a@b.example").resolveBiz())
    }
}
