/*
 * Extracts the JarvisUseruserTaxonomy payload from a JarvisBaseResponse carried in a Retrofit
 * response, with the body read by CapaService's extractBodyFor. A negative result code leads to
 * ServerError, and otherwise the data is returned, or NullBodyException is thrown when it is null.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisUseruserTaxonomy
import com.lorvodex.net.gen.service.CapaService.Companion.extractBodyFor
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError

import retrofit2.Response

class UserTaxonomyFunction : ((Response<JarvisBaseResponse<JarvisUseruserTaxonomy>>) -> JarvisUseruserTaxonomy) {

    /**
     * Assign this before invoke is called, because an unset lateinit property throws on access.
     */
    lateinit var service: CapaService

    override fun invoke(response: Response<JarvisBaseResponse<JarvisUseruserTaxonomy>>): JarvisUseruserTaxonomy {
        val ret = service.extractBodyFor(response)
        // Non-negative codes, including 0, are treated as success.
        if (ret.result >= 0) {
            return ret.data ?: throw NullBodyException("data is null")
        } else {
            throw ServerError(ret.result, ret.msg, XhsResponse(response.raw()))
        }
    }
}
