/*
 * Turns the OkHttp event stream of one HTTP probe call into timing, size, address, header and
 * error records on a tracker that travels with the request as a tag. Each override first gives
 * PatchProxy the chance to take over, then lets the base observer handle the event, and only then
 * looks up the tracker with findTracker and passes it the event's data. Every lookup reads the tag
 * again, so a request without a tracker tag is observed by the base class but records nothing
 * here. OkHttp's event order, from callStart through DNS, connect, headers and bodies to callEnd
 * or callFailed, decides which tracker start and end marks get set.
 */
package com.lorvodex.net.probe.task.concrete

import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XYOkHttpEventObserver
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker
import com.lorvodex.skynet.utils.XhsNetExceptionUtil
import okhttp3.Call
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * Forwards OkHttp events of an HTTP probe call to the tracker attached to its request.
 */
open class XhsHttpProbeListener : XYOkHttpEventObserver() {

    override fun callEnd(call: Call) {
        // When PatchProxy reports the event as handled, the method returns at once, skipping both
        // the base observer and the tracker; every override below follows this same guard-first
        // pattern.
        if (PatchProxy.proxyVoid1Para(call, this, XhsHttpProbeListener::class.java, 47349)) return
        super.callEnd(call)
        findTracker(call)?.callEnd()
    }

    override fun callFailed(call: Call, ioe: IOException) {
        if (PatchProxy.proxyVoid2Para(call, ioe, this, XhsHttpProbeListener::class.java, 47351)) return
        super.callFailed(call, ioe)
        findTracker(call)?.callFailed(ioe)
        // The error code comes from XhsNetExceptionUtil, while the type is just the exception's
        // simple class name, so a SocketTimeoutException is recorded as "SocketTimeoutException";
        // a null message becomes an empty string.
        findTracker(call)?.errorCode(XhsNetExceptionUtil.getErrorCode(ioe))
        findTracker(call)?.errorType(ioe.javaClass.simpleName)
        findTracker(call)?.errorThrowable(ioe)
        findTracker(call)?.errorMessage(ioe.message ?: "")
    }

    override fun callStart(call: Call) {
        if (PatchProxy.proxyVoid1Para(call, this, XhsHttpProbeListener::class.java, 47343)) return
        super.callStart(call)
        findTracker(call)?.fetchStart()
        // Tags the record as coming from a probe and, a line later, as sent through OkHttp, so
        // these records can be told apart from others the tracker collects.
        findTracker(call)?.requestFrom("http_probe")
        findTracker(call)?.callStart()
        // This is the URL of the call as created; requestHeadersEnd records the URL again from the
        // request actually written.
        findTracker(call)?.url(call.request().url())
        findTracker(call)?.client = "OKHTTP"
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        if (PatchProxy.proxyVoid4Para(call, inetSocketAddress, proxy, protocol, this, XhsHttpProbeListener::class.java, 47362)) return
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        findTracker(call)?.connectEnd()
        // Only the peer's IP address is kept here; the negotiated protocol is ignored and is
        // recorded later from the response.
        findTracker(call)?.peerInetAddress(inetSocketAddress.address)
    }

    override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {
        if (PatchProxy.proxyVoid5Para(call, inetSocketAddress, proxy, protocol, ioe, this, XhsHttpProbeListener::class.java, 47363)) return
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        // OkHttp may try several routes for one call, so connectStart and connectFailed can fire
        // more than once before a connectEnd.
        findTracker(call)?.connectFailed(inetSocketAddress.address, ioe)
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        if (PatchProxy.proxyVoid3Para(call, inetSocketAddress, proxy, this, XhsHttpProbeListener::class.java, 47360)) return
        super.connectStart(call, inetSocketAddress, proxy)
        findTracker(call)?.connectStart()
    }

    /** Returns the tracker attached as a tag to the call's request, if any. */
    fun findTracker(call: Call): SkynetXhsNetOkhttpTracker? {
        // The patch hook may supply the whole result; its value is cast and returned in place of
        // the tag lookup.
        val result = PatchProxy.proxy1Para(call, this, XhsHttpProbeListener::class.java, 47383)
        if (result.isSupported) {
            return result.result as SkynetXhsNetOkhttpTracker?
        }
        // Request.tag(Class) yields the tag stored under that class or null, and the safe cast
        // also yields null for any other type, so callers must tolerate a missing tracker.
        return call.request().tag(SkynetXhsNetOkhttpTracker::class.java) as? SkynetXhsNetOkhttpTracker
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        if (PatchProxy.proxyVoid3Para(call, domainName, inetAddressList, this, XhsHttpProbeListener::class.java, 47359)) return
        super.dnsEnd(call, domainName, inetAddressList)
        findTracker(call)?.dnsEnd(inetAddressList)
    }

    override fun dnsStart(call: Call, domainName: String) {
        if (PatchProxy.proxyVoid2Para(call, domainName, this, XhsHttpProbeListener::class.java, 47356)) return
        super.dnsStart(call, domainName)
        findTracker(call)?.dnsStart()
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        if (PatchProxy.proxyVoid2Para(call, byteCount, this, XhsHttpProbeListener::class.java, 47373)) return
        super.requestBodyEnd(call, byteCount)
        findTracker(call)?.requestBodyEnd()
        findTracker(call)?.requestBodyByteCount(byteCount)
    }

