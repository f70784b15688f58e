/*
 * Claims service methods whose return type is XYJarvisCall<T> and builds an XYJarvisCallAdapter
 * for them from the shared config, the type argument T and any ToastControl mode. applyConfig has
 * to be called before get, because get reads the lateinit config.
 */
package com.lorvodex.skynet.gateway.jarvis

import com.lorvodex.skynet.adapter.base.XYAdapterConfig
import com.lorvodex.skynet.adapter.base.XYCallAdapter
import com.lorvodex.skynet.annotations.ToastControl
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * 检测 Call Adapter Factory
 * 检测是否为XYJarvisCall<T>形式
 * 创建 [XYJarvisCallAdapter]
 */
class XYJarvisCallAdapterFactory : XYCallAdapter.XYFactory() {
    /**
     * applyConfig must run before get, or this lateinit access throws.
     */
    private lateinit var config : XYAdapterConfig

    override fun applyConfig(config: XYAdapterConfig) {
        this.config = config
    }

    /**
     * Returns null for any other raw type, so Retrofit moves on to its next call adapter factory.
     */
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): XYCallAdapter<*, *>? {
        // 检测是否为XYJarvisCall的实现，如果不是不做处理
        val rowType = CallAdapter.Factory.getRawType(returnType)
        if(rowType !== XYJarvisCall::class.java) return null
        //double-check
        val callType = returnType
        if (callType !is ParameterizedType) {
            throw IllegalStateException("XYJarvisCall return type must be parameterized as XYEdithCall<T>")
        }

        // Stays 0 when no ToastControl annotation is present; if several appear, the last one read
        // wins.
        var mode = 0
        annotations.forEach {
            when(it.annotationClass) {
                ToastControl::class -> {
                    val toastControl = it as ToastControl
                    mode = toastControl.mode
                }
            }
        }

        //获取T
        val responseType = CallAdapter.Factory.getParameterUpperBound(0, callType!!)

        // The adapter is typed Any here, and the real T travels at runtime as responseType. A
        // config without an errorHandler fails at this point, when the adapter for the method is
        // created.
        return XYJarvisCallAdapter<Any>(
            config.hooks,
            config.errorHandler?: throw IllegalStateException("如果要使用XYJarvisCall<T>的形式,请在网络库初始化时使用errorHandler设置ErrorHandler"),
            config.workExecutor,
            responseType,
            config.gson,
            mode,
            config.requestPriorityConfig
        )
    }

}
