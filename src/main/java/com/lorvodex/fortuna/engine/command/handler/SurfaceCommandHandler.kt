/*
 * Handles CREATE_SURFACE, UPDATE_DATA_MODEL and DELETE_SURFACE, choosing the branch by
 * context.kind. Create and update turn the untyped payload map into a typed model through a Gson
 * tree round trip and hand it to the FortunaSurfaceDispatcher. The outcome is reported in two
 * ways: as FortunaRuntimeEvent instances emitted through the engine, and by writing resultStage,
 * deferred or error onto the payload context when one is present. Update and delete events take
 * their surface type from the dispatcher's getSurfaceType.
 */
package com.lorvodex.fortuna.engine.command.handler

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.lorvodex.fortuna.engine.command.FortunaCommandContext
import com.lorvodex.fortuna.engine.command.ICommandHandler
import com.lorvodex.fortuna.engine.surface.FortunaEventStage
import com.lorvodex.fortuna.engine.surface.FortunaRuntimeEvent
import com.lorvodex.fortuna.engine.surface.FortunaSurfaceDispatcher
import com.lorvodex.fortuna.engine.surface.IPlaceholderView
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.smart.model.CreateSurfaceData
import com.lorvodex.fortuna.smart.model.UpdateDataModelData
import java.util.concurrent.CancellationException

/**
 * Surface 命令处理器
 *
 * 支持：
 * - CREATE_SURFACE
 * - UPDATE_DATA_MODEL
 * - DELETE_SURFACE
 */
