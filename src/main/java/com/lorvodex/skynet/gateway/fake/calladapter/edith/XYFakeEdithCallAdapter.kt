/*
 * Reports the response type it was built with and adapts any call to a new
 * XYFakeEdithCallBodyImpl, never touching the given call.
 */
package com.lorvodex.skynet.gateway.fake.calladapter.edith

import com.lorvodex.skynet.adapter.base.XYCallAdapter
import com.lorvodex.skynet.gateway.edith.BaseResponse
import retrofit2.Call
import java.lang.reflect.Type

class XYFakeEdithCallAdapter<R> constructor(
    private val responseType: Type
) : XYCallAdapter<BaseResponse<R>, Any> {
    override fun responseType(): Type {
        return responseType
    }

    override fun adapt(call: Call<BaseResponse<R>>): Any {
        return XYFakeEdithCallBodyImpl<Any>()
    }
}
