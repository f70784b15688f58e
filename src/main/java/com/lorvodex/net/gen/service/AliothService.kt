/*
 * Turns a Retrofit Response into its body or throws: a non-2xx status raises HttpException, and a
 * 2xx reply with a null body raises NullBodyException. When the proxy call made first reports
 * isSupported, its result is returned instead; the companion function just forwards to an
 * instance.
 */
package com.lorvodex.net.gen.service

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.error.NullBodyException
import retrofit2.HttpException
import retrofit2.Response

class AliothService {
    fun <T : Any> requireBody(response: Response<T>) : T {
        val result: PatchProxyResult = PatchProxy.proxy1Para(response, this, AliothService::class.java, 54109)
        if (!result.isSupported) {
            if (!response.isSuccessful()) {
                throw HttpException(response)
            } else {
                val body = response.body()
                if (body != null) {
                    return body
                } else {
                    throw NullBodyException("http response body is null")
                }
            }
        } else {
            // T is erased, so this cast checks nothing here; a value of the wrong type fails
            // later, where the caller uses it.
            @Suppress("UNCHECKED_CAST")
            return result.result as T
        }
    }

    companion object {
        fun <T : Any> requireBodyOf(service: AliothService, response: Response<T>) : T {
            return service.requireBody(response)
        }

    }
}
