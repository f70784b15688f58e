package com.qualenex.diandian.settlement.widget.flex

/**
 * What the flex layout reads from one child's layout params. The line takes its indent, spacing
 * and max weight from its first item (GvFlexBoxLine.tryBindFirstItem); an item that sets none
 * gives 0 for each.
 */
interface GvFlexBoxItem {
    val order: Int
    val minWidthValue: Int
    val flexShrink: Int
    val maxWidth: Int
    val alignSelf: Int
    val marginTop: Int
    val marginBottom: Int
    val marginLeft: Int
    val marginRight: Int
    val width: Int
    val height: Int

    fun getIndentLeft(): Int = 0

    fun getIndentRight(): Int = 0

    fun getSpaceBetween(): Int = 0

    fun getMaxWeightSum(): Int = 0
}
