/*
 * Clips a FrameLayout's own drawing and its children to a shape with rounded top corners and
 * square bottom corners. onSizeChanged stores the view bounds in rect and rebuilds clipPath from
 * cornerRadius. draw and dispatchDraw then clip each frame to that path. Changing cornerRadius on
 * its own does not rebuild the path, so a new value only takes effect at the next size change.
 */
package com.lorvodex.dot_agent_page.input_bar.autocomplete

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout

class TopRoundFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 左上角和右上角的圆角半径（单位：px，默认 16dp）
     */
    var cornerRadius: Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        16f,
        Resources.getSystem().displayMetrics
    )

    private val clipPath = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.TRANSPARENT
        style = Paint.Style.FILL
    }
    private val rect = RectF()

    init {
        // 使用软件层绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    private fun updateClipPath() {
        clipPath.reset()
        // 只给左上角和右上角设置圆角
        val radii = floatArrayOf(
            cornerRadius, cornerRadius,  // 左上
            cornerRadius, cornerRadius,  // 右上
            0f, 0f,                      // 右下
            0f, 0f                       // 左下
        )
        // radii holds x/y pairs in the order top-left, top-right, bottom-right, bottom-left. With
        // the 16dp default, only the two top corners get a 16dp arc.
        clipPath.addRoundRect(rect, radii, Path.Direction.CW)
        clipPath.close()
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    /**
     * Clipping in draw also covers the background, which View.draw paints before it calls
     * dispatchDraw.
     */
    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(clipPath)
        super.draw(canvas)
        // 可选：如果需要给圆角加背景或边框，可以在这里画(使用 paint)，此处不必额外画
        canvas.restore()
    }



    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 更新矩形边界
        rect.set(0f, 0f, w.toFloat(), h.toFloat())
        updateClipPath()
    }
}
