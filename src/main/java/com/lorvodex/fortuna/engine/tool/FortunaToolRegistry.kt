/*
 * Keeps statically registered executors keyed by name in the base registry and falls back to
 * dynamic providers on lookup, wrapping any match in a proxy.
 */
package com.lorvodex.fortuna.engine.tool

import com.lorvodex.fortuna.engine.registry.FortunaRegistry

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The standard Tool Registry implementation.
 */
class FortunaToolRegistry : FortunaRegistry<String, IToolExecutor>(), IFortunaToolRegistry {

    /**
     * The list is copy-on-write, so find can iterate over it without locking.
     */
    private val providers = CopyOnWriteArrayList<IFortunaDynamicToolProvider>()

    override fun register(executor: IToolExecutor) {
        put(executor.name, executor)
    }

    override fun registerAll(executors: List<IToolExecutor>) {
        executors.forEach { put(it.name, it) }
    }

    override fun find(name: String): IToolExecutor? {
        // 1. 先查静态注册的工具
        val staticTool = super.findValue(name)
        if (staticTool != null) return staticTool

        // 2. 查不到时，依次询问已注册的动态 Provider
        val provider = providers.firstOrNull { it.canResolve(name) }
        if (provider != null) {
            // 包装为代理，调用方只拿到 IToolExecutor
            return com.lorvodex.fortuna.engine.tool.DynamicToolExecutorProxy(name, provider)
        }
        
        // 3. 确实没有
        return null
    }

    override fun unregister(name: String) {
        remove(name)
    }

    override fun all(): List<IToolExecutor> {
        return super.all()
    }

}
