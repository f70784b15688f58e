/*
 * Presents one ITransportChannel that sends through an HttpTransport and receives through an
 * SseTransport, both built with the same config and callback handler. connect installs a delegate
 * on each inner transport that forwards callbacks to this object's delegate, reporting this
 * composite as the channel, and only then starts HTTP and SSE in that order. Events and errors are
 * forwarded only from SSE, while a state change on either side is reported as the combined value
 * from currentState. send goes straight to the HTTP transport.
 */
package com.lorvodex.fortuna.transport.composite

import android.os.Handler
import com.lorvodex.fortuna.HttpSseConfig
import com.lorvodex.fortuna.event.StreamEvent
import com.lorvodex.fortuna.transport.codec.SmartCodec
import com.lorvodex.fortuna.transport.core.ITransportChannel
import com.lorvodex.fortuna.transport.core.ITransportDelegate
import com.lorvodex.fortuna.transport.core.TransportError
import com.lorvodex.fortuna.transport.core.TransportState
import com.lorvodex.fortuna.transport.http.HttpTransport
import com.lorvodex.fortuna.transport.sse.SseTransport
import com.lorvodex.robust.PatchProxy

/**
 * HTTP Send + SSE Receive 组合传输实现
 * Send 通道：HttpTransport
 * Receive 通道：SseTransport
 * 对外暴露单一 ITransportChannel 能力
 */
class CompositeTransport(
    private val config: HttpSseConfig,
    private val codec: SmartCodec,
    private val callbackHandler: Handler
) : ITransportChannel {
    private val httpTransport = HttpTransport(config, callbackHandler)
    private val sseTransport = SseTransport(config, codec, callbackHandler)
    /**
     * Read when each inner callback fires, so changing it after connect redirects later callbacks.
     */
    private var delegate: ITransportDelegate? = null

    override fun setDelegate(delegate: ITransportDelegate?) {
        this.delegate = delegate
    }

    override fun connect() {
        if (PatchProxy.proxyVoid0Para(this, CompositeTransport::class.java, 68964)) {
            return
        }
        // The inner delegates are attached here and not in the constructor, so callbacks are only
        // forwarded once connect has run.
        sseTransport.setDelegate(object : ITransportDelegate {
            override fun onStateChanged(channel: ITransportChannel, state: TransportState) {
                if (PatchProxy.proxyVoid2Para(channel, state, this, javaClass, 68946)) {
                    return
                }
                // The inner state argument is ignored; the outer delegate always receives the
                // combined state of both transports.
                delegate?.onStateChanged(this@CompositeTransport, currentState())
            }

            override fun onError(channel: ITransportChannel, error: TransportError) {
                if (PatchProxy.proxyVoid2Para(channel, error, this, javaClass, 68949)) {
                    return
                }
                // The HTTP delegate below has no onError override that forwards, so only SSE
                // errors reach the outer delegate through these wrappers.
                delegate?.onError(this@CompositeTransport, error)
            }

            override fun onEvent(channel: ITransportChannel, event: StreamEvent) {
                if (PatchProxy.proxyVoid2Para(channel, event, this, javaClass, 68948)) {
                    return
                }
                delegate?.onEvent(this@CompositeTransport, event)
            }
        })
        httpTransport.setDelegate(object : ITransportDelegate {
            override fun onStateChanged(channel: ITransportChannel, state: TransportState) {
                if (PatchProxy.proxyVoid2Para(channel, state, this, javaClass, 68952)) {
                    return
                }
                delegate?.onStateChanged(this@CompositeTransport, currentState())
            }

            // 事件只从 SSE 通道转发，HTTP 通道的事件被忽略
            override fun onEvent(channel: ITransportChannel, event: StreamEvent) {
                if (PatchProxy.proxyVoid2Para(channel, event, this, javaClass, 68954)) {
                    return
                }
            }
        })
        httpTransport.connect()
        sseTransport.connect()
    }

    /**
     * Example: HTTP CONNECTED and SSE CONNECTED gives CONNECTED; both DISCONNECTED gives
     * DISCONNECTED; any other mix, such as CONNECTED with DISCONNECTED, gives CONNECTING.
     */
    fun currentState(): TransportState {
        val result = PatchProxy.proxy0Para(this, CompositeTransport::class.java, 68961)
        if (result.isSupported) {
            return result.result as TransportState
        }
        val httpState = httpTransport.state
        val sseState = sseTransport.state
        if (httpState == TransportState.CONNECTED && sseState == TransportState.CONNECTED) {
            return TransportState.CONNECTED
        }
        return if (httpState == TransportState.DISCONNECTED && sseState == TransportState.DISCONNECTED) TransportState.DISCONNECTED else TransportState.CONNECTING
    }

    /**
     * The inner delegates stay attached, so state changes raised during teardown are still
     * forwarded.
     */
    override fun disconnect() {
        if (PatchProxy.proxyVoid0Para(this, CompositeTransport::class.java, 68966)) {
            return
        }
        httpTransport.disconnect()
        sseTransport.disconnect()
    }

    /**
     * The HTTP result is returned unchanged, and the SSE state is not checked before sending.
     */
    override fun send(data: ByteArray, requestId: String): Result<String> {
        val result = PatchProxy.proxy2Para(data, requestId, this, CompositeTransport::class.java, 68967)
        if (result.isSupported) {
            return result.result as Result<String>
        }
        return httpTransport.send(data, requestId)
    }
}
