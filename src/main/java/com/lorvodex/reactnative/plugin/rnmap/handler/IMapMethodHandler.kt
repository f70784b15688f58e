package com.lorvodex.reactnative.plugin.rnmap.handler

import com.facebook.react.bridge.ReadableMap
import com.lorvodex.reactnative.plugin.rnmap.RCTXYMapView
import com.lorvodex.reactnative.plugin.rnmap.utils.RCTXYEventEmitter

/**
 * IMapMethodHandler — 地图插件方法处理器接口
 *
 * 每个地图插件实现本接口来处理 RN 侧发送的 plugin 方法调用，
 * 面向地图视图。
 *
 * 使用方式：
 * 1. 实现 IMapMethodHandler
 * 2. 在注册表中注册方法名
 */
interface IMapMethodHandler {

    /**
     * 插件模块名，与 [handle] 的 [plugin] 参数对应
     */
    val moduleName: String

    /**
     * 本 Handler 处理的方法名列表
     */
    val methods: List<String>

    /**
     * 处理插件方法调用
     *
     * @param view      目标地图视图
     * @param tag       RN 消息标签
     * @param plugin    插件名称（如 "MapBasic"）
     * @param method    方法名（如 "setMapCenterAndRadius"）
     * @param params    方法参数
     * @param emitter   事件发射器
     */
    fun handle(
        view: RCTXYMapView,
        tag: String?,
        plugin: String,
        method: String,
        params: ReadableMap?,
        emitter: RCTXYEventEmitter?,
    )
}
