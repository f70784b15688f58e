package com.lorvodex.fortuna.engine.task

/**
 * Role of a task runner.
 * - [PRIMARY] — primary runner
 * - [SUB] — sub runner
 */
enum class FortunaTaskRunnerRole {
    /**
     * The loopback runner always reports PRIMARY, whatever the session.
     */
    PRIMARY,
    SUB
}
