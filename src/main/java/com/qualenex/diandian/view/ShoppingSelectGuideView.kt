/*
 * Builds a speech-bubble guide as a vertical LinearLayout that holds a title, subtitle, decor
 * image, close button and two arrow images, showing one arrow at a time. applyAnchor picks the
 * visible arrow and sets its gravity and margins, and getArrowCenterOffsetFromLeft reads the
 * arrow's centre back, either from layout or from fixed dp estimates. The companion's show
 * configures a new instance, waits until the anchor view has a size, then attachAtPosition adds it
 * to the container with margins that put the arrow centre over the anchor centre, correcting them
 * after the bubble's own layout. shouldShowGuide and markShown gate display with an in-process
 * flag plus a count and timestamp kept in Settings.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnNextLayout
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ViewShoppingSelectGuideBinding
import com.qualenex.diandian.preference.Settings
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.xhs.log.XHSLog

/**
 * 选品引导气泡 View（基于 ViewBinding）
 * 支持:
 * - 标题 / 副标题通过 attrs 或代码设置
 * - 顶/底锚点箭头（通过 anchorEdge 切换显示）
 * - 锚点对齐（left / center / right）
 * - 可选关闭按钮
 * - 提供便捷的弹出/收起逻辑帮助方法
 */
class ShoppingSelectGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * show maps Position.BELOW to AnchorEdge.TOP and ABOVE to BOTTOM, so the position and the
     * visible arrow always come in opposite pairs.
     */
    enum class AnchorEdge { TOP, BOTTOM}
    enum class AnchorAlign { LEFT, CENTER, RIGHT }
    enum class Position { ABOVE, BELOW }

    /**
     * The two-argument inflate adds the layout's children to this LinearLayout itself, so the
     * arrows' layout params are LinearLayout ones, which applyAnchor relies on.
     */
    private val binding: ViewShoppingSelectGuideBinding =
        ViewShoppingSelectGuideBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Only applyAnchor changes this, and getArrowCenterOffsetFromLeft reads it when it has to
     * estimate.
     */
    var anchorAlign: AnchorAlign = AnchorAlign.CENTER
        private set
    /**
     * Resources.getSystem() uses the system display metrics rather than the context's, as every dp
     * conversion in this class does.
     */
    private var anchorOffset: Int =
        android.util.TypedValue.applyDimension( // 默认 32dp
            android.util.TypedValue.COMPLEX_UNIT_DIP,
            32f, Resources.getSystem().displayMetrics
        ).toInt()

    init {
        orientation = VERTICAL
        // 关闭子 View 与内边距裁剪
        clipChildren = false
        clipToPadding = false
        // Only XML inflation supplies attrs, so instances built in code, such as those from show,
        // keep the defaults until applyAnchor is called.
        attrs?.let { applyStyledAttributes(it) }
    }

    private fun applyStyledAttributes(attrs: AttributeSet) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ShoppingSelectGuideView)
        try {
            ta.getString(R.styleable.ShoppingSelectGuideView_guideTitle)?.let { binding.title.text = it }
            ta.getString(R.styleable.ShoppingSelectGuideView_guideSubtitle)?.let { binding.subtitle.text = it }
            // The stored ints must follow the enum ordinal order, and a value outside it makes
            // values()[...] throw. An omitted attribute means a bottom arrow with centre
            // alignment.
            val edgeValue = ta.getInt(R.styleable.ShoppingSelectGuideView_anchorEdge, AnchorEdge.BOTTOM.ordinal)
            val alignValue = ta.getInt(R.styleable.ShoppingSelectGuideView_anchorAlign, AnchorAlign.CENTER.ordinal)
            val offset = ta.getDimensionPixelSize(
                R.styleable.ShoppingSelectGuideView_anchorOffset,
                android.util.TypedValue.applyDimension(
                    android.util.TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics
                ).toInt()
            )
            applyAnchor(
                edge = AnchorEdge.values()[edgeValue],
                align = AnchorAlign.values()[alignValue],
                offsetPx = offset
            )
            // The close button stays hidden unless the attribute asks for it.
            val showClose = ta.getBoolean(R.styleable.ShoppingSelectGuideView_showClose, false)
            setShowClose(showClose)
        } finally {
            // Recycling sits in finally so the TypedArray is released even if applyAnchor throws.
            ta.recycle()
        }
    }

    fun setTitle(text: CharSequence) { binding.title.text = text }
    fun setSubtitle(text: CharSequence) { binding.subtitle.text = text }

    fun setDecorImage(@DrawableRes resId: Int) { binding.decor.setImageResource(resId) }

    /**
     * A view holds only one click listener, so calling this after show replaces the listener that
     * also dismisses the bubble.
     */
    fun setOnCloseClickListener(listener: () -> Unit) {
        binding.close.setOnClickListener { listener() }
    }

    fun setShowClose(show: Boolean) {
        binding.close.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 设置锚点显示与对齐
     * @param edge 决定显示顶部还是底部箭头
     * @param align 箭头水平对齐
     * @param offsetPx 箭头相对气泡边缘的水平偏移（px）
     */
    fun applyAnchor(
        edge: AnchorEdge,
        align: AnchorAlign,
        offsetPx: Int = android.util.TypedValue.applyDimension( // 默认 32dp
            android.util.TypedValue.COMPLEX_UNIT_DIP,
            32f,
            Resources.getSystem().displayMetrics
        ).toInt()
    ) {
        // Both values are stored so the estimate in getArrowCenterOffsetFromLeft matches the
        // margins set below.
        anchorAlign = align
        anchorOffset = offsetPx
        // Exactly one arrow is visible after this; getArrowCenterOffsetFromLeft treats the bottom
        // arrow as active whenever the top one is not VISIBLE.
        val targetAnchor: ImageView = when (edge) {
            AnchorEdge.TOP -> {
                binding.anchorTop.visibility = View.VISIBLE
                binding.anchorBottom.visibility = View.GONE
                binding.anchorTop
            }
            AnchorEdge.BOTTOM -> {
                binding.anchorTop.visibility = View.GONE
                binding.anchorBottom.visibility = View.VISIBLE
                binding.anchorBottom
            }
        }
        val lp = (targetAnchor.layoutParams as LinearLayout.LayoutParams)
        lp.gravity = when (align) {
            AnchorAlign.LEFT -> Gravity.START
            AnchorAlign.CENTER -> Gravity.CENTER_HORIZONTAL
            AnchorAlign.RIGHT -> Gravity.END
        }
        val density = Resources.getSystem().displayMetrics
        // An extra 10dp is added on top of the offset. It matches the 10dp paddingStart used in
        // both position estimates. At density 3 with the default 32dp offset, a LEFT margin
        // becomes 96 + 30 = 126 px.
        val visualExtraPx = android.util.TypedValue.applyDimension(
            android.util.TypedValue.COMPLEX_UNIT_DIP,
            10f,
            density
        ).toInt()
        // The margin on the unused side is reset to 0, so switching alignment on a later call does
        // not leave a stale margin behind.
        if (align == AnchorAlign.LEFT) {
            lp.marginStart = offsetPx + visualExtraPx
        } else {
            lp.marginStart = 0
        }
        if (align == AnchorAlign.RIGHT) {
            lp.marginEnd = offsetPx + visualExtraPx
        } else {
            lp.marginEnd = 0
        }
        // Reassigning the params is what makes the view request a new layout with the changed
        // gravity and margins.
        targetAnchor.layoutParams = lp
    }

    /**
     * 返回箭头中心相对本 View 左边缘的水平偏移（px）。
     * 箭头尚未测量时按默认尺寸估算。
     */
    fun getArrowCenterOffsetFromLeft(): Int {
        // 优先使用已测量的箭头自身的实际尺寸
        val activeAnchor = if (binding.anchorTop.visibility == View.VISIBLE) binding.anchorTop else binding.anchorBottom
        // Once the arrow is measured, its left is relative to this view, so left plus half its
        // width is the real centre.
        if (activeAnchor.width > 0) {
            return activeAnchor.left + (activeAnchor.width / 2)
        }
        // Before measurement the result is estimated from a 14dp arrow, a 263dp bubble when width
        // is 0, and 10dp padding. At density 3 with a 32dp offset, LEFT gives 30 + 96 + 21 = 147,
        // CENTER gives 789 / 2 = 394, and RIGHT gives 789 − 30 − 96 − 21 = 642.
        val arrowW = android.util.TypedValue.applyDimension(
            android.util.TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics
        ).toInt()
        val viewW = if (width > 0) width else android.util.TypedValue.applyDimension(
            android.util.TypedValue.COMPLEX_UNIT_DIP, 263f, Resources.getSystem().displayMetrics
        ).toInt()
        val paddingStart = android.util.TypedValue.applyDimension(
            android.util.TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
        ).toInt()
        return when (anchorAlign) {
            ShoppingSelectGuideView.AnchorAlign.LEFT -> paddingStart + anchorOffset + (arrowW / 2)
            ShoppingSelectGuideView.AnchorAlign.CENTER -> viewW / 2
            ShoppingSelectGuideView.AnchorAlign.RIGHT -> viewW - paddingStart - anchorOffset - (arrowW / 2)
        }
    }

    /**
     * Nothing happens when there is no parent or the parent is not a ViewGroup.
     */
    fun removeFromParent() {
        (parent as? ViewGroup)?.removeView(this)
    }

    companion object {
        // 记录引导是否已展示过（进程内）
        @Volatile
        private var guideShown = false

        fun isGuideShown(): Boolean = guideShown
        fun setGuideShown(value: Boolean) {
            guideShown = value
        }

        /**
         * 检查是否应该显示引导
         * 条件：
         * 1. 开关打开
         * 2. 未展示过
         * 3. 累计展示次数 < 3
         * 4. 距离上次展示超过 24 小时
         */
        fun shouldShowGuide(enabled: Boolean): Boolean {
            if (!enabled) return false
            // Once markShown runs, this returns false for the rest of the process whatever the
            // stored count and time say.
            if (isGuideShown()) return false

            // 检查展示次数
            if (Settings.getShoppingGuideShownCount() >= 3) return false

            // 检查时间间隔（24 小时）
            val lastShownTime = Settings.getShoppingGuideLastShownTime()
            // A stored time of 0 or less counts as never shown, so the interval check is skipped.
            // For example, a guide last shown 23 hours ago gives elapsed below hours24 and returns
            // false.
            if (lastShownTime > 0) {
                val hours24 = 24 * 60 * 60 * 1000L
                val elapsed = System.currentTimeMillis() - lastShownTime
                if (elapsed < hours24) return false
            }

            return true
        }

        /**
         * 标记引导已展示
         */
        fun markShown() {
            // The count is incremented and the timestamp updated before the log line reads both
            // back, so the log shows the new values.
            setGuideShown(true)
            Settings.incrementShoppingGuideShownCount()
            Settings.updateShoppingGuideLastShownTime()
            XHSLog.infoAppLog(
                "dian-ShoppingSelectGuide",
                "markShown: 选品引导已标记, count=${Settings.getShoppingGuideShownCount()}, lastShownTime=${Settings.getShoppingGuideLastShownTime()}"
            )
        }
        /**
         * The string resource is passed as the config-center default, and a blank remote value
         * also falls back to it.
         */
        fun getGuideTitle(context: Context): String {
            val fallback = context.getString(R.string.shopping_guide_title)
            val type = object : TypeToken<String>() {}.type
            val remote = getDefaultCenter().getValueNotNull(
                "andr_dian_shopping_guide_title",
                type,
                fallback
            )
            return if (remote.isBlank()) fallback else remote.toString()
        }

        /**
         * Same lookup pattern as getGuideTitle, using the content key and the description
         * resource.
         */
        fun getGuideContent(context: Context): String {
            val fallback = context.getString(R.string.shopping_guide_desc)
            val type = object : TypeToken<String>() {}.type
            val remote = getDefaultCenter().getValueNotNull(
                "andr_dian_shopping_guide_content",
                type,
                fallback
            )
            return if (remote.isBlank()) fallback else remote.toString()
        }

        private fun attachAtPosition(
            view: ShoppingSelectGuideView,
            container: ViewGroup,
            anchor: View,
            position: Position,
            align: AnchorAlign,
            offsetPx: Int
        ) {
            // Subtracting the container's screen position from the anchor's turns screen
            // coordinates into container coordinates for the margins below.
            val anchorOnScreen = IntArray(2)
            anchor.getLocationOnScreen(anchorOnScreen)
            val containerOnScreen = IntArray(2)
            container.getLocationOnScreen(containerOnScreen)
            val anchorCenterInContainer = (anchorOnScreen[0] - containerOnScreen[0]) + (anchor.width / 2)
            val anchorTopInContainer = anchorOnScreen[1] - containerOnScreen[1]
            // These fixed sizes (a 14dp arrow and a 263x118dp box) stand in for the bubble's size,
            // which is unknown until it is laid out.
            val arrowW = android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics
            ).toInt()
            val boxW = android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP, 263f, Resources.getSystem().displayMetrics
            ).toInt()
            val boxH = android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP, 118f, Resources.getSystem().displayMetrics
            ).toInt()
            val paddingStart = android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
            ).toInt()
            // The LEFT and RIGHT cases use a fixed 32dp rather than the instance's anchorOffset.
            // They agree only because show calls applyAnchor with its default offset.
            val offsetFromLeft = when (align) {
                AnchorAlign.CENTER -> boxW / 2
                AnchorAlign.LEFT -> paddingStart + android.util.TypedValue.applyDimension(
                    android.util.TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics
                ).toInt() + (arrowW / 2)
                AnchorAlign.RIGHT -> boxW - paddingStart - android.util.TypedValue.applyDimension(
                    android.util.TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics
                ).toInt() - (arrowW / 2)
            }
            // The left margin puts the estimated arrow centre on the anchor centre and is not
            // clamped, so it can be negative. Example: anchor centre 550 with CENTER at density 3
            // gives 550 − 394 = 156.
            var left = anchorCenterInContainer - offsetFromLeft
            // offsetPx is the vertical gap to the anchor here. ABOVE subtracts the estimated 118dp
            // height, which finalize later replaces with the real height.
            var top = when (position) {
                Position.BELOW -> anchorTopInContainer + anchor.height + offsetPx
                Position.ABOVE -> anchorTopInContainer - boxH - offsetPx
            }
            // Inside a ConstraintLayout, pinning to the parent's start and top makes the margins
            // act as absolute offsets. The plain MarginLayoutParams branch only positions the
            // bubble if the container honours margins that way.
            val lp: ViewGroup.MarginLayoutParams = if (container is ConstraintLayout) {
                ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    marginStart = left
                    topMargin = top
                }
            } else {
                ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    marginStart = left
                    topMargin = top
                }
            }
            container.addView(view, lp)
            // 布局完成后按实际尺寸修正位置
            val finalize: () -> Unit = {
                if (view.parent == container) {
                    val actualOffsetFromLeft = view.getArrowCenterOffsetFromLeft()
                    var finalLeft = anchorCenterInContainer - actualOffsetFromLeft
                    var finalTop = when (position) {
                        // A bubble below the anchor hangs from its top edge, so only the ABOVE
                        // case depends on the measured height.
                        Position.BELOW -> top
                        Position.ABOVE -> anchorTopInContainer - view.height - offsetPx
                    }
                    val lp2 = view.layoutParams as ViewGroup.MarginLayoutParams
                    // Params are reassigned only when a value changed, which avoids an extra
                    // layout request.
                    if (lp2.marginStart != finalLeft || lp2.topMargin != finalTop) {
                        lp2.marginStart = finalLeft
                        lp2.topMargin = finalTop
                        view.layoutParams = lp2
                    }
                }
            }
            // A freshly added view is normally not yet laid out, so the correction usually runs on
            // its first layout.
            if (view.isLaidOut && !view.isLayoutRequested) finalize() else {
                view.doOnNextLayout { finalize() }
            }
        }

        /**
         * @param container 引导将被添加到的容器（建议为 Activity 的根布局，需支持相对定位）
         * @param anchorView 作为锚点的目标视图（箭头将指向其中心附近）
         * @param title 标题
         * @param subtitle 副标题
         * @param position 气泡相对锚点的垂直位置（上/下）
         * @param anchorAlign 箭头水平对齐策略（左/中/右）
         * @param autoDismissMs >0 毫秒后自动关闭；<=0 不自动关闭
         * @param onClose 点击关闭时回调（之后移除自身）
         * @return 创建好的 ShoppingSelectGuideView 实例
         */
        fun show(
            container: ViewGroup,
            anchorView: View,
            title: CharSequence,
            subtitle: CharSequence,
            position: Position = Position.BELOW,
            anchorAlign: AnchorAlign = AnchorAlign.CENTER,
            anchorOffsetPx: Int = 6,
            showClose: Boolean = true,
            autoDismissMs: Long = 0L,
            onClose: (() -> Unit)? = null
        ): ShoppingSelectGuideView {
            val ctx = container.context
            val view = ShoppingSelectGuideView(ctx)
            view.setTitle(title)
            view.setSubtitle(subtitle)
            view.setShowClose(showClose)

            // The arrow goes on the edge facing the anchor: BELOW gets the top arrow and ABOVE
            // gets the bottom one.
            val anchorEdge = when (position) {
                Position.BELOW -> AnchorEdge.TOP
                Position.ABOVE -> AnchorEdge.BOTTOM
            }
            // The offset is left at its 32dp default, which attachAtPosition's estimate assumes.
            view.applyAnchor(anchorEdge, anchorAlign)
            // onClose runs before the view is removed. Auto-dismiss and direct dismissGuide calls
            // do not invoke it.
            view.setOnCloseClickListener {
                onClose?.invoke()
                dismissGuide(view)
            }

            // anchorOffsetPx (default 6) is in raw pixels, not dp, and becomes the vertical gap
            // between anchor and bubble.
            val attachIfAnchorReady: () -> Unit = {
                attachAtPosition(view, container, anchorView, position, anchorAlign, anchorOffsetPx)
            }
            // Screen positions are only meaningful once the anchor is laid out: a non-zero size
            // counts as ready, and so does a completed layout with no pending request. Otherwise
            // attachment waits for the anchor's next layout.
            if (anchorView.width > 0 && anchorView.height > 0) {
                attachIfAnchorReady()
            } else if (anchorView.isLaidOut && !anchorView.isLayoutRequested) {
                attachIfAnchorReady()
            } else {
                anchorView.doOnNextLayout { attachIfAnchorReady() }
            }

            if (autoDismissMs > 0) {
                // The delayed dismiss is posted on the bubble itself, and dismissGuide does
                // nothing if the bubble was already removed.
                view.postDelayed({ dismissGuide(view) }, autoDismissMs)
            }
            // The view is returned at once, even when attachment is still waiting for the anchor's
            // layout.
            return view
        }

        fun dismissGuide(view: ShoppingSelectGuideView) {
            // Calling this more than once is harmless, and it changes neither the shown flag nor
            // the stored count.
            if (view.parent != null) view.removeFromParent()
        }
    }

}
