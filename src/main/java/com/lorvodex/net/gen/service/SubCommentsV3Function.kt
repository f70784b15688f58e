/*
 * Unwraps a CommentSubCommentListResponse from a Retrofit response containing an
 * EdithBaseResponse, reading the body through CommentService.extractBodyFor. A failed envelope
 * turns into ServerError with its code and message, and success without data turns into
 * NullBodyException.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.CommentSubCommentListResponse
import com.lorvodex.net.gen.model.EdithBaseResponse
import com.lorvodex.net.gen.service.CommentService.Companion.extractBodyFor
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError

import retrofit2.Response

class SubCommentsV3Function : ((Response<EdithBaseResponse<CommentSubCommentListResponse>>) -> CommentSubCommentListResponse) {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var service: CommentService
    override fun invoke(response: Response<EdithBaseResponse<CommentSubCommentListResponse>>): CommentSubCommentListResponse {
        val ret = service.extractBodyFor(response)
        if (ret.success) {
            // A true success flag with null data still fails here instead of returning null.
            return ret.data ?: throw NullBodyException("data is null")
        } else {
            throw ServerError(ret.code, ret.msg, XhsResponse(response.raw()))
        }
    }
}
