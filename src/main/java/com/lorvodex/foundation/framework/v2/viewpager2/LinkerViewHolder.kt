/*
 * Builds holders whose item view is a full-size FrameLayout container with a freshly generated id;
 * the adapter later puts a linker's view inside it and uses that id to find which item the holder
 * is bound to.
 */
package com.lorvodex.foundation.framework.v2.viewpager2

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

class LinkerViewHolder constructor(container: FrameLayout) : RecyclerView.ViewHolder(container) {
    val container: FrameLayout
        get() = itemView as FrameLayout

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): LinkerViewHolder {
            val container = FrameLayout(
                parent.context
            )
            container.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // A unique id per container lets itemForViewHolder tell holders apart.
            container.id = ViewCompat.generateViewId()
            container.isSaveEnabled = false
            return LinkerViewHolder(
                container
            )
        }
    }
}
