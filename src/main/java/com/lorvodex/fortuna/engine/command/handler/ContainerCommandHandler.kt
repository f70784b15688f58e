/*
 * Handles CREATE_CONTAINER commands. It reads the container id from the payload map and emits one
 * CONTAINER_CREATED event with surface type "container", using that id as both the surface id and
 * the container id.
 */
package com.lorvodex.fortuna.engine.command.handler

import com.lorvodex.fortuna.engine.command.FortunaCommandContext
import com.lorvodex.fortuna.engine.command.ICommandHandler
import com.lorvodex.fortuna.engine.surface.FortunaEventStage
import com.lorvodex.fortuna.engine.surface.FortunaRuntimeEvent
import com.lorvodex.fortuna.log.FortunaLogger

class ContainerCommandHandler : ICommandHandler {
    override val kinds: Set<String> = setOf("CREATE_CONTAINER")

    override suspend fun handle(context: FortunaCommandContext) {
        val data = context.envelope.payload?.data ?: return
        // A missing or non-string container_id ends the command with no event. Layout and slots
        // fall back to "vertical" and an empty list.
        val containerId = data["container_id"] as? String ?: return
        val layout = data["layout"] as? String ?: "vertical"
        val slots = data["slots"] as? List<*> ?: emptyList<Any?>()

        FortunaLogger.info("ContainerHandler", "CREATE_CONTAINER id=$containerId layout=$layout slots=${slots.size}")

        context.engine.emitEvent(
            FortunaRuntimeEvent(
                surfaceId = containerId,
                surfaceType = "container",
                stage = FortunaEventStage.CONTAINER_CREATED,
                containerId = containerId
            )
        )
    }
}
