package com.lorvodex.fortuna.engine.command

/**
 * ## 内建指令注册表接口（Engine 内部契约）
 *
 * 管理内建指令 Handler 的注册查找。
 *
 * ### 查找规则
 *
 * - 已注册 → 正常执行
 * - 未注册 → 由 [FortunaCommandRouter] 记录日志并通知未处理回调
 */
interface IFortunaCommandRegistry {

    /** 注册单个 Handler */
    fun register(handler: ICommandHandler)

    /** 按标识符查找匹配的 Handler */
    fun findHandler(kind: String): ICommandHandler?

    /** 注销指定标识符的 Handler */
    fun unregister(kind: String)
}
