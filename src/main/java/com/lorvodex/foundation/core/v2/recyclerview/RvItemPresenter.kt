package com.lorvodex.foundation.core.v2.recyclerview

import com.lorvodex.foundation.core.v2.Presenter

abstract class RvItemPresenter<T> : Presenter(), ViewHolderDelegate<T> {

    /**
     * RvItemBinder assigns this right after creating the holder. Reading it earlier throws.
     */
    lateinit var holder: LCBViewHolder<T>

    /**
     * Each override forwards to the ViewHolderDelegate default so that subclasses can extend it.
     */
    override fun bindItem(itemPosition: Int, itemData: T, payload: Any?) {
        super<ViewHolderDelegate>.bindItem(itemPosition, itemData, payload)
    }

    override fun isPositionHandled(position: Int): Boolean {
        return super<ViewHolderDelegate>.isPositionHandled(position)
    }

    override fun onItemAttached(position: Int) {
        super<ViewHolderDelegate>.onItemAttached(position)
    }

    override fun onItemDetached(position: Int) {
        super<ViewHolderDelegate>.onItemDetached(position)
    }

    override fun onItemRecycled(position: Int) {
        super<ViewHolderDelegate>.onItemRecycled(position)
    }
}
