/*
 * Tree node that owns a Koin scope and finds, by qualifier, the nearest matching node among itself
 * and its ancestors. The scope is created lazily on first access, and an existing scope registered
 * under this node's id is reused. Lookups walk up the parent links and store results in a per-node
 * cache of weak references, so repeated queries skip the walk.
 */
package com.lorvodex.foundation.core.v2

import org.koin.core.Koin
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.getScopeId
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import java.lang.ref.WeakReference

sealed class ScopeNode : TreeNode(), KoinScopeComponent {

    override val scope: Scope by lazy {
        getKoin().getScopeOrNull(getNodeId()) ?: getKoin().createScope(
            getScopeId(),
            this.getScopeQualifier()
        )
    }

    private val scopeNodeId: String = getScopeId()

    private val scopeId: StringQualifier = named(getScopeId())

    var qualifiers: Set<Qualifier> = setOf()

    //TODO 不完美，还需要支持相同节点在相同scope里同时重复出现的能力
    internal val nodeCache = HashMap<String, WeakReference<ScopeNode>>()


    /**
     * 查找与qualifier匹配的节点（自身或祖先节点），并缓存查找结果
     */
    fun findScopeNode(qualifier: Qualifier): ScopeNode {
        nodeCache[qualifier.value]?.get()?.let { return it }
        // Matches when the part of the node id before its first '@' equals the qualifier value, or
        // when the qualifier is in qualifiers; for example, id "Foo@12" matches "Foo".
        if (getNodeId().split("@")[0] != qualifier.value && !qualifiers.contains(qualifier)) {
            // Each node on the way caches the found ancestor; a missing or non-ScopeNode parent
            // ends in IllegalStateException.
            return ((parent as? ScopeNode)?.findScopeNode(qualifier)?.also {
                cacheNode(qualifier.value, it)
            } ?: throw IllegalStateException("not fount parent $qualifier"))
        }
        cacheNode(qualifier.value, this)
        return this
    }

    private val koinInstance: Koin by lazy { Koin() }

    override fun getKoin(): Koin {
        // With the switch on, each node uses its own private Koin instead of the shared one.
        return if (LCB.bizSwitch.enableLcbKoinInit) {
            koinInstance
        } else {
            super.getKoin()
        }
    }


    fun getScopeQualifier(): StringQualifier = scopeId

    fun getNodeCache(): HashMap<String, WeakReference<ScopeNode>> = nodeCache

    /**
     * 释放所有的缓存
     */
    fun clearCache() {
        nodeCache.clear()
    }

    fun cacheNode(qualifier: String, node: ScopeNode?) {
        nodeCache[qualifier] = WeakReference(node)
    }

    override fun getNodeId(): String = scopeNodeId
}
