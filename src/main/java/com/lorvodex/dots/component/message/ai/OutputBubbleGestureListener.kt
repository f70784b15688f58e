/*
 * Gesture listener for the output bubble: on long press it stores the touch point on the page and
 * opens the long-press menu only when text lies under that point.
 */
package com.lorvodex.dots.component.message.ai

import android.view.GestureDetector
import android.view.MotionEvent
import com.lorvodex.robust.PatchProxy

internal class OutputBubbleGestureListener(
    private val page: DotsAIMessagePage
) : GestureDetector.SimpleOnGestureListener() {

    /**
     * Returning true on down lets GestureDetector keep tracking the gesture so a long press can be
     * reported.
     */
    override fun onDown(e: MotionEvent): Boolean {
        val proxyResult = PatchProxy.proxy1Para(e, this, OutputBubbleGestureListener::class.java, 70094)
        return if (proxyResult.isSupported) proxyResult.result as Boolean else true
    }

    override fun onLongPress(e: MotionEvent) {
        if (PatchProxy.proxyVoid1Para(e, this, OutputBubbleGestureListener::class.java, 70096)) {
            return
        }
        // Raw coordinates are screen-relative; the stored values are read back for the text check
        // below.
        DotsAIMessagePage.setTouchX(page, e.rawX.toInt())
        DotsAIMessagePage.setTouchY(page, e.rawY.toInt())
        if (DotsAIMessagePage.isTextAt(page, DotsAIMessagePage.getBinding(page).rvElements, DotsAIMessagePage.getTouchX(page), DotsAIMessagePage.getTouchY(page))) {
            // Asks rvElements' parents not to intercept the rest of this touch sequence before the
            // menu opens.
            DotsAIMessagePage.getBinding(page).rvElements.requestDisallowInterceptTouchEvent(true)
            DotsAIMessagePage.showLongPressMenu(page)
        }
    }
}
