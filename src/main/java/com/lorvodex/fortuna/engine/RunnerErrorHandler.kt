/*
 * Handles a task runner's failure by logging it with the runner's kind. It then queues the
 * engine's error notification on its task pipeline.
 */
package com.lorvodex.fortuna.engine

import com.lorvodex.fortuna.engine.task.IFortunaTaskRunner
import com.lorvodex.fortuna.log.FortunaLogger

/**
 * runner error 回调：记录日志，并通过 taskPipeline 提交 [FortunaRuntimeEngine.notifyError]。
 */
class RunnerErrorHandler(
    private val runner: IFortunaTaskRunner,
    private val engine: FortunaRuntimeEngine,
) : (Throwable) -> Unit {

    override operator fun invoke(error: Throwable) {
        val kind = runner.kind
        FortunaLogger.error("FortunaRuntimeEngine", "Runner $kind error: ${error.message}", error)
        // notifyError runs through the pipeline, not directly on the failing caller's thread.
        engine.taskPipeline.post { engine.notifyError(error) }
    }
}
