/*
 * Turns a raw response Observable into a Data Observable. It applies the mapper, optionally
 * schedules the work on a SkynetScheduler and routes errors to the handler with this call's
 * errorConfig.
 */
package com.lorvodex.skynet.call

import com.google.gson.Gson
import com.lorvodex.skynet.adapter.RawObservable
import com.lorvodex.skynet.error.ErrorHandler
import com.lorvodex.skynet.executor.SkynetScheduler
import java.lang.reflect.Type
import java.util.concurrent.Executor

class XYCallBodyImpl<BaseResponse, Data>(
        val responseType: Type,
        val bodyObservable: RawObservable<BaseResponse>,
        val errorHandler: ErrorHandler,
        val workExecutor: Executor,
        val gson: Gson,
        val mode: Int): XYAbsCall<BaseResponse, Data>() {

    /**
     * Calling this before mapToData throws IllegalArgumentException from require; the mapper is
     * read again for each emitted response.
     */
    override fun observe(): io.reactivex.Observable<Data> {
        require(mapper != null) { "请调用mapToData设置用来解析data" }
        var observable = bodyObservable.map { baseResponse ->
            this@XYCallBodyImpl.mapper!!.invoke(baseResponse)
        }
        // The subscription moves to a SkynetScheduler only when enabled, and it carries the
        // numeric priority, e.g. 3 for MIDDLE.
        if (isEnabled) {
            observable = observable.subscribeOn(
                    SkynetScheduler(
                            responseType,
                            gson,
                            workExecutor,
                            priority.num
                    ))
        }
        // applyMode runs on every observe call, after any disable calls have already changed
        // errorConfig.
        errorConfig.applyMode(mode)
        // doOnError only reports the error to the handler; the error still reaches subscribers.
        observable = observable.doOnError {
            errorHandler.handleError(it, errorConfig)
        }
        return observable
    }


}
