/*
 * Picks XYFakeEdithCallAdapter for methods returning XYEdithCall, returns null for every other
 * return type, and ignores any applied config.
 */
package com.lorvodex.skynet.gateway.fake.calladapter.edith

import com.lorvodex.skynet.adapter.base.XYAdapterConfig
import com.lorvodex.skynet.adapter.base.XYCallAdapter
import com.lorvodex.skynet.gateway.edith.XYEdithCall
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class XYFakeEdithCallAdapterFactory : XYCallAdapter.XYFactory() {

    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): XYCallAdapter<*, *>? {
        val rawType = getRawType(returnType)
        return if (rawType == XYEdithCall::class.java) {
            // The type argument is never read: XYEdithCall<User> and XYEdithCall<List<Item>> both
            // get an adapter reporting Void, while a bare XYEdithCall fails here.
            if (returnType is ParameterizedType) {
                XYFakeEdithCallAdapter<Any>(Void::class.java)
            } else {
                throw IllegalStateException("XYEdithCall return type must be parameterized as XYEdithCall<T>")
            }
        } else {
            null
        }
    }

    override fun applyConfig(config: XYAdapterConfig) {
    }
}
