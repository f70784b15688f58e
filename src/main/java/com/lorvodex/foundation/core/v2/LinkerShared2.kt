/*
 * Resolves a shared instance lazily from the scope node that the linker finds for the enum key's
 * qualifier. The optional resolver is tried on that node first.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.lorvodex.foundation.core.v2

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class LinkerShared2 : () -> Any? {

    lateinit var linker: Linker
    lateinit var key: Enum<*>

    var resolver: ((KoinComponent) -> Any?)? = null

    override fun invoke(): Any {
        val key = key
        val childKoin = linker.findScopeNode(key.enumToQualifier())
        val childResolver = resolver?.invoke(childKoin)
        // When there is no resolver or it returns null, Any is taken from the node's scope, or
        // from the root scope when the node has none.
        val instance = childResolver ?: kotlin.run {
            val scope = if (childKoin is KoinScopeComponent) {
                childKoin.scope
            } else {
                childKoin.getKoin().scopeRegistry.rootScope
            }
            scope.get<Any>(Any::class, null, null)
        }
        return instance
    }
}
