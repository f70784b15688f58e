/*
 * Contract a host implements so the selection code can read the selected text and its start index,
 * reach the root view, forward touches and request refreshes.
 */
package com.lorvodex.redview.textview.selection

import android.view.MotionEvent
import android.view.ViewGroup

interface TextSelectionHost {
    /**
     * 被选中的文字
     */
    fun getSelectionText(): String

    /**
     * 返回开始被选中的id
     */
    fun getStartIndex(): Int

    /**
     * 获取界面View
     */
    fun getRootContentView(): ViewGroup

    /**
     * 处理触摸事件
     * true 表示进行处理
     */
    fun handleTouchEvent(event: MotionEvent): Boolean

    /**
     * 通知选中的文字（菜单显示完成时）
     */
    fun notifySelectionText()

    /**
     * 变更选中的内容
     */
    fun updateSelection()
}
