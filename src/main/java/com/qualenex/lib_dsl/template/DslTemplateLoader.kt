/*
 * Keeps downloaded templates in an in-memory map keyed by templateId and fills it through the
 * canvas template manager, whose callback is bridged into a suspending call. Both load and preload
 * go through loadInternal, so a template is cached only after a successful download. invalidate
 * and clearCache drop entries so that the next load downloads again. XYCanvas must be initialized
 * before templates can be loaded or preloaded.
 */
package com.qualenex.lib_dsl.template

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * DSL 模板加载器。
 * 内存缓存 + 静默预下载。
 */
object DslTemplateLoader {

    private val TAG = "dian-DslTemplateLoader"

    /** 模板缓存：templateId -> Template */
    private val templateCache = ConcurrentHashMap<String, Template>()

    /** 协程作用域，用于后台静默预加载 */
    private val loadScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * 按 templateId 加载模板。
     * 先查内存缓存，miss 再从下载器拉取。
     */
    suspend fun load(templateId: String): Template {
        // A blocking caller gets an exception here, while preload only logs a warning and returns.
        if (!XYCanvas.hasInitialized()) {
            throw IllegalStateException("XYCanvas not initialized, templateId=$templateId")
        }
        // A hit returns at once without contacting the template manager.
        templateCache[templateId]?.let { template ->
            XHSLog.infoAppLog(TAG, "load: cache hit, templateId=$templateId")
            return template
        }
        XHSLog.infoAppLog(TAG, "load: cache miss, downloading, templateId=$templateId")
        return loadInternal(templateId)
    }

    /**
     * 静默预加载模板，不阻塞、不回调。
     * 已在缓存中则跳过。
     */
    fun preload(templateId: String) {
        if (!XYCanvas.hasInitialized()) {
            XHSLog.warnAppLog(TAG, "preload: XYCanvas not initialized, templateId=$templateId")
            return
        }
        // Only finished downloads are in the map, so a preload that is still running does not stop
        // a second one for the same id.
        if (templateCache.containsKey(templateId)) {
            XHSLog.infoAppLog(TAG, "preload: already cached, skip, templateId=$templateId")
            return
        }
        // The SupervisorJob keeps one failed preload from cancelling the others sharing this
        // scope.
        loadScope.launch {
            runCatching {
                loadInternal(templateId)
            }.onSuccess {
                XHSLog.infoAppLog(TAG, "preload: done, templateId=$templateId")
            }.onFailure { e ->
                if (e !is CancellationException) {
                    XHSLog.warnAppLogWithThrowable(TAG, "preload: failed, templateId=$templateId", e)
                }
            }
        }
    }

    private suspend fun loadInternal(templateId: String): Template {
        val template = suspendCancellableCoroutine<Template> { cont ->
            val params = UnifiedTemplateLoadParams.simple(templateId)
            XYCanvas.get().getTemplateManager().loadTemplateWithStrategy(
                params,
                object : com.lorvodex.android.xycanvas.template.SimpleTemplateLoadCallback() {
                    override fun onSuccess(template: Template) {
                        cont.resume(template)
                    }
                    override fun onError(message: String, throwable: Throwable?) {
                        // When the callback gives no throwable, the message is wrapped in a
                        // RuntimeException so the caller still gets an error.
                        cont.resumeWithException(
                            throwable ?: RuntimeException(message)
                        )
                    }
                }
            )
        }
        // On error the exception propagates before this line, so failures leave no cache entry.
        templateCache[templateId] = template
        return template
    }

    /**
     * 使缓存失效，下次 load 时重新下载。
     */
    fun invalidate(templateId: String) {
        // An empty id is ignored and nothing is logged.
        if (templateId.isEmpty()) return
        templateCache.remove(templateId)
        XHSLog.infoAppLog(TAG, "invalidate: templateId=$templateId")
    }

    /**
     * 清空全部缓存。
     */
    fun clearCache() {
        // The size is read before clearing so the log shows how many entries were dropped.
        val size = templateCache.size
        templateCache.clear()
        XHSLog.infoAppLog(TAG, "clear: size=$size")
    }
}
