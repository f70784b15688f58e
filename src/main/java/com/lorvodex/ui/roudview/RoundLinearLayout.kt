/*
 * Lays out children as a LinearLayout, while RoundViewDelegate supplies the rounded look. The
 * delegate is set up once from the XML attributes. Its skin listener lives only while the view is
 * attached. Its path is rebuilt on each size change, and again after layout when the corner radius
 * follows half the height.
 */
package com.lorvodex.ui.roudview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 描述：圆角背景的 LinearLayout，背景、描边、圆角和文字颜色都由 RoundViewDelegate 设置
 */
open class RoundLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 圆角背景代理类负责所有设置逻辑
     */
    val delegate = RoundViewDelegate(this)

    /**
     * Runs after the delegate property initialiser, because Kotlin runs initialisers and init
     * blocks in declaration order.
     */
    init {
        delegate.setup(context, attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This is paired with the unregister on detach, so the listener is held only while the
        // view is attached.
        delegate.registerSkinListener()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        delegate.unregisterSkinListener()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        delegate.updatePath(w, h)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The height is known only once layout is done. A height of 36 px gives a radius of 18,
        // and the path built with the old radius in onSizeChanged is rebuilt.
        if (delegate.isRadiusHalfHeight()) {
            delegate.setRadiusStyle {
                cornerRadius = this@RoundLinearLayout.height.toFloat() / 2
            }
            delegate.updatePath(width, height)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (delegate.isClipPath()) {
            // Restoring to the saved count after the children draw keeps the clip from leaking
            // into later drawing.
            val count = canvas.save()
            canvas.clipPath(delegate.getPath())
            super.dispatchDraw(canvas)
            canvas.restoreToCount(count)
        } else {
            super.dispatchDraw(canvas)
        }
    }
}
