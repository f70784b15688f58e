/*
 * Wraps a footer item view in a RecyclerView ViewHolder; bindEmpty does nothing.
 */
package com.lorvodex.widgets.recyclerviewwidget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class FootViewVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindEmpty() {
    }

}
