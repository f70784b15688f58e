/*
 * Extracts the transition list from a JarvisBaseResponse and throws on failure. Unlike the Edith2
 * classes, the numeric result field decides success instead of a boolean flag, and the same field
 * becomes the error code.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisOnlineTransitionListModel
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the data of a response; a negative result code is treated as a server failure.
 */
class CapaServiceApiSnsV1NoteTransitionsGet: (Response<JarvisBaseResponse<JarvisOnlineTransitionListModel>>) -> JarvisOnlineTransitionListModel {
    /**
     * Assigned by the caller before invoke; the patch path returns without reading it.
     */
    lateinit var service: CapaService

    override fun invoke(rootResp: Response<JarvisBaseResponse<JarvisOnlineTransitionListModel>>): JarvisOnlineTransitionListModel {
        val patchResult: PatchProxyResult = PatchProxy.proxy1Para(rootResp, this, CapaServiceApiSnsV1NoteTransitionsGet::class.java, 54193)
        if (patchResult.isSupported) {  return patchResult.result as JarvisOnlineTransitionListModel }
        val respBody = service.extractBodyFor(rootResp)
        // Zero and positive codes pass. Result 0 with data returns the data, result 0 with null
        // data throws NullBodyException, and result -1 skips to ServerError.
        if (respBody.result >= 0) respBody.data?.let { return it } ?: throw NullBodyException("data is null")
        throw ServerError(respBody.result, respBody.msg, XhsResponse(rootResp.raw()))
    }
}
