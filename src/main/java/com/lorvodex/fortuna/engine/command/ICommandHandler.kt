package com.lorvodex.fortuna.engine.command

/**
 * ## 指令处理器 — 从 SmartEnvelope 解析指令语义并执行
 *
 * 接口。每个实现类负责一种或多种指令的完整处理：
 *
 * ### 能力清单
 *
 * 1. **指令语义解析**：从 SmartEnvelope 的 payload.data 中提取所需参数。
 * 2. **指令执行**：执行 UI 渲染、数据处理、业务逻辑等实际操作。
 *
 * ### 注册方式
 *
 * 通过 [IFortunaCommandRegistry.register] 注册到 Registry。
 *
 * @see FortunaCommandRegistry
 * @see FortunaCommandRouter
 * @see FortunaCommandContext
 */
interface ICommandHandler {

    /** Handler 能处理的指令标识符集合 */
    val kinds: Set<String>

    /**
     * 处理指令 — kind 匹配后经 [FortunaCommandRouter] 分发执行。
     *
     * @param context 包含 envelope、engine、injected 等上下文信息。
     */
    suspend fun handle(
        context: FortunaCommandContext,
    )
}
