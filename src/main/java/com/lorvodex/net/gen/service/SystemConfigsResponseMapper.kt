/*
 * Turns a Retrofit response into the SyscoreV2Config carried by its EdithBaseResponse.
 * InfraService.bodyOf rules out non-2xx statuses and null bodies. The success flag then decides
 * between returning data and throwing ServerError. PatchProxy can take over the whole call first.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.EdithBaseResponse
import com.lorvodex.net.gen.model.SyscoreV2Config
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the system configs from an Edith response, or throws a [ServerError] when the server reports failure.
 */
open class SystemConfigsResponseMapper(val service: InfraService) :
    (Response<EdithBaseResponse<SyscoreV2Config>>) -> SyscoreV2Config {
  override fun invoke(ordinal: Response<EdithBaseResponse<SyscoreV2Config>>): SyscoreV2Config {
    val result: PatchProxyResult = PatchProxy.proxy1Para(ordinal, this, SystemConfigsResponseMapper::class.java,
        54857)
    if (result.isSupported) {
      return result.result as SyscoreV2Config
    }
    val body = InfraService.bodyOf<EdithBaseResponse<SyscoreV2Config>>(service,ordinal)
    return if (body.success) {
      // Even with success set, a null data field fails with NullBodyException, so the result is
      // never null.
      body.data ?: throw NullBodyException("data is null")
    } else {
      throw ServerError(body.code, body.msg, XhsResponse(ordinal.raw()))
    }
  }
}
