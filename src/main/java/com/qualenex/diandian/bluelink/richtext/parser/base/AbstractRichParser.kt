/*
 * Adds a mutable HashTag list and three HashTag slots, each starting as a new instance, to the
 * base parser.
 */
package com.qualenex.diandian.bluelink.richtext.parser.base

import com.qualenex.diandian.bluelink.richtext.entity.HashTag

abstract class AbstractRichParser : BaseRichParser() {
    val tags: ArrayList<HashTag> = ArrayList()
    var primaryTag: HashTag = HashTag()
    var secondaryTag: HashTag = HashTag()
    var tertiaryTag: HashTag = HashTag()
}
