/*
 * Provides text surfaces backed by MarkdownStreamView, tracked in a map keyed by surfaceId.
 * createSurface registers a view, appendText streams text into it, getView looks it up, and
 * deleteSurface drops it. Calls must follow that order: appending to an id before createSurface or
 * after deleteSurface does nothing.
 */
package com.lorvodex.fortuna.engine.surface.adapter

import android.view.View
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.engine.surface.FortunaEventStage
import com.lorvodex.fortuna.engine.surface.ISurfaceRenderAdapter
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.smart.model.CreateSurfaceData
import com.lorvodex.fortuna.smart.model.UpdateDataModelData
import com.lorvodex.fortuna.surface.MarkdownStreamView

/**
 * Text 渲染适配器
 *
 * 创建 MarkdownStreamView 用于流式文本展示，可通过 getView(surfaceId) 直接访问。
 */
class TextRenderAdapter : ISurfaceRenderAdapter {

    override val surfaceType: String = "text"

    /**
     * Holds the live text views by surfaceId, and each entry lasts from createSurface until
     * deleteSurface.
     */
    private val views = mutableMapOf<String, MarkdownStreamView>()

    override fun createSurface(
        surfaceId: String,
        data: CreateSurfaceData,
        eventHandler: ((View?, FortunaEventStage, Exception?, Boolean) -> Unit)?
    ): View {
        // The view is built from the global FortunaAgentic.appContext, and both the create data
        // and the eventHandler are ignored.
        val view = MarkdownStreamView(FortunaAgentic.appContext)
        // Reusing a surfaceId replaces the earlier view in the map, so later appends reach only
        // the new one.
        views[surfaceId] = view
        FortunaLogger.debug("TextRenderAdapter", "Created MarkdownStreamView for $surfaceId")
        return view
    }

    override fun updateDataModel(surfaceId: String, data: UpdateDataModelData) {
        // TextRenderAdapter 不处理数据模型更新
    }

    override fun deleteSurface(surfaceId: String) {
        // Removing an unknown id is harmless, but the log line is written either way.
        views.remove(surfaceId)
        FortunaLogger.debug("TextRenderAdapter", "Deleted MarkdownStreamView for $surfaceId")
    }

    override fun getView(surfaceId: String): View? {
        return views[surfaceId]
    }

    /**
     * 向指定 surface 追加文本（流式渲染）
     */
    fun appendText(surfaceId: String, text: String) {
        // The safe call makes appending to an unregistered surfaceId a silent no-op.
        views[surfaceId]?.appendText(text)
    }

    companion object
}
