/*
 * Builds the call for the screen notice request and turns HTTP responses into their bodies.
 * requestScreenNotice creates the InfraApi through RetrofitCallBridge and maps each response with
 * an anonymous function. That function calls bodyOf, which hands off to extractBody, and then
 * checks the envelope's result code and data. Every method first asks PatchProxy whether it
 * handles the call; if so, that result is returned instead of running the method's own body. The
 * mapper classes for DNS, system configs and system time also unwrap through bodyOf.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.RetrofitCallBridge
import com.lorvodex.net.gen.api.InfraApi
import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisGROWTHJpush
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.call.XYCall
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.HttpException
import retrofit2.Response

class InfraService {
  fun requestScreenNotice(triggerType: String): XYCall<JarvisBaseResponse<JarvisGROWTHJpush>,
      JarvisGROWTHJpush> {
    val result: PatchProxyResult = PatchProxy.proxy1Para(triggerType, this, InfraService::class.java, 54890)
    if (result.isSupported) {
      return result.result as XYCall<JarvisBaseResponse<JarvisGROWTHJpush>, JarvisGROWTHJpush>
    }
    return RetrofitCallBridge.create(InfraApi::class.java).postScreenNotice(triggerType).mapToData(
        object : (Response<JarvisBaseResponse<JarvisGROWTHJpush>>) -> JarvisGROWTHJpush {
          override fun invoke(response: Response<JarvisBaseResponse<JarvisGROWTHJpush>>): JarvisGROWTHJpush {
            val mapResult: PatchProxyResult = PatchProxy.proxy1Para(response, this, javaClass, 54871)
            if (mapResult.isSupported) {
              return mapResult.result as JarvisGROWTHJpush
            }
            val body = bodyOf(this@InfraService, response)
            // A non-negative result code means the server accepted the request
            if (body.result >= 0) {
              return body.data ?: throw NullBodyException("data is null")
            } else {
              // A negative code, for example -1, becomes a ServerError that carries the code, the
              // server message and the raw OkHttp response wrapped in XhsResponse.
              throw ServerError(body.result, body.msg, XhsResponse(response.raw()))
            }
          }
        })
  }
  fun <T> extractBody(response: Response<T>): T {
    val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, InfraService::class.java, 54892)
    if (result.isSupported) {
      return result.result as T
    }
    // Retrofit's isSuccessful means a 2xx status. A 404 or 500 throws HttpException here, before
    // the body is read or checked for null.
    if (!response.isSuccessful) throw HttpException(response)
    return response.body() ?: throw NullBodyException("http response body is null")
  }
  companion object {
    @JvmStatic
    fun <T> bodyOf(service: InfraService, ordinal: Response<T>): T {
      return service.extractBody(ordinal)
    }
  }
}
