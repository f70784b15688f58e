/*
 * Routes surface creation, data-model updates and deletion through the interceptor chain for the
 * RENDER pipeline, and runs each adapter call on the main dispatcher. Each execute method builds
 * an invocation from the action name, surface id and the adapter's surface type. It then gets a
 * new chain from the registry and passes the adapter call to it as the final block.
 */
package com.lorvodex.fortuna.engine.pipeline

import android.view.View
import com.lorvodex.fortuna.engine.interceptor.FortunaInterceptorChain
import com.lorvodex.fortuna.engine.interceptor.FortunaInvocation
import com.lorvodex.fortuna.engine.interceptor.FortunaPipelineType
import com.lorvodex.fortuna.engine.interceptor.IFortunaInterceptorRegistry
import com.lorvodex.fortuna.engine.surface.FortunaEventStage
import com.lorvodex.fortuna.engine.surface.ISurfaceRenderAdapter
import com.lorvodex.fortuna.smart.model.CreateSurfaceData
import com.lorvodex.fortuna.smart.model.UpdateDataModelData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.withContext

class FortunaRenderPipeline(
    private val interceptorRegistry: IFortunaInterceptorRegistry
) {
    // Surface operations are dispatched onto the main thread
    private val dispatcher: MainCoroutineDispatcher = Dispatchers.Main.immediate

    fun createInterceptorChain(): FortunaInterceptorChain {
        // The registry is queried on every call, so each operation gets a new chain built from
        // whatever RENDER interceptors the registry returns at that moment.
        val interceptors = interceptorRegistry.getInterceptors(FortunaPipelineType.RENDER)
        return FortunaInterceptorChain(interceptors)

    }

    /**
     * The target identifier is the surface type, not the id. The surface id and the action travel
     * in the extra map under "surface_id" and "action".
     */
    fun createInvocation(
        action: String,
        surfaceId: String,
        surfaceType: String
    ): FortunaInvocation {
        return FortunaInvocation(
            pipelineKind = FortunaPipelineType.RENDER,
            targetIdentifier = surfaceType,
            extra = mutableMapOf(
                "action" to action,
                "surface_id" to surfaceId
            )
        )
    }

    suspend fun executeCreate(
        surfaceId: String,
        data: CreateSurfaceData,
        adapter: ISurfaceRenderAdapter,
        callback: ((View?, FortunaEventStage, Exception?, Boolean) -> Unit)?
    ): View? {
        val invocation = createInvocation(
            action = "createSurface",
            surfaceId = surfaceId,
            surfaceType = adapter.surfaceType
        )
        val chain = createInterceptorChain()
        val value = chain.run(invocation) {
            withContext(dispatcher) {
                adapter.createSurface(surfaceId, data, callback)
            }
        }
        // This is a safe cast: if the chain yields null or anything other than a View, the caller
        // gets null instead of an exception.
        return value as? View
    }

    suspend fun executeUpdateDataModel(
        surfaceId: String,
        data: UpdateDataModelData,
        adapter: ISurfaceRenderAdapter
    ) {
        val invocation = createInvocation(
            action = "updateDataModel",
            surfaceId = surfaceId,
            surfaceType = adapter.surfaceType
        )
        // The value returned by the chain is discarded here; only creation hands a result back to
        // its caller.
        createInterceptorChain().run(invocation) {
            withContext(dispatcher) {
                adapter.updateDataModel(surfaceId, data)
            }
        }
    }

    suspend fun executeDelete(
        surfaceId: String,
        adapter: ISurfaceRenderAdapter
    ) {
        val invocation = createInvocation(
            action = "deleteSurface",
            surfaceId = surfaceId,
            surfaceType = adapter.surfaceType
        )
        createInterceptorChain().run(invocation) {
            withContext(dispatcher) {
                adapter.deleteSurface(surfaceId)
            }
        }
    }
}
