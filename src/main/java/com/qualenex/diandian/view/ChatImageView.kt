/*
 * A FrameLayout that shows one chat image in a box sized from the image's own proportions, with
 * rounded corners, soft white edge fades and a fading border drawn on top. bindImageMessage
 * cancels any earlier load and remembers the message. It then fetches the transformed image
 * through Glide on the IO dispatcher, runs calculateAdjustedSize on its intrinsic size, and
 * applies the new size and drawable on the main thread. dispatchDraw clips to a rounded rectangle,
 * draws the child, then draws the fade and border overlays, but only once a drawable is set.
 * loadJob and pendingMessage are shared between binding and the attach/detach callbacks, so a load
 * that was cancelled or failed is retried the next time the view is attached.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.graphics.ColorUtils
import com.bumptech.glide.Glide
import com.qualenex.common.view.GlideImageView
import com.qualenex.common.utils.image.WatermarkTransformation
import com.qualenex.diandian.activity.ImagePreviewActivity
import com.qualenex.diandian.model.ChatImageMessage
import com.lorvodex.widgets.base.setRoundCorner
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The only child view; it fills this layout, and every overlay in dispatchDraw is painted over
     * it.
     */
    private val imageView: GlideImageView
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG) // 内部填充画笔
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG) // 边框画笔

    // 渐变相关属性
    private val fadeSize = 20f // 渐变大小
    private val fadeColor = Color.WHITE // 渐变颜色
    /**
     * Together with fadeColor this gives the gradient's start colour in drawFadeEdges. fadeSize is
     * used as raw pixels, while cornerRadius and borderWidth are converted from dp.
     */
    private val fadeAlpha = 80 // 渐变透明度 (0-255)

    // 圆角相关属性
    private val cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics).toInt().toFloat() // 圆角半径
    /**
     * bounds and clipPath are reset and reused on each dispatchDraw call instead of being
     * allocated per frame.
     */
    private val bounds = RectF() // 裁剪边界
    private val clipPath = Path() // 裁剪路径

    // 边框相关属性
    private val borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt().toFloat() // 边框宽度
    /**
     * White at alpha 60 out of 255; each border gradient fades from this colour to transparent.
     */
    private val borderColor = ColorUtils.setAlphaComponent(Color.WHITE, 60) // 边框颜色

    // 协程作用域
    private val scope = CoroutineScope(Dispatchers.Main + Job())
    /**
     * The in-flight load. It is cancelled when a new message is bound and when the view is
     * detached.
     */
    private var loadJob: Job? = null
    /**
     * Set when a bind starts and cleared only after the drawable has been applied, so a non-null
     * value means the last bind never finished.
     */
    private var pendingMessage: ChatImageMessage? = null

    init {
        // FrameLayout skips onDraw by default; the overlay and border are drawn in dispatchDraw,
        // after the children.
        setWillNotDraw(false)
        // 创建 GlideImageView 并添加到 FrameLayout 中
        imageView = GlideImageView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            // CENTER_CROP fills whatever box calculateAdjustedSize picks, even when that box no
            // longer matches the image's ratio.
            scaleType = ImageView.ScaleType.CENTER_CROP
            transitionName = "chat_image_single"
        }
        addView(imageView)

        // 初始化内部填充画笔的样式
        fillPaint.style = Paint.Style.FILL

        // 初始化边框画笔的样式
        borderPaint.style = Paint.Style.STROKE
        // A stroke is centred on its path, which is why drawRoundBorder insets its rectangle by
        // half this width.
        borderPaint.strokeWidth = borderWidth
    }

    /**
     * 计算调整后的宽度和高度，带最小值保护
     * @param originalWidth 原始宽度
     * @param originalHeight 原始高度
     * @return 调整后的宽度和高度
     */
    fun calculateAdjustedSize(originalWidth: Int, originalHeight: Int): Pair<Int, Int> {
        // Sizes are in pixels and the limits are dp converted at system density. Portrait images
        // get a width of at least 150dp and a height of at most 267dp; landscape images get a
        // height of at least 168dp and a width of at most 299dp. Example at density 3
        // (150dp=450px, 267dp=801px): 300x600 becomes 450x900, then the height is capped to 801,
        // giving width 400, and the width is raised back to 450, so the result is 450x801. The
        // final box need not keep the original ratio.
        XHSLog.infoAppLog("rtest","calculateAdjustedDimensions: originalWidth = $originalWidth, originalHeight = $originalHeight")

        // 检查尺寸有效性
        if (originalWidth <= 0 || originalHeight <= 0) {
            // Non-positive sizes (a Drawable reports -1 when it has no intrinsic size) fall back
            // to a fixed 150x168dp box.
            return Pair(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, Resources.getSystem().displayMetrics).toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 168f, Resources.getSystem().displayMetrics).toInt()
            )
        }

        val aspectRatio = originalWidth.toFloat() / originalHeight.toFloat()
        var adjustedWidth = originalWidth
        var adjustedHeight = originalHeight

        // Images with equal sides take the landscape branch.
        val isPortrait = originalHeight > originalWidth

        if (isPortrait) {
            // 竖版图片
            if (adjustedWidth < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, Resources.getSystem().displayMetrics).toInt()) {
                adjustedWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, Resources.getSystem().displayMetrics).toInt()
                adjustedHeight = (adjustedWidth / aspectRatio).toInt()
            }
            if (adjustedHeight > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 267f, Resources.getSystem().displayMetrics).toInt()) {
                adjustedHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 267f, Resources.getSystem().displayMetrics).toInt()
                adjustedWidth = (adjustedHeight * aspectRatio).toInt()
                // 再次检查最小宽度
                if (adjustedWidth < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, Resources.getSystem().displayMetrics).toInt()) {
                    adjustedWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, Resources.getSystem().displayMetrics).toInt()
                }
            }
        } else {
            // 横版图片
            if (adjustedHeight < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 168f, Resources.getSystem().displayMetrics).toInt()) {
                adjustedHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 168f, Resources.getSystem().displayMetrics).toInt()
                adjustedWidth = (adjustedHeight * aspectRatio).toInt()
            }
            if (adjustedWidth > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 299f, Resources.getSystem().displayMetrics).toInt()) {
                adjustedWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 299f, Resources.getSystem().displayMetrics).toInt()
                adjustedHeight = (adjustedWidth / aspectRatio).toInt()
                // 再次检查最小高度
                if (adjustedHeight < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 168f, Resources.getSystem().displayMetrics).toInt()) {
                    adjustedHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 168f, Resources.getSystem().displayMetrics).toInt()
                }
            }
        }

        // && binds tighter than ||, so this reads as (0.56 < ratio < 1.8) or adjustedWidth ≥
        // 200dp. Inside, the fixed total of 467dp is split between width and height in the image's
        // ratio, and the split is kept only if it stays within that branch's limits.
        if (aspectRatio > 0.56f && aspectRatio < 1.8f || adjustedWidth >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, Resources.getSystem().displayMetrics).toInt()) {
            val sumOfWidthAndHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 467f, Resources.getSystem().displayMetrics).toInt()

            if (isPortrait) {
                // Example at density 3: 1000x1200 first becomes 667x801, since the ratio is 0.833.
                // 1401/1.833 gives a newHeight of 764 and a newWidth of 637; both pass the checks,
                // so the result is 637x764.
                val newHeight = (sumOfWidthAndHeight / (1 + aspectRatio)).toInt()
                val newWidth = sumOfWidthAndHeight - newHeight
                if (newWidth >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, Resources.getSystem().displayMetrics).toInt() &&
                    newHeight <= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 267f, Resources.getSystem().displayMetrics).toInt()) {
                    adjustedWidth = newWidth
                    adjustedHeight = newHeight
                }
            } else {
                // Example at density 3: 100x100 is raised to 504x504, then 1401/2 gives 700 and
                // 701, so the result is 701x700. For a 2000x500 image, newHeight = 280 < 504, so
                // 897x504 is kept.
                val newHeight = (sumOfWidthAndHeight / (1 + aspectRatio)).toInt()
                val newWidth = sumOfWidthAndHeight - newHeight
                if (newHeight >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 168f, Resources.getSystem().displayMetrics).toInt() &&
                    newWidth <= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 299f, Resources.getSystem().displayMetrics).toInt()) {
                    adjustedWidth = newWidth
                    adjustedHeight = newHeight
                }
            }
        }

        XHSLog.infoAppLog("rtest","calculateAdjustedDimensions: adjustedWidth = $adjustedWidth, adjustedHeight = $adjustedHeight")

        return Pair(adjustedWidth, adjustedHeight)
    }

    /**
     * The order matters. The clip is applied before the children so the image gets rounded
     * corners. The overlays are drawn after super so they sit on top of the image, and restore
     * removes the clip for whoever draws next.
     */
    override fun dispatchDraw(canvas: Canvas) {
        // 保存画布状态，用于后续的裁剪操作
        canvas.save()

        // 设置裁剪区域为整个View的边界
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())

        // 创建圆角矩形裁剪路径
        clipPath.reset()
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)

        // 应用裁剪路径到画布
        canvas.clipPath(clipPath)

        // 绘制子View（包括ImageView）
        super.dispatchDraw(canvas)

        // 在裁剪后的画布上绘制渐变蒙层
        drawFadeEdges(canvas)

        // 在裁剪后的画布上绘制圆角边框
        drawRoundBorder(canvas)

        // 恢复画布状态，移除裁剪
        canvas.restore()
    }

    /**
     * 绘制上下左右的渐变白色蒙层
     * @param canvas 用于绘制的画布
     */
    private fun drawFadeEdges(canvas: Canvas) {
        // No overlay is drawn until an image has loaded. Each strip's gradient runs from its outer
        // edge inward over fadeSize pixels. The four strips overlap at the corners, so those areas
        // are covered twice.
        if (imageView.drawable == null) return

        val width = this.width.toFloat()
        val height = this.height.toFloat()

        // 设置渐变颜色（从带透明度的白色开始，渐变到完全透明）
        val startColor = ColorUtils.setAlphaComponent(fadeColor, fadeAlpha)
        val endColor = Color.TRANSPARENT

        // 上边渐变蒙层
        fillPaint.shader = LinearGradient(
            0f, 0f, 0f, fadeSize,
            startColor, endColor, Shader.TileMode.CLAMP
        )
        canvas.drawRect(0f, 0f, width, fadeSize, fillPaint)

        // 下边渐变蒙层
        fillPaint.shader = LinearGradient(
            0f, height, 0f, height - fadeSize,
            startColor, endColor, Shader.TileMode.CLAMP
        )
        canvas.drawRect(0f, height - fadeSize, width, height, fillPaint)

        // 左边渐变蒙层
        fillPaint.shader = LinearGradient(
            0f, 0f, fadeSize, 0f,
            startColor, endColor, Shader.TileMode.CLAMP
        )
        canvas.drawRect(0f, 0f, fadeSize, height, fillPaint)

        // 右边渐变蒙层
        fillPaint.shader = LinearGradient(
            width, 0f, width - fadeSize, 0f,
            startColor, endColor, Shader.TileMode.CLAMP
        )
        canvas.drawRect(width - fadeSize, 0f, width, height, fillPaint)
    }

    /**
     * 绘制四周渐变的圆角边框
     * @param canvas 用于绘制的画布
     */
    private fun drawRoundBorder(canvas: Canvas) {
        // The same rounded-rect stroke is drawn four times, each with a gradient that is opaque
        // only within 2×borderWidth of one edge. Together they form a border that fades toward the
        // middle of each side. Example: a 14dp radius and a 10dp border give a 5dp inset and a 9dp
        // radius, so the stroke's outer edge, at 9+5, follows the 14dp clip corner.
        if (imageView.drawable == null) return

        val width = this.width.toFloat()
        val height = this.height.toFloat()

        // 计算边框的绘制区域，考虑边框宽度
        val halfBorderWidth = borderWidth / 2
        val borderRect = RectF(
            halfBorderWidth,
            halfBorderWidth,
            width - halfBorderWidth,
            height - halfBorderWidth
        )

        // 调整圆角半径以适应边框
        val adjustedRadius = cornerRadius - halfBorderWidth

        // 上边框渐变
        borderPaint.shader = LinearGradient(
            0f, 0f, 0f, borderWidth * 2,
            borderColor, Color.TRANSPARENT, Shader.TileMode.CLAMP
        )
        canvas.drawRoundRect(borderRect, adjustedRadius, adjustedRadius, borderPaint)

        // 左边框渐变
        borderPaint.shader = LinearGradient(
            0f, 0f, borderWidth * 2, 0f,
            borderColor, Color.TRANSPARENT, Shader.TileMode.CLAMP
        )
        canvas.drawRoundRect(borderRect, adjustedRadius, adjustedRadius, borderPaint)

        // 右边框渐变
        borderPaint.shader = LinearGradient(
            width, 0f, width - borderWidth * 2, 0f,
            borderColor, Color.TRANSPARENT, Shader.TileMode.CLAMP
        )
        canvas.drawRoundRect(borderRect, adjustedRadius, adjustedRadius, borderPaint)

        // 下边框渐变
        borderPaint.shader = LinearGradient(
            0f, height, 0f, height - borderWidth * 2,
            borderColor, Color.TRANSPARENT, Shader.TileMode.CLAMP
        )
        canvas.drawRoundRect(borderRect, adjustedRadius, adjustedRadius, borderPaint)
    }

    /**
     * 绑定图片消息
     * @param imageMessage 图片消息数据
     */
    fun bindImageMessage(imageMessage: ChatImageMessage) {
        // Cancelling first stops an older, slower load from applying its result after this one.
        // Because withContext checks for cancellation when it returns, a superseded load drops its
        // result.
        loadJob?.cancel()
        pendingMessage = imageMessage
        loadJob = scope.launch {
            try {
                // submit().get() blocks the calling thread until Glide finishes, which is why it
                // runs on the IO dispatcher. The transformation is built from the message, and the
                // size is then taken from the transformed drawable.
                val drawable = withContext(Dispatchers.IO) {
                    Glide.with(context)
                        .load(imageMessage.url)
                        .transform(WatermarkTransformation(ImagePreviewActivity.describeWatermark(imageMessage))) // 添加水印转换
                        .submit()
                        .get()
                }

                drawable?.let {
                    // 获取原始图片尺寸并计算调整后的尺寸
                    val originalWidth = it.intrinsicWidth
                    val originalHeight = it.intrinsicHeight

                    val (adjustedWidth, adjustedHeight) = calculateAdjustedSize(originalWidth, originalHeight)

                    // 调整宽度和高度
                    withContext(Dispatchers.Main) {
                        // Changes the layout params the view already has, then calls requestLayout
                        // so the parent measures it again at the new size.
                        layoutParams.width = adjustedWidth
                        layoutParams.height = adjustedHeight
                        requestLayout()
                        imageView.setImageDrawable(drawable)
                        // 设置图片圆角
                        imageView.setRoundCorner(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics))
                        // Reached only on success. If the load fails or is cancelled,
                        // pendingMessage stays set for a retry in onAttachedToWindow.
                        pendingMessage = null
                    }

                }
            } catch (e: Exception) {
                // Any failure, including cancellation, is only printed, and the view keeps its
                // previous size and drawable.
                e.printStackTrace()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val message = pendingMessage
        // Rebinds only when a bind was left unfinished and no load is still running, so attaching
        // twice doesn't start a duplicate load.
        if (message != null && loadJob?.isActive != true) bindImageMessage(message)
    }

    override fun onDetachedFromWindow() {
        // Stops the load while the view is off screen. pendingMessage is kept, so the image can be
        // loaded again when the view is reattached.
        loadJob?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * 获取内部的 GlideImageView 实例
     */
    fun getImageView(): GlideImageView = imageView
}
