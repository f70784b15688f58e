/*
 * Names the pipelines that an interceptor can be registered against.
 */
package com.lorvodex.fortuna.engine.interceptor

/**
 * 拦截器适用的执行管道。
 */
enum class FortunaPipelineType {
    COMMAND, TOOL, RENDER, LIFECYCLE
}
