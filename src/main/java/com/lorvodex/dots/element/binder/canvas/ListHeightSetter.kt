package com.lorvodex.dots.element.binder.canvas

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

private class ListHeightSetter(private val recyclerView: RecyclerView) :
  Function1<Int, Unit> {
  override fun invoke(height: Int) {
    // Without existing params, this creates new ones with full-width and the requested height.
    val layoutParams = recyclerView.layoutParams ?: ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      height
    )
    // Assigning layoutParams requests a new layout, so it only happens when the height actually
    // changes.
    if (layoutParams.height != height) {
      layoutParams.height = height
      recyclerView.layoutParams = layoutParams
    }
  }
}
