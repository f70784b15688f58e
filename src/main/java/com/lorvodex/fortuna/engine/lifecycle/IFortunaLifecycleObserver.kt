package com.lorvodex.fortuna.engine.lifecycle

import com.lorvodex.fortuna.engine.FortunaSessionState
import com.lorvodex.fortuna.engine.surface.FortunaRuntimeEvent
import com.lorvodex.fortuna.engine.tool.ToolExecResult

/**
 * [IFortunaLifecycleObserver] is an interface for observing the alterations within Agent Session.
 * */
interface IFortunaLifecycleObserver {
    /**
     * A session has been created.
     * */
    fun onSessionCreated(sessionId: String) {}

    /**
     * A session has been destroyed.
     * */
    fun onSessionDestroyed(sessionId: String) {}

    /**
     * The Agent has started working on the task.
     * */
    fun onAgentStart(sessionId: String) {}

    /**
     * A round of agent loop has been completed.
     * */
    fun onAgentEnd(sessionId: String) {}

    /**
     * A LLM has called a tool, and the tool is about to execute.
     * */
    fun onToolCall(toolName: String, args: Map<String, Any?>, callId: String, sessionId: String) {}

    /**
     * The tool has executed with [result].
     * */
    fun onToolResult(result: ToolExecResult, callId: String, sessionId: String) {}

    /**
     *  Engine session state is changed from [oldState] to [newState].
     * */
    fun onSessionStateChanged(sessionId: String, oldState: FortunaSessionState, newState: FortunaSessionState) {}

    /**
     * An error or exception occurred in executing.
     * */
    fun onError(error: Throwable, sessionId: String) {}

    /**
     * Typed runtime event.
     */
    fun onRuntimeEvent(sessionId: String, event: FortunaRuntimeEvent) {}
}
