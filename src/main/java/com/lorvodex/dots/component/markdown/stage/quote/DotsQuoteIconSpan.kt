/*
 * Draws a quote marker inline in text, as a plain quote icon when there is no source data, or as a
 * rounded capsule holding a site icon or up to three overlapping avatars plus a short label.
 * getSize and draw both branch on hasAvatars, and the capsule path recomputes its width with
 * measureCapsuleWidth so the drawn background matches the reserved width. Avatar bitmaps come from
 * a shared LRU cache. On a miss, loadAvatarBitmap starts one asynchronous load per URL and returns
 * null for this frame, then invalidates the TextViews queued through hostView once the bitmap
 * arrives. The cache, pending URL set and pending view map live in the companion object, so every
 * span instance shares them under one lock.
 */
package com.lorvodex.dots.component.markdown.stage.quote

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
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import com.lorvodex.xhstheme.utils.TypefaceUtils
import java.lang.ref.WeakReference

/**
 * Quote icon/胶囊 Span。
 * 无数据：画微镜 icon；
 * 有数据：画胶囊（叠加 avatar + 文本）。
 */
class DotsQuoteIconSpan : ReplacementSpan() {

    /**
     * Null, or a source with no avatar URLs and no authority flag, makes the span draw the plain
     * icon; set it before layout, since getSize reads it to reserve width.
     */
    var sourceInfo: DotsQuoteSourceInfo? = null
    /**
     * Switches both the icon drawable and the capsule background color.
     */
    var selected: Boolean = false
    /**
     * Held weakly; only the view present when loadAvatarBitmap runs is queued for postInvalidate
     * when that bitmap arrives.
     */
    var hostView: WeakReference<TextView>? = null

    private val capsulePaint = Paint()
    private val textPaint = TextPaint()
    private val avatarPaint = Paint()
    private val borderPaint = Paint()

    /**
     * Each size is converted per instance from system display metrics and truncated to whole
     * pixels by dpToPx.
     */
    private val iconSize = dpToPx(18f)
    private val capsuleHeight = dpToPx(20f).toFloat() // 胶囊高度
    private val capsuleRadius = dpToPx(10f).toFloat() // pill 圆角 = height/2，保证左右弧半径一致、两端为半圆
    private val capsulePadding = dpToPx(4f).toFloat() // 胶囊左内边距
    private val avatarGap = dpToPx(6f).toFloat() // 计入胶囊宽度的额外留白
    private val textSize = dpToPx(11f).toFloat()
    private val trailingPadding = dpToPx(4f)
    private val avatarSize = dpToPx(16f)
    private val avatarOverlap = dpToPx(6f) // 重叠 6dp，作为步长 (avatarSize - avatarOverlap)
    private val avatarBorderWidth = dpToPx(1f) // 头像描边宽度
    private val authorityIconWidth = dpToPx(16f) // 权威来源托底 icon 区域宽度（与 site icon 尺寸一致）
    private val textMargin = dpToPx(2f).toFloat() // 头像/icon 到文字的紧贴间距

    override fun getSize(
        paint: Paint, text: CharSequence?, start: Int, end: Int,
        fmi: Paint.FontMetricsInt?
    ): Int {
        // The capsule adds trailingPadding outside its drawn background, so following text starts
        // 4dp after the pill.
        if (!hasAvatars()) return iconSize + dpToPx(6f) // + 6 right padding for plain icon
        return measureCapsuleWidth(paint) + trailingPadding
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        if (!hasAvatars()) {
            drawQuoteIcon(canvas, x, y, paint)
            return
        }
        drawCapsule(canvas, x, y, paint)
    }

    // ========== 普通微镜 icon 绘制（无数据）==========

    private fun drawQuoteIcon(canvas: Canvas, x: Float, y: Int, paint: Paint) {
        val drawable = getQuoteIconDrawable()
        canvas.save()

        val baseline = y
        // Midpoint between ascent and descent, e.g. baseline 100, ascent -20, descent 5 gives 100
        // - 20 + 12.5 = 92.5, and the icon top goes half an icon above that.
        val textCenter = baseline + paint.fontMetricsInt.ascent +
                (paint.fontMetricsInt.descent - paint.fontMetricsInt.ascent) / 2f
        canvas.translate(x, textCenter - iconSize / 2f)
        drawable.draw(canvas)
        canvas.restore()
    }

