/*
 * Supplies an adapter for XYJarvisCall return types that ignores the Retrofit call it is given and
 * returns a call whose stream only fails.
 */
package com.lorvodex.skynet.gateway.fake.calladapter.jarvis

import com.lorvodex.skynet.adapter.base.XYCallAdapter
import com.lorvodex.skynet.gateway.jarvis.BaseResponse

import java.lang.reflect.Type

import retrofit2.Call

class XYFakeJarvisCallAdapter<R>(private val responseType: Type) : XYCallAdapter<BaseResponse<R>, Any> {


    override fun responseType(): Type {
        return responseType
    }

    override fun adapt(call: Call<BaseResponse<R>>): Any {
        return XYFakeJarvisCallBodyImpl<Any>()
    }
}
