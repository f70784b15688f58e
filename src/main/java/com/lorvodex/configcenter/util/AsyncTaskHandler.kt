/*
 * Runs tasks one at a time on a single background HandlerThread. startThread must run before the
 * first getHandler or post2 call, because the lazy Handler reads handlerThread's looper on first
 * use.
 */
package com.lorvodex.configcenter.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import com.lorvodex.utils.async.LightExecutor

/**
 * 异步任务处理线程类
 */
internal object AsyncTaskHandler {
    /**
     * Built once, on first access. A later startThread replaces the thread, but this Handler stays
     * bound to the first looper.
     */
    private val taskHandler by lazy { Handler(handlerThread.looper) }

    // 后台线程，在 startThread 中创建
    @Volatile
    private lateinit var handlerThread: HandlerThread

    /**
     * 启动后台线程
     */
    fun startThread() {
        val thread = LightExecutor.createHandlerThread("ConfigCenter-AsyncTask", Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()
        handlerThread = thread
    }

    /**
     * 在后台线程执行任务
     */
    fun post2(task: () -> Unit) {
        getHandler().post {
            task.invoke()
        }
    }

    /**
     * 获取线程执行器
     */
    fun getHandler(): Handler {
        return taskHandler
    }
}
