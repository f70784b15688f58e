/*
 * Holds a fixed map flagging agentspark as true, exposed to Java as a static field.
 */
package com.lorvodex.dots.apm

object DotsApmAgentSparkFlag {
    @JvmField
    val sparkParams: Map<String, Any> = mapOf("agentspark" to true)
}
