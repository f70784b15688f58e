/*
 * Inflates a collect bar into this LinearLayout and turns a tap on its collect layout into a call
 * to the callback set by the host. The same layout also gets a touch listener that changes its
 * alpha while it is pressed.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.qualenex.diandian.databinding.ContentCollectBottomLayoutBinding

class ContentCollectBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private fun onCollectClick(view: View) {
        // When no listener has been set, the tap does nothing.
        onCollectClickListener?.invoke()
    }

    // Dims the icon while it is pressed and restores it on release or cancel.
    private fun onIconTouch(
        iconView: View,
        touchedView: View,
        event: MotionEvent
    ): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> iconView.alpha = 0.6f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> iconView.alpha = 1f
        }
        // Returning false leaves the event unconsumed, so the click listener set in
        // initCollectLayout still fires.
        return false
    }

    /**
     * Attached to this view as parent. It is declared above the init block because property
     * initializers and init blocks run in declaration order, and initCollectLayout reads it.
     */
    val binding: ContentCollectBottomLayoutBinding =
        ContentCollectBottomLayoutBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    private var onCollectClickListener: (() -> Unit)? = null

    init {
        initCollectLayout()
    }

    private fun initCollectLayout() {
        binding.showCollectLayout.setOnClickListener(::onCollectClick)
        // The collect layout is both the touch target and the view that is dimmed.
        setIconTouchListener(binding.showCollectLayout, binding.showCollectLayout)
    }

    fun setOnCollectClickListener(listener: () -> Unit) {
        onCollectClickListener = listener
    }

    private fun setIconTouchListener(touchView: View, iconView: View) {
        touchView.setOnTouchListener(
            View.OnTouchListener { touchedView, event -> onIconTouch(iconView, touchedView, event) }
        )
    }
}
