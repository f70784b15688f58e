/*
 * Singleton (Throwable) -> Unit that returns without logging or rethrowing anything.
 */
package com.qualenex.diandian.activity

/**
 * 忽略错误的回调。
 */
internal object IgnoredError25 : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {}
}