    private fun getQuoteIconDrawable(): Drawable {
        val drawable = if (selected) {
            SkinResourcesUtils.getSkinDrawable(R.drawable.dots_component_ic_quote_selected)
        } else {
            SkinResourcesUtils.getSkinDrawable(R.drawable.dots_component_ic_quote_unselected)
        }
        // Bounds start at the origin because drawQuoteIcon translates the canvas to the icon
        // position first.
        drawable.setBounds(0, 0, iconSize, iconSize)
        return drawable
    }

    // ========== 胶囊绘制（有数据）==========

    private fun hasAvatars(): Boolean {
        // True with any avatar URL or with the authority flag alone; an authority source with no
        // URLs still gets a capsule with the fallback site icon.
        return sourceInfo?.let { it.avatarUrls.isNotEmpty() || it.isAuthority } == true
    }

    private fun measureCapsuleWidth(paint: Paint): Int {
        val info = sourceInfo ?: return 0
        val iconWidth = if (info.isAuthority) {
            authorityIconWidth
        } else {
            // Only the first three avatars are counted, matching what drawCapsule draws.
            val avatarCount = info.avatarUrls.take(3).size
            calcAvatarsWidth(avatarCount)
        }
        val text = buildSourceText(info)
        // Copies the host paint, then overrides size and typeface the same way drawCapsule does,
        // so the measured label width matches the drawn one.
        textPaint.set(paint)
        textPaint.textSize = textSize
        textPaint.typeface = TypefaceUtils.getTypeface(XYUtilsCenter.getContext())
        val textWidth = if (text.isNotEmpty()) textPaint.measureText(text) else 0f
        val textMarginActual = if (text.isNotEmpty()) textMargin else 0f
        // Example for an authority source with a 30px label: 4dp + 6dp + 16dp + 2dp + 30px,
        // truncated to Int; since avatarGap is not used for positioning, the pill extends 6dp past
        // the end of the label.
        return (capsulePadding + avatarGap + iconWidth + textMarginActual + textWidth).toInt()
    }

    private fun calcAvatarsWidth(count: Int): Int {
        // Zero avatars still reserve one slot, the width of the default avatar.
        if (count <= 0) return avatarSize
        // Each extra avatar adds size minus overlap, so three avatars give 16 + 2 × 10 = 36dp.
        return avatarSize + (count - 1) * (avatarSize - avatarOverlap)
    }

    private fun buildSourceText(info: DotsQuoteSourceInfo): String {
        return if (info.isAuthority) {
            val siteName = info.authoritySiteName.ifEmpty { "权威来源" }
            // Cut length comes from the quote config module.
            ellipsize(siteName, DotsModuleCenter.quoteConfig().siteNameMaxLength())
        } else if (info.sourceCount > 0) {
            "+${info.sourceCount}"
        } else {
            ""
        }
    }

    /**
     * Keeps the first max characters and appends three dots, so max 4 turns "abcdefg" into
     * "abcd..."; the result can be three characters longer than max.
     */
    private fun ellipsize(text: String, max: Int): String =
        if (text.length > max) text.take(max) + "..." else text

