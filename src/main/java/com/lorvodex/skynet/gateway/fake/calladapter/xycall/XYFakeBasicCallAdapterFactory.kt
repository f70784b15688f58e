/*
 * Matches service methods that return XYCall and gives them the fake basic adapter. Other return
 * types get null, and a raw XYCall throws IllegalStateException.
 */
package com.lorvodex.skynet.gateway.fake.calladapter.xycall

import com.lorvodex.skynet.adapter.base.XYAdapterConfig
import com.lorvodex.skynet.adapter.base.XYCallAdapter
import com.lorvodex.skynet.call.XYCall

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import retrofit2.CallAdapter
import retrofit2.Retrofit

class XYFakeBasicCallAdapterFactory : XYCallAdapter.XYFactory() {

    override fun applyConfig(config: XYAdapterConfig) {

    }

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): XYCallAdapter<*, *>? {
        val rawType = CallAdapter.Factory.getRawType(returnType)

        if (rawType != XYCall::class.java) {
            return null;
        }

        // Only the presence of type arguments is checked here, not their values.
        if (returnType !is ParameterizedType) {
            throw IllegalStateException("XYCall return type must be parameterized as XYCall <BaseResponse,Foo> ")
        }

        // The response type is always Void, regardless of the declared type arguments.
        return XYFakeBasicCallAdapter<Any>(Void::class.java);
    }

}
