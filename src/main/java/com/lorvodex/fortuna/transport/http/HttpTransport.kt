/*
 * Posts each encoded request as one blocking HTTP call to the configured URL and maps the outcome
 * to a Result. Connection state is only a local flag: connect and disconnect set it and post the
 * change to the delegate on the callback handler, and send fails unless it is CONNECTED.
 */
package com.lorvodex.fortuna.transport.http

import android.os.Handler
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.HttpSseConfig
import com.lorvodex.fortuna.transport.core.ITransportChannel
import com.lorvodex.fortuna.transport.core.ITransportDelegate
import com.lorvodex.fortuna.transport.core.TransportError
import com.lorvodex.fortuna.transport.core.TransportState
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * HTTP SSE 传输通道实现。
 */
class HttpTransport(
    private val config: HttpSseConfig,
    private val callbackHandler: Handler
) : ITransportChannel {

    private var delegate: ITransportDelegate? = null

    /**
     * Volatile so a state write is visible to whichever thread calls send.
     */
    @Volatile
    var state = TransportState.DISCONNECTED
        private set

    /**
     * Copies the shared client's settings and pool, overriding all three timeouts to 30 seconds.
     */
    private val client: OkHttpClient = FortunaAgentic.httpClient.newBuilder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    override fun connect() {
        state = TransportState.CONNECTED
        callbackHandler.post { delegate?.onStateChanged(this, TransportState.CONNECTED) }
    }

    override fun disconnect() {
        state = TransportState.DISCONNECTED
        callbackHandler.post { delegate?.onStateChanged(this, TransportState.DISCONNECTED) }
    }

    override fun send(data: ByteArray, requestId: String): Result<String> {
        if (state != TransportState.CONNECTED) {
            // No network call is made until connect has run.
            return Result.failure(TransportError.NotConnected())
        }
        val mediaType = MediaType.parse("application/json")
        val request = Request.Builder()
            .url(config.callUrl)
            .addHeader("Content-Type", "application/json")
            .addHeader("X-Request-Id", requestId)
            .post(RequestBody.create(mediaType, data))
            .apply {
                // addHeader appends, so a configured header named like a fixed one is sent twice.
                config.headers.forEach { (key, value) ->
                    addHeader(key, value)
                }
            }
            .build()

        return try {
            // execute blocks the calling thread; use closes the response on every path.
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    Result.success(requestId)
                } else {
                    // A non-2xx status such as 500 becomes SendFailed wrapping "HTTP 500:
                    // <reason>".
                    Result.failure(TransportError.SendFailed(
                        IOException("HTTP ${response.code()}: ${response.message()}")
                    ))
                }
            }
        } catch (e: Exception) {
            Result.failure(TransportError.SendFailed(e))
        }
    }

    override fun setDelegate(delegate: ITransportDelegate?) {
        this.delegate = delegate
    }
}
