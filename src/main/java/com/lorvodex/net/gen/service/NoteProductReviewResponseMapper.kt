/*
 * Turns a Retrofit response that holds an EdithBaseResponse into its NoteProductReview payload.
 * invoke first lets PatchProxy supply the result. Otherwise MatrixService.bodyOf rejects non-2xx
 * or bodiless responses, and the envelope's success flag then decides between returning data and
 * throwing ServerError.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.EdithBaseResponse
import com.lorvodex.net.gen.model.NoteProductReview
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError
import retrofit2.Response

/**
 * Unwraps the note product review from an Edith response, or throws a [ServerError] when the server reports failure.
 */
open class NoteProductReviewResponseMapper(val service: MatrixService) :
    (Response<EdithBaseResponse<NoteProductReview>>) -> NoteProductReview {
  override fun invoke(ordinal: Response<EdithBaseResponse<NoteProductReview>>): NoteProductReview {
    val result: PatchProxyResult = PatchProxy.proxy1Para(ordinal, this,
        NoteProductReviewResponseMapper::class.java, 54903)
    if (result.isSupported) {
      return result.result as NoteProductReview
    }
    val body = MatrixService.bodyOf<EdithBaseResponse<NoteProductReview>>(service,ordinal)
    return if (body.success) {
      // An envelope that reports success but carries null data still fails with NullBodyException,
      // so callers never receive null.
      body.data ?: throw NullBodyException("data is null")
    } else {
      throw ServerError(body.code, body.msg, XhsResponse(ordinal.raw()))
    }
  }
}
