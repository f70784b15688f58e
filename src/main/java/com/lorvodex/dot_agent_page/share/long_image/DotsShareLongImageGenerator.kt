/*
 * Renders chat messages into share bitmaps by inflating an offscreen layout, attaching it behind
 * the activity content, waiting for it to lay out and draw, and drawing its container into a
 * bitmap. The three generate methods share that capture step and differ only in post-processing:
 * the H5 path scales the result, the share path compresses it, and the footer path also renders
 * header and footer views and stacks them around the content before compressing.
 * splitShareImageForPublishNote works from a saved long image instead: it cuts it into card-ratio
 * pages and saves each composed card as a PNG. Attached roots are kept in two fields so
 * clearOffscreenViews can still remove a root that a generation left attached.
 */
package com.lorvodex.dot_agent_page.share.long_image

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.createBitmap
import androidx.core.graphics.scale
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.utils.ThemeManager
import com.lorvodex.base.terpsi.DIScope
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.agent.content.message.ai.DotsAIMessageItemBinder
import com.lorvodex.dot_agent_page.agent.content.message.input.DotsInputMessageItemBinder
import com.lorvodex.dot_agent_page.share.DotsShareFileUtils
import com.lorvodex.dot_agent_page.share.DotsSharePerformanceTrace
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.component.DotsComponent
import com.lorvodex.dots.component.bubble.DotsMessageSpacingDecoration
import com.lorvodex.dots.component.message.DotsMessageRenderOptions
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.entities.dots.share.DotsPageShareInfo
import com.lorvodex.entities.dots.share.DotsShareCompleteInfo
import com.lorvodex.entities.dots.share.DotsShareNoteInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.min

/**
 * 分享长图生成器：将消息离屏渲染为长图，支持拼接页眉页脚，
 * 以及把长图切分为笔记卡片图。
 */
