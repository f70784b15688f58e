package com.lorvodex.dots.element.binder.canvas

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

private class ListHeightSetter(private val recyclerView: RecyclerView) :
  Function1<Int, Unit> {
  override fun invoke(height: Int) {
    // Without existing params, this creates new ones with full-width and the requested height.
    val existingParams = recyclerView.layoutParams
    val layoutParams = existingParams ?: ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      height
    )
    // Assigning layoutParams requests a new layout, so it only happens when the params are new or
    // the height actually changes.
    if (existingParams == null || layoutParams.height != height) {
      layoutParams.height = height
      recyclerView.layoutParams = layoutParams
    }
  }
}
