package com.lorvodex.business_framework.koinscope

import org.koin.core.component.KoinScopeComponent
import org.koin.core.scope.Scope
import org.koin.dsl.ScopeDSL

/**
 * 动态创建父作用域
 *
 * @property scopeNode ScopeNode
 * @property scope Scope
 */
interface IDynamicParentScope : KoinScopeComponent {
    /**
     * 默认取 scopeNode 对应的 Scope
     */
    override val scope: Scope
        get() = scopeNode.scope

    /**
     * 动态作用域节点
     */
    val scopeNode: ScopeNode

    /**
     * 提供子scope所依赖的对象
     */
    fun provideDependencyForChildScope(): ScopeDSL.() -> Unit = {}
}
