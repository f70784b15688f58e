/*
 * A call that cannot be used: enqueue ignores its callback, useBackupResponse defers to the XYCall
 * default, and clone, cancel, execute, isCanceled, isExecuted, request and timeout all throw
 * UnsupportedOperationException. XYFakeUninitializedCallFactory returns one for each request.
 */
package com.lorvodex.skynet.gateway.fake.calladapter.client

import com.lorvodex.skynet.client.XYCall
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okio.Timeout

class XYFakeCall : XYCall {
    override fun clone(): Call {
        throw UnsupportedOperationException()
    }

    override fun cancel() {
        throw UnsupportedOperationException()
    }

    /**
     * The callback is never invoked, so a caller waiting on it gets no response and no failure.
     */
    override fun enqueue(responseCallback: Callback) {
    }

    override fun execute(): Response {
        throw UnsupportedOperationException()
    }

    override fun isCanceled(): Boolean {
        throw UnsupportedOperationException()
    }

    override fun isExecuted(): Boolean {
        throw UnsupportedOperationException()
    }

    override fun request(): Request {
        throw UnsupportedOperationException()
    }

    override fun timeout(): Timeout {
        throw UnsupportedOperationException()
    }

    override fun useBackupResponse() {
        super.useBackupResponse()
    }
}
