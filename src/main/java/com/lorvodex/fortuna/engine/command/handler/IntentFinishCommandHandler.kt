/*
 * Handles INTENT_FINISH by logging the finish reason and then resetting the engine state. When the
 * payload has an error_message, the log call switches from info to trace.
 */
package com.lorvodex.fortuna.engine.command.handler

import com.lorvodex.fortuna.engine.command.FortunaCommandContext
import com.lorvodex.fortuna.engine.command.ICommandHandler
import com.lorvodex.fortuna.log.FortunaLogger

/**
 * INTENT_FINISH 命令处理器
 */
class IntentFinishCommandHandler : ICommandHandler {
    override val kinds: Set<String> = setOf("INTENT_FINISH")

    override suspend fun handle(context: FortunaCommandContext) {
        val data = context.envelope.payload?.data
        val reason = data?.get("reason") as? String ?: "finished"
        val errorMessage = data?.get("error_message") as? String

        if (errorMessage != null) {
            FortunaLogger.trace("IntentFinishHandler", "INTENT_FINISH reason=$reason error=$errorMessage")
        } else {
            FortunaLogger.info("IntentFinishHandler", "INTENT_FINISH reason=$reason")
        }

        // Reached on every INTENT_FINISH, even with no payload data, because nothing above returns
        // early.
        context.engine.resetState()
    }
}
