/*
 * Builds one DSL render adapter for each createAdapter call. Every call constructs a fresh
 * DslSurfaceRenderer from the stored application context and the session config's
 * dslTemplateProvider, then wraps it in a DslRenderAdapter. As a result, adapters never share a
 * renderer.
 */
package com.lorvodex.fortuna.engine.surface.adapter

import android.content.Context
import com.lorvodex.fortuna.FortunaSessionConfig
import com.lorvodex.fortuna.engine.surface.ISessionAdapterFactory
import com.lorvodex.fortuna.engine.surface.ISurfaceRenderAdapter
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.surface.DslSurfaceRenderer

/**
 * Session 级 DSL 渲染适配器工厂
 *
 * 每次创建适配器时都会新建一个 DslSurfaceRenderer 实例
 */
class DslSessionAdapterFactory(private val appContext: Context) : ISessionAdapterFactory {
    override fun createAdapter(config: FortunaSessionConfig): ISurfaceRenderAdapter {
        val renderer = DslSurfaceRenderer(appContext, config.dslTemplateProvider)
        // Logs the provider's asyncDownload flag at creation so the session's download mode shows
        // in debug output.
        FortunaLogger.debug(
            "DslSessionAdapterFactory",
            "Created session DSL adapter, asyncDownload=${config.dslTemplateProvider.asyncDownload}"
        )
        return DslRenderAdapter(renderer)
    }

    companion object
}
