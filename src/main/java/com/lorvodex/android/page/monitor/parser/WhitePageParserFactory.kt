/*
 * Picks a parser by name. Any name other than solid_parser or grid_parser, null included, gives
 * the simple parser, and the threshold reaches only the grid parser.
 */
package com.lorvodex.android.page.monitor.parser

object WhitePageParserFactory {

    fun create(parserName: String?, whiteScreenRatioThreshold: Int = 70): WhitePageParser {
        return when (parserName) {
            "solid_parser" -> SolidWhitePageParser()
            "grid_parser" -> GridWhitePageParser(whiteScreenRatioThreshold)
            else -> SimpleWhitePageParser()
        }
    }
}
