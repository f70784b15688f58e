/*
 * Runs prefetch work off the main thread, either through a pluggable agent or through two lazily
 * created executors. Each submit method reads the agent first and uses the built-in executor only
 * when no agent is set. General async work goes to a growable cached pool. Cached-HTML work goes
 * to a single-thread executor. The main-looper handler lets results be posted back to the UI
 * thread.
 */
package com.lorvodex.prefetch.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 线程工具
 */
object XyPrefetchThreadTool {
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Once set, every executeAsync and executeCachedHtml call goes to this agent instead of the
     * built-in executors.
     */
    var agent: XyPrefetchAsyncTaskAgent? = null

    private val asyncOperationExecutorLazy = lazy { Executors.newCachedThreadPool() }
    /**
     * A single worker runs cached-HTML tasks one at a time, in the order they were submitted.
     */
    private val cachedHtmlExecutorLazy = lazy { Executors.newSingleThreadExecutor() }

    fun executeAsync(unit: () -> Unit) {
        // Copying the field into a local lets the null check and the call see the same agent, even
        // if another thread changes the field in between.
        val agent = agent
        if (agent != null) {
            agent.executeAsync(Runnable(unit))
        } else {
            getAsyncExecutor().execute { unit() }
        }
    }

    fun executeCachedHtml(unit: () -> Unit) {
        val agent = agent
        if (agent != null) {
            agent.executeCachedHtml(Runnable(unit))
        } else {
            getCachedHtmlExecutor().execute { unit() }
        }
    }

    /**
     * Skips the agent and always uses the built-in single-thread executor.
     */
    fun executeOnCachedHtmlExecutor(unit: () -> Unit) {
        getCachedHtmlExecutor().execute { unit() }
    }

    fun getAsyncExecutor(): ExecutorService {
        return asyncOperationExecutorLazy.value
    }

    fun getCachedHtmlExecutor(): ExecutorService {
        return cachedHtmlExecutorLazy.value
    }
}
