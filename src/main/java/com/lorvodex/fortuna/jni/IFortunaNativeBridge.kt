/*
 * Declares the event sink that FortunaNativeBridge implements, covering session stream events plus
 * connection state changes. In it, onComplete takes a nullable errorMessage, and
 * onConnectionStateChanged carries no session id.
 */
package com.lorvodex.fortuna.jni

import com.lorvodex.fortuna.transport.core.TransportState

public interface IFortunaNativeBridge {
    public fun onTokenDelta(sessionId: String, delta: String, isFirst: Boolean)
    public fun onToolCallStart(sessionId: String, toolCallId: String, toolName: String, argsJson: String)
    public fun onToolCallResult(sessionId: String, toolCallId: String, resultJson: String, isError: Boolean)
    public fun onSurfaceCommand(sessionId: String, commandType: String, payloadJson: String)
    public fun onComplete(sessionId: String, reason: String, errorMessage: String?)

    /** 链路状态变化通知 */
    public fun onConnectionStateChanged(state: TransportState)
}
