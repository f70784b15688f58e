/*
 * Retrofit call adapter for XYEdithCall. It tells Retrofit to deserialize the body as the
 * BaseResponse envelope. It then layers an executing observable, a raw body observable and
 * XYEdithCallBodyImpl, which unwraps the envelope down to the inner type.
 */
package com.lorvodex.skynet.gateway.edith

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorvodex.skynet.adapter.CallExecuteObservable
import com.lorvodex.skynet.adapter.RawObservable
import com.lorvodex.skynet.adapter.base.XYCallAdapter
import com.lorvodex.skynet.entities.RequestPriorityConfig
import com.lorvodex.skynet.error.ErrorHandler
import com.lorvodex.skynet.plugins.SkynetRxHooks
import java.lang.reflect.Type
import java.util.concurrent.Executor
import retrofit2.Call

internal class XYEdithCallAdapter<R>(
    private val hooks: SkynetRxHooks?,
    private val errorHandler: ErrorHandler,
    private val executor: Executor,
    private val gson: Gson,
    private val responseType: Type,
    private val toastMode: Int,
    private val requestPriorityConfig: RequestPriorityConfig?
) : XYCallAdapter<BaseResponse<R>, Any> {

    /**
     * For a declared XYEdithCall<User>, this yields BaseResponse<User>, so the converter parses
     * the whole envelope.
     */
    override fun responseType(): Type =
            TypeToken.getParameterized(BaseResponse::class.java, responseType).type

    override fun adapt(call: Call<BaseResponse<R>>): Any {
        val executingObservable = CallExecuteObservable(call, requestPriorityConfig = requestPriorityConfig)
        // The body stream is never Completable.
        val bodyObservable = RawObservable(executingObservable, isCompletable = false, hooks = hooks)
        // The inner type, not the envelope type, is passed on to be used by the result scheduler.
        return XYEdithCallBodyImpl(responseType, bodyObservable, errorHandler, executor, gson, toastMode)
    }
}
