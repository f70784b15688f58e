package com.lorvodex.reactnative.plugin.rnmap.handler

import com.lorvodex.xhs.log.XHSLog

/**
 * MapMethodHandlerRegistry — 地图插件方法处理器注册表
 *
 * 维护插件方法到 Handler 的映射关系。
 * 支持按 plugin + method 两级索引。
 *
 * 用法：
 *   注册: MapMethodHandlerRegistry.register(MapBasicMethodHandler())
 *   查找: MapMethodHandlerRegistry.findHandler("MapBasic", "pageView")
 */
object MapMethodHandlerRegistry {

    /**
     * 插件名 → (方法名 → Handler) 映射
     */
    private val handlersByPlugin = mutableMapOf<String, MutableMap<String, IMapMethodHandler>>()

    /**
     * 注册一个方法处理器
     */
    fun register(handler: IMapMethodHandler) {
        // Handlers sharing a moduleName are merged into one inner map. A method registered again
        // replaces the earlier handler.
        val pluginHandlers = handlersByPlugin.getOrPut(handler.moduleName) { mutableMapOf() }
        handler.methods.forEach { method ->
            pluginHandlers[method] = handler
        }
        XHSLog.info("MapMethodHandlerRegistry", "注册方法处理器: module=${handler.moduleName}, methods=${handler.methods}")
    }

    /**
     * 批量注册
     */
    fun registerAll(vararg handlers: IMapMethodHandler) {
        handlers.forEach { register(it) }
    }

    /**
     * 根据插件名和方法名查找处理器
     *
     * @return 处理器，找不到返回 null
     */
    fun findHandler(plugin: String, method: String): IMapMethodHandler? {
        // Lookup uses exact, case-sensitive strings and returns null if either the plugin or the
        // method is unknown.
        return handlersByPlugin[plugin]?.get(method)
    }
}
