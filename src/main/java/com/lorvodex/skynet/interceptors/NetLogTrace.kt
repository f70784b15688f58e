/*
 * Collects event strings under a random UUID trace id and renders them in insertion order as one
 * arrow-joined path, forward or backward.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.robust.PatchProxy
import java.util.ArrayList
import java.util.UUID

class NetLogTrace {
    val traceId: String = UUID.randomUUID().toString()
    val events: MutableList<String> = ArrayList()

    fun getForwardPath(): String {
        val proxyResult = PatchProxy.proxy0Para(this, NetLogTrace::class.java, 37588)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        return events.joinToString(separator = "->")
    }

    fun getReversePath(): String {
        val proxyResult = PatchProxy.proxy0Para(this, NetLogTrace::class.java, 37590)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        // Keeps the same order as getForwardPath and differs only in the separator. Events [a, b]
        // give a<-b here and a->b there, and no events give an empty string.
        return events.joinToString(separator = "<-")
    }
}
