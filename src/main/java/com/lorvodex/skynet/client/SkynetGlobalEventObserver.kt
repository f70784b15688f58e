/*
 * Forwards every OkHttp call-lifecycle event it overrides to RequestPredictEventListener, passing
 * the same arguments through unchanged. The events covered are the start, end and failure of the
 * call, the TCP connect, the request headers, and the response headers and body. Each override
 * first asks PatchProxy whether to handle the event; when that returns true, the event is dropped
 * and the listener never sees it. Being a Kotlin object, a single instance is shared by every
 * client that registers it.
 */
package com.lorvodex.skynet.client

import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XYOkHttpEventObserver
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * Singleton observer, so any per-call state lives in RequestPredictEventListener, keyed by the
 * Call it receives.
 */
object SkynetGlobalEventObserver: XYOkHttpEventObserver() {

    override fun callStart(call: Call) {
        // The same guard appears in every override, each with its own id; a true result skips the
        // forward for that event only.
        if (PatchProxy.proxyVoid1Para(call, this, SkynetGlobalEventObserver::class.java, 34632)) {
            return
        }
        RequestPredictEventListener.callStart(call)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        if (PatchProxy.proxyVoid2Para(call, ioe, this, SkynetGlobalEventObserver::class.java, 34635)) {
            return
        }
        // OkHttp ends a call with either callEnd or callFailed, so the listener should treat both
        // as terminal.
        RequestPredictEventListener.callFailed(call, ioe)
    }

    override fun callEnd(call: Call) {
        if (PatchProxy.proxyVoid1Para(call, this, SkynetGlobalEventObserver::class.java, 34634)) {
            return
        }
        RequestPredictEventListener.callEnd(call)
    }

    /**
     * Protocol may be null and is passed on as null rather than defaulted.
     */
    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        if (PatchProxy.proxyVoid4Para(call, inetSocketAddress, proxy, protocol, this, SkynetGlobalEventObserver::class.java, 34638)) {
            return
        }
        RequestPredictEventListener.connectEnd(call, inetSocketAddress, proxy, protocol)
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        if (PatchProxy.proxyVoid3Para(call, inetSocketAddress, proxy, this, SkynetGlobalEventObserver::class.java, 34637)) {
            return
        }
        RequestPredictEventListener.connectStart(call, inetSocketAddress, proxy)
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        if (PatchProxy.proxyVoid2Para(call, request, this, SkynetGlobalEventObserver::class.java, 34641)) {
            return
        }
        RequestPredictEventListener.requestHeadersEnd(call, request)
    }

    override fun requestHeadersStart(call: Call) {
        if (PatchProxy.proxyVoid1Para(call, this, SkynetGlobalEventObserver::class.java, 34640)) {
            return
        }
        RequestPredictEventListener.requestHeadersStart(call)
    }

    /**
     * byteCount is the total number of response body bytes read for this call.
     */
    override fun responseBodyEnd(call: Call, byteCount: Long) {
        if (PatchProxy.proxyVoid2Para(call, byteCount, this, SkynetGlobalEventObserver::class.java, 34645)) {
            return
        }
        RequestPredictEventListener.responseBodyEnd(call, byteCount)
    }

    override fun responseBodyStart(call: Call) {
        if (PatchProxy.proxyVoid1Para(call, this, SkynetGlobalEventObserver::class.java, 34644)) {
            return
        }
        RequestPredictEventListener.responseBodyStart(call)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        if (PatchProxy.proxyVoid2Para(call, response, this, SkynetGlobalEventObserver::class.java, 34643)) {
            return
        }
        RequestPredictEventListener.responseHeadersEnd(call, response)
    }

    override fun responseHeadersStart(call: Call) {
        if (PatchProxy.proxyVoid1Para(call, this, SkynetGlobalEventObserver::class.java, 34642)) {
            return
        }
        RequestPredictEventListener.responseHeadersStart(call)
    }
}
