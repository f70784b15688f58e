/*
 * Wraps a component factory so that any exception from the delegate is logged and the same request
 * is retried on a fallback factory. When no fallback is given, the retry goes to
 * NotSupportedComponentFactory instead. Both create overloads, by node and by type name, follow
 * this path. The fallback call has no guard, so any exception it throws propagates to the caller.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

class RendererComponentFactory(
        private val delegate: Component.Factory,
        private val fallback: Component.Factory?
) : Component.Factory {

    @TryCatchReviewed
    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        return try {
            delegate.create(context, node)
        } catch (e: Exception) {
            Logger.logError(TAG, e){ "RendererComponentFactory create type=${node.type} failed, use fallback" }
            // Without a fallback, NotSupportedComponentFactory always throws, so creation still
            // fails after the error is logged.
            val factory = fallback ?: NotSupportedComponentFactory
            factory.create(context, node)
        }
    }

    @TryCatchReviewed
    override fun create(context: CanvasContext, type: String): Component<View> {
        return try {
            delegate.create(context, type)
        } catch (e: Exception) {
            Logger.logError(TAG, e){ "RendererComponentFactory create type=$type failed, use fallback" }
            val factory = fallback ?: NotSupportedComponentFactory
            factory.create(context, type)
        }
    }

    object NotSupportedComponentFactory: Component.Factory {
        override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
            // error() throws IllegalStateException carrying this message.
            error("can't find CanvasView.Factory for type: ${node.type}")
        }

        override fun create(context: CanvasContext, type: String): Component<View> {
            error("can't find CanvasView.Factory for type: $type")
        }
    }

    companion object {
        private const val TAG = "RendererComponentFactory"
    }
}
