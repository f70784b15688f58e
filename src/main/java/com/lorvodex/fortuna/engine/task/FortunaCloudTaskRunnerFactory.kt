/*
 * Returns a one-element list holding a FortunaCloudTaskRunner. The runner is wired from the
 * toolRegistry, toolPipeline, transportService and commandRouter found in deps.
 */
package com.lorvodex.fortuna.engine.task

import com.lorvodex.fortuna.engine.FortunaSession

/**
 * 实现类：创建并返回 Cloud 端 Runner 列表
 */
class FortunaCloudTaskRunnerFactory : IFortunaTaskRunnerFactory {

    override fun createRunners(
        session: FortunaSession,
        deps: TaskRunnerDependencies
    ): List<IFortunaTaskRunner> {
        // The session argument is unused here; only deps feeds the runner.
        return listOf(
            FortunaCloudTaskRunner(
                toolRegistry = deps.toolRegistry,
                toolPipeline = deps.toolPipeline,
                transportService = deps.transportService,
                commandRouter = deps.commandRouter
            )
        )
    }
}
