/*
 * Defers a call to bindViewData on the captured ComponentTree, so the binding runs only when this
 * function object is invoked and PatchProxy does not intercept it.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.ViewGroup
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

class BuildDslComponentBinder(private val comp: ComponentTree<out ViewGroup>) : Lambda<Unit>(0),
        () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, BuildDslComponentBinder::class.java, 70641)) {
            return
        }
        comp.bindViewData()
    }
}
