/*
 * Builds canvas components by node type. It finds a factory class for the type, first among the
 * CanvasContext's custom components and then in the map given at construction. It then
 * instantiates that class reflectively, lets it create the component, and passes the result to
 * JSEventBinderHolder before returning it. An unknown type, or any failure while creating, throws
 * IllegalStateException.
 */
package com.lorvodex.android.xycanvas.render

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.js.JSEventBinderHolder
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import kotlin.reflect.KClass

/**
 * Maps a node type string to the factory class that builds it; consulted only when the context has
 * no custom component for that type.
 */
class CanvasViewFactory(
    private val map: Map<String, KClass<out Component.Factory>>
) : Component.Factory {

    @TryCatchReviewed
    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        val patchProxyResult = PatchProxy.proxy2Para(
            context,
            node,
            this,
            CanvasViewFactory::class.java,
            80261
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Component<View>
        }
        // The lookup sits outside the try, so the missing-factory error is thrown as is rather
        // than wrapped below.
        val cls = context.getCustomComponent(node.type) ?: map[node.type] ?: throw IllegalStateException("can't find CanvasView.Factory for type: ${node.type}")
        return try {
            // Needs a public no-argument constructor; a fresh factory instance is made for every
            // component.
            val instance = cls.java.newInstance()
            val canvasNodeViewFactory = instance.create(context, node)
            JSEventBinderHolder.tryParseJsEventBindMethod(canvasNodeViewFactory)
            canvasNodeViewFactory
        } catch (e: Exception) {
            throw IllegalStateException("create instance of `${cls.java.canonicalName}` failed", e)
        }
    }

    @TryCatchReviewed
    override fun create(context: CanvasContext, type: String): Component<View> {
        val patchProxyResult = PatchProxy.proxy2Para(
            context,
            type,
            this,
            CanvasViewFactory::class.java,
            80262
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Component<View>
        }
        // Same lookup order as the node overload, but a miss is also logged before the throw.
        val cls =
            context.getCustomComponent(type) ?: map[type]
            ?: run {
                Logger.logError("CanvasViewFactory") { "can't find CanvasView.Factory for type: $type" }
                throw IllegalStateException("can't find CanvasView.Factory for type: $type")
            }
        return try {
            val instance = cls.java.newInstance()
            val canvasNodeViewFactory = instance.create(context, type)
            JSEventBinderHolder.tryParseJsEventBindMethod(canvasNodeViewFactory)
            canvasNodeViewFactory
        } catch (e: Exception) {
            throw IllegalStateException("create instance of `${cls.java.canonicalName}` failed", e)
        }
    }


}
