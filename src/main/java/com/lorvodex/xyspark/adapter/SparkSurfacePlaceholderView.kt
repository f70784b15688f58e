/*
 * Wraps a placeholder view in a FrameLayout for one surface and tells the template provider at
 * most once that this placeholder has gone away. The init block asks the given provider for a
 * placeholder, falls back to the default DSL provider when it returns null, and fills the frame
 * with the result. resetPlaceholder removes the children and reports success, while
 * notifyDetachOnFailure reports failure without removing anything. Whichever of the two runs first
 * decides the reported outcome.
 */
package com.lorvodex.xyspark.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.lorvodex.fortuna.engine.surface.IPlaceholderView
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.smart.model.BundleInfo
import com.lorvodex.fortuna.surface.FortunaDefaultDslTemplateProvider
import com.lorvodex.fortuna.surface.IDslTemplateProvider
import java.util.concurrent.atomic.AtomicBoolean

internal class SparkSurfacePlaceholderView(
    context: Context,
    private val surfaceId: String,
    bundleInfo: BundleInfo,
    private val provider: IDslTemplateProvider,
) : FrameLayout(context), IPlaceholderView {

    private var placeholderView: View? = null

    private val detachNotified = AtomicBoolean(false)

    init {
        placeholderView = provider.createPlaceholder(context, surfaceId, bundleInfo)
            ?: FortunaDefaultDslTemplateProvider().createPlaceholder(context, surfaceId, bundleInfo)
        placeholderView?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    }

    fun resetPlaceholder() {
        removeAllViews()
        detachPlaceholder(success = true)
    }

    override fun notifyDetachOnFailure() {
        detachPlaceholder(success = false)
    }

    private fun detachPlaceholder(success: Boolean) {
        // With no placeholder there is nothing to report, and the flag stays unset.
        val placeholder = placeholderView ?: return
        // Notify the provider only once.
        if (!detachNotified.compareAndSet(false, true)) return
        try {
            provider.onPlaceholderDetached(placeholder, surfaceId, success)
        } catch (e: Throwable) {
            FortunaLogger.error(TAG, "onPlaceholderDetached threw: ${e.message}", e)
        }
    }

    private companion object {
        private const val TAG = "SparkPlaceholder"
    }
}
