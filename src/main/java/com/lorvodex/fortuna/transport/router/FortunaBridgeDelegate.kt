/*
 * Forwards each transport callback to the native bridge. Stream events are unpacked into one
 * bridge call per event kind, state changes pass straight through, and errors are only logged.
 */
package com.lorvodex.fortuna.transport.router

import com.google.gson.Gson
import com.lorvodex.fortuna.event.StreamEvent
import com.lorvodex.fortuna.jni.IFortunaNativeBridge
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.transport.core.ITransportChannel
import com.lorvodex.fortuna.transport.core.ITransportDelegate
import com.lorvodex.fortuna.transport.core.TransportError
import com.lorvodex.fortuna.transport.core.TransportState

/**
 * 传输委托
 * 将传输层的 StreamEvent 转发到 IFortunaNativeBridge
 */
internal class FortunaBridgeDelegate(private val bridge: IFortunaNativeBridge) : ITransportDelegate {

  override fun onEvent(channel: ITransportChannel, event: StreamEvent) {
    // Each event's fields are passed positionally to the matching bridge method. SurfaceCommand is
    // the only case that is reshaped first: its payloadData is serialized to a JSON string with a
    // fresh Gson instance before crossing the bridge.
    when (event) {
      is StreamEvent.TokenDelta -> bridge.onTokenDelta(event.sessionId, event.delta, event.isFirst)
      is StreamEvent.ToolCallStart -> bridge.onToolCallStart(
        event.sessionId, event.toolCallId, event.toolName, event.argsJson
      )
      is StreamEvent.ToolCallResult -> bridge.onToolCallResult(
        event.sessionId, event.toolCallId, event.resultJson, event.isError
      )
      is StreamEvent.SurfaceCommand -> bridge.onSurfaceCommand(
        event.sessionId, event.commandType, Gson().toJson(event.payloadData)
      )
      is StreamEvent.Complete -> bridge.onComplete(event.sessionId, event.reason, event.errorMsg)
    }
  }

  override fun onStateChanged(channel: ITransportChannel, state: TransportState) {
    // The channel argument is ignored here and in the other callbacks, so every channel sharing
    // this delegate reports into the same bridge.
    bridge.onConnectionStateChanged(state)
  }

  override fun onError(channel: ITransportChannel, error: TransportError) {
    // Errors go only to the trace log and are not forwarded to the bridge from this delegate.
    FortunaLogger.trace(TAG, "Transport error: ${error.message}")
  }

  companion object {
    private const val TAG = "FortunaBridgeDelegate"
  }
}
