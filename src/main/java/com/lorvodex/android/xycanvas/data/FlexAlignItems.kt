/*
 * Wraps a Yoga align value in a closed set of cases for a container's align-items setting, where
 * each case holds only the YogaAlign it was built with, read back through alignItems.
 */
package com.lorvodex.android.xycanvas.data

import com.facebook.yoga.YogaAlign

sealed class FlexAlignItems {

    internal class FlexStart(override val alignItems: YogaAlign) : FlexAlignItems()

    internal class FlexEnd(override val alignItems: YogaAlign) : FlexAlignItems()

    internal class Center(override val alignItems: YogaAlign) : FlexAlignItems()

    internal class Stretch(override val alignItems: YogaAlign) : FlexAlignItems()

    internal class BaseLine(override val alignItems: YogaAlign) : FlexAlignItems()

    abstract val alignItems: YogaAlign
}
