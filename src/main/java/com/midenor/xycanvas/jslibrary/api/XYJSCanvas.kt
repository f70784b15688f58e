/*
 * Holds one process-wide canvas JS client: init builds it once, and the template calls forward to
 * it, doing nothing while it is absent.
 */
package com.midenor.xycanvas.jslibrary.api

import com.lorvodex.utils.annotation.TryCatchReviewed
import org.json.JSONObject

/**
 * 引擎主类
 */
object XYJSCanvas {

    @Volatile private var initialized = false
    @Volatile private var client: XyCanvasJsClient? = null
    private var initError: Exception? = null

    @TryCatchReviewed
    fun init(builder: CanvasJsClientBuilder) {
        // Checked before and after taking the lock so concurrent callers build at most once; a
        // failed build leaves client null, so a later init tries again.
        if (client != null) return
        synchronized(this::class.java) {
            if (client != null) return
            try {
                client = builder.build()
                initialized = true
            } catch (e: Exception) {
                initialized = false
                initError = e
            }
        }
    }

    fun isInitialized(): Boolean = initialized

    fun renderTemplate(template: TemplateJSCard, jsonData: JSONObject) {
        client?.callReadyAsync(template, jsonData)
    }

    fun releaseTemplate(template: TemplateJSCard) {
        client?.mountTemplateAsync(template)
    }

    fun updateTemplate(templateCard: TemplateJSCard): Boolean {
        return client?.onDestroy(templateCard) != null
    }

}
