/*
 * Draws a soft card shadow by painting ten black rounded rectangles of growing size, so the
 * overlapping layers darken toward the card and fade outward. Blur radius and Y offset are picked
 * in dp on each call from RebekaDotsConfigCenter, then converted to pixels by multiplying by the
 * caller's scale. draw overwrites the paint's style, shader and color, so callers must set them
 * again before reusing that paint.
 */
package com.lorvodex.dots.element.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import com.lorvodex.dots.RebekaDotsConfigCenter

/**
 * 共享的阴影绘制器。
 *
 * 支持两套参数：老样式 / 新样式，通过 RebekaDotsConfigCenter 切换。
 */
object DotsCardShadowDrawer {
    const val NEW_SHADOW_BLUR_DP = 6f
    private const val NEW_SHADOW_OFFSET_Y_DP = 0f

    /**
     * Used when RebekaDotsConfigCenter.isAnswerImagesStyleEnabled() is true; otherwise the 6 dp,
     * zero-offset values apply.
     */
    const val LEGACY_SHADOW_BLUR_DP = 12.14f
    private const val LEGACY_SHADOW_OFFSET_Y_DP = 1.52f

    /** 向外延伸到最大模糊半径的分层环数 */
    private const val SHADOW_LAYERS = 10

    private const val SHADOW_OFFSET_X_DP = 0f
    /** 每环 alpha 乘数 —— 新样式 */
    const val PER_LAYER_ALPHA_SINGLE = 1
    /** 每环 alpha 乘数 —— 老样式 */
    const val PER_LAYER_ALPHA_MULTI = 1

    /** 当前生效的 dp 模糊半径，按 RebekaDotsConfigCenter 切换 */
    private fun currentBlurDp(): Float =
        if (RebekaDotsConfigCenter.isAnswerImagesStyleEnabled()) LEGACY_SHADOW_BLUR_DP
        else NEW_SHADOW_BLUR_DP

    /** 当前生效的 dp Y 偏移，按 RebekaDotsConfigCenter 切换 */
    private fun currentOffsetYDp(): Float =
        if (RebekaDotsConfigCenter.isAnswerImagesStyleEnabled()) LEGACY_SHADOW_OFFSET_Y_DP
        else NEW_SHADOW_OFFSET_Y_DP

    /** 阴影模糊半径 px */
    fun blurPx(scale: Float): Float = currentBlurDp() * scale

    /**
     * The X offset is fixed at zero dp, so this returns 0 for any scale.
     */
    fun offsetXPx(scale: Float): Float = SHADOW_OFFSET_X_DP * scale

    fun offsetYPx(scale: Float): Float = currentOffsetYDp() * scale

    /**
     * 画阴影：逐环向外扩展绘制同色圆角矩形。
     * @param shadowAlpha 每环阴影颜色的 alpha，0~255。
     *
     * 注意：会修改 [paint] 的 style、shader 和 color。
     */
    fun draw(
        canvas: Canvas,
        paint: Paint,
        rect: RectF,
        cornerRadius: Float,
        scale: Float,
        shadowAlpha: Int
    ) {
        val blurPx = blurPx(scale)
        val offsetXPx = offsetXPx(scale)
        val offsetYPx = offsetYPx(scale)

        paint.style = Paint.Style.FILL
        paint.shader = null

        for (i in 1..SHADOW_LAYERS) {
            // Layer i reaches i tenths of the blur radius. For example, at scale 2 with the new
            // style, blurPx is 12, so the layers expand by 1.2, 2.4, and so on up to 12 px, and
            // the corner radius grows by the same amount.
            val expand = blurPx * i / SHADOW_LAYERS
            paint.color = Color.argb(shadowAlpha, 0, 0, 0)
            canvas.drawRoundRect(
                rect.left - expand + offsetXPx,
                rect.top - expand + offsetYPx,
                rect.right + expand + offsetXPx,
                rect.bottom + expand + offsetYPx,
                cornerRadius + expand, cornerRadius + expand,
                paint
            )
        }
    }
}
