/*
 * Listens to the view's attach state and, while it is attached, to each pre-draw. Every pre-draw
 * reads the on-screen rectangle and passes the full and visible sizes to impression. The first
 * qualifying frame removes both listeners before onImpression is called. Detaching removes them
 * without calling onImpression.
 */
package com.qualenex.diandian.nordador.gateway.asr

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches a toast's view while it is attached and calls onImpression once the visible part of it
 * qualifies for the given impression rule.
 */
class ToastVisibleAreaObserver(
    private val textView: View,
    private val impression: FirstQualifiedImpression,
    private val onImpression: () -> Unit,
) : ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {

    private val visibleRect = Rect()

    fun start() {
        textView.addOnAttachStateChangeListener(this)
        // A view that is already attached gets no attach callback, so the pre-draw listener is
        // added here instead.
        if (textView.isAttachedToWindow) {
            textView.viewTreeObserver.addOnPreDrawListener(this)
        }
    }

    override fun onPreDraw(): Boolean {
        val visible = textView.getGlobalVisibleRect(visibleRect)
        if (visible && impression.isQualified(textView.width, textView.height, visibleRect.width(), visibleRect.height())) {
            stop()
            onImpression()
        }
        // Returning true lets every frame draw, whether it qualified or not.
        return true
    }

    override fun onViewAttachedToWindow(v: View) {
        v.viewTreeObserver.addOnPreDrawListener(this)
    }

    override fun onViewDetachedFromWindow(v: View) {
        stop()
    }

    private fun stop() {
        textView.viewTreeObserver.removeOnPreDrawListener(this)
        textView.removeOnAttachStateChangeListener(this)
    }
}
