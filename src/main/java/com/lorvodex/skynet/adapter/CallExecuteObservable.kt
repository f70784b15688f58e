/*
 * Runs a Retrofit call synchronously on the subscribing thread and emits its single Response
 * followed by onComplete. Each subscription clones the call so it can run again. It hands a
 * CallDisposable downstream, so disposing cancels the in-flight request. When a priority config is
 * present, the request's tracker tag records the current thread's priority. A low-priority request
 * may also get an AsyncTimeout watchdog that cancels it if the pool is still full when the wait
 * runs out, and the watchdog is exited in finally.
 */
package com.lorvodex.skynet.adapter

import com.lorvodex.skynet.adapter.base.XYRetryCall
import com.lorvodex.skynet.annotations.Priority
import com.lorvodex.skynet.entities.RequestPriorityConfig
import com.lorvodex.skynet.executor.ThreadContext
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.xhs.net.trace.XhsNetOkhttpTracker
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.TimeUnit
import okio.AsyncTimeout
import retrofit2.Call
import retrofit2.Response

/**
 * An Observable representing the result of executing a [retrofit2.Call]
 */
class CallExecuteObservable<T>(
    private val originalCall: Call<T>,
    private val requestPriorityConfig: RequestPriorityConfig?
) : Observable<Response<T>>(), XYRetryCall {

    override
    fun subscribeActual(observer: Observer<in Response<T>>) {
        val call = originalCall.clone()
        val disposable = CallDisposable(call)
        observer.onSubscribe(disposable)

        // Downstream may dispose inside onSubscribe; in that case the call is never executed.
        if (disposable.isDisposed) {
            return
        }

        var terminated = false
        var priorityTimeout: AsyncTimeout? = null
        try {
            //本次任务优先级不满足则创建超时计时器，到达超时时间后做任务取消
            requestPriorityConfig?.apply {
                call.request().tag(XhsNetOkhttpTracker::class.java)?.apply {
                    //计算任务优先级
                    val priority = ThreadContext.getCurrentMetric().priorityNum
                    this.setRequestTaskPriority(priority)
                    this.extralThreadPoolTaskNums = ThreadContext.getCurrentMetric().extralThreadNumBefore
                    if (enable_cancel && enable) {
                        // Only priorities below Priority.HIGH get a watchdog; higher ones run with
                        // no cancel timer.
                        if (priority < Priority.HIGH.num) {
                            val asyncTimeout = object : AsyncTimeout() {
                                override
                                fun timedOut() {
                                    //通过对外取消
                                    if (XYThreadPools.twelfthPool.poolSize >= normalMaxPoolSize) {
                                        this@apply.cancelByPriority = true
                                        call.cancel()
                                    }
                                }
                            }
                            priorityTimeout = asyncTimeout
                            asyncTimeout.timeout(max_wait_time, TimeUnit.MILLISECONDS)
                            // enter() starts the timer, which fires after max_wait_time
                            // milliseconds unless exit() in finally stops it first.
                            asyncTimeout.enter()
                        }
                    }
                }
            }

            // Blocks until the response arrives; a cancel from dispose or from the watchdog makes
            // it throw into the catch below.
            val response = call.execute()
            if (!disposable.isDisposed) {
                observer.onNext(response)
            }
            if (!disposable.isDisposed) {
                terminated = true
                observer.onComplete()
            }
        } catch (t: Throwable) {
            Exceptions.throwIfFatal(t)
            // terminated is true only when onComplete itself threw, so the error must not go to an
            // observer that has already completed.
            if (terminated) {
                RxJavaPlugins.onError(t)
            } else if (!disposable.isDisposed) {
                try {
                    observer.onError(t)
                } catch (inner: Throwable) {
                    Exceptions.throwIfFatal(inner)
                    RxJavaPlugins.onError(CompositeException(t, inner))
                }
            }
        } finally {
            priorityTimeout?.exit()
        }

    }

    companion object

    private class CallDisposable(@JvmField val call: Call<*>) : Disposable {
        /**
         * Volatile because dispose may run on another thread while execute blocks the subscribing
         * one.
         */
        @Volatile
        private var disposed = false

        override
        fun dispose() {
            disposed = true
            call.cancel()
        }

        override
        fun isDisposed(): Boolean = disposed
    }
}
