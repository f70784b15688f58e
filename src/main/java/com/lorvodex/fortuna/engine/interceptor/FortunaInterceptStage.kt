/*
 * Names the three stages at which an interceptor can run.
 */
package com.lorvodex.fortuna.engine.interceptor

/**
 * 拦截器执行阶段。
 */
enum class FortunaInterceptStage {
    BEFORE,
    AROUND,
    AFTER
}
