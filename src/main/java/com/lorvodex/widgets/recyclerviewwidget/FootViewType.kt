/*
 * Names the four footer modes as strings that FootView compares against.
 */
package com.lorvodex.widgets.recyclerviewwidget

internal object FootViewType {
    val loadMoreType = "load_more"
    val endViewType = "end_view"
    val emptyViewType = "empty_view"
    val noViewType = "no_view"
}
