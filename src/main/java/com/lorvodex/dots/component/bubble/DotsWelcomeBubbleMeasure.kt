/*
 * Shrinks a measured bubble to the width of its text. fitTextWidth measures at the full width
 * first. When the group holds exactly one visible, non-empty TextView whose text fits on one line,
 * it measures again at that line's width plus the padding and margins around it. limitMaxWidth and
 * restoreMaxWidth lift the tracked view's maxWidth while fitting and put it back once a different
 * view is tracked.
 */
package com.lorvodex.dots.component.bubble

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil

internal class DotsWelcomeBubbleMeasure {
  private var trackedView: TextView? = null
  private var savedMaxWidth = Int.MAX_VALUE

  fun collectTextViews(view: View, out: MutableList<TextView>) {
    // Hidden views are skipped with their whole subtree. The walk stops once two views are
    // collected, because that is enough to rule out a single one.
    if (view.visibility != View.VISIBLE || out.size > 1) return
    when (view) {
      is TextView -> if (view.text.isNotEmpty()) out += view
      is ViewGroup -> repeat(view.childCount) { collectTextViews(view.getChildAt(it), out) }
    }
  }

  // Collects at most two visible text views; returns one only if it is the only one.
  fun findSingleTextView(group: ViewGroup): TextView? {
    val views = ArrayList<TextView>(2)
    collectTextViews(group, views)
    return views.singleOrNull()
  }

  fun computeContentWidth(group: ViewGroup, textView: TextView): Int {
    // Sums every horizontal inset between the text and the group: compound padding, child margins,
    // RecyclerView decoration insets and parent padding.
    var width = textView.compoundPaddingLeft + textView.compoundPaddingRight
    var child: View = textView
    while (child !== group) {
      // If the chain leaves the hierarchy before reaching group, the group's measured width is
      // returned instead.
      val parent = child.parent as? ViewGroup ?: return group.measuredWidth
      (child.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        width += it.leftMargin + it.rightMargin
      }
      if (parent is RecyclerView) {
        parent.layoutManager?.let { width += it.getDecoratedMeasuredWidth(child) - child.measuredWidth }
      }
      width += parent.paddingLeft + parent.paddingRight
      child = parent
    }
    return width
  }

  fun fitTextWidth(group: ViewGroup, width: Int, measureAtWidth: (Int) -> Unit) {
    // When maxWidth was lifted, the group is measured at width - 1 before being measured at width.
    if (limitMaxWidth(findSingleTextView(group)) && width > 1) measureAtWidth(width - 1)
    measureAtWidth(width)

    val textView = findSingleTextView(group) ?: return
    // This only fires when the single view differs from the one tracked on the previous call. A
    // view already tracked keeps Int.MAX_VALUE and returns false.
    if (limitMaxWidth(textView)) {
      if (width > 1) measureAtWidth(width - 1)
      measureAtWidth(width)
    }

    val layout = textView.layout ?: return
    if (layout.lineCount != 1) return
    val lineWidth = layout.getLineWidth(0).takeUnless { it.isInfinite() || it.isNaN() } ?: return
    // For example, width 300 with a line width of 120.3 gives 121, and 40 of insets gives 161, so
    // the group is remeasured at 161.
    val fittedWidth = (ceil(lineWidth).toInt() + computeContentWidth(group, textView))
      .coerceIn(1, width)
    if (fittedWidth >= width) return

    measureAtWidth(fittedWidth)
    // If the narrower measure wraps the text, the full width is measured again.
    if (textView.layout?.lineCount != 1) measureAtWidth(width)
  }

  private fun limitMaxWidth(textView: TextView?): Boolean {
    if (textView !== trackedView) {
      restoreMaxWidth()
      trackedView = textView
    }
    if (textView == null || textView.maxWidth == Int.MAX_VALUE) return false
    savedMaxWidth = textView.maxWidth
    textView.maxWidth = Int.MAX_VALUE
    return true
  }

  private fun restoreMaxWidth(): Boolean {
    val restored = trackedView?.let {
      // The saved limit is written back only if the view still has no limit, so a limit set by
      // other code since then is not overwritten.
      it.maxWidth == Int.MAX_VALUE && savedMaxWidth != Int.MAX_VALUE
    } ?: false
    if (restored) trackedView!!.maxWidth = savedMaxWidth
    trackedView = null
    savedMaxWidth = Int.MAX_VALUE
    return restored
  }
}
