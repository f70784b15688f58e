/*
 * Declares what a flex layout needs from its host view: padding, max line count, item count,
 * per-line main and cross sizes over a bound range, reading and inserting child views, child
 * indexing and main size, and placing a child at a left/top inside a given GvFlexBoxLine.
 */
package com.qualenex.diandian.settlement.widget.flex

import android.view.View

interface GvFlexContainer {
    val maxLine: Int
    fun getPaddingStart(): Int
    fun getPaddingEnd(): Int
    fun getPaddingTop(): Int
    fun getPaddingBottom(): Int
    val flexItemCount: Int
    fun getLineMainSize(
        lineIndex: Int, startBound: Int, endBound: Int
    ): Int

    fun getLineCrossSize(
        lineIndex: Int,
        startBound: Int,
        endBound: Int
    ): Int

    fun getFlexItemAt(index: Int): View?

    fun addFlexItemAt(index: Int, view: View)

    /**
     * Lines passed here are dropped by default; an implementer that needs to keep the computed
     * lines must override this.
     */
    fun addFlexLine(flexLine: GvFlexBoxLine) { /*do nothing*/
    }

    fun getChildIndex(child: View): Int

    fun layoutFlexItem(child: View, left: Int, top: Int, flexLine: GvFlexBoxLine)

    companion object {
    }

    fun getChildMainSize(child: View, horizontal: Int, vertical: Int): Int
}
