/*
 * Adapts a lambda to Runnable; task must be assigned before run, or the lateinit access throws.
 */
package com.lorvodex.thread_lib.utils

/**
 * 将函数包装为 Runnable 执行
 */
class DelayedInternalTask : Runnable {
    lateinit var task: () -> Unit

    override fun run() {
        task.invoke()
    }
}
