/*
 * Layers a per-session map over a shared registry: register, unregister and clear touch only that
 * map, while reads check it first and then fall through to the shared registry.
 */
package com.lorvodex.fortuna.engine.tool

import java.util.concurrent.ConcurrentHashMap

/**
 * 会话隔离型工具注册表装饰器 (Session Isolated Registry)
 * 
 * 接收一个全局注册表作为底座，
 * 此实例的 register / unregister 操作只会进入内部的会话隔离区。
 * 读取（find/all）时优先从会话区找，找不到再穿透到全局区。
 */
class SessionToolRegistry(
    private val globalRegistry: IFortunaToolRegistry
) : IFortunaToolRegistry {

    // 本次会话独享的临时工具表
    private val sessionTools = ConcurrentHashMap<String, IToolExecutor>()

    override fun register(executor: IToolExecutor) {
        // A repeated name replaces the earlier session entry and shadows any global tool with that
        // name.
        sessionTools[executor.name] = executor
    }

    override fun registerAll(executors: List<IToolExecutor>) {
        executors.forEach { sessionTools[it.name] = it }
    }

    override fun unregister(name: String) {
        // Removing a session entry exposes a global tool of the same name again; global tools
        // cannot be removed through this class.
        sessionTools.remove(name)
    }

    override fun find(name: String): IToolExecutor? {
        val sessionTool = sessionTools[name]
        if (sessionTool != null) return sessionTool
        return globalRegistry.find(name)
    }

    override fun all(): List<IToolExecutor> {
        // The map keeps insertion order: with global {a, b} and session {b'}, the result is [a,
        // b'], with b' taking b's slot.
        val merged = mutableMapOf<String, IToolExecutor>()
        // 先加载全局底座
        globalRegistry.all().forEach { merged[it.name] = it }
        // 会话区重写或追加
        sessionTools.forEach { (name, executor) -> merged[name] = executor }
        return merged.values.toList()
    }

    override fun clear() {
        // 仅清除会话区
        sessionTools.clear()
    }
}
