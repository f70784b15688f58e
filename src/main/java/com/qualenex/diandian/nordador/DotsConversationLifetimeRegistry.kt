/*
 * Records session ids in a singleton synchronized set and answers whether an id was recorded. Ids
 * are only added, never removed, and blank ids are neither stored nor reported as registered.
 */
package com.qualenex.diandian.nordador

import androidx.annotation.AnyThread
import com.lorvodex.robust.PatchProxy
import java.util.Collections
import java.util.HashSet

/**
 * 使用该注册器记录“有效会话”，并判断会话是否已记录。
 */
@AnyThread
object DotsConversationLifetimeRegistry {
    private val activeSessionIds: MutableSet<String> =
        Collections.synchronizedSet(HashSet())

    fun registerSession(sessionId: String) {
        val id = sessionId
        if (PatchProxy.proxyVoid1Para(id, this, DotsConversationLifetimeRegistry::class.java, 89144)) return
        if (id.isBlank()) return
        activeSessionIds.add(id)
    }

    fun isSessionRegistered(sessionId: String): Boolean {
        val id = sessionId
        val proxy = PatchProxy.proxy1Para(id, this, DotsConversationLifetimeRegistry::class.java, 89145)
        // A supported proxy result is returned as it is, which skips both the blank check and the
        // set lookup.
        if (proxy.isSupported) return proxy.result as Boolean
        if (id.isBlank()) return false
        return activeSessionIds.contains(id)
    }

}
