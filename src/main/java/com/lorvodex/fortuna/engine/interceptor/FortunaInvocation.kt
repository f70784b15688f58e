package com.lorvodex.fortuna.engine.interceptor

import com.lorvodex.fortuna.engine.FortunaSession
import com.lorvodex.fortuna.engine.FortunaTraceContext
import com.lorvodex.fortuna.smart.SmartEnvelope

/**
 * 拦截调用需要的最小执行态信息。
 */
data class FortunaInvocation(
    val pipelineKind: FortunaPipelineType,
    val stage: FortunaInterceptStage = FortunaInterceptStage.BEFORE,
    val envelope: SmartEnvelope? = null,
    val payload: Any? = null,
    val traceContext: FortunaTraceContext? = null,
    val session: FortunaSession? = null,
    val targetIdentifier: String? = null,
    val extra: MutableMap<String, Any> = mutableMapOf()
)
