package com.lorvodex.android.xycanvas.data

import com.facebook.yoga.YogaFlexDirection

sealed class FlexDirection {

    /**
     * Flex layout row.
     */
    internal class Row(override val flexDirection: YogaFlexDirection) : FlexDirection()

    /**
     * Flex layout column.
     */
    internal class Column(override val flexDirection: YogaFlexDirection) : FlexDirection()

    /**
     * Flex layout row reverse.
     */
    internal class RowReverse(override val flexDirection: YogaFlexDirection) : FlexDirection()

    /**
     * Flex layout column reverse.
     */
    internal class ColumnReverse(override val flexDirection: YogaFlexDirection) : FlexDirection()

    /**
     * Constructors accept any YogaFlexDirection, so a Row may wrap a column direction; the
     * subclass alone does not fix it.
     */
    abstract val flexDirection: YogaFlexDirection
}