    private fun drawCapsule(canvas: Canvas, x: Float, y: Int, paint: Paint) {
        val info = sourceInfo ?: return
        // Recomputed with the same paint so the background covers exactly the width getSize
        // reserved, minus trailingPadding.
        val totalWidth = measureCapsuleWidth(paint)
        val textTop = y + paint.fontMetricsInt.ascent
        val textBottom = y + paint.fontMetricsInt.descent
        // The capsule is centered on the midpoint of the surrounding text's ascent and descent,
        // not on the baseline.
        val centerY = textTop + (textBottom - textTop) / 2f
        val halfH = capsuleHeight / 2f

        // 胶囊背景
        capsulePaint.color = if (selected) SkinResourcesUtils.getSkinColor(R.color.dots_component_quote_capsule_bg_selected) else
        SkinResourcesUtils.getSkinColor(R.color.dots_component_quote_capsule_bg)
        capsulePaint.style = Paint.Style.FILL
        val rect = RectF(x, centerY - halfH, x + totalWidth, centerY + halfH)
        // Radius is half the 20dp height, so both ends are semicircles.
        canvas.drawRoundRect(rect, capsuleRadius, capsuleRadius, capsulePaint)

        // avatar 起始 + 文本起始
        val avatarStartX = x + capsulePadding
        // 权威来源：托底 icon；普通来源：头像
        if (info.isAuthority) {
            drawSiteIcon(canvas, avatarStartX, centerY, info.avatarUrls)
        } else {
            val displayUrls = info.avatarUrls.take(3)
            drawAvatars(canvas, avatarStartX, centerY, displayUrls)
        }

        // 文本：头像（或权威 icon）后
        val iconWidth = if (info.isAuthority) authorityIconWidth else
            calcAvatarsWidth(info.avatarUrls.take(3).size)
        // Same label as measured; an empty label leaves only the icon or avatars in the pill.
        val text = buildSourceText(info)
        if (text.isNotEmpty()) {
            val textX = avatarStartX + iconWidth + textMargin
            textPaint.set(paint)
            textPaint.textSize = textSize
            textPaint.color = SkinResourcesUtils.getSkinColor(R.color.dots_component_quote_capsule_text)
            textPaint.typeface = TypefaceUtils.getTypeface(XYUtilsCenter.getContext())
            // Shifts the baseline so the glyphs are vertically centered, e.g. ascent -10 and
            // descent 3 put the baseline 3.5px below centerY.
            val textCenterY = centerY - (textPaint.descent() + textPaint.ascent()) / 2f
            canvas.drawText(text, textX, textCenterY, textPaint)
        }
    }

    private fun drawDefaultAvatar(canvas: Canvas, x: Float, centerY: Float) {
        val drawable = SkinResourcesUtils.getSkinDrawable(R.drawable.dots_component_ic_quote_default_user)
        val avatarTop = (centerY - avatarSize / 2f).toInt()
        drawable.setBounds(x.toInt(), avatarTop, (x + avatarSize).toInt(), avatarTop + avatarSize)
        drawable.draw(canvas)
    }

    // ========== 站点 Icon（权威来源托底）==========

    // 兜底 icon URL
    private val DEFAULT_SITE_ICON_URL = "https://cdn.example/platform/default_site_icon"

    /**
     * 绘制权威来源托底 icon：
     *  - 优先用 avatarUrls.lastOrNull()；为空或空白时用 DEFAULT_SITE_ICON_URL。
     *  - 异步加载；未命中缓存时本次不绘制，加载完成后 postInvalidate 触发重绘。
     */
    private fun drawSiteIcon(canvas: Canvas, x: Float, centerY: Float, avatarUrls: List<String>) {
        // Authority sources use the last URL, while ordinary sources use the first three.
        val url = avatarUrls.lastOrNull()?.takeIf { it.isNotBlank() } ?: DEFAULT_SITE_ICON_URL
        // On a cache miss nothing is drawn in the icon area this frame until the load completes
        // and the view redraws.
        val bitmap = loadAvatarBitmap(url) ?: return
        val iconTop = centerY - authorityIconWidth / 2f
        drawCircleBitmap(canvas, bitmap, x, iconTop, authorityIconWidth)
    }

