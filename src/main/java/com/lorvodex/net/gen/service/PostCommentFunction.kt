/*
 * Extracts the CommentcommentInfoForcommentInfo payload from a Retrofit response wrapped in an
 * EdithBaseResponse. The body comes from CommentService.extractBodyFor, which throws for HTTP
 * failures before the envelope is checked. A false success flag raises ServerError, and a null
 * payload raises NullBodyException.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.CommentcommentInfoForcommentInfo
import com.lorvodex.net.gen.model.EdithBaseResponse
import com.lorvodex.net.gen.service.CommentService.Companion.extractBodyFor
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError

import retrofit2.Response

class PostCommentFunction : ((Response<EdithBaseResponse<CommentcommentInfoForcommentInfo>>) -> CommentcommentInfoForcommentInfo) {
    /**
     * This must be assigned before invoke is called.
     */
    lateinit var service: CommentService
    override fun invoke(response: Response<EdithBaseResponse<CommentcommentInfoForcommentInfo>>): CommentcommentInfoForcommentInfo {
        val ret = service.extractBodyFor(response)
        // The success flag alone decides the branch, and the code is only passed on inside
        // ServerError.
        if (ret.success) {
            return ret.data ?: throw NullBodyException("data is null")
        } else {
            throw ServerError(ret.code, ret.msg, XhsResponse(response.raw()))
        }
    }
}
