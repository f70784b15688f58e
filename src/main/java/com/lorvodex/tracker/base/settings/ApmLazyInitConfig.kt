/*
 * Settings holder marked @RedJsonType for lazy APM initialization; it is disabled by default and
 * lazyCount defaults to 100.
 */
package com.lorvodex.tracker.base.settings

import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
class ApmLazyInitConfig {
    /**
     * 是否延迟初始化
     */
    var enable: Boolean = false

    var lazyCount: Int = 100

    override fun toString(): String {
        return "ApmLazyInitConfig(enable=$enable, lazyCount=$lazyCount)"
    }


}
