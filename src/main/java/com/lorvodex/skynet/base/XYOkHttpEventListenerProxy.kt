/*
 * Relays OkHttp call-lifecycle events from a single observer to a fixed list of
 * XYOkHttpEventListener instances. Each override passes its arguments unchanged to every listener,
 * in list order, through forEachListener. Nothing catches exceptions, so a listener that throws
 * stops delivery to the listeners after it. Only callStart does extra work: it marks Cronet calls
 * on the request's tracker tag before any listener sees the event. name borrows the skynet
 * identity from a wrapped listener.
 */
package com.lorvodex.skynet.base

import com.lorvodex.cronet_transport_for_okhttp.CronetCallFactory
import com.lorvodex.skynet.base.XYOkHttpEventListener
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker
import com.lorvodex.xhs.net.trace.XhsNetOkhttpTracker

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

import okhttp3.Call
import okhttp3.Connection
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class XYOkHttpEventListenerProxy(observers: List<XYOkHttpEventListener>) : XYOkHttpEventObserver() {

    /**
     * The constructor list is kept as given, and its order is the order in which every event
     * reaches the listeners. With an empty list, each callback does nothing.
     */
    val listeners: List<XYOkHttpEventListener> = observers

    // Dispatches an event to every wrapped listener in order
    fun forEachListener(block: (XYOkHttpEventListener) -> Unit) {
        listeners.forEach(block)
    }

    // Reports itself as the skynet listener when any wrapped listener is one
    override fun name(): String {
        // Example: for listeners named "a" and "skynetListener", none is false, so
        // "skynetListener" is returned. For an empty list, none is true, so the parent's name is
        // returned.
        if (listeners.none { it.name() == "skynetListener" }) {
            return super.name()
        }
        return "skynetListener"
    }

    override fun callStart(call: Call) {
        // 设置http client为cronet
        if (call is CronetCallFactory.CronetCall) {
            // The tracker is looked up by the XhsNetOkhttpTracker class key. If the request has no
            // such tag, let is skipped and only the listeners are notified. Setting client before
            // forwarding means listeners can already read it in their own callStart.
            call.request().tag(XhsNetOkhttpTracker::class.java)?.let { (it as SkynetXhsNetOkhttpTracker).client = "CRONET"  }
        }
        forEachListener { it.callStart(call) }
    }

    override fun callEnd(call: Call) {
        forEachListener { it.callEnd(call) }
    }

    override fun callExecuteStart(call: Call) {
        forEachListener { it.callExecuteStart(call) }
    }

    /**
     * Listeners get the same IOException instance, so any state one listener attaches to it is
     * visible to the listeners after it.
     */
    override fun callFailed(call: Call, ioe: IOException) {
        forEachListener { it.callFailed(call, ioe)}
    }

    /**
     * The same mutable routes list is handed to every listener in turn. A change made by one
     * listener is seen by the listeners that follow it.
     */
    override fun compositeConnectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        routes: MutableList<Route>,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        forEachListener {
            it.compositeConnectEnd(call, inetSocketAddress, routes, proxy, protocol)
        }
    }

    override fun compositeConnectFailed(
        call: Call,
        routes: MutableList<Route>,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        forEachListener {
            it.compositeConnectFailed(call, routes, proxy, protocol, ioe)
        }
    }

    override fun compositeConnectStart(call: Call, routes: MutableList<Route>, proxy: Proxy) {
        forEachListener {
            it.compositeConnectStart(call, routes, proxy)
        }
    }

    /**
     * protocol may be null and is forwarded as null; listeners must handle that case themselves.
     */
    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        forEachListener {
            it.connectEnd(call, inetSocketAddress, proxy, protocol)
        }
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        forEachListener {
            it.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        }
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        forEachListener {
            it.connectStart(call, inetSocketAddress, proxy)
        }
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        forEachListener {
            it.connectionAcquired(call, connection)
        }
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        forEachListener {
            it.connectionReleased(call, connection)
        }
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        forEachListener {
            it.dnsEnd(call, domainName, inetAddressList)
        }
    }

    override fun dnsStart(call: Call, domainName: String) {
        forEachListener {
            it.dnsStart(call, domainName)
        }
    }

    /**
     * byteCount is passed through as received, with no check or adjustment here.
     */
    override fun requestBodyEnd(call: Call, byteCount: Long) {
        forEachListener { it.requestBodyEnd(call, byteCount)  }
    }

    override fun requestBodyStart(call: Call) {
        forEachListener { it.requestBodyStart(call) }
    }

    override fun requestFailed(call: Call, ioe: IOException) {
        forEachListener { it.requestFailed(call, ioe) }
    }

    /**
     * The Request given here is the one OkHttp reports after writing headers. It may differ from
     * call.request() if interceptors replaced it.
     */
    override fun requestHeadersEnd(call: Call, request: Request) {
        forEachListener { it.requestHeadersEnd(call, request)  }

    }

    override fun requestHeadersStart(call: Call) {
        forEachListener { it.requestHeadersStart(call)  }
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        forEachListener { it.responseBodyEnd(call, byteCount) }
    }

    override fun responseBodyStart(call: Call) {
        forEachListener { it.responseBodyStart(call) }
    }

    override fun responseFailed(call: Call, ioe: IOException) {
        forEachListener { it.responseFailed(call, ioe) }
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        forEachListener { it.responseHeadersEnd(call, response) }
    }

    override fun responseHeadersStart(call: Call) {
        forEachListener { it.responseHeadersStart(call) }
    }

    /**
     * handshake is nullable and is forwarded as is, so listeners must not assume a TLS session
     * exists.
     */
    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        forEachListener {
            it.secureConnectEnd(call, handshake)
        }
    }

    /**
     * As with every event here, there is no filtering by call or connection type; each listener
     * decides for itself what to record.
     */
    override fun secureConnectStart(call: Call) {
        forEachListener {
            it.secureConnectStart(call)
        }
    }
}
