/*
 * Declares how a Template and an optional data object become a CanvasNode tree, with progress
 * reported per RenderStage through a callback, plus a Factory whose five methods each hand out a
 * parser instance.
 */
package com.lorvodex.android.xycanvas.parser

import androidx.annotation.WorkerThread
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.monitor.RenderStage
import com.lorvodex.android.xycanvas.template.Template

interface CanvasNodeParser {

    interface Factory {
        fun createAllEvalParseOpt(): CanvasNodeParser
        fun createLogicEvalParseOpt(): CanvasNodeParser
        fun createOpt(): CanvasNodeParser
        fun createRenderTreeOptParser(): CanvasNodeParser
        fun create(): CanvasNodeParser
    }

    /**
     * Meant for worker threads; this overload requires a non-null CanvasContext, and costCallBack
     * defaults to a no-op taking a stage, a String and a Long.
     */
    @WorkerThread
    fun parse(
        template: Template,
        dataSource: Any? = null,
        canvasContext: CanvasContext,
        costCallBack: (RenderStage, String, Long) -> Unit = { _, _, _ -> }
    ): CanvasNode

    /**
     * Takes the same inputs reordered so the context comes first, and here the context may be
     * null.
     */
    @WorkerThread
    fun parse(
        canvasContext: CanvasContext?,
        template: Template,
        dataSource: Any? = null,
        costCallBack: (RenderStage, String, Long) -> Unit = { _, _, _ -> }
    ): CanvasNode
}
