/*
 * Holds a YogaPositionType behind a relative or absolute case, exposed through positionType.
 */
package com.lorvodex.android.xycanvas.data

import com.facebook.yoga.YogaPositionType

sealed class FlexPositionType {

    internal class Relative(override val positionType: YogaPositionType) : FlexPositionType()

    internal class Absolute(override val positionType: YogaPositionType) : FlexPositionType()

    abstract val positionType: YogaPositionType
}
