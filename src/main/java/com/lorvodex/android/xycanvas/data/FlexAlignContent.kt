/*
 * Sealed set of align-content choices, each carrying the YogaAlign value passed to it on creation.
 * Nothing here ties a subtype such as FlexStart to a particular YogaAlign value, and the
 * constructors are internal to the module.
 */
package com.lorvodex.android.xycanvas.data

import com.facebook.yoga.YogaAlign

sealed class FlexAlignContent {
    abstract val flexAlignContent: YogaAlign

    internal class FlexStart(override val flexAlignContent: YogaAlign) :
        FlexAlignContent()
    internal class FlexEnd(override val flexAlignContent: YogaAlign) :
        FlexAlignContent()
    internal class Center(override val flexAlignContent: YogaAlign) :
        FlexAlignContent()
    internal class Stretch(override val flexAlignContent: YogaAlign) :
        FlexAlignContent()
    internal class SpaceAround(override val flexAlignContent: YogaAlign) :
        FlexAlignContent()
    internal class SpaceEvenly(override val flexAlignContent: YogaAlign) :
        FlexAlignContent()
}
