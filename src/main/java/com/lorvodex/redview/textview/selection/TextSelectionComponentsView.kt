/*
 * Draws text-selection handles and a fading magnifier, and hosts a lazily built popup menu, as a
 * full-size overlay placed in the host's root content view. A host first calls attachToHost, which
 * stores the host and adds the overlay, possibly deferred by a post while layout is running.
 * Handle shapes come from setCursorInfo and the magnifier from showMagnifier and hideMagnifier,
 * while the menu is filled by setMenus, sized by measurePopupMenu and then faded by showMenu and
 * hideMenu. The menu's alpha is shared state: zero means hidden to getPopupMenuRectWhenShown and
 * drawMenuShadow. Touches this view does not consume go to the host, and menu clicks call back
 * into it.
 */
package com.lorvodex.redview.textview.selection

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Size
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.qualenex.diandian.textselection.core.R
import com.qualenex.diandian.textselection.core.databinding.LibTextSelectionMenuBinding
import com.qualenex.diandian.textselection.core.databinding.LibTextSelectionMenuItemBinding
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import com.lorvodex.xhstheme.utils.TypefaceUtils
import kotlin.math.roundToInt

/**
 * 文本选择组件视图
 */
open class TextSelectionComponentsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by attachToHost. onTouchEvent, menu item clicks and the end of the menu show
     * animation read it, so attachToHost must run first or these throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectionHost: TextSelectionHost

    /**
     * While non-null, onDraw paints cursorPath. Nothing in this class sets it back to null.
     */
    private var cursorInfo: CursorInfo? = null

    /**
     * Null means no magnifier is drawn. The hide animator's end listener resets it to null, and
     * showMagnifier starts a fade-in only when it finds null here.
     */
    private var magnifierInfo: MagnifierInfo? = null

    /**
     * When null, applyMenuStyle falls back to skin resources and createMenuItemView falls back to
     * the default item size.
     */
    private var menuStyle: TextSelectionMenuStyle? = null

    /**
     * Reading popupMenuView here builds the menu if it does not exist yet. Item width and height
     * are read only when items are created, so new sizes take effect on the next setMenus.
     */
    fun setMenuStyle(menuStyle: TextSelectionMenuStyle?) {
        this.menuStyle = menuStyle
        applyMenuStyle(LibTextSelectionMenuBinding.bind(popupMenuView))
    }

    /**
     * When true, onDraw draws only the cursor and dispatchDraw skips the shadow and all children,
     * leaving out the magnifier and the menu.
     */
    var screenshotMode: Boolean = false

    /**
     * Generation counter: attachToHost and reattach each increment it, so a posted attach carrying
     * an older value returns without doing anything.
     */
    private var pendingAttachId: Int = 0
    private var itemLayoutOptimized = false
    /**
     * If set before popupMenuView is first read, this view is used instead of inflating the
     * layout. It gets added as a child, so it must have no parent at that point, or addView throws
     * IllegalStateException.
     */
    var popupMenuViewCache: View? = null

    private val cursorPaint = Paint().apply {
        color = SkinResourcesUtils.getSkinColor(R.color.lib_text_selection_cursor_color)
        style = Paint.Style.FILL_AND_STROKE
    }
    private val cursorPath = Path()

    /**
     * The alpha is the magnifier's fade state, driven by both magnifier animators. Starting at 0
     * makes the first showMagnifier fade in over the full 200 ms.
     */
    private val magnifierPaint = Paint().apply {
        color = SkinResourcesUtils.getSkinColor(R.color.lib_text_selection_magnifier_color)
        alpha = 0
    }
    private val magnifierPath = Path()
    private val shaderMatrix = Matrix()

    init {
        // FrameLayout skips onDraw by default. Without this line, the cursor and magnifier would
        // never be painted.
        setWillNotDraw(false)
    }

    /**
     * Reused on every frame by drawMenuShadow, so drawing allocates no new objects.
     */
    private val menuShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val menuRect = RectF()

    /**
     * On first access: takes the cached view or inflates one, sizes both triangles, applies the
     * current style and adds the menu as a child. Its alpha is then set to 0, so it stays
     * invisible until showMenu.
     */
    private val popupMenuViewLazy = lazy {
        val contentView = popupMenuViewCache ?: LayoutInflater.from(context)
            .inflate(R.layout.lib_text_selection_menu, null, false)

        contentView.also {
            val menuBinding = LibTextSelectionMenuBinding.bind(contentView)
            menuBinding.ivTriangleUp.updateLayoutParams<ViewGroup.LayoutParams> {
                // The triangle is space14Dp wide and space5Dp tall.
                width = space14Dp.roundToInt()
                height = space5Dp.roundToInt()
            }
            menuBinding.ivTriangleDown.updateLayoutParams<ViewGroup.LayoutParams> {
                width = space14Dp.roundToInt()
                height = space5Dp.roundToInt()
            }
            applyMenuStyle(menuBinding)
            addView(
                contentView,
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
            )
            // Alpha 0 is the hidden state: getPopupMenuRectWhenShown returns null and
            // drawMenuShadow draws nothing.
            contentView.alpha = 0f
        }
    }
    private val popupMenuView by popupMenuViewLazy
    /**
     * Pool of item views taken out of the container by setMenus. createMenuItemView reuses them
     * from the end before building new ones.
     */
    private val menuItemViews = mutableListOf<View>()

    /**
     * Animates an Int alpha from 0 to 255, so the update listeners cast animatedValue to Int. The
     * menu animators use Float values from 0 to 1 instead.
     */
    private val magnifierShowAnimator: ValueAnimator = ValueAnimator().apply {
        interpolator = easeInterpolator
        addUpdateListener { onMagnifierShowUpdate(it) }
    }
    private val magnifierHideAnimator = ValueAnimator().apply {
        interpolator = easeInterpolator
        addUpdateListener { onMagnifierHideUpdate(it) }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) = Unit
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationStart(animation: Animator) = Unit

            // Animator.cancel on a running animation also calls onAnimationEnd. So when
            // showMagnifier cancels a running hide, magnifierInfo becomes null just before its
            // null check, and the fade-in restarts from the current alpha.
            override fun onAnimationEnd(animation: Animator) {
                magnifierInfo = null
                invalidate()
            }
        })
    }
    private val menuShowAnimator = ValueAnimator().apply {
        interpolator = easeInterpolator
        addUpdateListener { onMenuShowUpdate(it) }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) = Unit
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationStart(animation: Animator) = Unit
            // Because cancel also triggers onAnimationEnd, hideMenu cancelling a running show also
            // reaches notifySelectionText.
            override fun onAnimationEnd(animation: Animator) {
                selectionHost.notifySelectionText()
            }
        })
    }
    private val menuHideAnimator = ValueAnimator().apply {
        interpolator = easeInterpolator
        addUpdateListener { onMenuHideUpdate(it) }
    }

    private fun onMagnifierShowUpdate(animator: ValueAnimator) {
        val alpha = animator.animatedValue as Int
        magnifierPaint.alpha = alpha
        invalidate()
    }

    private fun onMagnifierHideUpdate(animator: ValueAnimator) {
        val alpha = animator.animatedValue as Int
        magnifierPaint.alpha = alpha
        invalidate()
    }

    private fun onMenuShowUpdate(animator: ValueAnimator) {
        val alpha = animator.animatedValue as Float
        popupMenuView.alpha = alpha
        invalidate()
    }

    private fun onMenuHideUpdate(animator: ValueAnimator) {
        val alpha = animator.animatedValue as Float
        popupMenuView.alpha = alpha
        invalidate()
    }

    /**
     * Incrementing the id first invalidates any deferred attach still posted from an earlier call.
     * The overlay is then attached to fill the root view.
     */
    fun attachToHost(selectionHost: TextSelectionHost) {
        this.selectionHost = selectionHost
        val attachId = ++pendingAttachId
        attachToGroup(
            group = selectionHost.getRootContentView(),
            params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
            attachId = attachId,
        )
    }

    private fun attachToGroup(
        group: ViewGroup,
        params: ViewGroup.LayoutParams,
        attachId: Int,
    ) {
        // A newer attachToHost or reattach has run since this attempt was posted, so this attempt
        // is dropped.
        if (attachId != pendingAttachId) return
        val currentParent = parent as? ViewGroup
        // The view is already in the target group. Params are replaced only if the size differs,
        // so a repeat call does not request a new layout.
        if (currentParent == group) {
            if (layoutParams?.width == params.width && layoutParams?.height == params.height) return
            layoutParams = params
            return
        }
        // The tree is changed only when neither the old nor the new parent is in a layout pass.
        // Otherwise the attempt is retried through the group's message queue with the same id, and
        // all the checks run again.
        if (!group.isInLayout && currentParent?.isInLayout != true) {
            currentParent?.removeView(this)
            group.addView(this, params)
            return
        }
        // 父布局正在布局中，延后再挂载
        group.post { attachToGroupLater(group, params, attachId) }
    }

    private fun attachToGroupLater(
        group: ViewGroup,
        params: ViewGroup.LayoutParams,
        attachId: Int,
    ) {
        attachToGroup(group, params, attachId)
    }

    /**
     * Bumping the id drops any posted attach before the view detaches, so the overlay stays off
     * until the next attachToHost.
     */
    fun reattach() {
        ++pendingAttachId
        detachFromParent()
    }

    /**
     * Does nothing without a ViewGroup parent. If that parent is in a layout pass, removal is
     * posted instead of done now.
     */
    fun detachFromParent() {
        val parent = parent as? ViewGroup ?: return
        if (parent.isInLayout) {
            parent.post { removeFromGroup(parent) }
        } else {
            removeFromGroup(parent)
        }
    }

    private fun removeFromGroup(group: ViewGroup) {
        // By the time a posted removal runs, the view may have moved to another parent. The
        // identity check stops it from being removed from the wrong one.
        if (parent === group) {
            group.removeView(this)
        }
    }

    /**
     * The magnifier is drawn in two passes with one paint. First the outer round rect in plain
     * color, then the inner rect filled from the bitmap shader. Both passes use the paint's
     * animated alpha, so frame and image fade together. The shader is cleared afterward so the
     * next frame's outer rect is plain again.
     */
    override fun onDraw(canvas: Canvas) {
        if (cursorInfo != null) {
            canvas.drawPath(cursorPath, cursorPaint)
        }
        if (screenshotMode) return
        magnifierInfo?.let {
            canvas.drawRoundRect(it.magnifierRect, cornerRadius, cornerRadius, magnifierPaint)
            magnifierPaint.shader = it.shader
            magnifierPath.reset()
            magnifierPath.addRoundRect(it.innerRect, cornerRadii, Path.Direction.CW)
            canvas.drawPath(magnifierPath, magnifierPaint)
            magnifierPaint.shader = null
        }
    }

    /**
     * The shadow is drawn before the children so it sits beneath the menu.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (screenshotMode) return
        drawMenuShadow(canvas)
        super.dispatchDraw(canvas)
    }

    /**
     * Child handling comes first. If the host claims the event, the parent is told not to
     * intercept, so the rest of the gesture keeps coming here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (super.onTouchEvent(event)) return true
        if (selectionHost.handleTouchEvent(event)) {
            parent.requestDisallowInterceptTouchEvent(true)
            return true
        }
        return false
    }

    /**
     * 设置是否启用条目布局优化（用代码构建菜单条目，而非 inflate 布局）
     */
    fun setEnableItemLayoutOptimized(enable: Boolean) {
        itemLayoutOptimized = enable
    }

    /**
     * Example: start at x 100, y 200, height 40 gives a circle of radius size6Dp centred at (100,
     * 200 − cornerRadius), plus a bar from 100 − size1Dp to 100 + size1Dp spanning y 200 to 240.
     * The end circle is centred cornerRadius below the end line's bottom.
     */
    fun setCursorInfo(cursorInfo: CursorInfo) {
        this.cursorInfo = cursorInfo
        // One circle sits above the start line and one below the end line, each cornerRadius away
        // and with radius size6Dp.
        val headCursorPath = Path().apply {
            addCircle(
                cursorInfo.start.x,
                cursorInfo.start.y - cornerRadius,
                size6Dp,
                Path.Direction.CW,
            )
            addCircle(
                cursorInfo.end.x,
                cursorInfo.end.y + cursorInfo.end.height + cornerRadius,
                size6Dp,
                Path.Direction.CW,
            )
        }
        // Bars are 2 × size1Dp wide and span each line's height.
        val rectCursorPath = Path().apply {
            addRect(
                cursorInfo.start.x - size1Dp,
                cursorInfo.start.y,
                cursorInfo.start.x + size1Dp,
                cursorInfo.start.y + cursorInfo.start.height,
                Path.Direction.CW,
            )
            addRect(
                cursorInfo.end.x - size1Dp,
                cursorInfo.end.y,
                cursorInfo.end.x + size1Dp,
                cursorInfo.end.y + cursorInfo.end.height,
                Path.Direction.CW,
            )
        }
        // Union merges the circles and bars into one path, so overlapping parts are filled once.
        cursorPath.reset()
        cursorPath.op(headCursorPath, Path.Op.UNION)
        cursorPath.op(rectCursorPath, Path.Op.UNION)
        // Removes a full-width band from y 0 down to handleX, clipping any handle parts that fall
        // inside it.
        if (cursorInfo.handleX > 0f) {
            cursorPath.op(
                Path().apply {
                    addRect(0f, 0f, width.toFloat(), cursorInfo.handleX, Path.Direction.CW)
                },
                Path.Op.DIFFERENCE,
            )
        }
        // Removes a full-width band of height handleY at the bottom edge of this view.
        if (cursorInfo.handleY > 0f) {
            cursorPath.op(
                Path().apply {
                    addRect(
                        0f,
                        height.toFloat() - cursorInfo.handleY,
                        width.toFloat(),
                        height.toFloat(),
                        Path.Direction.CW,
                    )
                },
                Path.Op.DIFFERENCE,
            )
        }
        invalidate()
    }

    /**
     * 绘制菜单栏的阴影背景
     */
    private fun drawMenuShadow(canvas: Canvas) {
        // Returns early when there is no style, no shadow color, no positive blur, a hidden menu
        // or an unmeasured container.
        val style = menuStyle ?: return
        val shadowColor = style.shadowColor ?: return
        if (style.shadowBlur <= 0) return

        if (popupMenuView.alpha <= 0f) return
        val menuBinding = LibTextSelectionMenuBinding.bind(popupMenuView)
        // The shadow follows the parent of menuContainer, the same view that applyMenuStyle gives
        // the rounded background.
        val menuContainer = menuBinding.menuContainer.parent as? View ?: return
        if (menuContainer.width <= 0 || menuContainer.height <= 0) return

        // Converts to this view's coordinates. Example: popup at (40, 300) with a container at
        // left 0, top 10, size 200 × 60 gives the rect (40, 310, 240, 370).
        menuRect.set(
            popupMenuView.x + menuContainer.left,
            popupMenuView.y + menuContainer.top,
            popupMenuView.x + menuContainer.left + menuContainer.width,
            popupMenuView.y + menuContainer.top + menuContainer.height
        )

        // 绘制阴影
        menuShadowPaint.color = style.backgroundColor
        // Tracks the menu fade. Example: menu alpha 0.5 gives 127.
        menuShadowPaint.alpha = (255 * popupMenuView.alpha).toInt()
        menuShadowPaint.setShadowLayer(
            style.shadowBlur.toFloat(),
            style.shadowOffsetX.toFloat(),
            style.shadowOffsetY.toFloat(),
            shadowColor
        )
        // Uses the same size4Dp corner as the background drawable, so the shadow's outline matches
        // it.
        canvas.drawRoundRect(menuRect, size4Dp, size4Dp, menuShadowPaint)
        menuShadowPaint.clearShadowLayer()
    }

    /**
     * Returns null only when alpha is exactly 0, so the rect is still returned while the menu
     * fades in or out.
     */
    fun getPopupMenuRectWhenShown(): RectF? {
        if (popupMenuView.alpha == 0f) return null
        return RectF(
            /* left = */ popupMenuView.x,
            /* top = */ popupMenuView.y,
            /* right = */ popupMenuView.x + popupMenuView.width,
            /* bottom = */ popupMenuView.y + popupMenuView.height,
        )
    }

    /**
     * Can be called many times: it rebuilds the background and triangle tint from the current
     * menuStyle each time.
     */
    private fun applyMenuStyle(menuBinding: LibTextSelectionMenuBinding) {
        val style = menuStyle
        // 菜单背景色
        val backgroundColor = style?.backgroundColor
            ?: SkinResourcesUtils.getSkinColor(R.color.lib_text_selection_menu_bg_color)
        menuBinding.menuContainer.parent.let { menuContainer ->
            (menuContainer as? View)?.let { view ->
                val shape = GradientDrawable().apply {
                    setColor(backgroundColor)
                    cornerRadius = size4Dp
                }
                view.background = shape
                // 确保 view 不会自动生成阴影
                view.elevation = 0f
                view.translationZ = 0f
                
                // 如果设置了阴影，则使用软件图层以支持 setShadowLayer
                val needShadow = style != null && style.shadowColor != null && style.shadowBlur > 0
                // The layer type is set on this whole overlay, not just the menu, so the cursor
                // and magnifier are also rendered in software while a shadow is configured.
                if (needShadow) {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                } else {
                    setLayerType(View.LAYER_TYPE_NONE, null)
                }
                invalidate()
            }
        }
        // 三角图标颜色
        if (style == null) {
            menuBinding.ivTriangleUp.clearColorFilter()
            menuBinding.ivTriangleDown.clearColorFilter()
        } else {
            val triangleColor = style.triangleColor
            menuBinding.ivTriangleUp.setColorFilter(triangleColor)
            menuBinding.ivTriangleDown.setColorFilter(triangleColor)
        }
    }

    /**
     * Skips invalidate when the color is unchanged.
     */
    fun setCursorColor(@ColorInt color: Int) {
        if (cursorPaint.color == color) return
        cursorPaint.color = color
        invalidate()
    }

    /**
     * Only RGB is compared and applied, and the current alpha is kept because alpha is the fade
     * state. Example: passing 0x80FF0000 while alpha is 255 leaves the paint at 0xFFFF0000.
     */
    fun setMagnifierColor(@ColorInt color: Int) {
        val rgb = color and 0xffffff
        if (magnifierPaint.color and 0xffffff == rgb) return
        val alpha = magnifierPaint.alpha
        magnifierPaint.color = rgb
        magnifierPaint.alpha = alpha
        invalidate()
    }

    /**
     * Old items go into the pool before the container is cleared without a layout request, and new
     * items are then taken from that pool. If the new list is shorter, the extra views stay pooled
     * for later calls.
     */
    fun setMenus(menus: List<MenuItem>) {
        val menuBinding = LibTextSelectionMenuBinding.bind(popupMenuView)
        val menuContainer = menuBinding.menuContainer
        for (index in 0 until menuContainer.childCount) {
            menuItemViews += menuContainer.getChildAt(index)
        }
        menuContainer.removeAllViewsInLayout()
        for (menu in menus) {
            menuContainer.addView(createMenuItemView(menu))
        }
        // Several items get margin4DpInt at the sides, a single item margin8DpInt.
        if (menus.size > 1) {
            menuContainer.setPadding(
                /* left = */ margin4DpInt,
                /* top = */ margin8DpInt,
                /* right = */ margin4DpInt,
                /* bottom = */ margin8DpInt,
            )
        } else {
            menuContainer.setPadding(margin8DpInt, margin8DpInt, margin8DpInt, margin8DpInt)
        }
        
        // 重新应用菜单样式
        applyMenuStyle(menuBinding)
    }

    /**
     * Builds the item in code using the same iv_icon and tv_name ids as the inflated layout, so
     * LibTextSelectionMenuItemBinding.bind can find them in either kind of item.
     */
    private fun createMenuItemLayout(context: Context): LinearLayout {
        val itemLayout = LinearLayout(context)
        itemLayout.layoutParams = FrameLayout.LayoutParams(edgeSize50Dp, edgeSize60Dp)
        itemLayout.setGravity(Gravity.CENTER)
        itemLayout.orientation = LinearLayout.VERTICAL
        val iconView = ImageView(context)
        iconView.id = R.id.iv_icon
        val iconSize = context.resources.getDimensionPixelSize(R.dimen.xhs_theme_dimension_20)
        iconView.layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
        itemLayout.addView(iconView)
        val nameView = TextView(context)
        nameView.id = R.id.tv_name
        TypefaceUtils.applyTypeface(nameView)
        val nameParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        nameParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.xhs_theme_dimension_6)
        nameView.layoutParams = nameParams
        nameView.setTextColor(SkinResourcesUtils.getSkinColor(R.color.lib_text_selection_menu_text_color))
        nameView.textSize = 12f
        itemLayout.addView(nameView)
        return itemLayout
    }

    private fun createMenuItemView(menu: MenuItem): View {
        // A pooled view may come from either construction path, whatever itemLayoutOptimized is
        // now.
        return (menuItemViews.removeLastOrNull() ?: run {
            if (itemLayoutOptimized) {
                createMenuItemLayout(context)
            } else {
                LayoutInflater.from(context)
                    .inflate(R.layout.lib_text_selection_menu_item, null, false)
            }
        }).apply {
            val itemBinding = LibTextSelectionMenuItemBinding.bind(this)
            // The icon is reset to 20 dp, using the system display metrics, every time a view is
            // reused.
            itemBinding.ivIcon.updateLayoutParams<ViewGroup.LayoutParams> {
                width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    Resources.getSystem().displayMetrics
                ).toInt()
                height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            }
            itemBinding.ivIcon.requestLayout()
            itemBinding.ivIcon.setImageDrawable(menu.icon)
            itemBinding.tvName.text = menu.text
            // The listener is replaced on every reuse, so it always holds the current item.
            // updateSelection runs only when performAction returns true.
            setOnClickListener {
                if (menu.performAction(selectionHost.getSelectionText(), selectionHost.getStartIndex())) {
                    selectionHost.updateSelection()
                }
            }

            // A missing or non-positive style value falls back to edgeSize50Dp by edgeSize60Dp.
            val width = menuStyle?.itemWidth?.takeIf { it > 0 } ?: edgeSize50Dp
            val height = menuStyle?.itemHeight?.takeIf { it > 0 } ?: edgeSize60Dp
            layoutParams = LinearLayout.LayoutParams(width, height)
        }
    }

    /**
     * Does nothing if a hide is already running or no magnifier is shown. The duration scales with
     * the current alpha: 255 gives 200 ms, 128 gives 100 ms.
     */
    fun hideMagnifier() {
        if (magnifierHideAnimator.isRunning) return
        magnifierInfo?.run {
            magnifierShowAnimator.cancel()
            magnifierHideAnimator.setIntValues(magnifierPaint.alpha, 0)
            magnifierHideAnimator.duration = (magnifierPaint.alpha / 255f * 200).toLong()
            magnifierHideAnimator.start()
        }
    }

    /**
     * Only the first call after the magnifier disappears starts a fade-in, with duration scaled to
     * the alpha still needed: 0 gives 200 ms, 191 gives 50 ms. Every call replaces the rect and
     * shader.
     */
    fun showMagnifier(magnifierRect: RectF, bitmap: Bitmap) {
        magnifierHideAnimator.cancel()
        if (magnifierInfo == null) {
            magnifierShowAnimator.setIntValues(magnifierPaint.alpha, 255)
            magnifierShowAnimator.duration = ((255 - magnifierPaint.alpha) / 255f * 200).toLong()
            magnifierShowAnimator.start()
        }
        val innerRect = RectF(magnifierRect).apply {
            // Insetting by space2Dp leaves a ring of outer color around the image.
            inset(space2Dp, space2Dp)
        }
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shaderMatrix.reset()
        // The shader is translated so the bitmap's top-left meets the rect's top-left, drawing it
        // at 1:1. CLAMP stretches the edge pixels if the bitmap is smaller than the rect.
        shaderMatrix.setTranslate(magnifierRect.left, magnifierRect.top)
        shader.setLocalMatrix(shaderMatrix)
        magnifierInfo = MagnifierInfo(
            magnifierRect = magnifierRect,
            innerRect = innerRect,
            shader = shader,
        )
        invalidate()
    }

    /**
     * isTop true shows only the down triangle, and false shows only the up one. The menu is
     * measured without constraints. Call this before showMenu, which positions whichever triangle
     * is visible.
     */
    fun measurePopupMenu(isTop: Boolean): Size {
        val menuBinding = LibTextSelectionMenuBinding.bind(popupMenuView)
        if (isTop) {
            menuBinding.ivTriangleUp.isGone = true
            menuBinding.ivTriangleDown.isVisible = true
        } else {
            menuBinding.ivTriangleUp.isVisible = true
            menuBinding.ivTriangleDown.isGone = true
        }
        popupMenuView.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        )
        return Size(
            /* width = */ popupMenuView.measuredWidth,
            /* height = */ popupMenuView.measuredHeight,
        )
    }

    /**
     * arrowX is in the menu's own coordinates, because it sets the triangle's x within the menu.
     * The duration scales with the remaining fade: alpha 0 gives 200 ms, 0.25 gives 150 ms.
     */
    fun showMenu(x: Float, y: Float, arrowX: Float) {
        menuHideAnimator.cancel()
        popupMenuView.x = x
        popupMenuView.y = y
        val menuBinding = LibTextSelectionMenuBinding.bind(popupMenuView)
        menuBinding.run {
            val triangleIcon = if (ivTriangleUp.isVisible) ivTriangleUp else ivTriangleDown
            triangleIcon.x = arrowX
        }
        menuShowAnimator.setFloatValues(popupMenuView.alpha, 1f)
        menuShowAnimator.duration = ((1f - popupMenuView.alpha) * 200).toLong()
        menuShowAnimator.start()
    }

    /**
     * Does nothing if a hide is running. Otherwise it cancels a show and fades out from the
     * current alpha: 1 gives 200 ms.
     */
    fun hideMenu() {
        if (menuHideAnimator.isRunning) return
        menuShowAnimator.cancel()
        menuHideAnimator.setFloatValues(popupMenuView.alpha, 0f)
        menuHideAnimator.duration = (popupMenuView.alpha * 200).toLong()
        menuHideAnimator.start()
    }

    /**
     * Moves the menu by a relative offset, not to an absolute position, with no animation.
     */
    fun translateMenuY(y: Float) {
        popupMenuView.y += y
    }
}
