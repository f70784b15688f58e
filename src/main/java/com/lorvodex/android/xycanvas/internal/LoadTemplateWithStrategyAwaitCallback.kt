/*
 * Bridges the callback-based template loader to a suspended coroutine: the Continuation given at
 * construction is resumed from whichever of onSuccess or onError the loader calls. Each instance
 * should receive only one callback, since a continuation may be resumed once.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.ITemplateLoadCallback
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.template.TemplateLoadError
import com.lorvodex.android.xycanvas.template.TemplateLoadException
import com.lorvodex.android.xycanvas.template.TemplateLoadInfo
import com.lorvodex.android.xycanvas.template.TemplateLoadSource

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 将模板加载结果回传给挂起的协程：成功时恢复模板，失败时抛出 TemplateLoadException
 */
internal class LoadTemplateWithStrategyAwaitCallback(
    private val cont: Continuation<Template>
) : ITemplateLoadCallback {
    override fun onSuccess(
        template: Template,
        source: TemplateLoadSource,
        loadInfo: TemplateLoadInfo
    ) {
        // Only the template is handed on; source and loadInfo are dropped here.
        cont.resume(template)
    }
    override fun onError(
        error: TemplateLoadError
    ) {
        // Wraps the error so the awaiting coroutine sees a thrown TemplateLoadException carrying
        // it.
        cont.resumeWithException(TemplateLoadException(error))
    }
}
