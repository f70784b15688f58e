/*
 * Keeps handlers in a two-level map from module name to method name, filled by register and read
 * by findHandler.
 */
package com.lorvodex.xymap.rn_components.rnmap.handler

import com.lorvodex.xhs.log.XHSLog

/**
 * 方法处理器注册表
 * 统一管理所有方法处理器的注册和查找
 */
internal object MapMethodHandlerRegistry {
    private val handlersByModule = mutableMapOf<String, MutableMap<String, IMapMethodHandler>>()

    fun registerAll(vararg handlers: IMapMethodHandler) {
        handlers.forEach { handler ->
            register(handler)
        }
    }

    fun register(handler: IMapMethodHandler) {
        val moduleName = handler.moduleName
        // Registering a second handler under the same module and method name replaces the first.
        val methods = handlersByModule.getOrPut(moduleName) { mutableMapOf() }
        handler.methodNames.forEach { methodName ->
            methods[methodName] = handler
        }
        XHSLog.debugAppLog("MapMethodHandlerRegistry", "注册方法处理器: module=$moduleName, methods=${handler.methodNames}")
    }

    /**
     * Returns null when either the plugin or the method is unknown.
     */
    fun findHandler(plugin: String, method: String): IMapMethodHandler? {
        return handlersByModule[plugin]?.get(method)
    }
}
