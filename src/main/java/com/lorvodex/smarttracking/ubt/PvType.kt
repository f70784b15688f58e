/*
 * Lists the exposure types a PvBean can carry, each with a lowercase string alias.
 */
package com.lorvodex.smarttracking.ubt

import androidx.annotation.Keep

@Keep
enum class PvType(val alias: String) {
    UNKNOWN("unknown"),  // 未知类型
    DEFAULT("default"),  // 默认类型
    BACK("back"),        // 返回后曝光
    FOREGROUND("foreground");    // 切换回来后曝光

    companion object
}
