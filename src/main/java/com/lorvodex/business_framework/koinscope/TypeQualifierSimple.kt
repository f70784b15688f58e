/*
 * Turns a scope node name into a display string by cutting it at the first '@'.
 */
package com.lorvodex.business_framework.koinscope

import com.lorvodex.robust.PatchProxy

class TypeQualifierSimple : () -> String {
    /**
     * Must be assigned before invoke is called.
     */
    lateinit var scopeNode: KoinScopeNodeInfo
    override fun invoke(): String {
        val patch = PatchProxy.proxy0Para(this, TypeQualifierSimple::class.java, 86086)
        if (patch.isSupported) {
            return patch.result as String
        }

        // Example: "ListScope@5f3a" becomes "ListScope"; a name without '@' is returned unchanged.
        return if (scopeNode.scopeName.contains('@')) {
            scopeNode.scopeName.substring(0, scopeNode.scopeName.indexOf('@'))
        } else {
            scopeNode.scopeName
        }
    }
}
