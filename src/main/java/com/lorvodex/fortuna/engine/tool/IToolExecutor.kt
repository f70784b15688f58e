package com.lorvodex.fortuna.engine.tool

/**
 * Unified interface for tool execution.
 */
interface IToolExecutor {
    /**
     * Unique tool name.
     */
    fun getName(): String

    /**
     * Tool description. Empty by default.
     */
    fun getDescription(): String = ""

    /**
     * Execution runtime.
     */
    fun getRuntime(): ToolRuntime

    /**
     * Structured tool descriptor including parameter JSON Schema.
     */
    fun getDescriptor(): FortunaToolDescriptor? = null

    /**
     * Tool version. Format: semver (e.g. "1.0.0"). Default "1.0.0".
     */
    fun getVersion(): String = "1.0.0"

    /**
     * Declared Android permissions required by this tool.
     * Empty by default (no permission requirement).
     */
    fun getPermissions(): List<String> = emptyList()

    /**
     * Execution timeout in milliseconds.
     */
    fun getTimeoutMs(): Long = 0

    /**
     * Whether this executor can return results synchronously (without callback).
     */
    fun isSyncCapable(): Boolean = false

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
