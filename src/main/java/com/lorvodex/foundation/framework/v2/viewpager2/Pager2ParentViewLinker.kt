/*
 * A parent view linker through which the pager adapter adds page linkers as children and removes
 * them again, using the inherited addChildByClassName and removeChild.
 */
package com.lorvodex.foundation.framework.v2.viewpager2

import android.view.View
import com.lorvodex.foundation.framework.v2.Controller
import com.lorvodex.foundation.framework.v2.ControllerBaseComponent
import com.lorvodex.foundation.framework.v2.Linker
import com.lorvodex.foundation.framework.v2.ViewLinker

abstract class Pager2ParentViewLinker<V : View, C : Controller<*, C, L>, L : Linker<C, L, D>, D : ControllerBaseComponent<C>> :
    ViewLinker<V, C, L, D>() {
    fun attachChildLinker(childLinker: PagerViewLinker<*, *, *, *>) {
        addChildByClassName(childLinker)
    }

    fun detachChildLinker(childLinker: PagerViewLinker<*, *, *, *>) {
        removeChild(childLinker)
    }
}
