/*
 * Converts a Retrofit response holding an EdithBaseResponse envelope into the followings payload.
 * It uses the same two checks as the followers extractor: first HTTP status and body through
 * service.extractBody, then the envelope's success flag and data.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.EdithBaseResponse
import com.lorvodex.net.gen.model.UserProfileFollowingsResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

open class FollowingsResponseExtractor protected constructor() : 
        Function1<Response<EdithBaseResponse<UserProfileFollowingsResponse>>, UserProfileFollowingsResponse> {
    /**
     * Must be set before invoke; a null value fails at the !! with NullPointerException.
     */
    @JvmField var service: UserService? = null
    final override fun invoke(response: Response<EdithBaseResponse<UserProfileFollowingsResponse>>): UserProfileFollowingsResponse {
      val patchProxyResult =
              PatchProxy.proxy1Para( response, this, FollowingsResponseExtractor::class.java, 55034 )

      if (patchProxyResult.isSupported) {
         return patchProxyResult.result as UserProfileFollowingsResponse
      }
      // Reaching this line means the HTTP status was 2xx and a body was present, because
      // extractBody throws otherwise.
      val body = service!!.extractBody(response)

      if(body.success) {
          return body.data ?: throw NullBodyException("data is null")
      } else {
          // A false success flag always ends here, even when the envelope also carries data.
          throw ServerError(body.code, body.msg, XhsResponse(response.raw()))
      }
    }
}
