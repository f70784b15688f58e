/*
 * Keeps one long-lived OkHttp WebSocket to config.url with the configured headers, feeds every
 * incoming text or binary frame through SmartCodec, and posts the resulting events, state changes
 * and errors to the delegate on callbackHandler. connect() arms reconnection and opens the socket.
 * A failure or close of the current socket schedules reconnectRunnable with a growing delay until
 * maxRetryCount is reached or disconnect() clears shouldReconnect and removes the pending retry.
 */
package com.lorvodex.fortuna.transport.websocket

import android.os.Handler
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.WebSocketConfig
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.transport.codec.SmartCodec
import com.lorvodex.fortuna.transport.core.ITransportChannel
import com.lorvodex.fortuna.transport.core.ITransportDelegate
import com.lorvodex.fortuna.transport.core.TransportError
import com.lorvodex.fortuna.transport.core.TransportState
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * WebSocket 长连接传输通道
 *
 * 特点：
 * - 自动重连机制（指数退避，最大重试次数由 WebSocketConfig 配置）
 * - 接收帧经由 SmartCodec 统一解码
 */
class WebSocketTransport(
    private val config: WebSocketConfig,
    private val codec: SmartCodec,
    private val callbackHandler: Handler
) : ITransportChannel {

    private val httpClient = FortunaAgentic.httpClient.newBuilder()
        .readTimeout(0, TimeUnit.MILLISECONDS) // 长连接，不设读超时
        .build()

    /**
     * The current socket: onFailure and onClosed compare their socket against this and ignore
     * callbacks from a socket that has since been replaced or dropped.
     */
    private var webSocket: WebSocket? = null
    @Volatile private var state = TransportState.DISCONNECTED
    private var delegate: ITransportDelegate? = null

    private val sessionId = config.sessionId

    // 重连参数
    private var reconnectAttempts = 0
    private val reconnectDelays = longArrayOf(1000, 2000, 4000, 8000, 16000)
    /**
     * True only between connect() and disconnect(); both reconnectRunnable and triggerReconnect
     * check it, so a retry that fires after disconnect() does nothing.
     */
    private var shouldReconnect = false
    /**
     * A single Runnable instance, so removeCallbacks in disconnect() can cancel a retry that is
     * still pending.
     */
    private val reconnectRunnable = Runnable { if (shouldReconnect) openSocket() }

    override fun connect() {
        shouldReconnect = true
        // Resets the retry budget so a fresh connect() starts again at the 1000 ms delay.
        reconnectAttempts = 0
        openSocket()
    }

    override fun disconnect() {
        shouldReconnect = false
        callbackHandler.removeCallbacks(reconnectRunnable)
        webSocket?.close(1000, "Client disconnect")
        // Nulling the field makes send() fail with NotConnected and makes late callbacks from the
        // closed socket fail the identity check.
        webSocket = null
        updateState(TransportState.DISCONNECTED)
    }

    /**
     * The bytes go out as one UTF-8 text frame; OkHttp's send returns false when the socket is
     * closing or its outgoing queue is full, which becomes SendFailed.
     */
    override fun send(data: ByteArray, requestId: String): Result<String> {
        val socket = webSocket ?: return Result.failure(TransportError.NotConnected())

        val request = String(data, Charsets.UTF_8)
        val sent = socket.send(request)
        return if (sent) Result.success(requestId)
        else Result.failure(TransportError.SendFailed(RuntimeException("WebSocket send failed")))
    }

    override fun setDelegate(delegate: ITransportDelegate?) {
        this.delegate = delegate
    }

    fun getState(): TransportState = state

    // ==================== Internal ====================

    private fun openSocket() {
        updateState(TransportState.CONNECTING)

        val request = Request.Builder()
            .url(config.url)
            .apply {
                config.headers.forEach { (k, v) -> addHeader(k, v) }
            }
            .build()

        // Each call replaces webSocket, so callbacks still arriving from a previous socket are
        // treated as stale.
        webSocket = httpClient.newWebSocket(request, object : WebSocketListener() {

            override fun onOpen(webSocket: WebSocket, response: Response) {
                // A successful open restores the full retry budget for the next outage.
                reconnectAttempts = 0
                updateState(TransportState.CONNECTED)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                FortunaLogger.debug("WebSocketTransport", "[WS ↓ text] $text")
                dispatchPayload(text.toByteArray(Charsets.UTF_8))
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                FortunaLogger.debug("WebSocketTransport", "[WS ↓ binary text] ${bytes.utf8()}")
                dispatchPayload(bytes.toByteArray())
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                FortunaLogger.warn("WebSocketTransport", "WebSocket failure", t)
                if (webSocket !== this@WebSocketTransport.webSocket) return
                // Failures are reported as SendFailed even when the connection attempt itself
                // failed.
                callbackHandler.post { delegate?.onError(this@WebSocketTransport, TransportError.SendFailed(t)) }
                triggerReconnect()
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                if (webSocket !== this@WebSocketTransport.webSocket) return
                updateState(TransportState.DISCONNECTED)
                if (shouldReconnect) triggerReconnect()
            }
        })
    }

    private fun dispatchPayload(payload: ByteArray) {
        // WebSocket 帧直接调用 SmartCodec
        if (String(payload, Charsets.UTF_8) == "[DONE]") {
            FortunaLogger.debug("WebSocketTransport", "[WS ↓] [DONE] received")
            return
        }
        // The codec may produce several events from one frame, or none; each is posted separately,
        // in order.
        val events = codec.decode(payload, sessionId)
        for (event in events) {
            callbackHandler.post { delegate?.onEvent(this, event) }
        }
    }

    private fun triggerReconnect() {
        // With maxRetryCount 3, three failures schedule retries after 1000, 2000 and 4000 ms, and
        // the fourth failure ends in DISCONNECTED.
        if (!shouldReconnect || reconnectAttempts >= config.maxRetryCount) {
            updateState(TransportState.DISCONNECTED)
            return
        }
        updateState(TransportState.RECONNECTING)
        // Index is capped at the last entry, so attempt 0 waits 1000 ms, attempt 2 waits 4000 ms,
        // and attempt 4 and later wait 16000 ms. config.maxRetryCount alone limits how many
        // retries happen.
        val delay = reconnectDelays[reconnectAttempts.coerceAtMost(reconnectDelays.size - 1)]
        // Counted when scheduled, so if the retry opens, onOpen resets the count.
        reconnectAttempts++
        callbackHandler.postDelayed(reconnectRunnable, delay)
    }

    private fun updateState(newState: TransportState) {
        // Repeated transitions to the same state, such as DISCONNECTED from both onClosed and
        // triggerReconnect, notify the delegate only once.
        if (getState() == newState) return
        state = newState
        // The field changes at once, but the delegate learns of it later on the handler's thread.
        callbackHandler.post { delegate?.onStateChanged(this, newState) }
    }
}
