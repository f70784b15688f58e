/*
 * Mutable record of one task's name, priority, wait and run times, start and end flags, and extra
 * string pairs.
 */
package com.lorvodex.utils.async.run.task

import com.lorvodex.robust.PatchProxy

data class RunnableElement(
        var name: String? = null,
        var priority: String? = null,
        var waitTimes: Long = 0,
        var hasStarted: Boolean = false,
        var runningTimes: Long = 0,
        var hasEnded: Boolean = false,
        var extra: Map<String,String>? = null
) {
    /**
     * Compares all seven properties, the same set the data class's generated hashCode uses, so
     * equal elements still hash alike; a proxy result with isSupported takes precedence.
     */
    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy1Para(other, this, RunnableElement::class.java, 41098)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) {
            return true
        }
        if (other !is RunnableElement) {
            return false
        }
        return name == other.name &&
                priority == other.priority &&
                waitTimes == other.waitTimes &&
                hasStarted == other.hasStarted &&
                runningTimes == other.runningTimes &&
                hasEnded == other.hasEnded &&
                extra == other.extra
    }
}
