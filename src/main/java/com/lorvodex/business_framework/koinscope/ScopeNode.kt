/*
 * Ties a Koin scope to an owner object's scope id and a lifecycle owner, forming a chain of nodes
 * that child nodes walk up to find ancestor scopes. Construction loads a module declaring the
 * scope's definitions, links the scope to the parent scope, and registers a destroy observer that
 * later unloads the module and closes the scope. The Koin scope itself is created lazily on first
 * read of scope.
 */
package com.lorvodex.business_framework.koinscope

import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.UIHandler
import com.lorvodex.xhs.log.XHSLog
import org.koin.core.component.getScopeId
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import org.koin.dsl.ScopeDSL
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent

class ScopeNode(
    private val lifecycleOwner: LifecycleOwner,
    scopeInstance: IDynamicParentScope,
    private val scopeDefinition: (ScopeDSL.() -> Unit)? = null,
    private val scopeDefinitions: List<ScopeDSL.() -> Unit>? = null,
    //用于父子section作用域回溯
    val parentScopeNode: ScopeNode? = null,
    //需要依赖的父作用域
    private val parentScope: Scope? = parentScopeNode?.scope
) {
    val dynamicParentScope = scopeInstance
    /**
     * Qualifier and id both come from the owner's scope id, so nodes whose owners share an id get
     * the same Koin scope.
     */
    private val scopeQualifier = StringQualifier(scopeInstance.getScopeId())
    private val scopeId = scopeInstance.getScopeId()

    private val lazyScope = lazy {
        KoinJavaComponent.getKoin().getOrCreateScope(scopeId, scopeQualifier)
    }

    val dynamicModules = mutableListOf<Module>()

    init {
        loadDynamicModules()
    }

    fun loadDynamicModules() {
        // Locking on the Koin instance keeps module loading and scope linking of concurrently
        // built nodes from interleaving.
        synchronized(KoinJavaComponent.getKoin()) {
            dynamicModules
                .add(module(createdAtStart = false) {
                    if(Looper.getMainLooper().thread != Thread.currentThread()) {
                        XHSLog.errorAppLogThrowable("ScopeNode", Exception("scopeNode init in non-ui thread!!!!!!!"))
                    }
                    scope(scopeQualifier) {
                        scopeDefinition?.invoke(this)
                        scopeDefinitions?.forEach { it() }
                        // Definitions run in this order: the single definition, the list, then
                        // what the owner provides for child scopes.
                        dynamicParentScope.provideDependencyForChildScope().invoke(this)
                    }
                })
            //生产dynamicModule表述的作用域，延迟到用户使用作用域时
            KoinJavaComponent.getKoin().loadModules(dynamicModules)
            //注入父作用域
            if (parentScopeNode != null && parentScope != null && parentScopeNode.scope != parentScope) {
                throw Exception("parentScopeNode scope和parentScope不匹配，${parentScopeNode},${parentScope}")
            }
            // Reading scope here creates the Koin scope right after its module is loaded.
            parentScope?.let { scope.linkTo(it) }
            //在主线程监听生命周期，合理释放module和scope
            LightExecutor.runOnMainThread {
                lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        UIHandler.post {
                            unLoad()
                        }
                    }
                })
            }
        }
    }

    val scope: Scope
        get() = lazyScope.value

    fun unLoad() {
        //在主线程移除作用域和Module
        LightExecutor.runOnMainThread {
            // The closed check turns repeated unLoad calls into no-ops.
            if (scope.isNotClosed()) {
                XHSLog.debugAppLog("section", "卸载scope")
                KoinJavaComponent.getKoin().unloadModules(dynamicModules)
                //删除作用域
                scope.close()
            }
        }
    }

    override fun toString(): String {
        return scopeId
    }
}
