@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.lorvodex.foundation.core.v2

import org.koin.core.component.KoinScopeComponent

/**
 * Like Controller.SharedByEnum: resolves T on first use from the scope of the node that matches
 * e's qualifier (this node or an ancestor).
 */
inline fun <reified T : Any> Presenter.shared(e: Enum<*>): Lazy<T> = lazy {
    val node = this.node.findScopeNode(e.enumToQualifier())
    val scope = if (node is KoinScopeComponent) node.scope else node.getKoin().scopeRegistry.rootScope
    scope.get<T>(T::class, null, null)
}
