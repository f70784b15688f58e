/*
 * Turns a Retrofit Call into an RxJava 2 Observable, Flowable, Single, Maybe or Completable whose
 * work is subscribed on a new SkynetScheduler for each adapt call. adapt first lowers the priority
 * to -1 when the throttler reports the request URL as throttled. It then wraps the call in a
 * CallExecuteObservable, chooses a Result, body or raw wrapper, and converts the wrapper into the
 * shape selected by the flags, attaching the error handler when allowed.
 * XYRxJava2CallAdapterFactory sets at most one of isFollowable, isSingle, isMaybe and
 * isCompletable, and adapt checks them in that order.
 */
package com.lorvodex.skynet.adapter

import com.google.gson.Gson
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.adapter.base.XYCallAdapter
import com.lorvodex.skynet.entities.RequestPriorityConfig
import com.lorvodex.skynet.error.Config
import com.lorvodex.skynet.error.ErrorHandler
import com.lorvodex.skynet.executor.NetworkCallThrottler
import com.lorvodex.skynet.executor.SkynetScheduler
import com.lorvodex.skynet.plugins.SkynetRxHooks
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import java.lang.reflect.Type
import java.util.concurrent.Executor
import retrofit2.Call

/**
 * @param doOnErrorEnabled 是否传入errorHandler处理synNetwork错误
 * @param isBody 是否自动解包，获取body
 * @param responseType 真实的返回的TYPE，比如 BaseResponse<SomeEntity>
 * @param taskPriority 请求的优先级 see [com.lorvodex.skynet.annotations.Priority]
 */
