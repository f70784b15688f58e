package com.lorvodex.android.xycanvas.kitt.component.foldexpandlayout

import android.view.View
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy

/**
 * Searches ancestors only, not this component itself; returns the nearest fold-expand layout, or
 * null past the root.
 */
internal fun Component<out View>.findFoldExpandComponent(): DslFoldExpandLayoutComponent? {
    // the enclosing class of a local object here is this file's facade class
    val result = PatchProxy.proxy1Para(this, null, object {}.javaClass.enclosingClass, 76586)
    if (result.isSupported) {
        return result.result as DslFoldExpandLayoutComponent?
    }
    var cur = parent
    while (cur != null && cur !is DslFoldExpandLayoutComponent) {
        cur = cur.parent
    }
    return cur as? DslFoldExpandLayoutComponent
}
