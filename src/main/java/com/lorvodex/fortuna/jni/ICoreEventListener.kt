/*
 * Declares callbacks for one session's event stream: token deltas, tool calls, surface commands,
 * completion, integer state changes and custom events typed by a string. Here, unlike
 * IFortunaNativeBridge, errorMessage is non-null.
 */
package com.lorvodex.fortuna.jni

public interface ICoreEventListener {
    public fun onTokenDelta(sessionId: String, delta: String, isFirst: Boolean)
    public fun onToolCallStart(sessionId: String, toolCallId: String, toolName: String, argsJson: String)
    public fun onToolCallResult(sessionId: String, toolCallId: String, resultJson: String, isError: Boolean)
    public fun onSurfaceCommand(sessionId: String, commandType: String, payloadJson: String)
    public fun onComplete(sessionId: String, stopReason: String, errorMessage: String)
    public fun onStateChanged(sessionId: String, newState: Int)
    public fun onCustomEvent(sessionId: String, eventType: String, payloadJson: String)
}