    private fun drawAvatars(canvas: Canvas, startX: Float, centerY: Float, avatarUrls: List<String>) {
        if (avatarUrls.isEmpty()) {
            drawDefaultAvatar(canvas, startX, centerY)
            return
        }

        val borderSize = avatarSize
        val borderColor = SkinResourcesUtils.getSkinColor(R.color.dots_component_quote_avatar_border)

        for (i in avatarUrls.indices) {
            // Each avatar shifts right by avatarSize - avatarOverlap, 10dp, so later avatars are
            // drawn over the earlier ones.
            val avatarX = startX + i * (avatarSize - avatarOverlap)
            val avatarTop = centerY - avatarSize / 2f

            // 画描边底圆
            borderPaint.color = borderColor
            borderPaint.style = Paint.Style.FILL
            // A full-size filled circle drawn first leaves a ring of avatarBorderWidth around the
            // inset bitmap.
            canvas.drawCircle(
                avatarX + borderSize / 2f,
                centerY,
                borderSize / 2f,
                borderPaint
            )

            // 加载并画头像（裁剪为圆形）
            val bitmap = loadAvatarBitmap(avatarUrls[i])
            if (bitmap != null) {
                drawCircleBitmap(canvas, bitmap, avatarX + avatarBorderWidth, avatarTop + avatarBorderWidth, avatarSize - avatarBorderWidth * 2)
            } else {
                // The placeholder covers the full avatar size, on top of the border circle.
                drawDefaultAvatar(canvas, avatarX, centerY)
            }
        }
    }

    private fun drawCircleBitmap(canvas: Canvas, bitmap: Bitmap, left: Float, top: Float, size: Int) {
        canvas.save()
        val radius = size / 2f
        val path = Path()
        path.addCircle(left + radius, top + radius, radius, Path.Direction.CW)
        // Clipping to a circle crops the bitmap, scaled into the square, to a round shape; save
        // and restore keep the clip from affecting later drawing.
        canvas.clipPath(path)
        canvas.drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height), RectF(left, top, left + size, top + size), avatarPaint)
        canvas.restore()
    }

    private fun loadAvatarBitmap(url: String): Bitmap? {
        // An empty URL is never cached or requested.
        if (url.isEmpty()) return null

        // 1. 查缓存
        avatarCache.get(url)?.let { return it }

        // 2. 去重：同一 URL 只发起一次异步请求，记录需要重绘的 view
        val view = hostView?.get()
        var isNewRequest = false
        // Queuing the view and claiming the URL happen under one lock, so two concurrent misses
        // cannot both start a load.
        synchronized(lock) {
            val alreadyPending = pendingUrls.contains(url)
            if (view != null) {
                val views = pendingViews.getOrPut(url) { LinkedHashSet() }
                // Compared by identity so the same view is not queued twice.
                if (!views.any { it.get() === view }) {
                    views.add(WeakReference(view))
                }
            }
            if (!alreadyPending) {
                pendingUrls.add(url)
            }
            isNewRequest = !alreadyPending
        }

        // A load for this URL is already in flight; this view is queued and is invalidated along
        // with the others.
        if (!isNewRequest) return null

        // 3. 发起异步加载
        val module = DotsModuleCenter.renderModule
        module.loadBitmap(url, avatarSize, avatarSize, { bitmap ->
            avatarCache.put(url, bitmap)
            // 触发所有关联 view 重绘
            val views = synchronized(lock) {
                // The view set is removed inside the lock and invalidated outside it.
                pendingUrls.remove(url)
                pendingViews.remove(url)
            }
            views?.forEach { weakRef ->
                weakRef.get()?.postInvalidate()
            }
        }, {
            // 失败时清理待加载状态
            synchronized(lock) {
                // On failure nothing is cached and queued views are not invalidated; the next draw
                // finds no pending entry and starts the load again.
                pendingUrls.remove(url)
                pendingViews.remove(url)
            }
        })

        return null // 首次返回 null，异步完成后自动 postInvalidate 重绘
    }

    companion object {
        /**
         * Bounded by bitmap bytes rather than entry count, since sizeOf returns byteCount; least
         * recently used bitmaps are evicted past 4MB.
         */
        private val avatarCache = object : LruCache<String, Bitmap>(4 * 1024 * 1024) { // 4MB
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
        }
        /**
         * Guarded by lock together with pendingViews, both keyed by URL.
         */
        private val pendingUrls = HashSet<String>()
        private val pendingViews = HashMap<String, MutableSet<WeakReference<TextView>>>()
        private val lock = Any()

        /**
         * Uses system display metrics rather than a view's context, and truncates toward zero.
         */
        private fun dpToPx(value: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().displayMetrics).toInt()
    }
}
