/*
 * Pairs a probe request with the callback that receives its response or failure, for asynchronous
 * submission.
 */
package com.lorvodex.net.probe

import com.lorvodex.net.probe.entities.Request

class AsyncRequest(
    private val request: Request,
    private val callback: IProbeCallback,
) {
    public fun getCallback(): IProbeCallback {
        return callback
    }
    public fun getRequest(): Request {
        return request
    }
}
