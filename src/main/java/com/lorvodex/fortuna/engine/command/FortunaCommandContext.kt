package com.lorvodex.fortuna.engine.command

import com.lorvodex.fortuna.engine.FortunaSession
import com.lorvodex.fortuna.engine.IFortunaEngineInternal
import com.lorvodex.fortuna.smart.SmartEnvelope

/**
 * ## 指令执行上下文
 *
 * 封装一次指令执行的完整上下文信息。
 *
 * 在管线中传递。
 *
 * @property envelope SmartEnvelope，包含完整的指令语义
 * @property kind 指令标识符 — Router 从 SmartEnvelope 中解析并填入，Registry 按此查找 Handler。
 * @property engine 当前引擎实例
 * @property injected 本次指令是否由外部注入（而非模型生成）
 * @property session 当前会话（由 Router 构造上下文时从 engine.session 获取）
 */
data class FortunaCommandContext(

    /** SmartEnvelope，包含完整的指令语义 */
    val envelope: SmartEnvelope,

    /** 指令标识符 — Router 从 SmartEnvelope 中解析并填入，Registry 按此查找 Handler */
    val kind: String,

    /** 当前引擎实例 */
    val engine: IFortunaEngineInternal,

    /** 当前会话（由 Router 构造上下文时从 engine.session 获取） */
    val session: FortunaSession?,

    /** 本次指令是否由外部注入（而非模型生成） */
    val injected: Boolean
)