class XYRxJava2CallAdapter<R>(
        private  val hooks: SkynetRxHooks?,
        private  val doOnErrorEnabled: Boolean,
        private  val errorHandler: ErrorHandler?,
        private  var workExecutor: Executor?,
        private  var gson: Gson?,
        private var isBody: Boolean,
        private var isResult: Boolean,
        private var isFollowable: Boolean,
        private var isSingle: Boolean,
        private var isMaybe: Boolean,
        private var isCompletable: Boolean,
        private var responseType: Type,
        private  var taskPriority: Int,
        private var toastMode: Int,
        private  val requestPriorityConfig: RequestPriorityConfig?,
        private  val throttler: NetworkCallThrottler?)

    : XYCallAdapter<R,
    Any> {

    private val tag = "XYRxJava2CallAdapter"

    override fun responseType(): Type {
        val result = PatchProxy.proxy0Para(this, XYRxJava2CallAdapter::class.java, 33740)
        if (result.isSupported) {
            return result.result as Type
        }
        return responseType
    }

    override fun adapt(call: Call<R>): Any {
        val result = PatchProxy.proxy1Para(call, this, XYRxJava2CallAdapter::class.java, 33741)
        if (result.isSupported) {
            return result.result
        }
        //判断当前的url是否处于限流状态
        val isThrottled = throttler?.isThrottledUrl(call.request().url()) ?: false

        //如果处于限流状态，则把请求的优先级改为 -1
        var priority = taskPriority
        if (isThrottled) {
            // This must happen before any SkynetScheduler below is built, since each one takes
            // priority; without a throttler the priority stays as configured.
            priority = -1
        }
        val realCallOb = CallExecuteObservable(call,requestPriorityConfig)
        var rxJavaOb: Observable<*>

        // isResult is checked before isBody, so a Result wrapper wins if both are set, and
        // RawObservable is used when neither is set. For a Completable, the factory passes isBody
        // true, so it gets a BodyObservable built with isCompletable true.
        if (isResult) {
            rxJavaOb = ResultObservable(realCallOb, hooks)
        } else if (isBody) {
            rxJavaOb = BodyObservable(realCallOb, isCompletable,
                    hooks)
        } else {
            rxJavaOb = RawObservable(realCallOb, isCompletable,
                    hooks)
        }
        // One Config is built per adapt call from the ToastControl mode, which is 0 when the
        // method has none. Whichever error callback is attached below captures it and reuses it
        // for every error from this stream.
        val config = Config()
        config.applyMode(toastMode)
        if (isFollowable) {
            // LATEST keeps only the newest item whenever the downstream cannot keep up.
            var flow = rxJavaOb.toFlowable(BackpressureStrategy.LATEST)
            // The handler runs only when an ErrorHandler is configured and the factory left
            // doOnError enabled, which means the method lacks DontDoOnError. doOnError still
            // forwards the error downstream after the callback.
            if (errorHandler != null && doOnErrorEnabled) {
                flow = flow.doOnError(Consumer {
                    // When PatchProxy reports this call as supported, handleError is skipped for
                    // that error.
                    if (PatchProxy.proxyVoid3Para(this, config, it, null, XYRxJava2CallAdapter::class.java, 33756)) {
                        return@Consumer
                    }
                    errorHandler.handleError(it, config)
                })
            }
            // checkNotNull throws IllegalStateException if no work executor was configured, so a
            // missing executor surfaces when adapt runs rather than when the adapter is built. The
            // scheduler receives the priority after any throttling has lowered it.
            return flow.subscribeOn(SkynetScheduler(
                    responseType,
                    gson,
                    checkNotNull(workExecutor), priority,
                    throttler))
        } else if (isSingle) {
            // singleOrError fails with NoSuchElementException when the wrapped stream completes
            // without an item, and with IllegalArgumentException when it emits more than one.
            var single = rxJavaOb.singleOrError()
            if (errorHandler != null && doOnErrorEnabled) {

                single = single.doOnError(Consumer {
                    if (PatchProxy.proxyVoid3Para(this, config, it, null, XYRxJava2CallAdapter::class.java, 33762)) {
                        return@Consumer
                    }
                    errorHandler.handleError(it, config)
                })
            }
            return single.subscribeOn(SkynetScheduler(responseType, gson, checkNotNull(workExecutor), priority, throttler))
        } else if (isMaybe) {
            // singleElement completes empty instead of failing when no item arrives.
            var maybe = rxJavaOb.singleElement()
            if (errorHandler != null && doOnErrorEnabled) {
                maybe = maybe.doOnError(Consumer {
                    if (PatchProxy.proxyVoid3Para(this, config, it, null, XYRxJava2CallAdapter::class.java, 33766)) {
                        return@Consumer
                    }
                    errorHandler.handleError(it, config)
                })

            }
            return maybe.subscribeOn(SkynetScheduler(responseType,
                    gson,
                    checkNotNull(workExecutor), priority, throttler))
        } else if (isCompletable) {
            // ignoreElements drops items and forwards only completion or error; on this path the
            // factory sets responseType to Void.
            var completable = rxJavaOb.ignoreElements()
            if (errorHandler != null && doOnErrorEnabled) {
                completable = completable.doOnError(Consumer {
                    if (PatchProxy.proxyVoid3Para(this, config, it, null, XYRxJava2CallAdapter::class.java, 33770)) {
                        return@Consumer
                    }
                    errorHandler.handleError(it, config)
                })

            }

            return completable.subscribeOn(SkynetScheduler(responseType,
                    gson,
                    checkNotNull(workExecutor), priority, throttler))

        } else {
            if (errorHandler != null && doOnErrorEnabled) {
                rxJavaOb = rxJavaOb.doOnError(Consumer {
                    if (PatchProxy.proxyVoid3Para(this, config, it, null, XYRxJava2CallAdapter::class.java, 33774)) {
                        return@Consumer
                    }
                    errorHandler.handleError(it, config)
                })
            }

            // This is the plain Observable path; the result is also passed through
            // RxJavaPlugins.onAssembly before it is returned.
            return RxJavaPlugins.onAssembly(rxJavaOb.subscribeOn(SkynetScheduler(responseType, gson,
                    checkNotNull(workExecutor), priority, throttler)))
        }
    }
}
