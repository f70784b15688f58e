/*
 * Adapts a RetrofitAPIResponseHook to the ResponseHook contract by delegating the intercept
 * decision to hook. hook must be assigned before shouldIntercept runs, or the lateinit access
 * throws. buildResponse keeps the rest of the original response but swaps in body serialised to
 * JSON by Gson and forces status 200.
 */
package com.lorvodex.skynet.interceptors

import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class RetrofitAPICustomResponseHook() : ResponseHook() {
    lateinit var hook: RetrofitAPIResponseHook
    var body: Any? = null

    override fun shouldIntercept(request: Request, response: Response): Boolean {
        return hook.shouldIntercept(request, response)
    }

    override fun buildResponse(response: Response): Response? {
        return response.newBuilder()
                .body(
                        ResponseBody.create(
                                MediaType.get("application/json; charset=utf-8"),
                                Gson().toJson(body)
                        )
                )
                .code(200)
                .build()
    }
}
