/*
 * Draws an inline quote marker inside text as a replacement span. Without source content it shows
 * a selected or unselected icon. With content it shows a rounded capsule holding up to three
 * overlapping circular avatars, or a single avatar for an authority source, followed by a count or
 * site-name label. getSize and draw both branch on hasContent and share measureCapsuleWidth, so
 * the reserved width matches the painted capsule. Avatar bitmaps come from a shared LRU cache; on
 * a miss the span starts a Fresco load, records the TextView set by setTextView as waiting, and
 * draws a fallback or nothing until the success callback invalidates that view.
 */
package com.lorvodex.dots.markdown.stage.quote

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.style.ReplacementSpan
import android.util.TypedValue
import android.widget.TextView
import androidx.collection.LruCache
import com.lorvodex.android.redutils.fresco.FrescoUtil
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.rebeka.dots.R
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import com.lorvodex.xhstheme.utils.TypefaceUtils
import java.lang.ref.WeakReference

// ---------------------------------------------------------------------------
//  Span
// ---------------------------------------------------------------------------

/**
 * 角标 Span — 头像胶囊样式。
 *
 * 绘制效果：
 *   有来源时：  [圆形头像x3][信源胶囊背景色][数量/权威文字]
 *   无来源时：  纯图标
 *
 * 布局（有来源时）：
 *   ┌──────────────────────────────┐
 *   │ 4dp │ (头像x3) │ 2dp │ 文字  │ 6dp │
 *   └──────────────────────────────┘
 */
