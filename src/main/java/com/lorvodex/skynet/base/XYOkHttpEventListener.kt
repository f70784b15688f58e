package com.lorvodex.skynet.base

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol
import okhttp3.Route

/**
 * An OkHttp event listener of the network library, with the events of its own call paths: a sync
 * call's execute start and a connect that races several routes.
 */
abstract class XYOkHttpEventListener : EventListener() {

    /**
     * The listener's name; the library's own one is "skynetListener".
     */
    open fun name(): String {
        return javaClass.name
    }

    open fun callExecuteStart(call: Call) {
    }

    open fun compositeConnectStart(call: Call, routes: MutableList<Route>, proxy: Proxy) {
    }

    open fun compositeConnectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        routes: MutableList<Route>,
        proxy: Proxy,
        protocol: Protocol?
    ) {
    }

    open fun compositeConnectFailed(
        call: Call,
        routes: MutableList<Route>,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
    }
}
