/*
 * Extracts the Edith2ConfiglistnotExistFileIds payload from a Retrofit response wrapped in an
 * Edith2BaseResponse envelope. After an optional PatchProxy shortcut, CapaService unwraps the
 * envelope and its success flag decides the outcome. The data is returned, or NullBodyException or
 * ServerError is thrown, so this path never hands a null to the caller.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.Edith2BaseResponse
import com.lorvodex.net.gen.model.Edith2ConfiglistnotExistFileIds
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

class UploaderCloudobjectexistPostBodyExtractor : Function1<Response<Edith2BaseResponse<Edith2ConfiglistnotExistFileIds>>, Edith2ConfiglistnotExistFileIds> {
    
    /**
     * Has to be assigned before invoke runs; otherwise reading it throws.
     */
    lateinit var service: CapaService
  
    override fun invoke(response: Response<Edith2BaseResponse<Edith2ConfiglistnotExistFileIds>>): Edith2ConfiglistnotExistFileIds{
        // A hot patch may supply the result instead
        val patchProxyResult = PatchProxy.proxy1Para(response, this, UploaderCloudobjectexistPostBodyExtractor::class.java,54320)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Edith2ConfiglistnotExistFileIds
        }

        var body = service.extractBodyFor(response)
        // Success false throws ServerError with the envelope's code and msg, and success true
        // still needs non-null data.
        if (body.success) {
            var data = body.data
            if (data == null) {
                throw NullBodyException("data is null")
            }
            return data
        } else {
            throw ServerError(body.code, body.msg, XhsResponse(response.raw()))
        }
    }
}
