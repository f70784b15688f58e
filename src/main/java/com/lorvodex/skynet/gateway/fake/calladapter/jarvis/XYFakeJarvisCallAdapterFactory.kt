/*
 * Picks the fake Jarvis adapter for service methods declared to return a parameterized
 * XYJarvisCall. For any other return type it returns null, so another factory can handle it.
 */
package com.lorvodex.skynet.gateway.fake.calladapter.jarvis

import com.lorvodex.skynet.adapter.base.XYAdapterConfig
import com.lorvodex.skynet.adapter.base.XYCallAdapter
import com.lorvodex.skynet.gateway.jarvis.XYJarvisCall

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import retrofit2.CallAdapter
import retrofit2.Retrofit

class XYFakeJarvisCallAdapterFactory : XYCallAdapter.XYFactory() {

    override fun applyConfig(config: XYAdapterConfig) {

    }

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): XYCallAdapter<*, *>? {
        val rawType = CallAdapter.Factory.getRawType(returnType)

        if (rawType != XYJarvisCall::class.java) {
            return null
        }

        val genericSuperclass = returnType
        // A raw XYJarvisCall with no type argument is rejected here rather than adapted.
        if (genericSuperclass !is ParameterizedType) {
            throw IllegalStateException("XYJarvisCall return type must be parameterized as XYEdithCall<T>")
        }

        // The response type is always Void, whatever the declared type argument is, because the
        // adapter never reads the call.
        return XYFakeJarvisCallAdapter<Any>(Void::class.java)
    }

}
