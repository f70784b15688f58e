/*
 * Maps a Retrofit response holding a JarvisBaseResponse to its JarvisCapaPageSuggestRes payload,
 * using CapaService's extractBodyFor to read the body. The envelope's result code decides the
 * outcome: negative values raise ServerError, and non-negative values need non-null data.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisCapaPageSuggestRes
import com.lorvodex.net.gen.service.CapaService.Companion.extractBodyFor
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError

import retrofit2.Response

class PageMarkSuggestFunction : ((Response<JarvisBaseResponse<JarvisCapaPageSuggestRes>>) -> JarvisCapaPageSuggestRes) {

    /**
     * Assign this before the first invoke call, because reading an unset lateinit property throws.
     */
    lateinit var service: CapaService

    override fun invoke(response: Response<JarvisBaseResponse<JarvisCapaPageSuggestRes>>): JarvisCapaPageSuggestRes {
        val ret = service.extractBodyFor(response)
        if (ret.result >= 0) {
            return ret.data ?: throw NullBodyException("data is null")
        } else {
            // The raw OkHttp response is wrapped so that the error carries the HTTP details
            // alongside the code and message.
            throw ServerError(ret.result, ret.msg, XhsResponse(response.raw()))
        }
    }
}
