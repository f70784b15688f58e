/*
 * A singleton that holds a private, initially empty, mutable list of AbstractRichParser instances.
 */
package com.qualenex.diandian.bluelink.richtext.parser

import com.qualenex.diandian.bluelink.richtext.parser.base.AbstractRichParser

object RichParserManager {
    private val parsers = mutableListOf<AbstractRichParser>()
}
