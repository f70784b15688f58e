/*
 * Draws a plain view with a rounded, state-dependent background built by RoundViewDelegate, and
 * ties the delegate's skin listener to window attachment.
 */
package com.lorvodex.ui.roudview

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 描述：圆角背景
 */
class RoundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 圆角背景代理类负责所有设置逻辑
     */
    val delegate = RoundViewDelegate(this)

    /**
     * This must come after the delegate property, because Kotlin runs property initialisers and
     * init blocks in declaration order.
     */
    init {
        delegate.setup(context, attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        delegate.registerSkinListener()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        delegate.unregisterSkinListener()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Example: a height of 48 px gives a radius of 24 px; this is redone and the background
        // rebuilt on every layout pass.
        if (delegate.isRadiusHalfHeight()) {
            delegate.setRadiusStyle {
                cornerRadius = this@RoundView.height.toFloat() / 2
            }
        }
    }
}
