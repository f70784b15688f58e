package com.lorvodex.fortuna.engine.command

import com.lorvodex.fortuna.engine.FortunaSession

/**
 * ## 自定义指令处理器接口
 *
 * 外部业务方可实现此接口处理自定义指令。
 *
 * ### 注册/注销方式
 *
 * 经 [CustomCommandHandlerAdapter] 适配后注册到注册表，最终由 [FortunaCommandRouter] 路由分发。
 */
interface IFortunaCustomCommandHandler {

    /** 指令 kind — 精确匹配 [com.lorvodex.fortuna.smart.SmartPayload.kind] */
    val kind: String

    /**
     * 处理指令。
     *
     * @param params 指令参数 Map
     * @param callId 调用 ID
     * @param session 当前会话
     * @param callback 执行完成后的回调
     */
    fun handle(
        params: Map<String, Any?>,
        callId: String,
        session: com.lorvodex.fortuna.engine.FortunaSession,
        callback: FortunaCommandCallback
    )
}
