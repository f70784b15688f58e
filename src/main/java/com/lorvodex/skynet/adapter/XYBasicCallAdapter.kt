/*
 * Adapts a Retrofit Call into an XYCallBodyImpl for service methods that return XYCall. adapt
 * wraps the call in a CallExecuteObservable that carries the request priority config, then in a
 * RawObservable that carries the hooks. It hands that stream to XYCallBodyImpl along with the
 * stored response type, error handler, executor, Gson and toast mode. Before running its own body,
 * each overridden method returns the PatchProxy result whenever isSupported is set.
 */
package com.lorvodex.skynet.adapter

import com.google.gson.Gson
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.adapter.base.XYCallAdapter
import com.lorvodex.skynet.call.XYCallBodyImpl
import com.lorvodex.skynet.entities.RequestPriorityConfig
import com.lorvodex.skynet.error.ErrorHandler
import com.lorvodex.skynet.plugins.SkynetRxHooks
import java.lang.reflect.Type
import java.util.concurrent.Executor
import retrofit2.Call

/**
 * @param responseType The type of XYCall return value, for example: BaseResponse<SomeEntity>
 */
class XYBasicCallAdapter<R>(private val hooks: SkynetRxHooks?,
                            private val errorHandler: ErrorHandler,
                            private val executor: Executor,
                            private var responseType: Type,
                            private var gson: Gson,
                            private val toastMode: Int,
                            private val requestPriorityConfig: RequestPriorityConfig?)
    : XYCallAdapter<R,
        Any> {

    override fun responseType(): Type {
        val result = PatchProxy.proxy0Para(this, XYBasicCallAdapter::class.java, 33717)
        if (result.isSupported) {
            return result.result as Type
        }
        return responseType
    }

    override fun adapt(call: Call<R>): Any {
        val result = PatchProxy.proxy1Para(call, this, XYBasicCallAdapter::class.java, 33719)
        if (result.isSupported) {
            return result.result
        }
        val realCallOb = CallExecuteObservable(call,requestPriorityConfig)
        // The false fills the slot that XYRxJava2CallAdapter fills with its isCompletable flag, so
        // this path always builds a non-Completable raw stream.
        val rawObservable = RawObservable(realCallOb, false, hooks)
        return XYCallBodyImpl<R, Any>(responseType, rawObservable, errorHandler, executor,
                gson,  toastMode)
    }
}
