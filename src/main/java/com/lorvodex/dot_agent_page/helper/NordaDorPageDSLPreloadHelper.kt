/*
 * Asks the Alioth service from the service loader to preload one DSL template into the given
 * render engine.
 */
package com.lorvodex.dot_agent_page.helper

import android.lorvodex.com.spi.alioth.IAliothService
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine
import com.lorvodex.spi.service.ServiceLoader

/**
 * DSL 资源预加载 Helper
 */
internal class NordaDorPageDSLPreloadHelper(private val engine: DslRenderEngine) {

    fun preload() {
        // A result that is not an IAliothService casts to null and skips the preload, but the log
        // line still runs.
        val aliothService = ServiceLoader.create(IAliothService::class.java).service as? IAliothService
        aliothService?.preloadDslTemplate(engine, "search_agent_suggest_item", 1)
        log.info("NordaDorPageDSLPreloadHelper", "开始预加载: search_agent_suggest_item")
    }

    companion object
}
