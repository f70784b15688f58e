/*
 * Provides a function object that resolves an optional dependency on each invocation, using
 * whatever component, qualifier and parameter factory are set on it at that moment.
 */
package com.lorvodex.business_framework.koinscope

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * 从 component 的 scope（非 KoinScopeComponent 时为 root scope）中获取依赖，取不到时返回 null
 */
class InjectOrNull : () -> Any? {
    /**
     * Must be assigned before invoke; the qualifier and the parameter factory may stay null.
     */
    lateinit var component: KoinComponent
    var qualifier: Qualifier? = null
    var parameters: (() -> ParametersHolder)? = null

    @OptIn(KoinInternalApi::class)
    override fun invoke(): Any? {
        val patch: PatchProxyResult = PatchProxy.proxy0Para(this, InjectOrNull::class.java, 86110)
        if (patch.isSupported) {
            return patch.result
        }

        val c = component
        val q = qualifier
        val p = parameters

        // A scoped component resolves from its own scope; any other component falls back to the
        // root scope of its Koin instance.
        val theScope = if (c is KoinScopeComponent) {
            c.scope
        } else {
            c.getKoin().scopeRegistry.rootScope
        }
        // Asks for Any with the given qualifier; when nothing matches, null is returned instead of
        // an error.
        return theScope.getOrNull<Any>(q, p)
    }
}
