package com.qualenex.lib_dsl.template

import android.content.Context
import com.qualenex.lib_dsl.module.DotsBridgeAsnycModule
import com.qualenex.lib_dsl.module.DotsBridgeSnycModule
import com.qualenex.lib_dsl.scope.ActionScope
import com.qualenex.lib_dsl.spi.DianDianDslNavigationHandler
import com.lorvodex.android.xycanvas.dslengine.DslInstance
import com.lorvodex.android.xycanvas.dslengine.DslJSMessageReceiver
import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine
import com.lorvodex.android.xycanvas.dslengine.EngineInitConfig
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule
import com.lorvodex.xhs.log.XHSLog

/**
 * Kitt 引擎全局配置，供创建 [DslRenderEngine] 时使用。
 *
 * ## ActionScope 说明
 *
 * - [ActionScope.GLOBAL] 作用域的 Handler 在任何引擎创建时都会被注入。
 *
 * - [ActionScope.MAIN_ACTIVITY] 作用域的 Handler 仅在 hostScope 为 MAIN_ACTIVITY 的引擎创建时注入。
 */
object DslKittEngineConfig
{
    private const val TAG = "dian-DslKittEngineConfig"

    /** 全局唯一的 JS 消息接收器，跨所有引擎实例共享。 */
    @Volatile
    var jsMessageReceiver: DslJSMessageReceiver = object : DslJSMessageReceiver
    {
        // The default receiver only logs. buildEngine registers whatever object this property
        // holds at that moment, so reassigning it affects only engines built afterwards.
        override fun onReceiveMessage(dslInstance: DslInstance, type: String, data: Any?)
        {
            XHSLog.c(TAG, "onReceiveJSMessage: type=$type, data=$data, instance=${dslInstance.hashCode()}")
        }
    }

    // region Action Handler 注册（按作用域分组）

    /** 按 ActionScope 分组存储的 Handler 集合。 */
    private val actionHandlers: LinkedHashMap<ActionScope, LinkedHashMap<String, ActionHandler>> = linkedMapOf()

    /** 自定义模块列表。 */
    private val customModules: LinkedHashMap<String, IDslModule> = linkedMapOf()

    /**
     * 注册一个 Action Handler，指定其作用域。
     *
     * @param actionName Action 名称
     * @param handler Action 处理器
     * @param scope 作用域
     */
    fun registerActionHandler(actionName: String, handler: ActionHandler, scope: ActionScope)
    {
        // Registering an existing name in the same scope replaces its handler and keeps its
        // original position. The same name in another scope is a separate entry. Engines that were
        // already built keep the handlers they had at build time.
        val scopedHandlers = actionHandlers.getOrPut(scope) { linkedMapOf() }
        scopedHandlers[actionName] = handler
    }

    // endregion

    // region 引擎构建

    /**
     * 构建一个新的 [DslRenderEngine] 实例。
     *
     * 按以下顺序配置引擎：
     * 1. 构建初始化配置（按作用域注册 Action Handler 和自定义模块）
     * 2. 创建引擎实例
     * 3. 注册全局 JS 消息接收器
     *
     * @param context Android Context（使用其 applicationContext）
     * @param bizName 业务命名空间
     * @param hostScope 引擎宿主范围：[ActionScope.GLOBAL] 或 [ActionScope.MAIN_ACTIVITY]，
     *        决定哪些 Action Handler 被注入
     * @return 配置完毕的 DslRenderEngine 实例
     */
    fun buildEngine(
        context: Context,
        bizName: String,
        hostScope: ActionScope
    ): DslRenderEngine
    {
        // 1. 构建引擎初始化配置（注册 Action + CustomModule）
        val initConfig = createInitConfig(hostScope)

        // 2. 创建引擎实例
        val engine = DslRenderEngine(bizName, context.applicationContext, initConfig)

        // 3. 注册 JS 消息接收器
        engine.registerJSMessageReceiver(jsMessageReceiver)

        // A scope with no registered handlers logs as null rather than an empty list.
        XHSLog.r(TAG, "buildEngine: created, bizName=$bizName, hostScope=$hostScope, " +
            "globalHandlers=${actionHandlers[ActionScope.GLOBAL]?.keys}, " +
            "mainActivityHandlers=${actionHandlers[ActionScope.MAIN_ACTIVITY]?.keys}")

        return engine
    }

    /**
     * 构建引擎初始化配置，按宿主 scope 过滤可用的 Action Handler 和自定义模块。
     *
     * @param scope 引擎宿主范围，决定包含哪些作用域的 Action Handler
     */
    private fun createInitConfig(scope: ActionScope): EngineInitConfig
    {
        // Registration order is fixed: first "nav", then the Dots modules, then GLOBAL and
        // MAIN_ACTIVITY handlers in insertion order, then customModules. If a later registration
        // reuses a name, the builder decides which one wins.
        val builder = EngineInitConfig.Builder()

        // --- Nav Action ---
        builder.addActionHandler("nav", DianDianDslNavigationHandler())

        // --- Dots 桥接模块 ---
        builder.registerCustomModule("DotsBridgeSnyc", DotsBridgeSnycModule())
        builder.registerCustomModule("DotsBridgeAsnyc", DotsBridgeAsnycModule())

        // --- 按 ActionScope 注册 Action Handler ---
        // GLOBAL 作用域：无论 hostScope 是什么，总是注入
        actionHandlers[ActionScope.GLOBAL]?.forEach { (name, handler) ->
            builder.addActionHandler(name, handler)
        }

        // MAIN_ACTIVITY 作用域：仅当 hostScope 为 MAIN_ACTIVITY 时注入
        if (scope == ActionScope.MAIN_ACTIVITY)
        {
            // Any hostScope other than MAIN_ACTIVITY gets only the GLOBAL handlers.
            actionHandlers[ActionScope.MAIN_ACTIVITY]?.forEach { (name, handler) ->
                builder.addActionHandler(name, handler)
            }
        }

        // --- 注册自定义模块 ---
        for ((name, module) in customModules)
        {
            // These modules are registered after the Dots modules.
            builder.registerCustomModule(name, module)
        }

        return builder.build()
    }

    // endregion
}