class SurfaceCommandHandler(
    private val surfaceDispatcher: FortunaSurfaceDispatcher
) : ICommandHandler {

    companion object {
        /**
         * One Gson instance is shared by all handlers. LONG_OR_DOUBLE makes untyped numbers parse
         * as Long when integral and as Double otherwise, so a value of 3 stays 3L instead of
         * becoming 3.0.
         */
        private val gson = GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create()
    }

    /**
     * handle branches on these same strings. Any other kind falls through the when and does
     * nothing beyond the data check.
     */
    override val kinds: Set<String> = setOf(
        "CREATE_SURFACE",
        "UPDATE_DATA_MODEL",
        "DELETE_SURFACE"
    )

    override suspend fun handle(context: FortunaCommandContext) {
        // surfaceId here is the raw map value, used for logging and by DELETE_SURFACE. Create and
        // update use the id from their typed models.
        val data = context.envelope.payload.data ?: return
        val surfaceId = data["surface_id"] as? String
        val payloadContext = context.envelope.payload.payloadContext

        when (context.kind) {
            "CREATE_SURFACE" -> {
                FortunaLogger.info("SurfaceHandler", "CREATE_SURFACE surfaceId=$surfaceId")
                val createData = try {
                    // The map is serialized to a JSON tree and read back as CreateSurfaceData. Any
                    // failure, or a null result, ends the command without setting resultStage or
                    // emitting an event.
                    gson.fromJson(gson.toJsonTree(data), CreateSurfaceData::class.java)
                } catch (e: Throwable) {
                    FortunaLogger.error("SurfaceHandler", "Failed to deserialize ${CreateSurfaceData::class.simpleName}: ${e.message}", e)
                    return
                } ?: return

                // A missing surface type defaults to "dsl". renderMode is "bundle" when bundleInfo
                // is present and "inline" otherwise, and onEvent captures both values.
                val surfaceType = createData.surfaceType ?: "dsl"
                val renderMode = if (createData.bundleInfo != null) "bundle" else "inline"
                // The type is registered before createSurface runs, so it is already set when the
                // dispatcher reports stages or returns null.
                surfaceDispatcher.setSurfaceType(createData.surfaceId, surfaceType)
                
                // onEvent turns each later stage reported by the dispatcher into an event
                // with the same surface, container, slot and render mode.
                val rawView = surfaceDispatcher.createSurface(
                    surfaceId = createData.surfaceId,
                    data = createData,
                    onEvent = { view, stage, error, deferred ->
                        context.engine.emitEvent(
                            FortunaRuntimeEvent(
                                surfaceId = createData.surfaceId,
                                surfaceType = surfaceType,
                                stage = stage,
                                view = view,
                                containerId = createData.containerId,
                                slotId = createData.slotId,
                                error = error,
                                renderMode = renderMode
                            )
                        )
                    }
                )
                // A placeholder means creation continues asynchronously: the payload is marked
                // deferred at TEMPLATE_DOWNLOADING, and later stages arrive through onEvent.
                if (rawView is IPlaceholderView) {
                    payloadContext?.deferred = true
                    payloadContext?.resultStage = FortunaEventStage.TEMPLATE_DOWNLOADING.value
                    FortunaLogger.info("SurfaceHandler", "CREATE_SURFACE result: async (placeholder) surfaceId=$surfaceId type=$surfaceType")
                    // The placeholder itself goes out as the event view, with the same container,
                    // slot and render mode that onEvent uses.
                    context.engine.emitEvent(
                        FortunaRuntimeEvent(
                            surfaceId = createData.surfaceId,
                            surfaceType = surfaceType,
                            stage = FortunaEventStage.TEMPLATE_DOWNLOADING,
                            view = rawView,
                            containerId = createData.containerId,
                            slotId = createData.slotId,
                            renderMode = renderMode
                        )
                    )
                } else if (rawView != null) {
                    // A view returned directly means creation finished synchronously. resultStage
                    // becomes SURFACE_CREATED and deferred is left as it was.
                    payloadContext?.resultStage = FortunaEventStage.SURFACE_CREATED.value
                    FortunaLogger.info("SurfaceHandler", "CREATE_SURFACE result: sync success surfaceId=$surfaceId type=$surfaceType")
                    context.engine.emitEvent(
                        FortunaRuntimeEvent(
                            surfaceId = createData.surfaceId,
                            surfaceType = surfaceType,
                            stage = FortunaEventStage.SURFACE_CREATED,
                            view = rawView,
                            containerId = createData.containerId,
                            slotId = createData.slotId,
                            renderMode = renderMode
                        )
                    )
                } else {
                    // A null view records FAILED on the payload context but emits no event, unlike
                    // an update failure.
                    payloadContext?.resultStage = FortunaEventStage.FAILED.value
                    FortunaLogger.trace("SurfaceHandler", "CREATE_SURFACE result: failed surfaceId=$surfaceId type=$surfaceType")
                }
            }
            "UPDATE_DATA_MODEL" -> {
                FortunaLogger.info("SurfaceHandler", "UPDATE_DATA_MODEL surfaceId=$surfaceId")
                val updateData = try {
                    // Uses the same tree round trip as creation, this time into
                    // UpdateDataModelData. A failure is logged and ends the command with nothing
                    // recorded.
                    gson.fromJson(gson.toJsonTree(data), UpdateDataModelData::class.java)
                } catch (e: Throwable) {
                    FortunaLogger.error("SurfaceHandler", "Failed to deserialize ${UpdateDataModelData::class.simpleName}: ${e.message}", e)
                    return
                } ?: return

                try {
                    surfaceDispatcher.updateDataModel(updateData.surfaceId, updateData)
                    // The SURFACE_UPDATED event is emitted only when updateDataModel returns
                    // without throwing.
                    context.engine.emitEvent(
                        FortunaRuntimeEvent(
                            surfaceId = updateData.surfaceId,
                            surfaceType = surfaceDispatcher.getSurfaceType(updateData.surfaceId),
                            stage = FortunaEventStage.SURFACE_UPDATED
                        )
                    )
                } catch (e: CancellationException) {
                    // Cancellation is rethrown ahead of the generic catch, so a cancelled
                    // coroutine is not reported as a FAILED update.
                    throw e
                } catch (e: Exception) {
                    FortunaLogger.error("SurfaceHandler", "UPDATE_DATA_MODEL failed surfaceId=$surfaceId: ${e.message}", e)
                    // The exception and the FAILED stage are stored on the payload context, if
                    // present. Then the FAILED event carrying the same exception is emitted.
                    payloadContext?.run {
                        this.error = e
                        resultStage = FortunaEventStage.FAILED.value
                    }
                    context.engine.emitEvent(
                        FortunaRuntimeEvent(
                            surfaceId = updateData.surfaceId,
                            surfaceType = surfaceDispatcher.getSurfaceType(updateData.surfaceId),
                            stage = FortunaEventStage.FAILED,
                            error = e
                        )
                    )
                }
            }
            "DELETE_SURFACE" -> {
                FortunaLogger.info("SurfaceHandler", "DELETE_SURFACE surfaceId=$surfaceId")
                // A missing or non-string surface_id ends the command before the dispatcher is
                // touched, so no SURFACE_DELETED event goes out.
                if (surfaceId == null) return
                // The type is looked up before deleteSurface runs. Whatever deleteSurface returns
                // becomes the event's view.
                val surfaceType = surfaceDispatcher.getSurfaceType(surfaceId)
                val surface = surfaceDispatcher.deleteSurface(surfaceId)
                context.engine.emitEvent(
                    FortunaRuntimeEvent(
                        surfaceId = surfaceId,
                        surfaceType = surfaceType,
                        stage = FortunaEventStage.SURFACE_DELETED,
                        view = surface
                    )
                )
            }
        }
    }
}
