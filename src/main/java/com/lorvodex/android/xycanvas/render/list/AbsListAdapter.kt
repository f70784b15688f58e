/*
 * Declares the list-adapter contract on RecyclerView.Adapter: setting item data, binding item
 * actions and reporting item impressions by position.
 */
package com.lorvodex.android.xycanvas.render.list

import androidx.recyclerview.widget.RecyclerView

abstract class AbsListAdapter<V : RecyclerView.ViewHolder> : RecyclerView.Adapter<V>() {
    abstract fun bindItemAction()
    abstract fun doItemImpression(position: Int)
    abstract fun setContainerData(data: List<Map<Any, Any?>>)
}
