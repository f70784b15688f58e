/*
 * A parser that adds nothing to the base bounds check and background set.
 */
package com.lorvodex.android.page.monitor.parser

class SimpleWhitePageParser : WhitePageParser() {
    companion object
}
