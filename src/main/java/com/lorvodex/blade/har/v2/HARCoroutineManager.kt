/*
 * Holds two coroutine scopes, each with a SupervisorJob so one failing child does not cancel the
 * rest: mainScope on Dispatchers.Default and processingScope on its own single thread. launch
 * hands work to mainScope. release cancels both scopes, waits up to the timeout for their jobs to
 * finish, then closes the single-thread dispatcher.
 */
package com.lorvodex.blade.har.v2

import com.lorvodex.blade.logging.InternalLogging
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withTimeout

/**
 * 协程管理器，负责管理不同的协程作用域
 */
class HARCoroutineManager {
    // 特定处理线程调度器
    val processingDispatcher: ExecutorCoroutineDispatcher = newSingleThreadContext("BladeHarProcessing")
    
    // 主处理作用域 - 用于通用操作
    val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    
    // 处理作用域 - 运行在特定处理线程上
    val processingScope = CoroutineScope(SupervisorJob() + processingDispatcher)

    
    /**
     * 启动一个协程到主作用域
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        return mainScope.launch(block = block)
    }

    
    /**
     * 释放协程作用域和调度器
     */
    suspend fun release(timeoutMs: Long) {
        try {
            // Both scopes are cancelled before any waiting, so the two joins share one timeout: a
            // timeoutMs of 500 bounds the whole wait, not 500 per scope.
            processingScope.cancel("HAR service released")
            mainScope.cancel("HAR service released")
            // On timeout, withTimeout throws TimeoutCancellationException. That is a
            // CancellationException, so it lands in the first catch; the dispatcher is still
            // closed in finally.
            withTimeout(timeoutMs) {
                // Joining returns only once cancelled children finish; a child that never suspends
                // keeps running until the timeout fires.
                processingScope.coroutineContext[Job]?.join()
                mainScope.coroutineContext[Job]?.join()
            }
        } catch (e: CancellationException) {
            InternalLogging.debug(TAG, "Coroutine scopes cancelled: ${e.message}")
        } catch (e: Exception) {
            InternalLogging.warning(TAG, "Error during coroutine scope release: ${e.message}")
        } finally {
            // runCatching keeps an exception from close from reaching the caller.
            runCatching { processingDispatcher.close() }
        }
    }
    
    companion object {
        private const val TAG = "HARCoroutineManager"
    }
}
