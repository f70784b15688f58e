/*
 * Builds a single-element list holding one loopback runner wired from the shared registry,
 * pipeline and router. The dependencies' transport is not passed in, so it must be attached to the
 * runner separately.
 */
package com.lorvodex.fortuna.engine.task

import com.lorvodex.fortuna.engine.FortunaSession

/**
 * Factory for creating loopback runners.
 */
class FortunaLoopbackTaskRunnerFactory : IFortunaTaskRunnerFactory {
    override fun createRunners(
        session: FortunaSession,
        dependencies: TaskRunnerDependencies
    ): List<IFortunaTaskRunner> {
        return listOf(
            FortunaLoopbackTaskRunner(
                toolRegistry = dependencies.toolRegistry,
                toolPipeline = dependencies.toolPipeline,
                commandRouter = dependencies.commandRouter
            )
        )
    }
}
