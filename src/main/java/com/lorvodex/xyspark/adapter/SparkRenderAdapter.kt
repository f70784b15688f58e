/*
 * Implements the surface adapter for surface type "dsl" by passing each call straight to the
 * wrapped SparkSurfaceRenderer, with the same arguments and return value, so surface creation,
 * updates, lookup and release are all decided by that renderer.
 */
package com.lorvodex.xyspark.adapter

import android.view.View
import com.lorvodex.fortuna.engine.surface.FortunaEventStage
import com.lorvodex.fortuna.engine.surface.ISurfaceRenderAdapter
import com.lorvodex.fortuna.smart.model.CreateSurfaceData
import com.lorvodex.fortuna.smart.model.UpdateDataModelData

class SparkRenderAdapter(private val renderer: SparkSurfaceRenderer) : ISurfaceRenderAdapter {

    override val surfaceType: String = "dsl"

    /**
     * The render callback, when given, is handed over unchanged; when and how it is invoked is up
     * to the renderer.
     */
    override fun createSurface(
        surfaceId: String,
        data: CreateSurfaceData,
        renderCallback: Function4<View?, FortunaEventStage, Exception?, Boolean, Unit>?,
    ): View? = renderer.createSurface(surfaceId, data, renderCallback)

    override fun updateDataModel(surfaceId: String, data: UpdateDataModelData) = renderer.updateDataModel(surfaceId, data)

    override fun deleteSurface(surfaceId: String) = renderer.deleteSurface(surfaceId)

    override fun getView(surfaceId: String): View? = renderer.getView(surfaceId)

    override fun release() = renderer.release()
}
