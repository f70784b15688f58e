/*
 * Bundles forbidPoints, points and pages matchers; each starts empty, so every test call on them
 * returns false by default.
 */
package com.lorvodex.smarttracking.xst.config

import androidx.annotation.Keep
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
@Keep
class SwitchFlow {
    var forbidPoints: Points = Points()

    var points: Points = Points()

    var pages: Pages = Pages()

    override fun toString(): String {
        return "SwitchFlow(forbidPoints=$forbidPoints, points=$points, pages=$pages)"
    }
}
