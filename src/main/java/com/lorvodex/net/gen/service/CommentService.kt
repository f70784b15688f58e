/*
 * Reads the typed body out of a Retrofit response. A non-2xx status throws HttpException, and a
 * 2xx response with no body throws NullBodyException.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.skynet.error.NullBodyException

import retrofit2.HttpException
import retrofit2.Response

open class CommentService {

    companion object {

        /**
         * Static entry point the response functions use to read the HTTP body.
         */
        @JvmStatic
        fun <T> CommentService.extractBodyFor(response: Response<T>): T {
            // The extension's receiver supplies parseBody, which lets callers import this function
            // and write service.extractBodyFor(response).
            return parseBody(response)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> parseBody(response: Response<T>): T {
        return if (response.isSuccessful) {
            // A 2xx reply can still carry a null body, for example 204 No Content.
            response.body() ?: throw NullBodyException("http response body is null")
        } else {
            throw HttpException(response)
        }
    }

}
