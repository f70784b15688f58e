/*
 * Puts a YogaJustify value behind a sealed set of justify-content cases, covering start, end,
 * center and the three spacing modes. Callers read the Yoga value through justifyContent whichever
 * case they hold.
 */
package com.lorvodex.android.xycanvas.data

import com.facebook.yoga.YogaJustify

sealed class FlexJustifyContent {

    internal class FlexStart(override val justifyContent: YogaJustify) : FlexJustifyContent()

    internal class FlexEnd(override val justifyContent: YogaJustify) : FlexJustifyContent()

    internal class Center(override val justifyContent: YogaJustify) : FlexJustifyContent()

    internal class SpaceBetween(override val justifyContent: YogaJustify) : FlexJustifyContent()

    internal class SpaceAround(override val justifyContent: YogaJustify) : FlexJustifyContent()

    internal class SpaceEvenly(override val justifyContent: YogaJustify) : FlexJustifyContent()

    /**
     * Each case returns the value given to its constructor here.
     */
    abstract val justifyContent: YogaJustify
}
