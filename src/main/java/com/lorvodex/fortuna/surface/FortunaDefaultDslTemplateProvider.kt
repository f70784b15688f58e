/*
 * Supplies the default loading placeholder, a FrameLayout holding a 36dp
 * FortunaLoadingIndicatorView centered by gravity, and keeps the interface's default detach
 * handling.
 */
package com.lorvodex.fortuna.surface

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.lorvodex.fortuna.smart.model.BundleInfo
import com.lorvodex.robust.PatchProxy

/**
 * 默认 DSL 模板提供者
 *
 * 使用 Fortuna 自绘的 12 瓣花瓣 loading 作为占位视图。
 * 业务方可替换为自定义实现。
 */
class FortunaDefaultDslTemplateProvider : IDslTemplateProvider {
    override val asyncDownload: Boolean = true

    override fun createPlaceholder(
        context: Context,
        surfaceId: String,
        bundleInfo: BundleInfo
    ): View {
        val patchResult = PatchProxy.proxy3Para(context, surfaceId, bundleInfo, this, FortunaDefaultDslTemplateProvider::class.java, 68492)
        if (patchResult.isSupported) {
            return patchResult.result as View
        }
        val loadingView = FortunaLoadingIndicatorView(context)
        // 36dp in pixels, e.g. 108 px at density 3; the indicator's own onMeasure asks for the
        // same size.
        val size = (36 * context.resources.displayMetrics.density).toInt()
        val params = FrameLayout.LayoutParams(size, size).apply {
            gravity = Gravity.CENTER
        }
        // The container has no fixed size of its own, so the layout params it is later added with
        // decide its area, and the indicator stays centered inside that area.
        val container = FrameLayout(context)
        container.addView(loadingView, params)
        return container
    }

    override fun onPlaceholderDetached(view: View, surfaceId: String, success: Boolean) {
        if (PatchProxy.proxyVoid3Para(view, surfaceId, success, this, FortunaDefaultDslTemplateProvider::class.java, 68496)) {
            return
        }
        super.onPlaceholderDetached(view, surfaceId, success)
    }
}
