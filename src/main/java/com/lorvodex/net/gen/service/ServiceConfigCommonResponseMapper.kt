/*
 * Extracts an untyped payload from an EdithBaseResponse through MatrixService.bodyOf. It returns
 * data when success is true and throws ServerError otherwise. A non-2xx status or a missing body
 * fails earlier, inside bodyOf.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.EdithBaseResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the data from an Edith response, or throws a [ServerError] when the server reports failure.
 */
open class ServiceConfigCommonResponseMapper(val service: MatrixService) :
    (Response<EdithBaseResponse<Any>>) -> Any {
  override fun invoke(ordinal: Response<EdithBaseResponse<Any>>): Any {
    val result: PatchProxyResult = PatchProxy.proxy1Para(ordinal, this,
        ServiceConfigCommonResponseMapper::class.java, 54928)
    if (result.isSupported) {
      // No cast is needed, unlike in the typed mappers, because the declared payload type is Any.
      return result.result
    }
    val body = MatrixService.bodyOf<EdithBaseResponse<Any>>(service,ordinal)
    return if (body.success) {
      // Success with null data throws NullBodyException rather than returning null.
      body.data ?: throw NullBodyException("data is null")
    } else {
      throw ServerError(body.code, body.msg, XhsResponse(ordinal.raw()))
    }
  }
}
