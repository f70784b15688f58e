/*
 * Declares the renderer contract: createSurface returns a view and may report stage progress
 * through the optional callback, updateDataModel and deleteSurface act on a single surfaceId, and
 * release frees everything.
 */
package com.lorvodex.fortuna.surface

import android.view.View
import com.lorvodex.fortuna.engine.surface.FortunaEventStage
import com.lorvodex.fortuna.smart.model.CreateSurfaceData
import com.lorvodex.fortuna.smart.model.UpdateDataModelData

/**
 * 可注入的视图渲染器接口
 */
interface ISurfaceRenderer {
    /**
     * 创建视图，渲染阶段通过 callback 回调
     */
    fun createSurface(
        surfaceId: String,
        data: CreateSurfaceData,
        callback: ((View?, FortunaEventStage, Exception?, Boolean) -> Unit)?
    ): View?

    /**
     * 更新 surface 的数据模型
     */
    fun updateDataModel(surfaceId: String, data: UpdateDataModelData)

    fun deleteSurface(surfaceId: String)

    /** 释放所有资源 */
    fun release()
}
