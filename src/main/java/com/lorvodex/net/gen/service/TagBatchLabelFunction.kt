/*
 * Maps a Retrofit response holding a JarvisBaseResponse to its JarvisCapaBatchGetLabelInfoResponse
 * payload. CapaService's extractBodyFor reads the HTTP body, and then the envelope's result code
 * is checked. Negative codes throw ServerError, and non-negative codes return the data or throw
 * NullBodyException if it is absent.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisCapaBatchGetLabelInfoResponse
import com.lorvodex.net.gen.service.CapaService.Companion.extractBodyFor
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError

import retrofit2.Response

class TagBatchLabelFunction : ((Response<JarvisBaseResponse<JarvisCapaBatchGetLabelInfoResponse>>) -> JarvisCapaBatchGetLabelInfoResponse) {

    /**
     * This must be set before invoke runs.
     */
    lateinit var service: CapaService

    override fun invoke(response: Response<JarvisBaseResponse<JarvisCapaBatchGetLabelInfoResponse>>): JarvisCapaBatchGetLabelInfoResponse {
        val ret = service.extractBodyFor(response)
        // A result of 0 or any positive value takes this branch, while something like -2 throws
        // ServerError(-2, msg, ...).
        if (ret.result >= 0) {
            return ret.data ?: throw NullBodyException("data is null")
        } else {
            throw ServerError(ret.result, ret.msg, XhsResponse(response.raw()))
        }
    }
}
