/*
 * A bare interception predicate, which RetrofitAPICustomResponseHook wraps to decide whether to
 * replace a response.
 */
package com.lorvodex.skynet.interceptors

import okhttp3.Request
import okhttp3.Response

abstract class RetrofitAPIResponseHook {
    abstract fun shouldIntercept(request: Request, response: Response): Boolean
}
