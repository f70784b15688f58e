/*
 * Extension helpers that change a Component's Yoga layout values and keep its Android view in
 * step, plus a debug dump of a component tree. Each setter writes one value to the component's
 * yogaNode, marks that node dirty only when it has a measure function, then asks the androidView
 * for a new layout pass. The dump walks the tree depth first and logs each component's type with
 * its computed size, padding and margin, indented one level per depth.
 */
package com.lorvodex.android.xycanvas.utils

import android.view.View
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.facebook.yoga.YogaDisplay
import com.facebook.yoga.YogaEdge
import com.midenor.android.dsl.jsengine.log.Logger

/**
 * Builds a one-line text from the node's last computed layout, in the order size, then padding and
 * margin each as left, top, right, bottom.
 */
private fun componentSummary(c: Component<*>): String {
    val layout = c.node.layout
    return "{" +
            " size(${layout.layoutWidth.rawValue}, ${layout.layoutHeight.rawValue})" +
            ", padding(${layout.paddingLeft}, ${layout.paddingTop}, ${layout.paddingRight}, ${layout.paddingBottom})" +
            ", margin(${layout.marginLeft}, ${layout.marginTop}, ${layout.marginRight}, ${layout.marginBottom})" +
            " }"
}

/**
 * 递归打印组件树，每层缩进一级。
 * */
private fun printTree(tree: Component<*>, indent: String, last: Boolean) {
    Logger.logDebug("ComponentTree") { "$indent+-${tree.type()} ${componentSummary(tree)}" }
    // Children of a last entry get spaces instead of a bar, so no branch line runs below it; e.g.
    // under a non-last parent at the first level the prefix becomes "|  " followed by three
    // spaces.
    val nextIndent = indent + if (last) "   " else "|  "
    if (tree is ComponentTree<*>) {
        // Only ComponentTree nodes recurse, and only the child at index size - 1 is flagged as
        // last.
        tree.children.forEachIndexed { i, c ->
            printTree(c, nextIndent, i == tree.children.size - 1)
        }
    }
}

fun ComponentTree<*>.dumpComponentTree() {
    // The root is passed last = false, so its direct children are prefixed with "|  ".
    printTree(this, "", false)
}

/**
 * 设置组件高度，注意同步更新视图。
 * */
fun Component<*>.setHeight(height: Int) {
    // With a null yogaNode only requestLayout runs; the Int is stored as a float.
    this.yogaNode?.setHeight(height.toFloat())
    // Yoga accepts a manual dirty mark only on nodes with a measure function, so other nodes are
    // left to the setter itself.
    if (this.yogaNode != null && this.yogaNode?.isMeasureDefined() == true) {
        this.yogaNode?.dirty()
    }
    // Requests a new Android layout pass so the changed Yoga value is applied to the view.
    this.androidView.requestLayout()
}


/**
 * 设置组件宽度，注意同步更新视图。
 * */
fun Component<*>.setWidth(width: Int) {
    this.yogaNode?.setWidth(width.toFloat())
    if (this.yogaNode != null && this.yogaNode?.isMeasureDefined() == true) {
        this.yogaNode?.dirty()
    }
    this.androidView.requestLayout()
}

/**
 * 设置显示或隐藏布局.
 * */
infix fun Component<*>.showIf(visible: Boolean) {
    // The Yoga display and the view visibility change together, so the node and the view agree on
    // whether the component takes space.
    if (visible) {
        this.yogaNode?.setDisplay(YogaDisplay.FLEX)
        this.androidView.visibility = View.VISIBLE
    } else {
        this.yogaNode?.setDisplay(YogaDisplay.NONE)
        this.androidView.visibility = View.GONE
    }
}

/**
 * Per-edge margin setters follow the same set, dirty, request-layout order as setHeight.
 */
fun Component<*>.setMarginLeft(marginLeft: Int) {
    this.yogaNode?.setMargin(YogaEdge.LEFT, marginLeft.toFloat())
    if (this.yogaNode != null && this.yogaNode?.isMeasureDefined() == true) {
        this.yogaNode?.dirty()
    }
    this.androidView.requestLayout()
}

fun Component<*>.setMarginRight(marginRight: Int) {
    this.yogaNode?.setMargin(YogaEdge.RIGHT, marginRight.toFloat())
    if (this.yogaNode != null && this.yogaNode?.isMeasureDefined() == true) {
        this.yogaNode?.dirty()
    }
    this.androidView.requestLayout()
}


fun Component<*>.setMarginTop(marginTop: Int) {
    this.yogaNode?.setMargin(YogaEdge.TOP, marginTop.toFloat())
    if (this.yogaNode != null && this.yogaNode?.isMeasureDefined() == true) {
        this.yogaNode?.dirty()
    }
    this.androidView.requestLayout()
}

fun Component<*>.setMarginBottom(marginBottom: Int) {
    this.yogaNode?.setMargin(YogaEdge.BOTTOM, marginBottom.toFloat())
    if (this.yogaNode != null && this.yogaNode?.isMeasureDefined() == true) {
        this.yogaNode?.dirty()
    }
    this.androidView.requestLayout()
}


fun Component<*>.setPaddingLeft(paddingLeft: Int) {
    this.yogaNode?.setPadding(YogaEdge.LEFT, paddingLeft.toFloat())
    if (this.yogaNode != null && this.yogaNode?.isMeasureDefined() == true) {
        this.yogaNode?.dirty()
    }
    this.androidView.requestLayout()
}

fun Component<*>.setPaddingRight(paddingRight: Int) {
    this.yogaNode?.setPadding(YogaEdge.RIGHT, paddingRight.toFloat())
    if (this.yogaNode != null && this.yogaNode?.isMeasureDefined() == true) {
        this.yogaNode?.dirty()
    }
    this.androidView.requestLayout()
}


fun Component<*>.setPaddingTop(paddingTop: Int) {
    this.yogaNode?.setPadding(YogaEdge.TOP, paddingTop.toFloat())
    if (this.yogaNode != null && this.yogaNode?.isMeasureDefined() == true) {
        this.yogaNode?.dirty()
    }
    this.androidView.requestLayout()
}

fun Component<*>.setPaddingBottom(paddingBottom: Int) {
    this.yogaNode?.setPadding(YogaEdge.BOTTOM, paddingBottom.toFloat())
    if (this.yogaNode != null && this.yogaNode?.isMeasureDefined() == true) {
        this.yogaNode?.dirty()
    }
    this.androidView.requestLayout()
}


fun Component<*>.setPaddingAll(padding: Int) {
    // One value goes to all four edges, e.g. 8 gives padding 8 on every side.
    this.yogaNode?.setPadding(YogaEdge.ALL, padding.toFloat())
    if (this.yogaNode != null && this.yogaNode?.isMeasureDefined() == true) {
        this.yogaNode?.dirty()
    }
    this.androidView.requestLayout()
}