    override fun requestBodyStart(call: Call) {
        if (PatchProxy.proxyVoid1Para(call, this, XhsHttpProbeListener::class.java, 47372)) return
        super.requestBodyStart(call)
        findTracker(call)?.requestBodyStart()
    }

    override fun requestFailed(call: Call, ioe: IOException) {
        if (PatchProxy.proxyVoid2Para(call, ioe, this, XhsHttpProbeListener::class.java, 47374)) return
        super.requestFailed(call, ioe)
        findTracker(call)?.requestFailed(ioe)
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        if (PatchProxy.proxyVoid2Para(call, request, this, XhsHttpProbeListener::class.java, 47370)) return
        super.requestHeadersEnd(call, request)
        findTracker(call)?.requestHeaderEnd()
        // Overwrites the URL from callStart with the one on the request passed to this event,
        // which can differ from call.request().
        findTracker(call)?.url(request.url())
        findTracker(call)?.method(request.method())
        findTracker(call)?.requestHeaderByteCount(request.headers().byteCount())
        val traceId = request.header("X-B3-TraceId")
        // Trace ids are recorded only when the header is present and non-empty; an empty header
        // leaves the tracker's value untouched.
        if (!(traceId == null || traceId.length <= 0)) {
            findTracker(call)?.b3TraceId(traceId)
        }
        val xrayTraceId = request.header("x-xray-traceid")
        if (!(xrayTraceId == null || xrayTraceId.length <= 0)) {
            findTracker(call)?.xrayTraceId(xrayTraceId)
        }
        findTracker(call)?.requestHeaders(request.headers().toString())
    }

    override fun requestHeadersStart(call: Call) {
        if (PatchProxy.proxyVoid1Para(call, this, XhsHttpProbeListener::class.java, 47369)) return
        super.requestHeadersStart(call)
        findTracker(call)?.requestHeaderStart()
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        if (PatchProxy.proxyVoid2Para(call, byteCount, this, XhsHttpProbeListener::class.java, 47381)) return
        super.responseBodyEnd(call, byteCount)
        findTracker(call)?.responseBodyEnd()
        findTracker(call)?.responseBodyByteCount(byteCount)
    }

    override fun responseBodyStart(call: Call) {
        if (PatchProxy.proxyVoid1Para(call, this, XhsHttpProbeListener::class.java, 47380)) return
        super.responseBodyStart(call)
        findTracker(call)?.responseBodyStart()
    }

    override fun responseFailed(call: Call, ioe: IOException) {
        if (PatchProxy.proxyVoid2Para(call, ioe, this, XhsHttpProbeListener::class.java, 47382)) return
        super.responseFailed(call, ioe)
        findTracker(call)?.responseFail(ioe)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        if (PatchProxy.proxyVoid2Para(call, response, this, XhsHttpProbeListener::class.java, 47377)) return
        super.responseHeadersEnd(call, response)
        findTracker(call)?.responseHeadersEnd()
        findTracker(call)?.protocol(response.protocol().name)
        findTracker(call)?.statusCode(response.code())
        // Without a content-type header the default "unknown" is returned, and the elvis operator
        // covers a null result too.
        findTracker(call)?.responseMime(response.header("content-type", "unknown") ?: "unknown")
        // Time from writing the request to reading the response headers: sent at 1000 ms and
        // received at 1240 ms records 240.
        findTracker(call)?.sendRequestToReadResponseHeadsEndDuration(response.receivedResponseAtMillis() - response.sentRequestAtMillis())
        findTracker(call)?.responseHeaderByteCount(response.headers().byteCount())
        val handshake = response.handshake()
        // A plain HTTP response has no handshake, so TLS version and cipher suite are both
        // recorded as empty strings.
        findTracker(call)?.tlsVersion(handshake?.tlsVersion()?.name ?: "")
        findTracker(call)?.cipherSuite(handshake?.cipherSuite()?.javaName() ?: "")
        try {
            // Server-side processing time in seconds, recorded in milliseconds
            response.header("xhs-request-time")?.let {
                // A header of "0.125" gives 0.125 × 1000 = 125 ms and "1.5" gives 1500; a
                // non-numeric value throws NumberFormatException, which is caught, so nothing is
                // recorded and the remaining header steps still run.
                val nginxTime = (it.toFloat() * 1000).toLong()
                findTracker(call)?.nginxDuration(nginxTime)
            }
        } catch (ignored: NumberFormatException) {
        }
        // The full response headers are recorded last, after the derived fields and the optional
        // server time.
        findTracker(call)?.responseHeaders(response.headers().toString())
    }

    override fun responseHeadersStart(call: Call) {
        if (PatchProxy.proxyVoid1Para(call, this, XhsHttpProbeListener::class.java, 47376)) return
        super.responseHeadersStart(call)
        findTracker(call)?.responseHeadersStart()
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        if (PatchProxy.proxyVoid2Para(call, handshake, this, XhsHttpProbeListener::class.java, 47366)) return
        super.secureConnectEnd(call, handshake)
        findTracker(call)?.secureConnectEnd()
    }

    override fun secureConnectStart(call: Call) {
        if (PatchProxy.proxyVoid1Para(call, this, XhsHttpProbeListener::class.java, 47364)) return
        super.secureConnectStart(call)
        findTracker(call)?.secureConnectStart()
    }
}
