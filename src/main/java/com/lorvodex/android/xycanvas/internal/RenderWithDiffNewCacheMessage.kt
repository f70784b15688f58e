/*
 * Builds, when invoked, a log line joining template name, version and the cached tree's dataId;
 * the ref's element is read at that moment and must be non-null.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.render.ComponentTree
import kotlin.jvm.internal.Ref

/**
* ComponentTree复用成功
*/
internal class RenderWithDiffNewCacheMessage(
    private val renderer: DslRendererImpl,
    private val cacheComponentTree: Ref.ObjectRef<ComponentTree<*>?>,
) : () -> String {

    override fun invoke(): String {
        return "CanvasNodeOpt|ComponentTree复用成功｜" + renderer.template.name +
            "_" + renderer.template.version + "_" + cacheComponentTree.element!!.dataId
    }
}
