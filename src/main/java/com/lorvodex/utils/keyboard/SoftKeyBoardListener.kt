/*
 * Detects the soft keyboard by comparing the window's visible display height across global layout
 * passes. It reports the change through OnSoftKeyBoardChangeListener only when the jump exceeds
 * 200 pixels. lastVisibleHeight is the state shared between passes.
 */
package com.lorvodex.utils.keyboard

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.lorvodex.robust.PatchProxy

class SoftKeyBoardListener {

    private var contentView: View? = null
    /**
     * Baseline height in pixels, stored on the first nonzero pass and then only when a change is
     * reported.
     */
    private var lastVisibleHeight = 0
    private var listener: OnSoftKeyBoardChangeListener? = null

    private val onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener by lazy {
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (PatchProxy.proxyVoid0Para(this, javaClass, 36368)) {
                    return
                }
                val rect = Rect()
                // retrieve the height of the global window view to determine if the keyboard is shown.
                contentView?.getWindowVisibleDisplayFrame(rect)

                // If contentView is null the Rect stays empty, so the height is 0 and this pass is
                // skipped.
                val visibleHeight = rect.height()
                //initialize
                if (visibleHeight == 0 || lastVisibleHeight == visibleHeight) {
                    lastVisibleHeight = visibleHeight
                    return
                }

                // Example: with a baseline of 1800 and a new height of 1000, onKeyboardShown(800)
                // fires. A change of 200 or less leaves the baseline as it is, so small shifts add
                // up against the old value until one crosses 200.
                if (lastVisibleHeight - visibleHeight > 200) {
                    listener?.onKeyboardShown(lastVisibleHeight - visibleHeight)
                    lastVisibleHeight = visibleHeight

                } else if (visibleHeight - lastVisibleHeight > 200) {
                    listener?.onKeyboardHidden(visibleHeight - lastVisibleHeight)
                    lastVisibleHeight = visibleHeight
                }
            }
        }
    }

    /**
     * Both callbacks receive a positive pixel difference greater than 200.
     */
    interface OnSoftKeyBoardChangeListener {
        fun onKeyboardShown(height: Int)
        fun onKeyboardHidden(height: Int)
    }
}
