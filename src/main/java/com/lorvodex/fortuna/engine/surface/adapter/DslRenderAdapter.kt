/*
 * Adapts a DslSurfaceRenderer to the ISurfaceRenderAdapter interface. Each call is forwarded to
 * the wrapped renderer with the same surfaceId and arguments. The adapter holds no per-surface
 * state of its own, so which surfaces exist depends only on the renderer.
 */
package com.lorvodex.fortuna.engine.surface.adapter

import android.view.View
import com.lorvodex.fortuna.engine.surface.FortunaEventStage
import com.lorvodex.fortuna.engine.surface.ISurfaceRenderAdapter
import com.lorvodex.fortuna.smart.model.CreateSurfaceData
import com.lorvodex.fortuna.smart.model.UpdateDataModelData
import com.lorvodex.fortuna.surface.DslSurfaceRenderer

/**
 * DSL 渲染适配器
 *
 * 将 DslSurfaceRenderer 适配到 ISurfaceRenderAdapter 接口
 */
class DslRenderAdapter(
    private val renderer: DslSurfaceRenderer
) : ISurfaceRenderAdapter {

    /**
     * Constant kind tag "dsl" that the interface exposes for this adapter.
     */
    override val surfaceType: String = "dsl"

    override fun createSurface(
        surfaceId: String,
        data: CreateSurfaceData,
        eventHandler: ((View?, FortunaEventStage, Exception?, Boolean) -> Unit)?
    ): View? {
        // The eventHandler is passed through unchanged, and a null View result comes straight from
        // the renderer.
        return renderer.createSurface(surfaceId, data, eventHandler)
    }

    override fun updateDataModel(surfaceId: String, data: UpdateDataModelData) {
        renderer.updateDataModel(surfaceId, data)
    }

    override fun deleteSurface(surfaceId: String) {
        renderer.deleteSurface(surfaceId)
    }

    override fun getView(surfaceId: String): View? {
        // The interface's getView maps onto the renderer's differently named getSurfaceView.
        return renderer.getSurfaceView(surfaceId)
    }

    override fun release() {
        // Frees the single wrapped renderer, which is the only resource this adapter holds.
        renderer.release()
    }
}
