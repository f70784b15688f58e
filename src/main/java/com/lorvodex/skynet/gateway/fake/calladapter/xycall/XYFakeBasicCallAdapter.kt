/*
 * Adapter for XYCall return types that discards the Retrofit call and returns a call whose
 * observe() only fails.
 */
package com.lorvodex.skynet.gateway.fake.calladapter.xycall

import com.lorvodex.skynet.adapter.base.XYCallAdapter

import java.lang.reflect.Type

import retrofit2.Call

class XYFakeBasicCallAdapter<R>(private var responseType: Type) : XYCallAdapter<R, Any> {

    override fun responseType(): Type {
        return responseType;
    }

    override fun adapt(call: Call<R>): Any {
        return XYFakeCallBodyImpl<Any, Any>();
    }

}
