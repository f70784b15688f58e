/*
 * Mirrors the align-items cases for a single child's align-self setting, where each case stores
 * one YogaAlign and exposes it unchanged through alignSelf.
 */
package com.lorvodex.android.xycanvas.data

import com.facebook.yoga.YogaAlign

sealed class FlexAlignSelf {

    internal class FlexStart(override val alignSelf: YogaAlign) : FlexAlignSelf()

    internal class FlexEnd(override val alignSelf: YogaAlign) : FlexAlignSelf()

    internal class Center(override val alignSelf: YogaAlign) : FlexAlignSelf()

    internal class Stretch(override val alignSelf: YogaAlign) : FlexAlignSelf()

    internal class BaseLine(override val alignSelf: YogaAlign) : FlexAlignSelf()

    abstract val alignSelf: YogaAlign
}
