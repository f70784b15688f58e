/*
 * Lays out its children as a vertical column whose size can be set from outside. After a measure,
 * getChildHeights reports each child's measured height. setChildHeights stores heights that
 * onMeasure then forces exactly, but only once setFixedWidth has set a positive width.
 * markAllDirty marks the leaf layout nodes under this column as dirty so they are laid out again.
 */
package com.lorvodex.xyspark.foundation.component

import android.view.View
import android.widget.LinearLayout
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.kitt.component.DslLayoutParams
import com.lorvodex.android.xycanvas.kitt.component.DslLinearLayoutComponent
import com.lorvodex.android.xycanvas.kitt.component.DslLinearLayoutParams
import com.lorvodex.android.xycanvas.kitt.view.DslLayoutView

class DslSearchColumnLayoutComponent(
  context: CanvasContext
): DslLinearLayoutComponent(context)  {
  /**
   * Heights forced on the children during fixed-width measuring; null lets each child measure its
   * own height.
   */
  private var childHeights: IntArray? = null
  /**
   * Width forced on every child and on the column itself; any value of zero or below falls back to
   * the parent class's measuring.
   */
  private var fixedWidth = -1

  override fun type(): String {
    return "SearchColumnLayout"
  }

  override fun onBindLayoutProps(layoutMap: Map<String, Any?>) {
    super.onBindLayoutProps(layoutMap)
    orientation = LinearLayout.VERTICAL
  }

  override fun generateDefaultLayoutParams(): DslLayoutParams {
    return DslLinearLayoutParams.generateDefaultLayoutParams(
      context,
      LinearLayout.VERTICAL
    )
  }

  override fun createViewInstance(): DslLayoutView {
    return DslLayoutView(context.context)
  }

  // 暴露测量后的子 view 的高度
  fun getChildHeights(): IntArray {
    val heightList = IntArray(children.size)
    children.forEachIndexed { index, child ->
      if (child is DslComponent<*>) {
        // Entries for children that are not a DslComponent stay 0.
        heightList[index] = child.measuredHeight
      }
    }
    return heightList
  }

  // 接收外部传入的高度并强制使用
  fun setChildHeights(heights: IntArray?) {
    if (heights == null) {
      childHeights = null
      return
    }
    // 确保长度匹配
    if (heights.size < children.size) return
    childHeights = IntArray(children.size) { heights[it] }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    if (fixedWidth > 0) {
      // 使用固定宽度
      var totalHeight = 0
      children.forEachIndexed { index, child ->
        val wSpec = View.MeasureSpec.makeMeasureSpec(fixedWidth, View.MeasureSpec.EXACTLY)
        // The size is checked again here because the child count may have changed since
        // setChildHeights was called.
        val hSpec = if (childHeights != null && childHeights!!.size == children.size) {
          View.MeasureSpec.makeMeasureSpec(childHeights!![index], View.MeasureSpec.EXACTLY)
        } else {
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
        if (child is DslComponent<*>) {
          child.measure(wSpec, hSpec)
          totalHeight += child.measuredHeight
        }
      }
      // The column's height is the sum of its children's measured heights, and its width is
      // fixedWidth regardless of the incoming specs.
      setMeasuredDimension(fixedWidth, totalHeight)
    } else {
      // fallback 默认测量
      super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
  }

  fun setFixedWidth(width: Int) {
    this.fixedWidth = width
  }

  fun markAllDirty() {
    markChildrenDirty(this)
  }

  fun markChildrenDirty(parent: DslComponent<out View>) {
    parent.children.forEach { child ->
      val comp = child as? DslComponent<View> ?: return@forEach
      if (comp.children.isNotEmpty()) {
        comp.children.forEach { grandChild ->
          (grandChild as DslComponent<View>).let { if (it.children.isEmpty()) it.kittYogaNode?.dirty() else markChildrenDirty(it) }
        }
      } else {
        comp.kittYogaNode?.dirty()
      }
    }
  }

  companion object

}
