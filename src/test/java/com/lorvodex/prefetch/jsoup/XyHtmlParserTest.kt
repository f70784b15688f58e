package com.lorvodex.prefetch.jsoup

import org.junit.Assert.assertEquals
import org.junit.Test

/** Prefetch HTML parsing: every srcset candidate and a background url after a gradient are collected. */
class XyHtmlParserTest {
    @Test
    fun srcsetCandidatesAndBackgroundUrlAfterGradientAreCollected() {
        val html = """<img srcset="//a.com/1.png 1x, //a.com/2.png 2x">""" +
            """<div style="background-image: linear-gradient(red, blue), url(//a.com/bg.png)"></div>"""
        val urls = XyHtmlParser.extractResourceUrls(html.byteInputStream())
        assertEquals(listOf("https://a.com/1.png", "https://a.com/2.png", "https://a.com/bg.png"), urls)
    }
}
