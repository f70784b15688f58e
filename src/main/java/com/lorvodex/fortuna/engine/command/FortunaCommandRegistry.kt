package com.lorvodex.fortuna.engine.command

import com.lorvodex.fortuna.engine.registry.FortunaRegistry

/**
 * ## 内建指令注册表
 *
 * 管理内建指令的注册与查找。
 *
 * 继承 [FortunaRegistry] ，提供 `put` / `remove` / `findValue` 基础能力。
 *
 * ### 注册方式
 *
 * - **动态注册**：调用 [register] 即时生效
 *
 * ### 查找规则
 *
 * - 已注册 → 正常执行
 * - 未注册 → 由 [FortunaCommandRouter] 记录日志并通知未处理回调
 *
 * @see IFortunaCommandRegistry
 * @see FortunaRegistry
 * @see FortunaCommandRouter
 */
internal class FortunaCommandRegistry :
    FortunaRegistry<String, ICommandHandler>(), IFortunaCommandRegistry {

    /** 注册单个 Handler */
    override fun register(handler: ICommandHandler) {
        // The same handler instance is stored under every kind it declares.
        for (kind in handler.kinds) {
            put(kind, handler)
        }
    }

    /** 按标识符查找匹配的 Handler */
    override fun findHandler(kind: String): ICommandHandler? {
        return findValue(kind)
    }

    /** 注销指定标识符的 Handler */
    override fun unregister(kind: String) {
        // Removes this kind only; a handler registered under several kinds stays reachable by the
        // others.
        remove(kind)
    }
}
