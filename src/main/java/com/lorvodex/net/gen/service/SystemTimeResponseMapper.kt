/*
 * Turns a Retrofit response into the SyscoreSystemTime held in its EdithBaseResponse. invoke asks
 * PatchProxy first. Otherwise InfraService.bodyOf checks the HTTP status and body, and the
 * envelope's success flag picks between data and ServerError.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.EdithBaseResponse
import com.lorvodex.net.gen.model.SyscoreSystemTime
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the system time from an Edith response, or throws a [ServerError] when the server reports failure.
 */
open class SystemTimeResponseMapper(val service: InfraService) :
    (Response<EdithBaseResponse<SyscoreSystemTime>>) -> SyscoreSystemTime {
  override fun invoke(ordinal: Response<EdithBaseResponse<SyscoreSystemTime>>): SyscoreSystemTime {
    val result: PatchProxyResult = PatchProxy.proxy1Para(ordinal, this, SystemTimeResponseMapper::class.java, 54825)
    if (result.isSupported) {
      return result.result as SyscoreSystemTime
    }
    val body = InfraService.bodyOf<EdithBaseResponse<SyscoreSystemTime>>(service,ordinal)
    return if (body.success) {
      body.data ?: throw NullBodyException("data is null")
    } else {
      // A failed envelope becomes a ServerError that carries its code, its msg and the raw
      // response wrapped in XhsResponse.
      throw ServerError(body.code, body.msg, XhsResponse(ordinal.raw()))
    }
  }
}
