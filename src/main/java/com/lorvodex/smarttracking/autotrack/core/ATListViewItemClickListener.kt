/*
 * Wraps an item click listener so that each item click is tracked with its position as extra, then
 * forwarded to the delegate, then reported to the chain hook. While delegate is null, nothing
 * happens, including tracking.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.view.View
import android.widget.AdapterView
import com.lorvodex.smarttracking.chainapi.TrackChainApiHost

internal class ATListViewItemClickListener :
    AdapterView.OnItemClickListener {

    var delegate: AdapterView.OnItemClickListener? = null

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        delegate?.let {
            // The AdapterView itself, not the item view, is the tracked host, and a null parent
            // throws.
            ATInject.trackForAction(parent!!, ActionType.CLICK, position)
            it.onItemClick(parent, view, position, id)
            view?.let { v ->
                TrackChainApiHost.getHook().onClick(v)
            }
        }
    }
}
