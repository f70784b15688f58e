/*
 * Wraps a WhitePageMonitorContext's findBlankCheckNode as a (View) -> View? function value.
 */
package com.lorvodex.xhsreactnative.ui

import android.view.View

private class BlankCheckNodeFinder(private val receiver: XhsReactActivity.Companion.WhitePageMonitorContext) :
    Function1<View, View?> {
    override fun invoke(sqlRoot: View): View? = receiver.findBlankCheckNode(sqlRoot)
}
