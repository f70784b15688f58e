/*
 * Base presenter for a list item that also serves as its ViewHolderDelegate; every override only
 * forwards to the interface's default body, which subclasses can replace. holder is lateinit and
 * is assigned from outside, so reading it before assignment throws.
 */
package com.lorvodex.foundation.core.v2.recyclerview

import com.lorvodex.foundation.core.v2.Presenter

abstract class RvItemPresenter<T> : Presenter(), ViewHolderDelegate<T> {

    lateinit var holder: LCBViewHolder<T>

    override fun bind(position: Int, data: T, payloads: Any?) {
        super<ViewHolderDelegate>.bind(position, data, payloads)
    }

    override fun shouldHandle(position: Int): Boolean {
        return super<ViewHolderDelegate>.shouldHandle(position)
    }

    override fun onAttached(position: Int) {
        super<ViewHolderDelegate>.onAttached(position)
    }

    override fun onDetached(position: Int) {
        super<ViewHolderDelegate>.onDetached(position)
    }

    override fun onRecycled(position: Int) {
        super<ViewHolderDelegate>.onRecycled(position)
    }
}
