/*
 * Fills a ComponentLog.Log entry at INFO level under the ROUTER tag, reporting the group and cost
 * fields as they stand when invoked.
 */
package com.lorvodex.component.impl

import com.lorvodex.component.common.ComponentLog
import com.lorvodex.component.common.ComponentLogTag

class PluginRegistrationLog : (ComponentLog.Log) -> Unit {
    var group: String? = null
    var cost: Long = 0

    override fun invoke(log: ComponentLog.Log) {
        log.level = ComponentLogTag.LogLevel.INFO
        log.tag = "ROUTER"
        log.message = "register routers and interceptors in plugin $group, register cost: $cost"
    }
}
