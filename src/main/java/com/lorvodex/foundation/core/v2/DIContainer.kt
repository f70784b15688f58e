/*
 * A sealed Koin scope component whose scope comes lazily from an attached ScopeNode, so attachNode
 * must run before the first access to scope. getKoin always throws.
 */
package com.lorvodex.foundation.core.v2

import androidx.annotation.CallSuper
import org.koin.core.Koin
import org.koin.core.component.KoinScopeComponent
import org.koin.core.scope.Scope

sealed class DIContainer : KoinScopeComponent {

    lateinit var node: ScopeNode

    /**
     * The first read caches node.scope, so attaching another node later leaves scope unchanged.
     */
    private val scopeLazy = lazy {
        node.scope
    }

    fun attachNode(node: ScopeNode) {
        this.node = node
    }

    @CallSuper
    override fun getKoin(): Koin {
        throw IllegalAccessException("Don't support getKoin in DIContainer")
    }

    override val scope: Scope
        get() = scopeLazy.value
}