class DotsQuoteIconSpan(
    val index: Int,
    val text: String,
    val sourceInfo: DotsQuoteSourceInfo?
) : ReplacementSpan() {

    companion object {
        /**
         * Each dimension here is converted from dp with the system display metrics and truncated
         * to whole pixels; at density 2.75, 10dp is 27.5 and becomes 27.
         */
        private val iconSize: Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics).toInt()

        // 胶囊参数
        private val capsuleHeight: Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics).toInt().toFloat()
        /**
         * At density 2.625 the 20dp height becomes 52 and this radius becomes 26, exactly half, so
         * the capsule ends are semicircles.
         */
        private val cornerRadius: Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt().toFloat()
        private val paddingStart: Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).toInt().toFloat()
        private val paddingEnd: Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).toInt().toFloat()
        private val textSize: Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11f, Resources.getSystem().displayMetrics).toInt().toFloat()
        /**
         * Added only in getSize, after the capsule background, so it becomes empty space before
         * the following text.
         */
        private val spacing: Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).toInt()

        private val avatarSize: Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt()
        /**
         * Each later avatar starts avatarSize minus this value after the previous one, so 16dp
         * avatars step 10dp apart.
         */
        private val avatarOverlap: Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).toInt()
        private val avatarBorderWidth: Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics).toInt()
        private val singleAvatarSize: Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt()  // 权威使用单头像
        private val textGap: Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics).toInt().toFloat()


        /**
         * Sized by Bitmap.byteCount against a 4 MiB budget, not by entry count, and shared by
         * every span instance; a 48×48 bitmap at 4 bytes per pixel counts 9,216 bytes.
         */
        private val AVATAR_CACHE = object : LruCache<String, Bitmap>(4 * 1024 * 1024) {
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
        }

        /**
         * URLs with a load in flight, guarded by lock; entries are removed on success and on
         * failure, so a failed URL is requested again on a later draw.
         */
        private val loadingUrls = HashSet<String>()

        /**
         * For each loading URL, the views to redraw once it finishes; weak references keep the
         * shared map from holding views alive.
         */
        private val pendingViews = HashMap<String, MutableSet<WeakReference<TextView>>>()

        private val lock = Any()
    }

    /**
     * Stays null until setTextView; loads still start without it, but no view is then registered
     * for a redraw.
     */
    private var textView: WeakReference<TextView>? = null
    /**
     * False when sourceInfo is null.
     */
    val isSingleSource: Boolean get() = sourceInfo?.isAuthority() == true
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * textPaint is reset from the caller's paint on every measure and draw before its own size,
     * typeface and color are applied.
     */
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val avatarPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Picks the icon drawable and the capsule background color; setting it triggers no redraw
     * here.
     */
    var selected: Boolean = false

    fun setTextView(textView: TextView) {
        this.textView = WeakReference(textView)
    }

    /**
     * fm is never written, so the span leaves line metrics unchanged even though the capsule is
     * 20dp tall.
     */
    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {

        if (!hasContent()) {
            // The icon is drawn at x, so these extra 6dp sit to its right as a gap.
            return iconSize + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                6f,
                Resources.getSystem().displayMetrics
            ).toInt()
        }

        val capsuleWidth = measureCapsuleWidth(paint)

        return capsuleWidth + spacing
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?,
        start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        if (!hasContent()) {
            drawIcon(canvas, x, y, paint)
            return
        }
        drawCapsule(canvas, x, y, paint)
    }

    // ── 胶囊绘制 ──

    private fun drawCapsule(canvas: Canvas, x: Float, y: Int, paint: Paint) {
        val si = sourceInfo ?: return
        val capsuleWidth = measureCapsuleWidth(paint)
        // Midpoint between ascent and descent around baseline y centers the capsule on the glyphs;
        // with y=100, ascent -30 and descent 8 it gives 89.
        val centerY = (y + paint.fontMetricsInt.ascent +
                y + paint.fontMetricsInt.descent) / 2f

        val left = x
        val top = centerY - capsuleHeight / 2f
        val right = x + capsuleWidth
        val bottom = centerY + capsuleHeight / 2f

        // 胶囊背景
        val ctx = XYUtilsCenter.getApp()
        val bgColor = if (selected) {
            DotsThemeUtils.getColorForTheme(
                ctx,
                R.color.dots_quote_capsule_bg_selected,
                R.color.dots_quote_capsule_bg_selected_night
            )
        } else {
            DotsThemeUtils.getColorForTheme(
                ctx,
                R.color.dots_quote_capsule_bg,
                R.color.dots_quote_capsule_bg_night
            )
        }
        bgPaint.color = bgColor
        bgPaint.style = Paint.Style.FILL
        canvas.drawRoundRect(RectF(left, top, right, bottom), cornerRadius, cornerRadius, bgPaint)

        // 头像
        val avatarStartX = left + paddingStart
        if (si.isAuthority()) {
            drawSingleAvatar(canvas, avatarStartX, centerY, si.avatarUrls);
        } else {
            // The same three-URL cap is used in measureCapsuleWidth, so the avatars fit the
            // measured width.
            drawAvatars(canvas, avatarStartX, centerY, si.avatarUrls.take(3));
        }

        // 文字
        val label = buildLabel(si)

        // Must match the avatar width used in measureCapsuleWidth, or the label would be drawn
        // past the capsule edge.
        val avatarWidth = if (si.isAuthority()) singleAvatarSize else avatarsWidth(si.avatarUrls.take(3).size);
        if (label.isNotEmpty()) {

            val textStartX = avatarStartX + avatarWidth + textGap

            textPaint.set(paint)
            textPaint.textSize = textSize
            textPaint.color = DotsThemeUtils.getColorForTheme(
                ctx,
                R.color.dots_quote_capsule_text,
                R.color.dots_quote_capsule_text_night
            )

            textPaint.typeface = TypefaceUtils.getTypeface(XYUtilsCenter.getApp())
            // Because ascent is negative, this baseline puts the text's vertical center on
            // centerY.
            val textY = centerY - (textPaint.ascent() + textPaint.descent()) / 2f
            canvas.drawText(label, textStartX, textY, textPaint)
        }
    }

    private fun drawAvatars(canvas: Canvas, startX: Float, centerY: Float, urls: List<String>) {
        if (urls.isEmpty()) {
            drawDefaultAvatar(canvas, startX, centerY)
            return
        }

        val ctx = XYUtilsCenter.getApp()
        val borderColor = DotsThemeUtils.getColorForTheme(
            ctx,
            R.color.dots_quote_avatar_border,
            R.color.dots_quote_avatar_border_night
        )

        for (i in urls.indices) {
            // With avatarSize 44px and overlap 16px, the third avatar (i=2) starts 56px after
            // startX; later avatars paint over earlier ones.
            val cx = startX + i * (avatarSize - avatarOverlap)
            val left = cx
            val top = centerY - avatarSize / 2f
            val avatarCenterX = left + avatarSize / 2f
            val avatarCenterY = centerY

            // 白边底板
            borderPaint.color = borderColor
            borderPaint.style = Paint.Style.FILL
            // The backing circle is full size while the bitmap is inset by avatarBorderWidth,
            // leaving a ring of border color.
            canvas.drawCircle(avatarCenterX, avatarCenterY, avatarSize / 2f, borderPaint)

            // 头像
            val bmp = getAvatarBitmap(urls[i])
            if (bmp != null) {
                drawCircleBitmap(
                    canvas, bmp,
                    left + avatarBorderWidth, top + avatarBorderWidth,
                    avatarSize - avatarBorderWidth * 2
                )
            } else {
                // The default drawable fills the whole avatarSize square, covering the border
                // circle.
                drawDefaultAvatar(canvas, left, centerY)
            }
        }
    }

    private fun drawSingleAvatar(canvas: Canvas, startX: Float, centerY: Float, urls: List<String>) {
        if (urls.isEmpty()) return
        // An authority source gets no fallback, so its avatar slot stays empty but reserved until
        // the bitmap is cached.
        val bmp = getAvatarBitmap(urls[0]) ?: return
        val left = startX
        val top = centerY - singleAvatarSize / 2f
        drawCircleBitmap(canvas, bmp, left, top, singleAvatarSize)
    }

    private fun drawDefaultAvatar(canvas: Canvas, x: Float, centerY: Float) {
        val drawable = SkinResourcesUtils.getSkinDrawable(R.drawable.dots_ic_quote_default_user)
        val top = (centerY - avatarSize / 2f).toInt()
        drawable.setBounds(x.toInt(), top, (x + avatarSize).toInt(), top + avatarSize)
        drawable.draw(canvas)
    }

    private fun drawCircleBitmap(canvas: Canvas, bmp: Bitmap, left: Float, top: Float, size: Int) {
        // save and restore confine the circular clip to this one bitmap.
        canvas.save()
        val cx = left + size / 2f
        val cy = top + size / 2f
        val r = size / 2f
        val path = Path()
        path.addCircle(cx, cy, r, Path.Direction.CW)
        canvas.clipPath(path)
        // The whole bitmap is scaled into the size square, so a non-square bitmap is stretched.
        canvas.drawBitmap(
            bmp,
            Rect(0, 0, bmp.width, bmp.height),
            RectF(left, top, left + size, top + size),
            avatarPaint
        )
        canvas.restore()
    }

    /**
     * Returns the cached bitmap, or null while loading or for an empty URL; callers treat null as
     * "draw the fallback".
     */
    private fun getAvatarBitmap(url: String): Bitmap? {
        if (url.isEmpty()) return null
        val cached = AVATAR_CACHE[url]
        if (cached != null) return cached

        val tv = textView?.get()

        // Guard against repeated invalidate loops for the same URL:
        synchronized(lock) {
            val alreadyLoading = loadingUrls.contains(url)

            if (tv != null) {
                val set = pendingViews.getOrPut(url) { mutableSetOf() }
                // Compared by identity so repeated draws of the same view add it only once.
                val already = set.any { it.get() === tv }
                if (!already) {
                    set.add(WeakReference(tv))
                }
            }

            // The view is registered before this check, so a view drawn during another view's load
            // is still redrawn when it finishes.
            if (alreadyLoading) return null
            loadingUrls.add(url)
        }
        FrescoUtil.loadBitmap(url, avatarSize, avatarSize, object : FrescoUtil.Callback<Bitmap> {
            override fun onSuccess(result: Bitmap) {
                // Cached before the URL leaves loadingUrls, so the redraw that follows finds the
                // bitmap.
                AVATAR_CACHE.put(url, result)
                val toInvalidate = synchronized(lock) {
                    loadingUrls.remove(url)
                    pendingViews.remove(url)
                }
                // postInvalidate can be called off the main thread; views already collected are
                // skipped.
                toInvalidate?.forEach { ref ->
                    ref.get()?.postInvalidate()
                }
            }

            // Waiting views are dropped without a redraw, and their next draw starts the load
            // again.
            override fun onFail(throwable: Throwable) {
                synchronized(lock) {
                    loadingUrls.remove(url)
                    pendingViews.remove(url)
                }
            }
        })
        return null
    }

    private fun buildLabel(si: DotsQuoteSourceInfo): String {

        return if (si.isAuthority()) {
            si.authoritySiteName.ifEmpty { "权威来源" }
        } else {
            // A zero or negative count gives an empty label, which also removes textGap from the
            // width.
            if (si.sourceCount > 0) "+${si.sourceCount}" else ""
        }
    }

    private fun drawIcon(canvas: Canvas, x: Float, y: Int, paint: Paint) {
        val drawable = getIconDrawable()
        canvas.save()
        // 按 18dp 的图标高度在文本行内垂直居中
        val iconHeightPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics
        ).toInt()
        val centerY = (y + paint.fontMetricsInt.ascent + y + paint.fontMetricsInt.descent) / 2f
        // The drawable's bounds start at 0,0, so this translation alone positions it; iconHeightPx
        // equals iconSize.
        canvas.translate(x, centerY - iconHeightPx / 2f)
        drawable.draw(canvas)
        canvas.restore()
    }

    private fun measureCapsuleWidth(paint: Paint): Int {
        val si = sourceInfo ?: return 0

        val avatarWidth = if (si.isAuthority()) {
            singleAvatarSize
        } else {
            avatarsWidth(si.avatarUrls.take(3).size)
        }

        val label = buildLabel(si)

        textPaint.set(paint)
        textPaint.textSize = textSize
        textPaint.typeface = TypefaceUtils.getTypeface(XYUtilsCenter.getApp())

        val labelWidth = if (label.isNotEmpty())
            textPaint.measureText(label)
        else
            0f

        val gap = if (label.isNotEmpty())
            textGap
        else
            0f

        // Summed as floats then truncated; 4+6+40+2+18.7 px gives 70.
        return (paddingStart + paddingEnd + avatarWidth + gap + labelWidth).toInt()
    }

    private fun avatarsWidth(count: Int): Int {
        // Zero URLs still reserve one avatar's width.
        if (count <= 0) return avatarSize
        return avatarSize + (count - 1) * (avatarSize - avatarOverlap)
    }

    private fun hasContent(): Boolean {
        // A null source, or a non-authority source without avatar URLs, falls back to the plain
        // icon.
        return sourceInfo != null && (sourceInfo.avatarUrls.isNotEmpty() || sourceInfo.isAuthority())
    }

    private fun getIconDrawable(): Drawable {
        val drawable = if (selected) {
            SkinResourcesUtils.getSkinDrawable(R.drawable.dots_ic_quote_selected);
        } else {
            SkinResourcesUtils.getSkinDrawable(R.drawable.dots_ic_quote_unselected);
        }
        // Bounds are set on each drawable returned, and drawIcon places it by translating the
        // canvas.
        drawable.setBounds(0, 0, iconSize, iconSize)
        return drawable
    }
}
