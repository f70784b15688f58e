/*
 * A button that passes touch-down and touch-up events to one optional listener, then lets the
 * normal button handling run. setTouchActionListener stores the listener that onTouchEvent calls.
 * Until a listener is set, touches only reach the superclass.
 */
package com.lorvodex.android.xycanvas.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatButton

import com.lorvodex.robust.PatchProxy

class CanvasButton(context: Context) : AppCompatButton(context) {

    private var listener: TouchActionListener? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val patchProxyResult =
            PatchProxy.proxy1Para(
                event,
                this,
                CanvasButton::class.java,
                82442
            )
        // When PatchProxy reports the call as supported, its result is returned and no listener is
        // called.
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                listener?.onPressed()
            }
            MotionEvent.ACTION_UP -> {
                listener?.onTap()
            }
            else -> {
            }
        }
        // Every action reaches this line, so pressing and clicking still work as usual.
        return super.onTouchEvent(event)
    }

    fun setTouchActionListener(listener: TouchActionListener) {
        if (PatchProxy.proxyVoid1Para(
                listener,
                this,
                CanvasButton::class.java,
                82441
            )
        ) {
            return
        }
        this.listener = listener
    }

    interface TouchActionListener {
        fun onPressed()
        fun onTap()
    }
}
