/*
 * Helpers for list rendering: reading a RecyclerView layout manager's orientation, sizing item
 * containers from Dimension values, and wiring up actions inside list items.
 * createContainerLayoutParams fills the cross axis with MATCH_PARENT and sizes only the scrolling
 * axis, through convertSizeFromDimension. bindItemActionData copies the list's action handlers
 * onto an item tree. It also installs an intercept that stamps each action with the fields that
 * ListItemAction reads back.
 */
package com.lorvodex.android.xycanvas.render.list

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorvodex.android.xycanvas.data.Dimension
import com.lorvodex.android.xycanvas.data.isAutoValue
import com.lorvodex.android.xycanvas.data.isPercentValue
import com.lorvodex.android.xycanvas.data.isPtOrPxValue
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree

object ListUtils {

    fun isVertical(layoutManager: RecyclerView.LayoutManager): Boolean {
        // GridLayoutManager extends LinearLayoutManager, so grids are handled by this check too;
        // any other manager counts as vertical.
        if (layoutManager is LinearLayoutManager) {
            return layoutManager.orientation == RecyclerView.VERTICAL
        }
        if (layoutManager is StaggeredGridLayoutManager) {
            return layoutManager.orientation == RecyclerView.VERTICAL
        }
        return true
    }

    /**
     * Same tests as isVertical, but this returns the orientation constant, and a null manager
     * gives VERTICAL.
     */
    fun getOrientation(layoutManager: RecyclerView.LayoutManager?): Int {
        if (layoutManager is LinearLayoutManager) {
            return layoutManager.orientation
        }
        if (layoutManager is StaggeredGridLayoutManager) {
            return layoutManager.orientation
        }
        return RecyclerView.VERTICAL
    }

    fun createContainerLayoutParams(width: Dimension, height: Dimension, recyclerView: RecyclerView, listConfig: ListConfig): ViewGroup.LayoutParams {

        val layoutManager = recyclerView.layoutManager
        // Grid must be tested before Linear, because GridLayoutManager is a LinearLayoutManager
        // and would otherwise get plain ViewGroup.LayoutParams.
        if (layoutManager is GridLayoutManager) {

            val params = GridLayoutManager.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            // In a vertical list only the height follows the Dimension and the width fills the
            // RecyclerView; horizontal lists do the reverse.
            if (isVertical(layoutManager)) {
                params.height = convertSizeFromDimension(height, recyclerView, listConfig.edgeInsets, false)
                params.width = MATCH_PARENT
            } else {
                params.width = convertSizeFromDimension(width, recyclerView, listConfig.edgeInsets, true)
                params.height = MATCH_PARENT
            }
            return params

        } else if (layoutManager is StaggeredGridLayoutManager) {

            val params = StaggeredGridLayoutManager.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            if (isVertical(layoutManager)) {
                params.height = convertSizeFromDimension(height, recyclerView, listConfig.edgeInsets, false)
                params.width = MATCH_PARENT
            } else {
                params.width = convertSizeFromDimension(width, recyclerView, listConfig.edgeInsets, true)
                params.height = MATCH_PARENT
            }
            return params

        } else if (layoutManager is LinearLayoutManager) {
            val params = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            if (isVertical(layoutManager)) {
                params.height = convertSizeFromDimension(height, recyclerView, listConfig.edgeInsets, false)
                params.width = MATCH_PARENT
            } else {
                params.width = convertSizeFromDimension(width, recyclerView, listConfig.edgeInsets, true)
                params.height = MATCH_PARENT
            }
            return params
        }

        // With no layout manager, or one of another kind, the item wraps its content in both
        // directions.
        return ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    }

    /**
     * isWidth : true 是通过 recyclerView 的 width 获取 item 项的宽度
     */
    private fun convertSizeFromDimension(dimension: Dimension, recyclerView: View, edgeInsets: Rect, isWidth: Boolean): Int {
        // pt and px sizes are truncated to Int unchanged; auto and any unrecognized kind both give
        // WRAP_CONTENT.
        return when {
            dimension.isPercentValue() -> getSizeByPercent(dimension.size, recyclerView, edgeInsets, isWidth)
            dimension.isPtOrPxValue() -> dimension.size.toInt()
            dimension.isAutoValue() -> WRAP_CONTENT
            else -> WRAP_CONTENT
        }
    }

    private fun getSizeByPercent(percentValue: Float, recyclerView: View, edgeInsets: Rect, isWidth: Boolean): Int {

        // The percentage applies to the RecyclerView's current size minus the edge insets on that
        // axis. Example: width 1080, left and right insets 30 each, 50% gives (1080 - 60) * 0.5 =
        // 510.
        return if(isWidth) {
            ((recyclerView.width - edgeInsets.left - edgeInsets.right) * (percentValue / 100f)).toInt()

        } else {
            ((recyclerView.height - edgeInsets.top - edgeInsets.bottom) * (percentValue / 100f)).toInt()
        }
    }

    fun bindItemActionData(component: ComponentTree<*>?, parentComponent: Component<*>, position: Int) {

        // 将list 内定义的ActionHandler注册到每个component的type/ actionName 上
        parentComponent.eventManager?.getComponentActionHandlers()?.forEach{ entry ->
            component?.registerActionHandlerRecursive(entry.key, entry.value)
        }

        /**
         * 为 Action 的 data 添加 position 和 list_tag 字段
         */
        component?.apply {

            // The lambda replaces the action's data with a copy that carries the position and list
            // tag. position is captured at bind time, so a reused item tree keeps its old position
            // until this method runs again for it.
            setActionIntercept {
                val data = it.data.toMutableMap()
                data[ListItemAction.POSITION] = position

                // The context flag isRemoveCanvasNode selects the tag: the component's own tag
                // when it is set, otherwise the tag of the component's node.
                if(parentComponent.context.isRemoveCanvasNode) {
                    data[ListItemAction.LIST_TAG] = parentComponent.tag

                }else {
                    data[ListItemAction.LIST_TAG] = parentComponent.node.tag
                }

                it.data = data
            }
        }
    }
}
