/*
 * Sealed set of RecyclerView item events, each an XhsAction holding the ViewHolder; binding also
 * carries the item, position and optional payloads. Create and recycle pass same = true to
 * XhsAction, while the other three use its default.
 */
package com.lorvodex.business_framework.section.recycleview

import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.business_framework.action_dispatcher.XhsAction

sealed interface RecycleViewItemAction {

    class OnCreateViewHolderAction(
        val viewHolder: RecyclerView.ViewHolder
    ) : XhsAction(same = true)

    class OnBindViewHolderAction(
        val viewHolder: RecyclerView.ViewHolder,
        val item: Any,
        val position: Int,
        val payloads: List<Any>? = null
    ) : XhsAction()

    class OnViewAttachedToWindowAction(
        val viewHolder: RecyclerView.ViewHolder
    ) : XhsAction()

    class OnViewDetachedFromWindowAction(
        val viewHolder: RecyclerView.ViewHolder
    ) : XhsAction()

    class OnViewRecycledAction(
        val viewHolder: RecyclerView.ViewHolder
    ) : XhsAction(same = true)

}
