package com.lorvodex.fortuna.engine.tool

/**
 * Unified interface for tool execution.
 */
interface IToolExecutor {
    /**
     * Unique tool name.
     */
    val name: String

    /**
     * Tool description. Empty by default.
     */
    val description: String get() = ""

    /**
     * Execution runtime.
     */
    val runtime: ToolRuntime

    /**
     * Structured tool descriptor including parameter JSON Schema.
     */
    val descriptor: FortunaToolDescriptor? get() = null

    /**
     * Tool version. Format: semver (e.g. "1.0.0"). Default "1.0.0".
     */
    val version: String get() = "1.0.0"

    /**
     * Declared Android permissions required by this tool.
     * Empty by default (no permission requirement).
     */
    val permissions: List<String> get() = emptyList()

    /**
     * Execution timeout in milliseconds.
     */
    val timeoutMs: Long get() = 0

    /**
     * Whether this executor can return results synchronously (without callback).
     */
    val isSyncCapable: Boolean get() = false

    /**
     * Reports through onComplete instead of a return value. The callback may arrive on another
     * thread, since DynamicToolExecutorProxy calls it from Dispatchers.Default.
     */
    fun execute(context: ToolExecContext, onComplete: (ToolExecResult) -> Unit)

    /**
     * Cancel an in-flight execution for the given call ID.
     * Default no-op.
     */
    fun onCancel(callId: String) {}
}
