/*
 * Holds the settings for one session as an immutable value with defaults for every field, so
 * callers set only what they need by named arguments or copy().
 */
package com.lorvodex.fortuna

import com.lorvodex.fortuna.di.ModelConfig
import com.lorvodex.fortuna.surface.FortunaDefaultDslTemplateProvider
import com.lorvodex.fortuna.surface.IDslTemplateProvider
import com.lorvodex.fortuna.transport.factory.ITransportChannelFactory

/**
 * As a data class, equals, hashCode and copy cover all seven constructor properties.
 */
data class FortunaSessionConfig(
    val transportType: String = "websocket",
    val channelFactory: ITransportChannelFactory? = null,
    val dslTemplateProvider: IDslTemplateProvider = FortunaDefaultDslTemplateProvider(),
    /**
     * 端侧工具调用的执行模式。
     * SERIAL：逐个串行执行；PARALLEL：并行执行。
     */
    val toolCallExecutionMode: FortunaToolCallExecutionMode = FortunaToolCallExecutionMode.SERIAL,
    /** 单个工具调用的超时时间（毫秒）。 */
    val toolCallTimeoutMs: Long = 60_000L,
    val syncMode: Boolean = false,
    val deviceInferenceModels: List<ModelConfig> = emptyList(),
)
