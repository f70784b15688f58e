/*
 * A Glide bitmap transformation that draws one line of shadowed text onto a same-sized copy of the
 * image. transform copies the source into a pooled ARGB_8888 bitmap and measures the text.
 * calculatePosition then turns the chosen position and margin into a drawing point, and transform
 * draws the text there. updateDiskCacheKey, equals and hashCode all use the same six constructor
 * values, so Glide caches differently configured watermarks separately.
 */
package com.qualenex.common.utils.image

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import androidx.annotation.ColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

// 1. 定义自定义 Transformation 类
class WatermarkTransformation(
    // 水印文字（如："@用户的相册"）
    private val watermarkText: String,

    // 水印位置（默认右下角）
    private val position: WatermarkPosition = WatermarkPosition.BOTTOM_RIGHT,

    // 文字大小（默认9dp）
    private val textSize: Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 9f, Resources.getSystem().displayMetrics
    ),

    // 文字颜色（默认白色，80%透明度）
    @ColorInt private val textColor: Int = Color.parseColor("#CCFFFFFF"),

    // 阴影颜色（防止文字看不清）
    @ColorInt private val shadowColor: Int = Color.parseColor("#66000000"),

    // 边距（距离图片边缘）
    private val margin: Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics
    )
) : BitmapTransformation() {

    enum class WatermarkPosition {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, CENTER
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // 获取原图尺寸
        val width = toTransform.width
        // The result keeps the source's size; outWidth and outHeight are ignored.
        val height = toTransform.height

        // 创建可修改的新Bitmap
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)

        // 初始化画布
        val canvas = Canvas(result)
        // The source is drawn first so the text lands on top of it.
        canvas.drawBitmap(toTransform, 0f, 0f, null)

        // 配置文字画笔
        val paint = Paint().apply {
            color = textColor
            this.textSize = this@WatermarkTransformation.textSize
            isAntiAlias = true
            // Shadow blur radius is 5px, offset 2px right and 2px down.
            setShadowLayer(5f, 2f, 2f, shadowColor)
            typeface = Typeface.DEFAULT
        }

        // 计算文字尺寸
        val textBounds = Rect()
        // The measured text size feeds calculatePosition, which needs it for right, top and centre
        // placement.
        paint.getTextBounds(watermarkText, 0, watermarkText.length, textBounds)

        // 根据位置计算坐标
        val (x, y) = calculatePosition(width, height, textBounds.width(), textBounds.height())

        // 绘制水印文字
        canvas.drawText(watermarkText, x, y, paint)

        return result
    }

    // 3. 计算水印位置
    private fun calculatePosition(
        containerWidth: Int,
        containerHeight: Int,
        textWidth: Int,
        textHeight: Int
    ): Pair<Float, Float> {
        return when (position) {
            WatermarkPosition.TOP_LEFT -> {
                // Canvas.drawText takes y as the text baseline, so top positions add textHeight;
                // with margin 36px and textHeight 27px the baseline sits at y = 63.
                margin to margin + textHeight
            }
            WatermarkPosition.TOP_RIGHT -> {
                // Right-aligned x subtracts the text width, e.g. 1080 - 200 - 36 = 844.
                containerWidth - textWidth - margin to margin + textHeight
            }
            WatermarkPosition.BOTTOM_LEFT -> {
                // Bottom positions put the baseline margin pixels above the bottom edge, with no
                // textHeight added.
                margin to containerHeight - margin
            }
            WatermarkPosition.BOTTOM_RIGHT -> {
                containerWidth - textWidth - margin to containerHeight - margin
            }
            // With a 1080x1920 image and 200x27 text, x = 440 and the baseline y = 973.5, so the
            // text is centred on the middle of the image.
            WatermarkPosition.CENTER -> {
                (containerWidth - textWidth) / 2f to (containerHeight + textHeight) / 2f
            }
        }
    }

    // 4. 缓存Key生成（必须重写）
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Any change to one of these six values yields a different disk-cache key.
        messageDigest.update(
            "watermark_${watermarkText}_${position}_${textSize}_${textColor}_${shadowColor}_${margin}".toByteArray()
        )
    }

    // 5. 重写equals/hashCode
    override fun equals(other: Any?): Boolean{
        // Compares the same fields as hashCode and the cache key; keep all three in step when
        // adding a setting.
        return other is WatermarkTransformation &&
                other.watermarkText == watermarkText &&
                other.position == position &&
                other.textSize == textSize &&
                other.textColor == textColor &&
                other.shadowColor == shadowColor &&
                other.margin == margin
    }

    override fun hashCode(): Int {
        var result = watermarkText.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + textSize.hashCode()
        // Colour ints are added directly as their own hash.
        result = 31 * result + textColor
        result = 31 * result + shadowColor
        result = 31 * result + margin.hashCode()
        return result
    }
}
