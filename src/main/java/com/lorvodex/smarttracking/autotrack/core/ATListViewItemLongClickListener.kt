/*
 * Wraps an item long-click listener. With a delegate set, it tracks the long click with its
 * position, reports the item view to the chain hook and returns the delegate's result. Without a
 * delegate it does nothing and returns false.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.view.View
import android.widget.AdapterView
import com.lorvodex.smarttracking.chainapi.TrackChainApiHost

internal class ATListViewItemLongClickListener : AdapterView.OnItemLongClickListener {

    var delegate: AdapterView.OnItemLongClickListener? = null

    override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
        return delegate?.let {
            ATInject.trackForAction(parent!!, ActionType.LONG_CLICK, position)
            view?.let { v ->
                TrackChainApiHost.getHook().onLongClick(v)
            }
            // This return leaves onItemLongClick directly instead of only ending the let block.
            return it.onItemLongClick(parent, view, position, id)
        } ?: false
    }
}
