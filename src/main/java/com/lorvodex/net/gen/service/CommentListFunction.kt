/*
 * Converts a Retrofit response holding an EdithBaseResponse into its comment-list payload, so it
 * can serve as a plain mapping function. The HTTP body is read through
 * CommentService.extractBodyFor. A false success flag becomes a ServerError, and a successful
 * envelope without data becomes a NullBodyException.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.net.gen.model.CommentNoteCommentListData
import com.lorvodex.net.gen.model.EdithBaseResponse
import com.lorvodex.net.gen.service.CommentService.Companion.extractBodyFor
import com.lorvodex.skynet.base.XhsResponse
import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.utils.ServerError

import retrofit2.Response

class CommentListFunction : ((Response<EdithBaseResponse<CommentNoteCommentListData>>) -> CommentNoteCommentListData) {
    /**
     * This must be set before invoke runs, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var service: CommentService
    override fun invoke(response: Response<EdithBaseResponse<CommentNoteCommentListData>>): CommentNoteCommentListData {
        val ret = service.extractBodyFor(response)
        if (ret.success) {
            return ret.data ?: throw NullBodyException("data is null")
        } else {
            throw ServerError(ret.code, ret.msg, XhsResponse(response.raw()))
        }
    }
}
