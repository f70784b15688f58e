/*
 * Declares the operations a text-selection container offers: start index, root view, touch
 * handling, refreshing, reading and clearing the selection.
 */
package com.qualenex.diandian.textselection

import android.view.MotionEvent
import android.view.ViewGroup

interface TextSelectionHost {
    fun getStartIndex(): Int
    fun getRootContentView(): ViewGroup
    fun handleTouchEvent(ev: MotionEvent): Boolean
    fun refreshSelection()
    fun getSelectionText(): String
    fun clearSelection()
}
