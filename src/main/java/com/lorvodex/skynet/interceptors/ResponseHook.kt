/*
 * Hook contract: decide from the request and response whether to intercept, then build a
 * replacement response or null.
 */
package com.lorvodex.skynet.interceptors

import okhttp3.Request
import okhttp3.Response

abstract class ResponseHook {
    abstract fun shouldIntercept(request: Request, response: Response): Boolean

    abstract fun buildResponse(response: Response): Response?
}
