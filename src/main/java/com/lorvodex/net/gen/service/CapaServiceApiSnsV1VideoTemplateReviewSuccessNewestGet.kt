/*
 * Turns a Retrofit response holding a JarvisBaseResponse envelope into its JarvisCapaPhotoAlbums
 * payload. PatchProxy is asked first and may supply the answer outright. Only when it declines is
 * the envelope read through service, after which the result code decides between returning data
 * and throwing ServerError.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisCapaPhotoAlbums
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class CapaServiceApiSnsV1VideoTemplateReviewSuccessNewestGet : Function1<Response<JarvisBaseResponse<JarvisCapaPhotoAlbums>>, JarvisCapaPhotoAlbums> {
    /**
     * Has to be set before invoke gets past the PatchProxy check, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var service: CapaService

    @Suppress("SpellCheckingInspection")
    override fun invoke(response: Response<JarvisBaseResponse<JarvisCapaPhotoAlbums>>): JarvisCapaPhotoAlbums {
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, CapaServiceApiSnsV1VideoTemplateReviewSuccessNewestGet::class.java, 54267)
        if (result.isSupported) {
            return result.result as JarvisCapaPhotoAlbums
        }
        val body = service.`extractBodyFor`(response)
        if (body.result >= 0) {
            return body.data ?: throw NullBodyException("data is null")
        } else {
            throw ServerError(body.result, body.msg, XhsResponse(response.raw()))
        }
    }
}
