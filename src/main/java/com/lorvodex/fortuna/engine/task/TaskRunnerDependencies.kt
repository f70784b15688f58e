package com.lorvodex.fortuna.engine.task

import com.lorvodex.fortuna.engine.command.FortunaCommandRouter
import com.lorvodex.fortuna.engine.pipeline.FortunaToolPipeline
import com.lorvodex.fortuna.engine.tool.IFortunaToolRegistry
import com.lorvodex.fortuna.transport.TransportService

/**
 * Dependencies injected into task runner factories.
 */
data class TaskRunnerDependencies(
    val transportService: TransportService,
    val commandRouter: FortunaCommandRouter,
    val toolRegistry: IFortunaToolRegistry,
    val toolPipeline: FortunaToolPipeline,
)
