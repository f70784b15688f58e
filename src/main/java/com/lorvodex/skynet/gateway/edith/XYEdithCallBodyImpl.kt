/*
 * Turns the stream of raw Retrofit responses into an Observable of the payload by unwrapping the
 * BaseResponse envelope. It can subscribe on a SkynetScheduler, and it passes every error to
 * errorHandler while still forwarding that error downstream.
 */
package com.lorvodex.skynet.gateway.edith

import com.google.gson.Gson
import com.lorvodex.skynet.adapter.RawObservable
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.ErrorHandler
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.executor.SkynetScheduler
import com.lorvodex.skynet.utils.ServerError
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.lang.reflect.Type
import java.util.concurrent.Executor
import retrofit2.HttpException
import retrofit2.Response

class XYEdithCallBodyImpl<T>(
    private val responseType: Type,
    private val bodyObservable: RawObservable<BaseResponse<T>>,
    private val errorHandler: ErrorHandler,
    private val workExecutor: Executor,
    private val gson: Gson,
    private val mode: Int
) : XYEdithCall<T>() {

    override fun toObservable(): Observable<T> {
        var original: Observable<T> = bodyObservable.map { response -> response.unwrapBody() }

        // schedule result
        if (shouldScheduleResult()) {
            original = original.subscribeOn(
                SkynetScheduler(
                    responseType,
                    gson,
                    workExecutor,
                    requestPriority().num
                )
            )
        }
        // The toast mode is applied when toObservable is called, before anyone subscribes.
        callConfig().applyMode(mode)
        // handle error
        return original.doOnError(Consumer {
            errorHandler.handleError(it, callConfig())
        })
    }

    /**
     * A non-2xx response throws HttpException, and a missing body or missing data throws
     * NullBodyException. Any other envelope throws ServerError; for example, success false, code
     * 500 and msg "x" give ServerError(500, "x", …).
     */
    private fun Response<BaseResponse<T>>.unwrapBody(): T {
        if (!isSuccessful) {
            throw HttpException(this)
        }
        val baseResponse = body() ?: throw NullBodyException("body is null")

        // A null success field is treated the same as false.
        val success = baseResponse.success == true

        if (success) {
            return body()?.data ?: throw NullBodyException("data is null")
        }

        // A missing code is reported as -1.
        val code = baseResponse.code ?: -1
        val msg = baseResponse.msg
        val rawResponse = raw()
        val xhsResponse = XhsResponse(rawResponse)
        throw ServerError(code, msg, xhsResponse)
    }
}
