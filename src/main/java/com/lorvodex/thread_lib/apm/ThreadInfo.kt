/*
 * Immutable holder for a thread's name, state and id, whose equality, hash and string form use
 * exactly those three fields.
 */
package com.lorvodex.thread_lib.apm

import com.lorvodex.robust.PatchProxy

class ThreadInfo @JvmOverloads constructor(
    val name: String,
    val state: String,
    val threadId: Long
) {
    override fun equals(other: Any?): Boolean {
        val patchProxyResult = PatchProxy.proxy1Para(other, this, ThreadInfo::class.java, 30816)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        if (this === other) return true
        if (other !is ThreadInfo) return false

        if (name != other.name) return false
        if (state != other.state) return false
        // Unless PatchProxy supplies a result, instances are equal only when name, state and
        // threadId all match.
        return if (threadId != other.threadId) false else true
    }

    override fun hashCode(): Int {
        // Folds the same three fields with multiplier 31, so equal instances give equal hashes.
        var result = name.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + threadId.hashCode()
        return result
    }

    override fun toString(): String {
        return "ThreadInfo(name=$name, state=$state, threadId=$threadId)"
    }

}
