package com.lorvodex.fortuna.engine.task

/**
 * Kind of a task runner.
 */
enum class FortunaTaskRunnerKind {
    /**
     * Constant names appear in runTool's default NOT_SUPPORTED error message.
     */
    CLOUD,
    CLIENT_MNN,
    CLIENT,
    LOOPBACK,
}
