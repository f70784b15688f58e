/*
 * Handles LOAD_SCRIPT by logging the bundle id, url and content length from the payload. It then
 * emits a SCRIPT_LOADED event that carries no surface id.
 */
package com.lorvodex.fortuna.engine.command.handler

import com.lorvodex.fortuna.engine.command.FortunaCommandContext
import com.lorvodex.fortuna.engine.command.ICommandHandler
import com.lorvodex.fortuna.engine.surface.FortunaEventStage
import com.lorvodex.fortuna.engine.surface.FortunaRuntimeEvent
import com.lorvodex.fortuna.log.FortunaLogger

/**
 * LOAD_SCRIPT 命令处理器
 */
class LoadScriptCommandHandler : ICommandHandler {
    override val kinds: Set<String> = setOf("LOAD_SCRIPT")

    override suspend fun handle(context: FortunaCommandContext) {
        // Without payload data, neither the log nor the event happens. Each of url, content and
        // bundle_id may be absent, and an absent one is logged as null.
        val data = context.envelope.payload?.data ?: return
        val url = data["url"] as? String
        val content = data["content"] as? String
        val bundleId = data["bundle_id"] as? String

        FortunaLogger.info("LoadScriptHandler", "LOAD_SCRIPT bundleId=$bundleId url=$url contentLen=${content?.length}")

        context.engine.emitEvent(
            FortunaRuntimeEvent(
                stage = FortunaEventStage.SCRIPT_LOADED
            )
        )
    }
}
