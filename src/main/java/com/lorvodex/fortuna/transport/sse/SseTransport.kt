/*
 * Opens a receive-only HTTP Server-Sent Events stream with OkHttp and groups its data lines into
 * blocks. Each block is decoded through the codec, and the resulting events, state changes and
 * errors are delivered to the delegate by posting to callbackHandler. connect enqueues the
 * request, and OkHttp's callback thread then reads the body until it ends, fails or is cancelled
 * by disconnect. Every path that reaches readStream leaves the state DISCONNECTED. requestId is
 * read at each decode, so decoded events carry whatever value it holds at that moment.
 */
package com.lorvodex.fortuna.transport.sse

import android.os.Handler
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.HttpSseConfig
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.transport.codec.SmartCodec
import com.lorvodex.fortuna.transport.core.ITransportChannel
import com.lorvodex.fortuna.transport.core.ITransportDelegate
import com.lorvodex.fortuna.transport.core.TransportError
import com.lorvodex.fortuna.transport.core.TransportState
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

internal class SseTransport(
  private val config: HttpSseConfig,
  private val codec: SmartCodec,
  private val callbackHandler: Handler,
) : ITransportChannel {

  private var delegate: ITransportDelegate? = null
  /**
   * A read timeout of zero disables it, so a long silent gap between events does not end the
   * stream. All other settings come from the shared client.
   */
  private val client = FortunaAgentic.httpClient.newBuilder()
    .readTimeout(0, TimeUnit.MILLISECONDS)
    .build()
  /**
   * Kept so that disconnect can cancel the running call and so the reader can tell a cancellation
   * apart from a real read failure.
   */
  private var call: Call? = null

  var requestId: String = ""

  /**
   * Marked volatile because it is written both on OkHttp's callback thread and on whichever thread
   * calls connect or disconnect.
   */
  @Volatile
  var state: TransportState = TransportState.DISCONNECTED
    private set

  override fun setDelegate(delegate: ITransportDelegate?) {
    this.delegate = delegate
  }

  override fun connect() {
    setState(TransportState.CONNECTING)

    val request = Request.Builder()
      .url(config.streamUrl)
      .apply { config.headers.forEach { (k, v) -> addHeader(k, v) } }
      .addHeader("Accept", "text/event-stream")
      .build()

    // Both callbacks run on an OkHttp thread, so every delegate call is posted to callbackHandler
    // rather than made directly.
    client.newCall(request).also { call = it }.enqueue(object : Callback {
      override fun onFailure(call: Call, e: IOException) {
        FortunaLogger.warn("SseTransport", "SSE connection failure", e)
        setState(TransportState.DISCONNECTED)
        callbackHandler.post {
          delegate?.onError(this@SseTransport, TransportError.SendFailed(e))
        }
      }

      override fun onResponse(call: Call, response: Response) {
        // Any non-2xx status closes the body and is reported as SendFailed carrying the code and
        // message, so a 503 response becomes "SSE HTTP 503: ...".
        if (!response.isSuccessful) {
          val e = IOException("SSE HTTP ${response.code()}: ${response.message()}")
          response.close()
          FortunaLogger.warn("SseTransport", "SSE error response", e)
          setState(TransportState.DISCONNECTED)
          callbackHandler.post {
            delegate?.onError(this@SseTransport, TransportError.SendFailed(e))
          }
          return
        }

        setState(TransportState.CONNECTED)
        // Blocks this OkHttp callback thread for the whole life of the stream.
        readStream(response)
      }
    })
  }

  override fun disconnect() {
    call?.cancel()
    // Clearing call means the reader sees null, which its catch block also treats as a
    // cancellation.
    call = null
    setState(TransportState.DISCONNECTED)
  }

  /**
   * SSE 是单向接收通道，发送操作不支持
   */
  override fun send(data: ByteArray, requestId: String): Result<String> {
    return Result.failure(TransportError.SendFailed(
      UnsupportedOperationException("SSE is receive-only")
    ))
  }

  private fun setState(newState: TransportState) {
    // Repeated states are dropped, so the delegate sees each transition once. For example, the
    // DISCONNECTED set in disconnect and again in readStream's finally is posted only once.
    if (state == newState) return
    state = newState
    callbackHandler.post {
      delegate?.onStateChanged(this, newState)
    }
  }

  /**
   * 解码一条完整的 SSE 数据并逐个分发事件
   */
  private fun parseSseChunk(chunkBody: String) {
    val events = codec.decode(chunkBody.toByteArray(Charsets.UTF_8), requestId)
    for (event in events) {
      callbackHandler.post {
        delegate?.onEvent(this, event)
      }
    }
  }

  /**
   * 读取 SSE 流（逐行解析 data: 字段）
   */
  private fun readStream(response: Response) {
    val body = response.body()
    if (body == null) {
      setState(TransportState.DISCONNECTED)
      return
    }

    try {
      val reader = java.io.BufferedReader(
        java.io.InputStreamReader(body.byteStream(), Charsets.UTF_8)
      )

      val dataBuffer = StringBuilder()

      // "data:" lines are stripped, trimmed and joined with no separator, and a blank line closes
      // the block. For example, "data: {\"a\":" followed by "data: 1}" and then "" yields {"a":1}.
      // Other fields are ignored, and data not followed by a blank line before the stream ends is
      // dropped.
      reader.forEachLine { line ->
        if (line.startsWith("data:")) {
          val data = line.removePrefix("data:").trim()
          dataBuffer.append(data)
        } else if (line.isEmpty() && dataBuffer.isNotEmpty()) {
          val json = dataBuffer.toString()
          dataBuffer.setLength(0)
          // The "[DONE]" block is skipped without being decoded, and reading continues until the
          // server closes the stream.
          if (json != "[DONE]") {
            parseSseChunk(json)
          }
        }
      }
    } catch (e: IOException) {
      // 流被取消（call.cancel()）时不视为异常
      if (call?.isCanceled() != false) {
        // Reached when call was cancelled or set to null (null != false is true), so no error
        // reaches the delegate.
        FortunaLogger.debug("SseTransport", "SSE stream cancelled")
      } else {
        FortunaLogger.warn("SseTransport", "SSE stream read error", e)
        callbackHandler.post {
          delegate?.onError(this, TransportError.SendFailed(e))
        }
      }
    } finally {
      // Runs on every exit, including a normal end of stream.
      body.close()
      setState(TransportState.DISCONNECTED)
    }
  }
}
