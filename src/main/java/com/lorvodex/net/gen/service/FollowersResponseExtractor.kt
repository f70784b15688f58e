/*
 * Turns a Retrofit response wrapped in an EdithBaseResponse envelope into the followers payload,
 * or throws. invoke lets service.extractBody handle HTTP-level failures first. It then checks the
 * envelope's success flag: it returns data, raises NullBodyException when data is null, or raises
 * ServerError when the flag is false.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.EdithBaseResponse
import com.lorvodex.net.gen.model.UserProfileFollowersResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * The constructor is protected and the class is open, so only subclasses can create instances.
 */
open class FollowersResponseExtractor protected constructor() : 
        Function1<Response<EdithBaseResponse<UserProfileFollowersResponse>>, UserProfileFollowersResponse> {
    /**
     * This must be assigned before invoke runs; while it is null, the !! below throws
     * NullPointerException.
     */
    @JvmField var service: UserService? = null
    final override fun invoke(response: Response<EdithBaseResponse<UserProfileFollowersResponse>>): UserProfileFollowersResponse {
      val patchProxyResult =
              PatchProxy.proxy1Para( response, this, FollowersResponseExtractor::class.java, 55023 )

      if (patchProxyResult.isSupported) {
         return patchProxyResult.result as UserProfileFollowersResponse
      }
      val body = service!!.extractBody(response)
      if(body.success) {
          return body.data ?: throw NullBodyException("data is null")
      } else {
          // The envelope code and msg travel with the error, and response.raw() gives the
          // underlying OkHttp response.
          throw ServerError(body.code, body.msg, XhsResponse(response.raw()))
      }
    }
}
