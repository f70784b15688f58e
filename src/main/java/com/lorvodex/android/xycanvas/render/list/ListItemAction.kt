/*
 * Turns a list-item action into a getItemInfo call. handle reads the item position and the owning
 * list's tag from the action's data map under the companion keys. If either is missing or has the
 * wrong type, it falls back to -1 and an empty string.
 */
package com.lorvodex.android.xycanvas.render.list

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.render.Component

interface ListItemAction: ActionHandler {

    /**
     * @param position 条目位置，缺失时为 -1
     * @param listTag 所属 List 节点的 tag，缺失时为空字符串
     */

    fun getItemInfo(position: Int, listTag: String)

    fun getPosition(data: Map<String, Any>): Int? {

        // The type test is strict, so a position stored as Long or Double gives null and not a
        // converted Int.
        return if(data[POSITION] is Int) {
            data[POSITION] as Int

        }else {
            null
        }
    }

    fun getListTag(data: Map<String, Any>): String? {

        return if(data[LIST_TAG] is String) {
            data[LIST_TAG] as String

        }else {
            null
        }
    }

    override fun handle(component: Component<out View>, action: Action) {

        val position = getPosition(action.data) ?: -1
        val listTag = getListTag(action.data) ?: ""

        getItemInfo(position, listTag)
    }

    companion object {
        const val POSITION = "position"
        const val LIST_TAG = "list_tag"
    }
}
