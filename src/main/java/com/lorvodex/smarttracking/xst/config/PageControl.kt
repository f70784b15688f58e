/*
 * Wraps a Pages list of forbidden pages as a JSON-mapped config node.
 */
package com.lorvodex.smarttracking.xst.config

import androidx.annotation.Keep
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
@Keep
class PageControl {
    /**
     * Starts empty, so Pages.test matches no page here.
     */
    var forbidPages: Pages = Pages()

    override fun toString(): String {
        return "PageControl(forbidPages=$forbidPages)"
    }
}
