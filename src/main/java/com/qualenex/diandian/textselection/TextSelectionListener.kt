/*
 * Callbacks that report the selected text and each status change together with the layout it came
 * from.
 */
package com.qualenex.diandian.textselection

import com.lorvodex.redview.textview.selection.TextSelectionLayout

interface TextSelectionListener {
    fun onSelectedText(text: String)
    fun onStatusChanged(status: Status, layout: TextSelectionLayout)
}
