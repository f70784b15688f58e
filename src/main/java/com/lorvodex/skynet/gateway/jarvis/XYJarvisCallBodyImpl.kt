/*
 * Turns the raw observable of wrapped responses into an Observable of the payload T alone.
 * toObservable maps each Response through unwrapBody and may move subscription onto a
 * SkynetScheduler. It also records the ToastControl mode on the call options and hands every
 * error, with those options, to the ErrorHandler.
 */
package com.lorvodex.skynet.gateway.jarvis

import com.google.gson.Gson
import com.lorvodex.skynet.adapter.RawObservable
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.ErrorHandler
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.executor.SkynetScheduler
import com.lorvodex.skynet.utils.ServerError
import io.reactivex.Observable
import java.lang.reflect.Type
import java.util.concurrent.Executor
import retrofit2.HttpException
import retrofit2.Response

/**
 * XYJarvisCall 的真正实现
 */
class XYJarvisCallBodyImpl<T> : XYJarvisCall<T> {
    // 解析中的请求
    private val bodyObservable: RawObservable<BaseResponse<T>>
    private val responseType : Type
    private val gson : Gson
    // 错误处理
    private val errorHandler: ErrorHandler
    // 解析线程
    private val workExecutor: Executor
    //mode
    private val mode: Int

    constructor(
        responseType : Type,
        bodyObservable: RawObservable<BaseResponse<T>>,
        errorHandler: ErrorHandler,
        workExecutor: Executor,
        gson: Gson,
        mode: Int
    ) {
        this.responseType = responseType
        this.bodyObservable = bodyObservable
        this.errorHandler = errorHandler
        this.workExecutor = workExecutor
        this.gson = gson
        this.mode = mode
    }

    /**
     * 获取 Rx Observable
     */
    override fun toObservable(): Observable<T> {
        // 解析响应体
        val retObservable: Observable<T> = bodyObservable.map {response->
            return@map unwrapBody(response)
        }
        //判断是否进行 线程切换
        val observeObservable = if (needSwitchThread())
            // When needSwitchThread() is true, subscription moves to a SkynetScheduler built from
            // the response type, Gson, the work executor and the priority number.
            retObservable.subscribeOn(SkynetScheduler(responseType, gson, workExecutor, getPriority().num))
        else
            retObservable
        //记录 mode
        observeObservable.let {
            // This runs when toObservable is called, before any subscription, so the options read
            // in the error callback already hold the mode.
            getCallOptions().applyMode(mode)
        }
        //错误处理
        return observeObservable.doOnError { errorHandler.handleError(it, getCallOptions()) }
    }

    private fun unwrapBody(response: Response<BaseResponse<T>>): T {
        // 抛出异常
        if (!response.isSuccessful) throw HttpException(response)

        // body
        val baseResponse = response.body()?: throw NullBodyException("body is null")

        //异常
        if (baseResponse.resultCode ?: -1 < 0) {
            // A null result counts as -1. For example, result -3 raises ServerError(-3, msg, ...),
            // while 0 or above goes on to read data.
            throw ServerError(baseResponse.resultCode?:-1, baseResponse.message, XhsResponse(response.raw()))
        }else{
            // The cast is unchecked because T is erased, so only a null data field reaches the
            // NullBodyException.
            return response.body()?.data as T ?: throw NullBodyException("data is null")
        }
    }
}
