/*
 * Unwraps the JarvisPageSearchRes payload from a JarvisBaseResponse inside a Retrofit response.
 * CapaService's extractBodyFor supplies the HTTP body. A negative result code is raised as a
 * ServerError, and a missing payload as a NullBodyException.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisPageSearchRes
import com.lorvodex.net.gen.service.CapaService.Companion.extractBodyFor
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError

import retrofit2.Response

class PageMarkSearchFunction : ((Response<JarvisBaseResponse<JarvisPageSearchRes>>) -> JarvisPageSearchRes) {

    lateinit var service: CapaService

    override fun invoke(response: Response<JarvisBaseResponse<JarvisPageSearchRes>>): JarvisPageSearchRes {
        val ret = service.extractBodyFor(response)
        // Zero counts as success, so result 0 returns the data while result -1 throws
        // ServerError(-1, msg, ...).
        if (ret.result >= 0) {
            return ret.data ?: throw NullBodyException("data is null")
        } else {
            throw ServerError(ret.result, ret.msg, XhsResponse(response.raw()))
        }
    }
}
