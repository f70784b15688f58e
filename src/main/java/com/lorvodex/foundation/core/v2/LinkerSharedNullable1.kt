/*
 * Resolves a shared instance by type the way a non-null lookup does, but it returns null instead
 * of failing. On invoke, finds the linker's scope node for type's qualifier, tries the resolver,
 * then the node's own scope or the root scope.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.lorvodex.foundation.core.v2

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.qualifier.TypeQualifier
import kotlin.reflect.KClass

internal class LinkerSharedNullable1 : () -> Any? {

    lateinit var linker: Linker
    lateinit var type: KClass<*>

    var resolver: ((KoinComponent) -> Any?)? = null
    var fallback: (() -> Any?)? = null

    override fun invoke(): Any? {
        val instance = try {
            val type = type
            val childKoin = linker.findScopeNode(TypeQualifier(type))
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
        return instance ?: fallback?.invoke()
    }
}
