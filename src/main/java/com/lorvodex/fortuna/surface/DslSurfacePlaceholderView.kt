/*
 * Wraps a provider-made placeholder in a FrameLayout that later swaps in the real surface view. It
 * tells the provider once when the placeholder leaves, either because showRealView replaced it or
 * because loading failed. An atomic flag shared by both paths enforces the once-only rule, so
 * whichever path runs first decides the success value the provider sees.
 */
package com.lorvodex.fortuna.surface

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.lorvodex.fortuna.engine.surface.IPlaceholderView
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.robust.PatchProxy
import java.util.concurrent.atomic.AtomicBoolean

/**
 * DSL surface 占位视图
 *
 * bundle 未就绪时显示占位，ready 后替换为真实 view。
 * 替换发生后通知 IDslTemplateProvider.onPlaceholderDetached。
 */
internal class DslSurfacePlaceholderView(
    context: Context,
    placeholder: View,
    private val surfaceId: String,
    private val provider: IDslTemplateProvider,
) : FrameLayout(context), IPlaceholderView {

    /**
     * Set by the first delivered notification; compareAndSet stops a later call, even one from
     * another thread, from notifying again.
     */
    private val detachNotified = AtomicBoolean(false)

    init {
        addView(placeholder, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
        ))
    }

    /** bundle ready，替换占位为真实 view */
    fun showRealView(realView: View) {
        if (PatchProxy.proxyVoid1Para(realView, this, DslSurfacePlaceholderView::class.java, 68319)) {
            return
        }
        // Read before removeAllViews, because afterwards index 0 is gone.
        val oldPlaceholder = getChildAt(0)
        removeAllViews()
        addView(realView, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
        ))
        dispatchDetached(oldPlaceholder, success = true)
    }

    /** bundle 加载失败 */
    override fun notifyDetachOnFailure() {
        if (PatchProxy.proxyVoid0Para(this, DslSurfacePlaceholderView::class.java, 68320)) {
            return
        }
        dispatchDetached(getChildAt(0), success = false)
    }

    private fun dispatchDetached(placeholder: View?, success: Boolean) {
        if (PatchProxy.proxyVoid2Para(placeholder, success, this, DslSurfacePlaceholderView::class.java, 68321)) {
            return
        }
        // With no child there is nothing to report, and the flag stays unset, so a later call can
        // still notify.
        placeholder ?: return
        if (!detachNotified.compareAndSet(false, true)) return
        // Exceptions from the provider are logged, not rethrown, so the view swap already done
        // stays in place.
        try {
            provider.onPlaceholderDetached(placeholder, surfaceId, success)
        } catch (t: Throwable) {
            FortunaLogger.error(
                TAG,
                "onPlaceholderDetached threw: ${t.message}",
                t
            )
        }
    }

    companion object {
        private const val TAG = "DslSurfacePlaceholder"
    }
}
