/*
 * Groups the bugFix, feature and exp sections, each created with its own defaults. @Keep stops
 * code shrinking from removing or renaming the class.
 */
package com.lorvodex.tracker.base.settings

import androidx.annotation.Keep
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
@Keep
class BaseSettings {
    var bugFix = BugFix()
    var feature = Feature()
    var exp = Exp()

    override fun toString(): String {
        return "BaseSettings(bugFix=$bugFix, feature=$feature, exp=$exp)"
    }
}
