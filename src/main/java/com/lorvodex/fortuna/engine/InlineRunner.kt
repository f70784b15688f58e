/*
 * Runs each Runnable synchronously on the caller's thread; invoke delegates to runInline.
 */
package com.lorvodex.fortuna.engine

/**
 * 在调用线程上直接执行传入的 Runnable。
 */
object InlineRunner : (Runnable) -> Unit {
    fun runInline(runnable: Runnable) { runnable.run() }

    override fun invoke(runnable: Runnable) = runInline(runnable)
}
