/*
 * Unwraps a Retrofit response. extractBody returns the body of a 2xx response, throws
 * HttpException for any other status, and throws NullBodyException when a 2xx body is null.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.error.NullBodyException
import retrofit2.HttpException
import retrofit2.Response

class UserService {
    fun <T> extractBody(response: Response<T>): T {
      val patchProxyResult = PatchProxy.proxy1Para( response, this, UserService::class.java, 55111 )
      if (patchProxyResult.isSupported) {
         // This is an unchecked cast, so a wrong type only fails later where T is used.
         return patchProxyResult.result as T
      }
      if(response.isSuccessful) {
          return response.body() ?: throw NullBodyException("http response body is null")
      } else {
          throw HttpException(response)
      }
    }
}
