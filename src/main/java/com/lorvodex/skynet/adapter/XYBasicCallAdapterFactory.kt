/*
 * Builds XYBasicCallAdapter instances for service methods whose erased return type is XYCall. It
 * reads hooks, the error handler, the executor, Gson and the request priority config from the
 * XYAdapterConfig stored by applyConfig, so applyConfig has to run before get. For any other
 * return type, get returns null so that Retrofit moves on to other call adapter factories. It
 * throws when XYCall is used raw or when no error handler is configured.
 */
package com.lorvodex.skynet.adapter

import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.adapter.base.XYAdapterConfig
import com.lorvodex.skynet.adapter.base.XYCallAdapter
import com.lorvodex.skynet.annotations.ToastControl
import com.lorvodex.skynet.call.XYCall
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

class XYBasicCallAdapterFactory : XYCallAdapter.XYFactory() {
    /**
     * Must be set through applyConfig before get runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var config: XYAdapterConfig

    override fun applyConfig(config: XYAdapterConfig) {
        if (PatchProxy.proxyVoid1Para(config, this, XYBasicCallAdapterFactory::class.java, 33722)) {
            return
        }
        this.config = config
    }

    override
    fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): XYCallAdapter<*, *>? {
        val result = PatchProxy.proxy3Para(returnType, annotations, retrofit, this, XYBasicCallAdapterFactory::class.java, 33723)
        if (result.isSupported) {
            return result.result as XYCallAdapter<*, *>?
        }
        val rawCls = CallAdapter.Factory.getRawType(returnType)
        // The check compares the erased class, so both XYCall<A, B> and a raw XYCall match here;
        // the ParameterizedType check that follows tells them apart.
        return if (rawCls != XYCall::class.java) {
            null
        } else if (returnType !is ParameterizedType) {
            throw IllegalStateException(
                    "XYCall return type must be parameterized"
                            + " as XYCall <BaseResponse,Foo> ")
        } else {
            var toastControl = 0
            // Every annotation on the method is scanned, and the mode of the last ToastControl
            // found is kept; if there is none, the mode stays 0.
            for (const in annotations) {
                if (const.annotationClass == ToastControl::class){
                    val tc = const as ToastControl
                    toastControl = tc.mode
                }
            }
            // This is the upper bound of the first type argument: for XYCall<A, B> it is A, and
            // for XYCall<? extends A, B> it is also A. It becomes the adapter's response type.
            val rawType = CallAdapter.Factory.getParameterUpperBound(0, returnType)
            val hooks = config.hooks
            val errorHandler = config.errorHandler
            // Because this runs when the adapter is requested, a missing ErrorHandler fails at
            // that point instead of when a request executes.
            if (errorHandler == null) {
                throw IllegalStateException("如果要使用XYCall<T>的形式,请在网络库初始化时使用errorHandler设置ErrorHandler")
            }
            val executor = config.workExecutor

            val gson = config.gson
            val requestPriorityConfig = config.requestPriorityConfig
            XYBasicCallAdapter<Any>(hooks,
                    errorHandler!!,
                    executor,
                    rawType,
                    gson,
                    toastControl,requestPriorityConfig

            )
        }
    }
}
