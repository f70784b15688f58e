/*
 * Defines the event-name strings the analytics interceptor reports under.
 */
package com.lorvodex.fortuna.analytics

/**
 * 埋点事件常量定义。
 */
object FortunaAnalyticsEventName {
    const val SDK_PIPELINE_INVOKE = "fortuna_sdk_pipeline_invoke_v1"
    const val SDK_COMMAND = "fortuna_sdk_command_v1"
}