class DotsShareLongImageGenerator(
    private val activity: Activity,
    private val hostDiScope: DIScope,
    private val trace: DotsSharePerformanceTrace? = null
) {

    /**
     * maxImageHeight is read once when the companion object initializes, so later changes to the
     * dynamic config are not seen by this class.
     */
    companion object {
        private const val TAG = "DotsShareLongImage"

        /** 动态配置中的最大内容高度（像素）。超过此高度的内容会被裁剪。 */
        private val maxImageHeight: Int = RebekaDotsConfigCenter.getShareMaxContentHeight()
    }

    /** H5 分享的离屏视图，需要在生成完成后显式 detach。 */
    private var h5OffscreenView: View? = null

    /**
     * 表示按指定高度切分后的一页内容范围。
     */
    data class PageSlice(
        val startY: Int,
        val endY: Int
    )

    /**
     * 按页高把总高度切分为若干页，最多 17 页。
     */
    private fun splitPages(totalHeight: Int, pageHeight: Int): List<PageSlice> {
        /**
         * Content no taller than one page yields a single slice, so callers always get at least
         * one slice; a totalHeight of 0 gives PageSlice(0, 0).
         */
        if (totalHeight <= pageHeight) return listOf(PageSlice(0, totalHeight))
        val pages = mutableListOf<PageSlice>()
        var startY = 0
        /**
         * The loop stops after 17 slices, so content below 17 × pageHeight is not covered.
         * Example: total 5000 and page 1374 give 0–1374, 1374–2748, 2748–4122 and 4122–5000.
         */
        while (startY < totalHeight && pages.size < 17) {
            // The last slice is clamped to totalHeight, so it may be shorter than pageHeight.
            val endY = min(startY + pageHeight, totalHeight)
            pages.add(PageSlice(startY, endY))
            startY = endY
        }
        return pages
    }

    /**
     * 异步生成适用于 H5 分享的长图 Bitmap，并自动清理离屏资源。
     */
    suspend fun generateShareImageForH5(messages: List<DotsMessage>): Bitmap? {
        log.d(TAG, "generateShareImageForH5, messages=${messages.size}")
        // trace is optional, so every timing call is null-safe and is skipped when no trace was
        // supplied.
        val offscreenStart = trace?.start("offscreen_attach")
        val root = createAndAttachOffscreenView(messages)
        // The root is stored before the suspending wait so that clearOffscreenViews can detach it
        // if this coroutine never reaches the detach step below.
        h5OffscreenView = root
        trace?.finish("offscreen_attach_end", offscreenStart)

        val waitStart = trace?.start("render_wait")
        val waited = DotsShareRenderWaiter.awaitReady(root)
        // The readiness result only goes into the trace; on timeout the method still captures
        // whatever the view has drawn so far.
        trace?.finish("render_wait_end", waitStart, outcome = if (waited) "ok" else "timeout", details = "mode=layout_draw_stable")
        // View drawing and removal happen on the main thread, so capture, detach and
        // post-processing all run inside this Main block.
        return withContext(Dispatchers.Main) {
            val bitmapStart = trace?.start("bitmap_render")
            val container = root.findViewById<View>(R.id.dots_share_large_image_container)
            // toBitmap throws when the container has no size; the exception reaches the caller and
            // the root stays attached until clearOffscreenViews runs.
            val rawBitmap = container.toBitmap()
            trace?.finish("bitmap_render_end", bitmapStart, details = "bitmapSize=${rawBitmap.width}x${rawBitmap.height}")
            // Detaching right after capture is possible because the bitmap already holds the drawn
            // pixels.
            detachView(root)
            h5OffscreenView = null
            val postStart = trace?.start("bitmap_post_process")
            // truncateToMaxHeight recycles rawBitmap when it crops, so only the returned bitmap
            // may be used from here on.
            val bitmap = rawBitmap.truncateToMaxHeight()
            log.d(TAG, "generateShareImageForH5 finish, bitmap=${bitmap.width}x${bitmap.height}")
            // The value 16300 is passed to scaleToLimit, and its result is what the caller
            // receives.
            val scaled = DotsShareLongImageUtils.scaleToLimit(bitmap, 16300L)
            trace?.finish("bitmap_post_process_end", postStart, details = "bitmapSize=${scaled.width}x${scaled.height}")
            scaled
        }
    }

    /** 分享及带页脚长图用的离屏视图，生成后也需要 detach。 */
    private var shareOffscreenView: View? = null

    /**
     * 生成用于分享的长图 Bitmap，并自动清理临时离屏视图。
     */
    suspend fun generateShareImageForShare(messages: List<DotsMessage>): Bitmap? {
        log.d(TAG, "generateShareImageForShare, messages=${messages.size}")
        val root = createAndAttachOffscreenView(messages)
        shareOffscreenView = root
        // The readiness result is ignored here; capture proceeds after a timeout as well.
        DotsShareRenderWaiter.awaitReady(root)
        return withContext(Dispatchers.Main) {
            val container = root.findViewById<View>(R.id.dots_share_large_image_container)
            val rawBitmap = container.toBitmap()
            detachView(root)
            shareOffscreenView = null
            val truncated = rawBitmap.truncateToMaxHeight()
            // Compression runs on Dispatchers.Default, keeping this CPU work off the main thread
            // while the Main block waits for its result.
            val bitmap = withContext(Dispatchers.Default) {
                DotsShareLongImageUtils.compressBitmap(truncated, 94371840L)
            }
            log.d(TAG, "generateShareImageForShare finish, bitmap=${bitmap.width}x${bitmap.height}")
            bitmap
        }
    }

    /**
     * 生成带结构化页眉页脚（包含二维码）的长图 Bitmap，
     * 页眉页脚与内容图垂直拼接。
     */
    suspend fun generateShareImageWithFooter(
        messages: List<DotsMessage>,
        qrBitmap: Bitmap,
        sloganText: String?
    ): Bitmap? {
        log.d(TAG, "generateShareImageWithFooter, messages=${messages.size}, qr=${qrBitmap.width}x${qrBitmap.height}")
        val root = createAndAttachOffscreenView(messages)
        shareOffscreenView = root
        // The QR image and slogan are set before waiting, so the layout and draw that awaitReady
        // observes already include them; a null or empty slogan keeps the layout's own text.
        withContext(Dispatchers.Main) {
            root.findViewById<ImageView>(R.id.iv_dots_share_footer_qr_code)
                ?.setImageBitmap(qrBitmap)
            if (!sloganText.isNullOrEmpty()) {
                root.findViewById<TextView>(R.id.tv_dots_share_footer_slogan)
                    ?.text = sloganText
            }
        }
        DotsShareRenderWaiter.awaitReady(root)
        return withContext(Dispatchers.Main) {
            val container = root.findViewById<View>(R.id.dots_share_large_image_container)
            // Header and footer are looked up by id; if either is missing, renderViewBitmap
            // returns null and the concatenation below skips that part.
            val headerView = root.findViewById<View>(R.id.dots_share_long_image_header)
            val footerView = root.findViewById<View>(R.id.dots_share_long_image_footer)

            val rawBitmap = container.toBitmap()
            val truncated = rawBitmap.truncateToMaxHeight()
            // Header and footer are measured at the truncated content's width, so all three parts
            // share one width before they are stacked.
            val headerBitmap = headerView.renderViewBitmap(truncated.width, "header")
            val footerBitmap = footerView.renderViewBitmap(truncated.width, "footer")

            // Detach happens only after header and footer are drawn, because both are views inside
            // root.
            detachView(root)
            shareOffscreenView = null

            // Concat header + content + footer vertically
            val bitmapWithHeader = headerBitmap.concatBitmaps(truncated) ?: truncated
            val finalBitmap = bitmapWithHeader.concatBitmaps(footerBitmap) ?: bitmapWithHeader

            val bitmap = withContext(Dispatchers.Default) {
                DotsShareLongImageUtils.compressBitmap(finalBitmap, 94371840L)
            }

            log.d(TAG, "generateShareImageWithFooter finish, bitmap=${bitmap.width}x${bitmap.height}")
            bitmap
        }
    }

    /**
     * 将中间长图按卡片比例切分，合成为卡片图并保存为笔记图片。
     */
    suspend fun splitShareImageForPublishNote(
        completeInfo: DotsShareCompleteInfo,
        pageShareInfo: DotsPageShareInfo
    ): DotsShareNoteInfo? = withContext(Dispatchers.IO) {
        // Any failure, such as an undecodable file or a failed save, is logged and turned into a
        // null result; no partial list is returned.
        runCatching {
            val middleImage = BitmapFactory.decodeFile(completeInfo.middleImage)
                ?: error("Failed to decode middleImage: ${completeInfo.middleImage}")
            // Dark mode is chosen by object identity: the current info must be the very instance
            // stored as the dark variant.
            val isDarkMode =
                pageShareInfo.completeInfoForDark === pageShareInfo.currentCompleteInfo
            val width = middleImage.width
            // Pages use a 500:393 height-to-width ratio; a width of 1080 gives 1080 * 500 / 393 =
            // 1374 pixels per page.
            val sliceHeight = width * 500 / 393
            val pages = splitPages(middleImage.height, sliceHeight)
            log.d(
                TAG,
                "splitShareImage: pages=${pages.size}, bitmapSize=${width}x${middleImage.height}, sliceHeight=$sliceHeight"
            )

            DotsShareFileUtils.getShareDir(activity.baseContext, "sliceImages")
            // The result list holds savePng's return value for each page, in page order.
            val noteImages = pages.mapIndexed { index, pageSlice ->
                val sliceBottom = min(pageSlice.endY, middleImage.height)
                // The height is kept at least 1 because Bitmap.createBitmap rejects a zero height.
                val sliceHeight = (sliceBottom - pageSlice.startY).coerceAtLeast(1)
                val sliceBitmap = Bitmap.createBitmap(
                    middleImage,
                    0,
                    pageSlice.startY,
                    width,
                    sliceHeight
                )
                // Every page except the last gets a bottom fade, marking that content continues on
                // the next card.
                val noteImage = composeCardBitmap(
                    messageImage = sliceBitmap,
                    cardWidth = width,
                    isDarkMode = isDarkMode,
                    showFadeMask = index != pages.lastIndex
                )
                sliceBitmap.recycle()
                // Names combine the current time with the page index, so pages from one run do not
                // share a file name; the card is recycled once saved.
                DotsShareFileUtils.savePng(
                    context = activity.baseContext,
                    bitmap = noteImage,
                    fileName = "split_${System.currentTimeMillis()}_$index.png",
                    recycleAfterSave = true,
                    subDir = "sliceImages"
                )
            }
            middleImage.recycle()
            log.d(TAG, "splitShareImage finish, noteImages=${noteImages.size}")
            DotsShareNoteInfo(noteImages, emptyList())
        }.onFailure { throwable ->
            log.d(TAG, "splitShareImage failed: ${throwable.message}")
        }.getOrNull()
    }

    /**
     * 垂直拼接两张 Bitmap，任一为 null 时返回非 null 那张。
     */
    private fun Bitmap?.concatBitmaps(other: Bitmap?): Bitmap? {
        // When only one bitmap is present it is returned as is, without copying or recycling.
        if (this == null) return other
        if (other == null) return this
        // Scale other to match this width
        val targetWidth = this.width
        val scaledOther = if (other.width != targetWidth) {
            // other is scaled to this width, keeping its aspect ratio: a 540×200 footer under
            // 1080-wide content becomes 1080×400.
            val scaledHeight = other.height * targetWidth / other.width.coerceAtLeast(1)
            val scaled = other.scale(targetWidth, scaledHeight)
            // scale can return the same instance, so other is recycled only when a new bitmap was
            // created.
            if (scaled !== other) other.recycle()
            scaled
        } else other
        val totalHeight = this.height + scaledOther.height
        val result = createBitmap(targetWidth, totalHeight)
        val canvas = Canvas(result)
        canvas.drawBitmap(this, 0f, 0f, null)
        canvas.drawBitmap(scaledOther, 0f, this.height.toFloat(), null)
        // Both inputs are recycled, so callers must use only the returned bitmap.
        this.recycle()
        scaledOther.recycle()
        return result
    }

    /**
     * 创建并挂载长图所需的离屏视图。
     */
    private suspend fun createAndAttachOffscreenView(
        messages: List<DotsMessage>
    ): View = withContext(Dispatchers.Main) {
        // Inflating with a null parent means the root's own layout_* attributes are not applied
        // until it is added below.
        val root = LayoutInflater.from(activity)
            .inflate(R.layout.dots_agent_page_share_long_image, null, false)

        val container = root.findViewById<LinearLayout>(R.id.dots_share_large_image_container)
        val isDarkMode = ThemeManager.isDarkMode(activity)
        container.setBackgroundColor(
            if (isDarkMode) Color.parseColor("#19191E") else Color.parseColor("#F5F5F5")
        )

        val rv = root.findViewById<RecyclerView>(R.id.dots_share_message_rv)
        // A child scope inherits the host's registrations and adds dots_is_share_image_mode = true
        // for anything that resolves from it.
        val scopedDI = DIScope().apply {
            addParent(hostDiScope)
            register("dots_is_share_image_mode", true)
        }
        val adapter: MultiTypeAdapter = IViewPageMultiAdapter(scopedDI)
        // error throws IllegalStateException when the scope cannot provide a ChatAgentContext,
        // aborting generation before anything is attached.
        val context = scopedDI.get(ChatAgentContext::class)
            ?: error("DotsConsumerContext is required for long image rendering")
        DotsComponent.registerMessageBinders(
            adapter = adapter,
            inputBinder = DotsInputMessageItemBinder(
                dotsContext = context
            ),
            aiBinder = DotsAIMessageItemBinder(
                dotsContext = context,
                messageRenderOptions = DotsMessageRenderOptions.COMPACT
            )
        )
        // Only input and AI messages are rendered; any other message type is dropped.
        adapter.items = messages.filter { it is DotsInputMessage || it is DotsAIMessage }
        rv.adapter = adapter
        rv.layoutManager = LinearLayoutManager(activity)
        rv.addItemDecoration(DotsMessageSpacingDecoration())
        rv.isNestedScrollingEnabled = false

        val contentRoot = activity.findViewById<ViewGroup>(android.R.id.content)
        if (root.parent == null) {
            // Index 0 puts the root first in the content view's child order, so it is drawn
            // beneath the existing content while still being laid out by the real window.
            contentRoot.addView(root, 0)
        }

        root
    }

    /**
     * 将视图按当前尺寸绘制为一张 ARGB_8888 的 Bitmap。
     */
    private fun View.toBitmap(): Bitmap {
        // Measured size is the fallback when the view has not been laid out yet.
        val w = if (width > 0) width else measuredWidth
        val h = if (height > 0) height else measuredHeight
        if (w <= 0 || h <= 0) {
            error("view size invalid: ${w}x$h")
        }
        val bitmap = createBitmap(w, h)
        draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * 按指定宽度测量视图并渲染为 Bitmap。
     * 临时设为可见并以不限高度重新测量，
     * 以获取其内容的完整自然尺寸。
     */
    private fun View?.renderViewBitmap(width: Int, tag: String): Bitmap? {
        if (this == null || width <= 0) return null
        // The saved visibility is restored on both the failure path and the success path.
        val savedVisibility = visibility
        visibility = View.VISIBLE
        // An exact width with an unspecified height lets the view report the full height of its
        // content.
        measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val h = measuredHeight
        val w = measuredWidth
        if (w <= 0 || h <= 0) {
            visibility = savedVisibility
            log.w(TAG, "renderViewBitmap[$tag]: invalid size ${w}x$h")
            return null
        }
        // layout gives the view bounds matching its measurement, which draw needs; this moves the
        // view within root, but root is detached right after.
        layout(0, 0, w, h)
        val bitmap = createBitmap(w, h)
        draw(Canvas(bitmap))
        visibility = savedVisibility
        return bitmap
    }

    /**
     * 当合图结果超过动态配置的最大内容高度时进行裁剪，
     * 在底部添加渐变白色遮罩表示内容被截断。
     */
    private fun Bitmap.truncateToMaxHeight(): Bitmap {
        // Bitmaps at or under the limit are returned untouched and not recycled.
        if (height <= maxImageHeight) return this
        log.d(TAG, "truncateBitmap: ${width}x${height} -> ${width}x$maxImageHeight")
        val cropped = createBitmap(width, maxImageHeight)
        val canvas = Canvas(cropped)
        canvas.drawBitmap(this, 0f, 0f, null)
        // The source is recycled once its top part is copied, so callers must switch to the
        // returned bitmap.
        recycle()

        // The fade is 50dp in system display metrics; at density 3 it is 150px, covering the last
        // 150 rows.
        val fadeHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics
        ).toInt()
        val fadeTop = (maxImageHeight - fadeHeight).toFloat()
        val fadePaint = Paint().apply {
            shader = LinearGradient(
                0f, fadeTop, 0f, maxImageHeight.toFloat(),
                Color.parseColor("#00FFFFFF"), Color.WHITE,
                Shader.TileMode.CLAMP
            )
        }
        canvas.drawRect(0f, fadeTop, cropped.width.toFloat(), maxImageHeight.toFloat(), fadePaint)
        return cropped
    }

    /**
     * 将切分后的内容 Bitmap 合成为独立卡片图：
     * 渐变背景 + 圆角底板 + 内容 + 可选底部渐变遮罩。
     *
     * @param messageImage 源内容 Bitmap
     * @param cardWidth 目标卡片宽度（像素）
     * @param isDarkMode 是否使用深色配色
     * @param showFadeMask 是否在底部渲染渐变遮罩（用于非末页卡片）
     * @return 合成后的卡片图
     */
    private fun composeCardBitmap(
        messageImage: Bitmap,
        cardWidth: Int,
        isDarkMode: Boolean,
        showFadeMask: Boolean
    ): Bitmap {
        val displayMetrics = Resources.getSystem().displayMetrics
        // The card uses a 556:417 ratio: a 1080 width gives a height of 1440.
        val cardHeight = cardWidth * 556 / 417
        val contentWidth =
            cardWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, displayMetrics).toInt()
        // At density 3, a 1080 card gives a content width of 1080 − 72 = 1008 and a content height
        // of 1008 * 500 / 393 = 1282.
        val contentHeight = contentWidth * 500 / 393
        val gradientStart = if (isDarkMode) "#363D43" else "#DFEDFA"
        val gradientEnd = if (isDarkMode) "#47494B" else "#ECF2F8"
        val mainBgColor = if (isDarkMode) Color.parseColor("#19191E") else Color.WHITE

        val cardBitmap = createBitmap(cardWidth, cardHeight)
        val canvas = Canvas(cardBitmap)

        // 卡片背景渐变
        val cardBgPaint = Paint().apply {
            // The gradient runs diagonally from the top-right corner to the bottom-left corner.
            shader = LinearGradient(
                cardWidth.toFloat(),
                0f,
                0f,
                cardHeight.toFloat(),
                Color.parseColor(gradientStart),
                Color.parseColor(gradientEnd),
                Shader.TileMode.CLAMP
            )
        }
        canvas.drawRect(
            0f,
            0f,
            cardWidth.toFloat(),
            cardHeight.toFloat(),
            cardBgPaint
        )
        // The same paint is reused as a solid fill for the plate.
        cardBgPaint.shader = null
        cardBgPaint.color = mainBgColor

        // 卡片圆角底板（带间距）
        val cardMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, displayMetrics)
        val cardCorner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, displayMetrics)
        // With a 36px margin at density 3, the plate spans 36–1044 horizontally and 36–1404
        // vertically on a 1080×1440 card.
        val cardRect = RectF(
            cardMargin,
            cardMargin,
            cardWidth.toFloat() - cardMargin,
            cardHeight.toFloat() - cardMargin
        )
        canvas.drawRoundRect(cardRect, cardCorner, cardCorner, cardBgPaint)

        // 内容：源图缩放到内容区域宽度，高度按原长宽比
        val scaledContent = messageImage.scale(
            contentWidth,
            messageImage.height * contentWidth / messageImage.width
        )

        // The fixed-height content bitmap crops any scaled content taller than contentHeight.
        val contentBitmap = createBitmap(
            contentWidth,
            contentHeight
        )
        val contentCanvas = Canvas(contentBitmap)
        contentCanvas.drawBitmap(scaledContent, 0f, 0f, null)
        scaledContent.recycle()

        // 内容区域绘制到卡片上
        val contentLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, displayMetrics)
        val contentTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, displayMetrics)
        // The 12dp left offset equals the plate margin, so the content spans exactly the plate's
        // width; the top sits 28dp down.
        canvas.drawBitmap(contentBitmap, contentLeft, contentTop, null)
        contentBitmap.recycle()

        // 非末页卡片底部渐变遮罩
        if (showFadeMask) {
            val fadeHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, displayMetrics).toInt()
            // At density 3 the fade covers rows 1276–1366, the last 30dp of the content area.
            val fadeBottom = contentTop + contentHeight
            val fadeRect = RectF(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, displayMetrics),
                fadeBottom - fadeHeight,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, displayMetrics) + contentWidth,
                fadeBottom
            )
            val fadeEnd = if (isDarkMode) Color.parseColor("#19191E") else Color.WHITE
            val fadePaint = Paint().apply {
                shader = LinearGradient(
                    0f,
                    fadeRect.top,
                    0f,
                    fadeRect.bottom,
                    Color.parseColor("#00FFFFFF"),
                    fadeEnd,
                    Shader.TileMode.CLAMP
                )
            }
            canvas.drawRect(fadeRect, fadePaint)
        }

        return cardBitmap
    }

    /**
     * 回收离屏管理的视图，避免留在 Activity 层级中。
     */
    fun clearOffscreenViews() {
        // When both fields are already null, nothing is removed.
        h5OffscreenView?.let { detachView(it) }
        h5OffscreenView = null
        shareOffscreenView?.let { detachView(it) }
        shareOffscreenView = null
    }

    /**
     * 将临时离屏视图从其父 ViewGroup 中移除。
     */
    private fun detachView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
