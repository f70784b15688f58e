/*
 * Turns a Retrofit response into its body for mappers that hold a MatrixService. bodyOf passes the
 * call to extractBody. That method throws HttpException on a non-2xx status and NullBodyException
 * on a null body, unless PatchProxy reports that it handles the call and supplies the result.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.error.NullBodyException
import retrofit2.HttpException
import retrofit2.Response

class MatrixService {
  fun <T> extractBody(response: Response<T>): T {
    val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, MatrixService::class.java, 54976)
    if (result.isSupported) {
      return result.result as T
    }
    if (!response.isSuccessful) throw HttpException(response)
    return response.body() ?: throw NullBodyException("http response body is null")
  }
  companion object {
    @JvmStatic
    fun <T> bodyOf(service: MatrixService, ordinal: Response<T>): T {
      return service.extractBody(ordinal)
    }
  }
}
