package com.lorvodex.skynet.gateway.jarvis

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

/**
 * 适配Retrofit的Call和Rx，将结果用RxJava适配
 *
 * XYJarvisCall<T> 的实现, 基于 Retrofit.Call + RxJava<br/>
 * 解析 [BaseResponse] 中的 data, 如果 result 小于 0 或者 data 为 null 抛出异常
 *
 * @param responseType 返回类型，如果你的返回类型是[XYJarvisCall]，responseType就是'T', 如果是XYJarvisCall<List<String>> 那么就是List<String>
 * @param errorHandler 错误处理器
 */
class XYJarvisCallAdapter<R> : XYCallAdapter<BaseResponse<R>, Any> {
    // rx相关配置
    private val hooks : SkynetRxHooks?
    // ToastControl 的 mode
    private val mode: Int
    // 解析相关配置
    private val workExecutor : Executor
    /**
     * Gson and the executor are not used here; they are handed to XYJarvisCallBodyImpl for thread
     * switching.
     */
    private val gson : Gson
    // 错误处理
    private val errorHandler : ErrorHandler
    // Type
    private val responseType : Type
    // 优先级设置
    private val requestPriorityConfig: RequestPriorityConfig?

    constructor(
        hooks: SkynetRxHooks?,
        errorHandler : ErrorHandler,
        executor : Executor,
        responseType : Type,
        gson : Gson,
        mode: Int,
        requestPriorityConfig: RequestPriorityConfig?
    ) : super() {
        this.hooks = hooks
        this.errorHandler = errorHandler
        this.workExecutor = executor
        this.responseType = responseType
        this.gson = gson
        this.mode = mode
        // This may be null and is passed unchanged to CallExecuteObservable.
        this.requestPriorityConfig = requestPriorityConfig
    }

    /**
     * 检测返回类型
     * 返回 BaseResponse<responseType>，由 XYJarvisJsonConverterFactory 解析整个包装
     */
    override fun responseType(): Type =
            TypeToken.getParameterized(BaseResponse::class.java, responseType).type

    /**
     * 重写 adapt 方法，为Call，采用不同的处理
     */
    override fun adapt(call : Call<BaseResponse<R>>): Any {
        //新建observable
        val callExecuteObservable = CallExecuteObservable(call, requestPriorityConfig)

        // Only the raw envelope flows here. Result-code and data checks happen later in
        // XYJarvisCallBodyImpl, once for each emitted response.
        val rawSkynetObservable = RawObservable(callExecuteObservable, false, hooks)
        // 把 响应body 解析成 T

        return XYJarvisCallBodyImpl(
            responseType,
            rawSkynetObservable,
            errorHandler,
            workExecutor,
            gson,
            mode
        )
    }
}
