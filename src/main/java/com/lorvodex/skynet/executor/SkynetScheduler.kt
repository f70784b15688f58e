/*
 * An RxJava Scheduler that supports only undelayed scheduleDirect; the delayed, periodic and
 * worker forms throw UnsupportedOperationException. Each task is wrapped in a BooleanRunnable that
 * serves as its Disposable. It is then sent to an XhsNetExecutor with priority and optional
 * throttling, or to any other Executor through execute.
 */
package com.lorvodex.skynet.executor

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.Skynet
import com.lorvodex.utils.annotation.TryCatchReviewed

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.EmptyDisposable
import io.reactivex.plugins.RxJavaPlugins

import java.lang.reflect.Type
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit

class SkynetScheduler(val responseType: Type?,
                      private val gson: Gson?,
                      private val executor: Executor,
                      private val priority: Int,
                      private val throttler: NetworkCallThrottler? = null) : Scheduler() {

    override fun scheduleDirect(run: Runnable, delay: Long, unit: TimeUnit): Disposable {
        val proxy = PatchProxy.proxy3Para(run, delay, unit, this, SkynetScheduler::class.java, 36739)
        if (proxy.isSupported) return proxy.result as Disposable
        throw UnsupportedOperationException("have not supported .")
    }

    override fun createWorker(): Worker {
        val proxy = PatchProxy.proxy0Para(this, SkynetScheduler::class.java, 36734)
        if (proxy.isSupported) return proxy.result as Worker
        throw UnsupportedOperationException("have not supported .")
    }

    @TryCatchReviewed
    override fun scheduleDirect(run: Runnable): Disposable {
        val proxy = PatchProxy.proxy1Para(run, this, SkynetScheduler::class.java, 36735)
        if (proxy.isSupported) return proxy.result as Disposable
        // The RxJava schedule hook runs first, so any installed wrapper is what gets timed and
        // dispatched.
        val runnable = RxJavaPlugins.onSchedule(run)
        try {
            val bRunnable = BooleanRunnable(runnable, priority, System.currentTimeMillis())
            when (val executor = executor) {
                is XhsNetExecutor -> {
                    // The executor's running count is recorded before dispatch and later stored
                    // with the task's metric when it runs.
                    bRunnable.index = executor.getRunningCount()
                    if (throttler?.maybeThrottle(bRunnable, priority, executor) == true) {

                    } else {
                        executor.dispatch(bRunnable, priority)
                    }
                }
                else -> executor.execute(bRunnable)
            }
            // When the lab flag is on, the adapter for the response type is built here, after
            // dispatch and on the calling thread. Gson caches adapters it creates, so the later
            // parse can reuse it.
            if (Skynet.getConfig().coldLaunchConfig?.callerGsonAdapterLabEnable == true && responseType != null) {
                gson?.getAdapter(TypeToken.get(responseType))
            }

            return bRunnable
        } catch (ex: RejectedExecutionException) {
            RxJavaPlugins.onError(ex)
            return EmptyDisposable.INSTANCE
        }
    }

    override fun schedulePeriodicallyDirect(run: Runnable, initialDelay: Long, period: Long, unit: TimeUnit): Disposable {
        val proxy = PatchProxy.proxy4Para(run, initialDelay, period, unit, this, SkynetScheduler::class.java, 36740)
        if (proxy.isSupported) return proxy.result as Disposable
        throw UnsupportedOperationException("haven not supported .")
    }
}
