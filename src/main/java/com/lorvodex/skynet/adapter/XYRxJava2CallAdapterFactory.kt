/*
 * Chooses XYRxJava2CallAdapter settings from a service method's return type and annotations.
 * applyConfig stores the shared XYAdapterConfig, and when throttling is enabled it creates one
 * NetworkCallThrottler that every adapter built afterwards shares; get reads that config, so
 * applyConfig must run first. get collects DontDoOnError, TaskPriority and ToastControl, and
 * returns null for anything other than Completable, Observable, Flowable, Single or Maybe. It then
 * unwraps a Response or Result type argument to find the response type and to choose body, raw or
 * Result mode.
 */
package com.lorvodex.skynet.adapter

import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.adapter.base.XYAdapterConfig
import com.lorvodex.skynet.adapter.base.XYCallAdapter
import com.lorvodex.skynet.annotations.DontDoOnError
import com.lorvodex.skynet.annotations.Priority
import com.lorvodex.skynet.annotations.TaskPriority
import com.lorvodex.skynet.annotations.ToastControl
import com.lorvodex.skynet.executor.NetworkCallThrottler
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.Result

class XYRxJava2CallAdapterFactory() : XYCallAdapter.XYFactory() {
    private lateinit var config: XYAdapterConfig

    /**
     * The throttler stays null unless throttlerEnabled is true, and in that case adapters treat no
     * URL as throttled and keep their configured priority.
     */
    private var throttler: NetworkCallThrottler? = null

    override fun applyConfig(config: XYAdapterConfig) {
        if (PatchProxy.proxyVoid1Para(config, this, XYRxJava2CallAdapterFactory::class.java, 33795)) {
            return
        }
        // Must run before get, which reads the lateinit config.
        this.config = config

        val requestPriorityConfig = config.requestPriorityConfig
        if (requestPriorityConfig?.throttlerEnabled == true) {
           throttler = NetworkCallThrottler(requestPriorityConfig)
        }
    }

    override
    fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): XYCallAdapter<*, *>? {
        val result = PatchProxy.proxy3Para(returnType, annotations, retrofit, this, XYRxJava2CallAdapterFactory::class.java, 33796)
        if (result.isSupported) {
            return result.result as XYCallAdapter<*, *>?
        }
        // These defaults apply when the method carries no matching annotation: middle priority,
        // the error handler enabled, and toast mode 0.
        var priority = Priority.MIDDLE.num
        var doOnError = true
        var toastControl = 0

        // When the same kind of annotation appears more than once, the later one overrides the
        // earlier.
        annotations.forEach {
            if (it.annotationClass == DontDoOnError::class)
                doOnError = false
            if (it.annotationClass == TaskPriority::class) {
                val taskPriority = it as TaskPriority
                priority = taskPriority.priority.num
            }
            if (it.annotationClass == ToastControl::class) {
                val tc = it as ToastControl
                toastControl = tc.mode
            }

        }
        val rawType = CallAdapter.Factory.getRawType(returnType)
        val isCompletable = rawType == Completable::class.java

        // Completable is handled before the parameterization check because it has no type
        // argument. It gets Void as its response type and, positionally, isBody true and
        // isCompletable true, with isResult, isFollowable, isSingle and isMaybe all false.
        if (isCompletable) {
            val hooks = config.hooks
            val errorHandler = config.errorHandler
            val workExecutor = config.workExecutor
            val gson = config.gson
            val type = Void::class.java
            val requestPriorityConfig = config.requestPriorityConfig
            return XYRxJava2CallAdapter<Any>(
                    hooks,
                    doOnError, errorHandler, workExecutor,
                    gson, true, false, false,
                    false, false, true, type, priority,
                    toastControl, requestPriorityConfig, throttler)
        } else {
            val isFlow = rawType == Flowable::class.java
            val isSingle = rawType == Single::class.java
            val isMaybe = rawType == Maybe::class.java
            // Returning null lets Retrofit try the next call adapter factory for this return type.
            if (rawType != Observable::class.java && !isFlow && !isSingle && !isMaybe) {
                return null
            }
            if (returnType !is ParameterizedType) {
                // The message names the raw type; for example, a bare Single produces "Single
                // return type must be parameterized as Single<Foo> or Single<? extends Foo>".
                val name = if (isFlow) "Flowable" else if (isSingle) "Single" else if (isMaybe) "Maybe" else "Observable"
                throw java.lang.IllegalStateException(
                        if (isFlow)
                            "$name return type must be parameterized as $name<Foo> or $name<? extends Foo>"
                        else
                            "$name return type must be parameterized as $name<Foo> or $name<? extends Foo>"
                )

            }

            // Some worked examples follow. Observable<Foo> gives Foo with isBody true.
            // Single<Response<Foo>> gives Foo with both flags false, so the adapter uses
            // RawObservable. Flowable<Result<Foo>> gives Foo with isResult true. A wildcard such
            // as ? extends Foo resolves to Foo.
            var observableType = CallAdapter.Factory.getParameterUpperBound(0, returnType)

            val rawObservableType = CallAdapter.Factory.getRawType(observableType)

            var isBody = false
            var isResult = false

            // The comparison is by identity on Class objects: Response here is retrofit2.Response,
            // and Result is the RxJava2 adapter's Result.
            if (rawObservableType === Response::class.java) {
                if (observableType !is ParameterizedType) {
                    throw java.lang.IllegalStateException("Response must be parameterized" + " as Response<Foo> or Response<? extends Foo>")
                } else {
                    observableType = CallAdapter.Factory.getParameterUpperBound(0, observableType)
                }

            } else if (rawObservableType === Result::class.java) {
                if (observableType !is ParameterizedType) {
                    throw java.lang.IllegalStateException("Result must be parameterized" + " as Result<Foo> or Result<? extends Foo>")
                } else {
                    isResult = true
                    observableType = CallAdapter.Factory.getParameterUpperBound(0, observableType)
                }
            } else {
                isBody = true
            }

            val hooks = config.hooks
            val errorHandler = config.errorHandler
            val workExecutor = config.workExecutor
            val gson = config.gson
            val requestPriorityConfig = config.requestPriorityConfig
            // isFlow fills the isFollowable slot. Because rawType equals at most one class, at
            // most one of isFlow, isSingle and isMaybe is true, and all of them false means a
            // plain Observable.
            return XYRxJava2CallAdapter<Any>(
                    hooks,
                    doOnError, errorHandler, workExecutor,
                    gson, isBody, isResult, isFlow, isSingle,
                    isMaybe, false, observableType, priority,
                    toastControl, requestPriorityConfig, throttler)
        }
    }
}
