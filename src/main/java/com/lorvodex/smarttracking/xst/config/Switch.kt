/*
 * Groups the top-level on/off flags of the xst config; both default to true until another value is
 * assigned.
 */
package com.lorvodex.smarttracking.xst.config

import androidx.annotation.Keep
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
@Keep
class Switch {
    /**
     * 是否启用xyst功能
     */
    var enable: Boolean = true

    /**
     * 是否启用埋点自动注入功能
     */
    var injectEnable: Boolean = true

    override fun toString(): String {
        return "Switch(enable=$enable, injectEnable=$injectEnable)"
    }
}
