/*
 * Opt-in marker: calling or overriding a marked function without opting in fails compilation
 * rather than warning.
 */
package com.lorvodex.fortuna.engine.interceptor

/**
 * 危险拦截器 API 标记。被标记的方法不允许拦截器 override 或直接调用。
 */
@RequiresOptIn(
    level = RequiresOptIn.Level.ERROR,
    message = "【禁止使用】禁止在拦截器中 override 或直接调用此方法，会导致递归死循环，否则我们会打断你的腿。"
)
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class DangerousInterceptorApi
