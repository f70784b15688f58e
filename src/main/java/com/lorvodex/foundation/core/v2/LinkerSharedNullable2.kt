/*
 * Resolves a shared instance by enum key, returning null instead of failing. On invoke, finds the
 * linker's scope node via enumToQualifier, tries the resolver, then the node's scope or the root
 * scope.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.lorvodex.foundation.core.v2

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class LinkerSharedNullable2 : () -> Any? {

    lateinit var linker: Linker
    lateinit var key: Enum<*>

    var resolver: ((KoinComponent) -> Any?)? = null
    var fallback: (() -> Any?)? = null

    override fun invoke(): Any? {
        val instance = try {
            val key = key
            val childKoin = linker.findScopeNode(key.enumToQualifier())
            val childResolver = resolver?.invoke(childKoin)
            childResolver ?: kotlin.run {
                val scope = if (childKoin is KoinScopeComponent) {
                    childKoin.scope
                } else {
                    childKoin.getKoin().scopeRegistry.rootScope
                }
                scope.get<Any>(Any::class, null, null)
            }
        } catch (e: Throwable) {
            null
        }
        // The fallback runs when the lookup threw or produced null. It is called outside the try,
        // so its own exceptions are not caught.
        return instance ?: fallback?.invoke()
    }
}
