/*
 * Callback receiving selected text and status changes, each paired with a TextSelectionLayout.
 */
package com.lorvodex.redview.textview.selection

interface TextSelectionListener {

    /**
     * 表示选择的文字发生了变化
     */
    fun onTextSelected(text: String, layout: TextSelectionLayout)

    /**
     * 选择状态发生了变更，包括["未选"、"选择中"、"已选择"]
     */
    fun onSelectionStatusChanged(status: Status, layout: TextSelectionLayout)
}
