/*
 * Handles two streaming text commands, CREATE_TEXT and APPEND_TEXT, read from the data map of a
 * command envelope. The stream id serves as the surface id for both commands. Creation registers a
 * text surface and builds its view through the surface dispatcher. Appending pushes each text
 * chunk to the text render adapter on the main thread. After either command, a runtime event is
 * emitted through the context's engine.
 */
package com.lorvodex.fortuna.engine.command.handler

import android.view.View
import com.lorvodex.fortuna.engine.command.FortunaCommandContext
import com.lorvodex.fortuna.engine.command.ICommandHandler
import com.lorvodex.fortuna.engine.surface.FortunaEventStage
import com.lorvodex.fortuna.engine.surface.FortunaRuntimeEvent
import com.lorvodex.fortuna.engine.surface.FortunaSurfaceDispatcher
import com.lorvodex.fortuna.engine.surface.adapter.TextRenderAdapter
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.smart.model.CreateSurfaceData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 文本指令处理器
 * 处理 CREATE_TEXT、APPEND_TEXT 指令，驱动流式文本追加。
 */
class TextCommandHandler(
    private val surfaceDispatcher: FortunaSurfaceDispatcher
) : ICommandHandler {

    /**
     * TYPE is both the surface type recorded for each stream and the key used to find the render
     * adapter on append.
     */
    companion object {
        const val TYPE = "text"
    }

    private val supportedCommands = setOf(
        "CREATE_TEXT",
        "APPEND_TEXT"
    )

    override val kinds: Set<String> = supportedCommands

    override suspend fun handle(context: FortunaCommandContext) {
        // A missing payload, data map or stream id ends handling silently, with no event emitted.
        val payload = context.envelope.payload ?: return
        val data = payload.data ?: return

        when (context.kind) {
            "CREATE_TEXT" -> {
                val streamId = data["stream_id"] as? String ?: return
                val containerId = data["container_id"] as? String
                val slotId = data["slot_id"] as? String

                FortunaLogger.info("TextCommandHandler", "CREATE_TEXT streamId=$streamId container=$containerId slot=$slotId")

                // Records the text type for this stream id before the surface is created.
                surfaceDispatcher.setSurfaceType(streamId, TYPE)
                // Missing container or slot ids become empty strings here, while the emitted event
                // keeps them as null.
                val createData = CreateSurfaceData(
                    containerId = containerId ?: "",
                    slotId = slotId ?: "",
                    surfaceId = streamId,
                    surfaceType = TYPE,
                    status = null,
                    components = null,
                    dataModel = null,
                    bundleInfo = null,
                )
                // A null view is not thrown; it is reported below as the FAILED stage.
                val view: View? = surfaceDispatcher.createSurface(streamId, createData)

                context.engine.emitEvent(
                    FortunaRuntimeEvent(
                        surfaceId = streamId,
                        surfaceType = TYPE,
                        stage = if (view != null) FortunaEventStage.SURFACE_CREATED else FortunaEventStage.FAILED,
                        view = view,
                        containerId = containerId,
                        slotId = slotId
                    )
                )
            }

            "APPEND_TEXT" -> {
                val streamId = data["stream_id"] as? String ?: return
                // Defaults: missing text appends an empty string, missing seq reads as 0 and a
                // non-Boolean done counts as false; seq is only logged.
                val text = data["text"] as? String ?: ""
                val seq = (data["seq"] as? Number)?.toInt() ?: 0
                val done = data["done"] as? Boolean ?: false

                FortunaLogger.debug("TextCommandHandler", "APPEND_TEXT streamId=$streamId seq=$seq done=$done text=${text.take(50)}")

                // If no text adapter is found, the chunk is dropped but the event below is still
                // emitted.
                val adapter = surfaceDispatcher.findAdapterByType(TYPE) as? TextRenderAdapter
                if (adapter != null) {
                    // Main.immediate runs the append at once when already on the main thread and
                    // otherwise switches to it.
                    withContext(Dispatchers.Main.immediate) {
                        adapter.appendText(streamId, text)
                    }
                }

                // A chunk with done=true yields FINISHED; any other chunk yields SURFACE_APPENDED.
                context.engine.emitEvent(
                    FortunaRuntimeEvent(
                        surfaceId = streamId,
                        surfaceType = TYPE,
                        stage = if (done) FortunaEventStage.FINISHED else FortunaEventStage.SURFACE_APPENDED
                    )
                )
            }
        }
    }
}
