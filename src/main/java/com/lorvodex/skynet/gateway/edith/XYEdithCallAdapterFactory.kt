/*
 * Retrofit factory that builds XYEdithCallAdapter for return types of XYEdithCall<T>. It takes the
 * toast mode from the ToastControl annotation and gets hooks, error handler, executor, Gson and
 * priority config from the config set by applyConfig.
 */
package com.lorvodex.skynet.gateway.edith

import com.lorvodex.skynet.adapter.base.XYAdapterConfig
import com.lorvodex.skynet.adapter.base.XYCallAdapter
import com.lorvodex.skynet.annotations.ToastControl
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

internal class XYEdithCallAdapterFactory : XYCallAdapter.XYFactory() {

    /**
     * applyConfig must run before get; otherwise reading this property throws.
     */
    lateinit var config: XYAdapterConfig

    override fun applyConfig(config: XYAdapterConfig) {
        this.config = config
    }

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): XYCallAdapter<*, *>? {
        val rawType = CallAdapter.Factory.getRawType(returnType)
        // Returning null lets Retrofit try its other adapter factories for this return type.
        if (rawType != XYEdithCall::class.java) {
            return null
        }

        // The type argument is taken from the declared return type. A raw XYEdithCall is
        // rejected.
        val genericDeclaration = returnType
        if (genericDeclaration !is ParameterizedType) {
            throw IllegalStateException("XYEdithCall return type must be parameterized as XYEdithCall<T>")
        }

        var toastMode = 0
        // Without ToastControl the mode stays 0; if several are present, the last one wins.
        annotations.forEach {
            if (it.annotationClass == ToastControl::class) {
                toastMode = (it as ToastControl).mode
            }
        }

        // For XYEdithCall<out User>, the upper bound of the first argument gives User.
        val responseType = CallAdapter.Factory.getParameterUpperBound(0, genericDeclaration)
        val rxHooks = config.hooks
        // Without an error handler the adapter cannot be built, so the failure shows up when
        // Retrofit creates the adapter rather than when the request is made.
        val errorHandler = config.errorHandler
            ?: throw IllegalStateException("如果要使用XYEdithCall<T>的形式,请在网络库初始化时使用errorHandler设置ErrorHandler")
        val executor = config.workExecutor
        val gson = config.gson

        return XYEdithCallAdapter<Any>(
            rxHooks,
            errorHandler,
            executor,
            gson,
            responseType,
            toastMode,
            requestPriorityConfig = config.requestPriorityConfig
        )
    }
}
