/*
 * Resolves a shared instance lazily from the scope node that the linker finds for type's
 * qualifier. The optional resolver is tried on that node first; only when it is missing or returns
 * null does the scope lookup run.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.lorvodex.foundation.core.v2

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.qualifier.TypeQualifier
import kotlin.reflect.KClass

internal class LinkerShared1 : () -> Any? {

    lateinit var linker: Linker
    lateinit var type: KClass<*>

    var resolver: ((KoinComponent) -> Any?)? = null

    override fun invoke(): Any {
        val type = type
        val childKoin = linker.findScopeNode(TypeQualifier(type))
        val childResolver = resolver?.invoke(childKoin)
        val instance = childResolver ?: kotlin.run {
            // A node without its own scope falls back to the Koin root scope. Any lookup failure
            // propagates to the caller.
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
