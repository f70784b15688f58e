/*
 * Builds a vertical popup menu from the given items, places it either around a press point or
 * beside a bubble, and shows it with a fade-in and a dimmed background. Both show methods follow
 * the same order: build the panel, measure its height, work out a clamped left/top, then call
 * showInternal. showInternal replaces any open popup, registers for skin changes, and reports each
 * item's impression once after a delay. The fields popupWindow, menuView and registeredSkinManager
 * hold the open popup and its skin listener, and dismissal clears them together.
 */
package com.lorvodex.dots.element.binder.input.menu

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.rebeka.dots.R
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.utils.TypefaceUtils

/**
 * 纵向气泡菜单 PopupWindow。
 *
 * - 180dp 宽、圆角 22dp、多 action 项（icon + label）
 * - 按压位置定位 / 锚点上下定位（自动上下翻转避屏边）
 * - 暗黑模式跟随 [SkinManager]
 * - 弹出时触发一次曝光上报（[onEachItemImpression]）
 */
class DotsVerticalBubbleMenuPopup(
    private val context: Context,
    private val items: List<DotsBubbleMenuItem>,
    /** 每个菜单项可见曝光上报（业务侧可注入埋点逻辑）。 */
    private val onEachItemImpression: ((DotsBubbleMenuAction) -> Unit)? = null
) : SkinManager.OnSkinChangeListener {

    /**
     * The popup currently on screen, or null. showInternal replaces it, and a dismiss listener
     * clears it only when the dismissed popup is still this one.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * The panel that receives skin updates. It is set on registration and cleared on
     * unregistration, and onSkinChange compares against it to drop stale callbacks.
     */
    private var menuView: View? = null
    /**
     * Non-null only while this object is registered, so unregistering twice does no harm.
     */
    private var registeredSkinManager: SkinManager? = null

    /** 在按压坐标处弹出菜单，菜单中心对齐按压点，自动 clamp 到屏幕内。 */
    fun showAtPressPoint(
        anchorView: View,
        pressX: Int, pressY: Int,
        anchorLeft: Int, anchorTop: Int,
        anchorWidth: Int, anchorHeight: Int
    ) {
        // With no items nothing is built or shown, and no impressions are reported.
        if (items.isEmpty()) return
        val contentView = buildMenuView()
        val menuHeight = measureMenuHeight(contentView)
        val menuWidth = MENU_WIDTH

        val screenWidth = UIUtil.getWindowWidth(context)
        val screenHeight = UIUtil.getWindowHeight(context)
        // The upper bounds never fall below MIN_MARGIN, so the coerceIn range stays valid even
        // when the menu plus margins is wider or taller than the window.
        val maxX = (screenWidth - menuWidth - MIN_MARGIN).coerceAtLeast(MIN_MARGIN)
        val maxY = (screenHeight - menuHeight - MIN_MARGIN).coerceAtLeast(MIN_MARGIN)

        var finalX = pressX
        var finalY = pressY
        // Example at density 3: the menu is 540px wide, so a press at x=500 gives rawX=230.
        val rawX = finalX - menuWidth / 2
        val rawY = finalY - menuHeight / 2

        // 菜单以按压点居中会越界时，改用按压点热区与 anchor 交集的中心点
        if (rawX < MIN_MARGIN || rawX > maxX || rawY < MIN_MARGIN || rawY > maxY) {
            val hotHalf = HOT_ZONE / 2
            val hotLeft = (pressX - hotHalf).coerceAtLeast(anchorLeft)
            val hotRight = (pressX + hotHalf).coerceAtMost(anchorLeft + anchorWidth)
            val hotTop = (pressY - hotHalf).coerceAtLeast(anchorTop)
            val hotBottom = (pressY + hotHalf).coerceAtMost(anchorTop + anchorHeight)
            // An empty intersection, such as a press outside the anchor, keeps the raw press
            // point.
            if (hotRight > hotLeft && hotBottom > hotTop) {
                finalX = (hotLeft + hotRight) / 2
                finalY = (hotTop + hotBottom) / 2
            }
        }

        // The final clamp keeps the menu inside the margins whatever point was chosen.
        showInternal(
            anchorView = anchorView,
            contentView = contentView,
            left = (finalX - menuWidth / 2).coerceIn(MIN_MARGIN, maxX),
            top = (finalY - menuHeight / 2).coerceIn(MIN_MARGIN, maxY),
            height = menuHeight
        )
    }

    /**
     * 让气泡贴近菜单位置（优先锚定到气泡下方，超出屏幕时自动上下翻转）。
     */
    fun showBelowBubble(
        anchorView: View,
        bubbleTop: Int,
        bubbleBottom: Int,
        bubbleLeft: Int,
        bubbleWidth: Int
    ) {
        if (items.isEmpty()) return
        val contentView = buildMenuView()
        val menuHeight = measureMenuHeight(contentView)
        val menuWidth = MENU_WIDTH

        val screenWidth = UIUtil.getWindowWidth(context)
        val screenHeight = UIUtil.getWindowHeight(context)

        // 水平：气泡不宽于菜单时菜单右边缘对齐气泡中心，否则菜单中心对齐气泡左边缘；再 clamp 到屏幕内
        val desired = if (bubbleWidth <= menuWidth) {
            // Example at density 3 with bubbleLeft=100 and bubbleWidth=300:
            // desired=100+150-540=-290, which is then clamped to 48.
            bubbleLeft + bubbleWidth / 2 - menuWidth
        } else {
            // For a wider bubble, the menu's centre sits on the bubble's left edge.
            bubbleLeft - menuWidth / 2
        }
        val maxX = (screenWidth - menuWidth - MIN_MARGIN).coerceAtLeast(MIN_MARGIN)
        val finalX = desired.coerceIn(MIN_MARGIN, maxX)

        // 垂直：优先贴气泡下方；底部放不下就贴到气泡上方
        val belowTop = bubbleBottom + GAP
        val aboveTop = bubbleTop - GAP - menuHeight
        val finalY = when {
            // The menu flips above the bubble only when below overflows and above still clears the
            // top margin. Otherwise it stays below, pulled up to fit the bottom margin, even if
            // that overlaps the bubble.
            belowTop + menuHeight > screenHeight - MIN_MARGIN && aboveTop >= MIN_MARGIN -> aboveTop
            else -> belowTop.coerceAtMost(screenHeight - menuHeight - MIN_MARGIN)
        }

        showInternal(
            anchorView = anchorView,
            contentView = contentView,
            left = finalX,
            top = finalY,
            height = menuHeight
        )
    }

    // region 内部实现
    @SuppressLint("ClickableViewAccessibility")
    private fun showInternal(
        anchorView: View,
        contentView: View,
        left: Int,
        top: Int,
        height: Int
    ) {
        // Closes any earlier menu first, so at most one popup from this object is on screen.
        popupWindow?.dismiss()
        popupWindow = null

        val popup = PopupWindow(contentView, MENU_WIDTH, height).apply {
            isOutsideTouchable = true
            // Focusable lets the popup take input. Touches outside are caught by the interceptor
            // below.
            isFocusable = true
            // A transparent window background leaves the panel's rounded overlay as the only
            // visible fill.
            setBackgroundDrawable(
                ContextCompat.getDrawable(context, android.R.color.transparent)
            )
            // ACTION_OUTSIDE is consumed after dismissing. All other events return false and reach
            // the content.
            setTouchInterceptor { _, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    dismiss()
                    true
                } else {
                    false
                }
            }
            setOnDismissListener {
                // The identity check stops a popup that was already replaced from clearing the
                // newer popup's state or its skin listener.
                if (popupWindow === this) {
                    popupWindow = null
                    unregisterSkinChangeListener()
                }
            }
        }
        popupWindow = popup

        // alpha 渐显
        contentView.alpha = 0f
        // With NO_GRAVITY, left and top are absolute window coordinates. The content starts at
        // alpha 0 and fades in over ANIM_DURATION_MS.
        popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, left, top)
        registerSkinChangeListener(contentView)
        // Dimming runs after showAtLocation because the popup's root view gets window layout
        // params only once it is attached.
        applyDimBehind(popup)
        ObjectAnimator.ofFloat(contentView, View.ALPHA, 0f, 1f).apply {
            duration = ANIM_DURATION_MS
            start()
        }

        // 曝光上报：动画开始后 ~200ms、阈值 ≥ 80% 视为可见
        onEachItemImpression?.let { reporter ->
            contentView.postDelayed({
                // Skips reporting if this popup was replaced or dismissed, or if it has not faded
                // to at least 0.8. Otherwise each item's action is reported once per show, in list
                // order.
                if (popupWindow !== popup || !popup.isShowing) return@postDelayed
                val alpha = contentView.alpha
                if (alpha < 0.8f) return@postDelayed
                items.forEach { reporter(it.action) }
            }, 200L)
        }
    }

    private fun applyDimBehind(window: PopupWindow) {
        val rootView = window.contentView.rootView
        // Without WindowManager params on the root view, no dim is applied.
        val params = rootView.layoutParams as? WindowManager.LayoutParams ?: return
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.dimAmount = DIM_AMOUNT
        (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)
            ?.updateViewLayout(rootView, params)
    }

    private fun measureMenuHeight(contentView: View): Int {
        // The width is exact and the height unspecified, so measuredHeight is the panel's natural
        // height. It is used for both positioning and the popup's height.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(MENU_WIDTH, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return contentView.measuredHeight
    }

    private fun buildMenuView(): View {
        val inflater = LayoutInflater.from(context)
        val panel = inflater.inflate(R.layout.dots_vertical_bubble_menu_panel, null, false)
        val container = panel.findViewById<LinearLayout>(R.id.ll_menu_container)
        items.forEachIndexed { index, item ->
            val itemView = buildItemView(item)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ITEM_HEIGHT
            )
            // The gap goes only between items, never above the first one.
            if (index > 0) params.topMargin = ITEM_GAP
            container.addView(itemView, params)
        }
        applyMenuSkin(panel)

        // 显式计算 panel 总高度
        val panelHeight = container.paddingTop + container.paddingBottom +
            (items.size * ITEM_HEIGHT) +
            ((items.size - 1).coerceAtLeast(0) * ITEM_GAP)
        // Height is padding + n*ITEM_HEIGHT + (n-1)*ITEM_GAP. Example at density 3 with 3 items:
        // 396+12=408 plus padding. coerceAtLeast(0) stops zero items from subtracting a gap.
        container.layoutParams = container.layoutParams.apply { height = panelHeight }
        val overlay = panel.findViewById<View>(R.id.v_menu_overlay)
        // The overlay gets the same height, so the rounded background covers exactly the item
        // stack.
        overlay.layoutParams = overlay.layoutParams.apply { height = panelHeight }
        return panel
    }

    private fun buildItemView(item: DotsBubbleMenuItem): View {
        val itemView = LayoutInflater.from(context).inflate(R.layout.dots_vertical_bubble_menu_item, null, false)
        val labelView = itemView.findViewById<TextView>(R.id.tv_menu_label)
        labelView.text = item.labelText
        // Prefers the weighted font from TypefaceUtils. Next it uses the platform weight API on
        // Android P and later, and otherwise falls back to the medium sans-serif family.
        labelView.typeface = if (TypefaceUtils.getFontAvailable()) {
            TypefaceUtils.getTypefaceWithWeight(context, MENU_TEXT_FONT_WEIGHT)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface.create(Typeface.DEFAULT, MENU_TEXT_FONT_WEIGHT, false)
        } else {
            Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
        itemView.setOnClickListener {
            // The popup is dismissed before the item's callback runs.
            popupWindow?.dismiss()
            item.onClick.invoke()
        }
        return itemView
    }

    private fun applyMenuSkin(panel: View) {
        val themeUtils = DotsThemeUtils
        val isDark = themeUtils.isDarkMode(context)
        // Picks night or day colour resources by dark mode. They colour the overlay fill, the icon
        // tint and the label text.
        val fillRes = if (isDark) R.color.reds_InvertedFill5_night else R.color.reds_InvertedFill5
        val labelRes = if (isDark) R.color.reds_Title_night else R.color.reds_Title
        val overlayColor = themeUtils.getColorWithUiMode(context, fillRes, isDark)
        val labelColor = themeUtils.getColorWithUiMode(context, labelRes, isDark)

        val overlay = panel.findViewById<View>(R.id.v_menu_overlay)
        val drawable = GradientDrawable().apply {
            cornerRadius = CORNER_RADIUS
            setColor(overlayColor)
        }
        overlay.background = drawable

        val container = panel.findViewById<LinearLayout>(R.id.ll_menu_container)
        items.forEachIndexed { index, item ->
            val itemView = container.getChildAt(index) ?: return@forEachIndexed
            val icon = itemView.findViewById<ImageView>(R.id.iv_menu_icon)
            // The icon is set here rather than at build time, so every skin change re-applies it
            // along with its tint.
            icon.setImageDrawable(ContextCompat.getDrawable(icon.context, item.iconResId))
            icon.setColorFilter(labelColor)
            itemView.findViewById<TextView>(R.id.tv_menu_label).setTextColor(labelColor)
        }
    }

    private fun registerSkinChangeListener(panel: View) {
        // Unregistering first prevents a second registration when the menu is shown again.
        unregisterSkinChangeListener()
        menuView = panel
        val manager = SkinManager.getInstance(context)
        manager.addSkinChangeListener(this)
        registeredSkinManager = manager
    }

    /**
     * Clearing menuView also makes any skin callback already posted return early.
     */
    private fun unregisterSkinChangeListener() {
        registeredSkinManager?.removeSkinChangeListener(this)
        registeredSkinManager = null
        menuView = null
    }

    override fun onSkinChange(manager: SkinManager?, skinIndex: Int, themeIndex: Int) {
        // The work is posted to the panel's thread. It then re-checks the panel identity and the
        // showing state, since the popup may have been dismissed or replaced in between.
        val panel = menuView ?: return
        panel.post {
            if (menuView !== panel) return@post
            val popup = popupWindow
            if (popup != null && popup.isShowing) applyMenuSkin(panel)
        }
    }
    // endregion

    private companion object {
        /**
         * Each size here is a getter recomputed on every access from the system display metrics,
         * not the context's, and truncated by toInt. Example: 180dp at density 3 is 540px.
         */
        val MENU_WIDTH: Int
            get() = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 180f, Resources.getSystem().displayMetrics
            ).toInt()

        /**
         * 菜单项文字 typeface 粗细档位（{@link TypefaceUtils#getTypefaceWithWeight} 入参）。
         */
        const val MENU_TEXT_FONT_WEIGHT = 600

        val CORNER_RADIUS: Float
            get() = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 22f, Resources.getSystem().displayMetrics
            )
        val MIN_MARGIN: Int
            get() = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
            ).toInt()
        val GAP: Int
            get() = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
            ).toInt()
        val HOT_ZONE: Int
            get() = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 40f, Resources.getSystem().displayMetrics
            ).toInt()
        val ITEM_HEIGHT: Int
            get() = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 44f, Resources.getSystem().displayMetrics
            ).toInt()
        val ITEM_GAP: Int
            get() = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
            ).toInt()

        /**
         * The share by which the window behind the menu is darkened, applied through
         * FLAG_DIM_BEHIND.
         */
        const val DIM_AMOUNT = 0.2f
        const val ANIM_DURATION_MS = 200L
    }
}
