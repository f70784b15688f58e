package com.lorvodex.android.xycanvas.data

import com.facebook.yoga.YogaWrap

sealed class FlexWrap {

    /**
     * A flex container should wrap its children.
     */
    internal class Wrap(override val flexWrap: YogaWrap) : FlexWrap()

    /**
     * A flex container should un-wrap its children
     */
    internal class NoWrap(override val flexWrap: YogaWrap) : FlexWrap()

    /**
     * A flex container should wrap its children in reverse order
     */
    internal class WrapReverse(override val flexWrap: YogaWrap) : FlexWrap()

    /**
     * Holds the YogaWrap passed in; the subclass name and this value need not agree.
     */
    abstract val flexWrap: YogaWrap
}
