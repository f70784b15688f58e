/*
 * Shows a floating vertical menu of icon-and-label rows as a PopupWindow placed around a bubble,
 * clamped inside the window margins, faded in and dimming what lies behind it. showAtAnchor builds
 * the panel, measures it, works out a position and hands off to showPopup. showPopup registers the
 * instance as a skin listener so colors can be reapplied while the menu is showing. The popup's
 * dismiss listener and release undo that registration. Only one popup per instance is live at a
 * time, because showing again dismisses the previous one first.
 */
package com.lorvodex.dots.component.menu

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorvodex.dots.component.R
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import com.lorvodex.xhstheme.utils.TypefaceUtils

class DotsVerticalBubbleMenuPopup(
    private val context: Context,
    private val items: List<DotsBubbleMenuItem>,
    private val actionListener: ((DotsBubbleMenuAction) -> Unit)?,
) : SkinManager.OnSkinChangeListener {

    /**
     * Holds the popup now showing, or null; the dismiss listener compares against it so only the
     * current popup clears shared state.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Root of the showing panel; skin changes repaint this view, and release clears it.
     */
    private var currentMenuView: View? = null
    private var skinManager: SkinManager? = null

    /**
     * Does nothing for an empty item list. Otherwise centers the panel on the bubble center, then
     * clamps it so it keeps MARGIN from every window edge.
     */
    fun showAtAnchor(
        anchorView: View,
        bubbleCenterX: Int,
        bubbleCenterY: Int,
        bubbleLeft: Int,
        bubbleTop: Int,
        bubbleWidth: Int,
        bubbleHeight: Int,
    ) {
        if (items.isEmpty()) {
            return
        }

        val panelView = createPanelView()
        val popupHeight = measureHeight(panelView)

        val screenWidth = UIUtil.getWindowWidth(context)
        val screenHeight = UIUtil.getWindowHeight(context)
        // When the window is narrower than the menu plus two margins, this floors at MARGIN so
        // coerceIn below keeps a valid range.
        val maxPopupX = (screenWidth - MENU_WIDTH - MARGIN).coerceAtLeast(MARGIN)
        val maxPopupY = (screenHeight - popupHeight - MARGIN).coerceAtLeast(MARGIN)

        var anchorX = bubbleCenterX
        var anchorY = bubbleCenterY
        val expectedPopupX = anchorX - MENU_WIDTH / 2
        val expectedPopupY = anchorY - popupHeight / 2
        // The centered panel would not fit on screen: center it on the visible part of the bubble instead.
        if (expectedPopupX < MARGIN || expectedPopupX > maxPopupX || expectedPopupY < MARGIN || expectedPopupY > maxPopupY) {
            // At density 3 this is a 120px square around the center, cut to the bubble bounds:
            // center x 100 with bubbleLeft 0 and width 80 gives left 40 and right 80, so anchorX
            // becomes 60.
            val bubbleRect = Rect(
                (bubbleCenterX - bubbleSize / 2).coerceAtLeast(bubbleLeft),
                (bubbleCenterY - bubbleSize / 2).coerceAtLeast(bubbleTop),
                (bubbleCenterX + bubbleSize / 2).coerceAtMost(bubbleLeft + bubbleWidth),
                (bubbleCenterY + bubbleSize / 2).coerceAtMost(bubbleTop + bubbleHeight),
            )
            // An empty intersection, with the center outside the bubble bounds, keeps the original
            // center.
            if (bubbleRect.width() > 0 && bubbleRect.height() > 0) {
                anchorX = (bubbleRect.left + bubbleRect.right) / 2
                anchorY = (bubbleRect.top + bubbleRect.bottom) / 2
            }
        }

        // At 3x on a 1080px-wide window, MENU_WIDTH is 540 and MARGIN is 48, so maxPopupX is 492
        // and anchorX 60 clamps to 48.
        val popupX = (anchorX - MENU_WIDTH / 2).coerceIn(MARGIN, maxPopupX)
        val popupY = (anchorY - popupHeight / 2).coerceIn(MARGIN, maxPopupY)
        showPopup(anchorView, panelView, popupX, popupY, popupHeight)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun showPopup(anchorView: View, panelView: View, popupX: Int, popupY: Int, popupHeight: Int) {
        // Dismissing fires the old popup's listener while the field still points at it, so release
        // runs for it before the new one is built.
        popupWindow?.dismiss()
        popupWindow = null

        val popupWindow = PopupWindow(panelView, MENU_WIDTH, popupHeight).apply {
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent))
            // ACTION_OUTSIDE closes the menu and consumes the event; all other touches pass
            // through to the panel.
            setTouchInterceptor { _, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    dismiss()
                    true
                } else {
                    false
                }
            }
            // The identity check stops a late dismiss of a replaced popup from clearing the newer
            // popup's state.
            setOnDismissListener {
                if (this@DotsVerticalBubbleMenuPopup.popupWindow === this) {
                    this@DotsVerticalBubbleMenuPopup.popupWindow = null
                    release()
                }
            }
        }
        this.popupWindow = popupWindow

        // Starts transparent so the panel does not flash at full alpha before the fade-in.
        panelView.alpha = 0f
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, popupX, popupY)
        bindAnchor(panelView)
        // Must run after showAtLocation, because the popup's root has WindowManager.LayoutParams
        // only once it is attached.
        applyDim(popupWindow)
        ObjectAnimator.ofFloat(panelView, View.ALPHA, 0f, 1f).apply {
            duration = 200L
            start()
        }
        // On every show, reports each item's action to the listener once, in list order.
        actionListener?.let { listener ->
            items.forEach { item -> listener.invoke(item.action) }
        }
    }

    private fun applyDim(popupWindow: PopupWindow) {
        val popupView = popupWindow.contentView
        val rootView = popupView.rootView
        // Returns quietly if the root is not attached as a window.
        val layoutParams = rootView.layoutParams as? WindowManager.LayoutParams ?: return
        layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        layoutParams.dimAmount = 0.2f
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return
        windowManager.updateViewLayout(rootView, layoutParams)
    }

    /**
     * Clears any earlier registration first, so a repeated show never registers this listener
     * twice.
     */
    private fun bindAnchor(anchorView: View) {
        release()
        currentMenuView = anchorView
        SkinManager.getInstance(context).also { manager ->
            manager.addSkinChangeListener(this)
            skinManager = manager
        }
    }

    /**
     * Repaints on the panel's own thread. The check inside drops the update if the popup was
     * dismissed or replaced before the posted block ran.
     */
    override fun onSkinChange(manager: SkinManager?, changedColors: Int, changedAttr: Int) {
        val anchorView = currentMenuView ?: return
        anchorView.post {
            if (currentMenuView !== anchorView || popupWindow?.isShowing != true) {
                return@post
            }
            applyThemeColors(anchorView)
        }
    }

    private fun createPanelView(): View {
        // Inflates with a null parent, so the panel's size comes from the explicit heights set
        // below.
        val panelView = LayoutInflater.from(context).inflate(R.layout.dots_vertical_bubble_menu_panel, null, false)
        val menuContainer = panelView.findViewById<LinearLayout>(R.id.ll_menu_container)
        items.forEachIndexed { index, item ->
            val itemView = createItemView(item)
            menuContainer.addView(
                itemView,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ITEM_HEIGHT,
                ).apply {
                    if (index > 0) {
                        topMargin = DIVIDER_HEIGHT
                    }
                },
            )
        }
        applyThemeColors(panelView)
        // Three items at density 3 give 3*132 + 2*6 = 408px plus the container padding. Both the
        // container and the overlay get this height so that they match.
        val totalHeight = menuContainer.paddingTop +
            menuContainer.paddingBottom +
            (items.size * ITEM_HEIGHT) +
            (items.size - 1).coerceAtLeast(0) * DIVIDER_HEIGHT
        menuContainer.layoutParams = menuContainer.layoutParams.apply {
            height = totalHeight
        }
        panelView.findViewById<View>(R.id.v_menu_overlay).layoutParams = panelView.findViewById<View>(R.id.v_menu_overlay).layoutParams.apply {
            height = totalHeight
        }
        return panelView
    }

    private fun createItemView(item: DotsBubbleMenuItem): View {
        val itemView = LayoutInflater.from(context).inflate(R.layout.dots_vertical_bubble_menu_item, null, false)
        val labelView = itemView.findViewById<TextView>(R.id.tv_menu_label)
        labelView.text = item.labelText
        // Uses the app font at weight 600 when it is available. Otherwise it uses a system weight
        // of 600, which needs API 28, or sans-serif-medium on older devices.
        labelView.typeface = if (TypefaceUtils.getFontAvailable()) {
            TypefaceUtils.getTypeface(context, 600)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface.create(Typeface.DEFAULT, 600, false)
        } else {
            Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
        // Dismisses before running the item's handler, so release has already run through the
        // dismiss listener.
        itemView.setOnClickListener {
            popupWindow?.dismiss()
            item.onClick()
        }
        return itemView
    }

    /**
     * Serves both the first build and skin changes. Item rows are matched to items by child index,
     * so their order must stay the same as the list.
     */
    private fun applyThemeColors(view: View) {
        val overlayColor = SkinResourcesUtils.getSkinColor(R.color.reds_InvertedFill5)
        view.findViewById<View>(R.id.v_menu_overlay).background = GradientDrawable().apply {
            cornerRadius = CORNER_RADIUS
            setColor(overlayColor)
        }

        val titleColor = SkinResourcesUtils.getSkinColor(R.color.reds_Title)
        val menuContainer = view.findViewById<LinearLayout>(R.id.ll_menu_container)
        items.forEachIndexed { index, item ->
            val itemView = menuContainer.getChildAt(index) ?: return@forEachIndexed
            itemView.findViewById<ImageView>(R.id.iv_menu_icon).apply {
                setImageDrawable(SkinResourcesUtils.getSkinDrawable(item.iconResId))
                setColorFilter(titleColor)
            }
            itemView.findViewById<TextView>(R.id.tv_menu_label).setTextColor(titleColor)
        }
    }

    /**
     * Uses an exact width with an unspecified height, so the result is the panel's natural height
     * at MENU_WIDTH.
     */
    private fun measureHeight(view: View): Int {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(MENU_WIDTH, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        return view.measuredHeight
    }

    /**
     * Safe to call more than once; after the first call, the null skinManager makes later calls do
     * nothing.
     */
    fun release() {
        skinManager?.removeSkinChangeListener(this)
        skinManager = null
        currentMenuView = null
    }

    companion object {
        /**
         * These sizes use the system display metrics at class load, not the given context's
         * resources.
         */
        private val MENU_WIDTH = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            180f,
            Resources.getSystem().displayMetrics,
        ).toInt()
        private val MARGIN = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            Resources.getSystem().displayMetrics,
        ).toInt()
        private val SMALL_SPACING = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            Resources.getSystem().displayMetrics,
        ).toInt()
        private val CORNER_RADIUS = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            22f,
            Resources.getSystem().displayMetrics,
        )
        private val DIVIDER_HEIGHT = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f,
            Resources.getSystem().displayMetrics,
        ).toInt()
        private val ITEM_HEIGHT = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            44f,
            Resources.getSystem().displayMetrics,
        ).toInt()
        private val bubbleSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            40f,
            Resources.getSystem().displayMetrics,
        ).toInt()
    }
}
