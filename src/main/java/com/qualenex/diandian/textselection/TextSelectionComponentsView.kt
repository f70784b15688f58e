/*
 * Draws a full-screen overlay for text selection: cursor lines with round handles, a magnifier
 * that paints a supplied bitmap, and a popup menu of actions. attachToHost must run before touch
 * events or menu clicks arrive, because it sets the lateinit host that those paths and the end of
 * the menu fade-in call, and it inserts the overlay into the host's view tree. setMenus rebuilds
 * the menu view, putting normal items in one container and full-width items in another;
 * showPopupMenu and hidePopupMenu then fade it through its alpha. The magnifier and the menu each
 * have a fade-in and fade-out animator whose duration scales with the alpha still to cover, so
 * reversing a fade midway keeps the same speed.
 */
package com.qualenex.diandian.textselection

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
import android.util.AttributeSet
import android.util.Size
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatMenuFullWidthItemLayoutBinding
import com.qualenex.diandian.databinding.ChatMenuItemLayoutBinding
import com.qualenex.diandian.model.LayoutType
import com.lorvodex.xhs.log.XHSLog

class TextSelectionComponentsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Read by onTouchEvent, by every menu item click and by the menu fade-in end listener; any of
     * these before attachToHost throws UninitializedPropertyAccessException.
     */
    private lateinit var selectionHost: TextSelectionHost
    private var enableItemLayoutOptimized: Boolean = false

    fun setEnableItemLayoutOptimized(enable: Boolean) {
        enableItemLayoutOptimized = enable
    }

    var popupMenuViewCache: View? = null
    private var popupMenuView: View? = null
    /**
     * Fills the union path built in showCursorHandles, which holds the cursor lines and both
     * handles.
     */
    private val fillPaint = Paint().apply {
        color = 0xFF21C3A1.toInt()
        style = Paint.Style.FILL_AND_STROKE
    }
    /**
     * Starts fully transparent; the fade animators drive its alpha, and onDraw uses it both for
     * the outer rounded rect and, with a shader attached, for the inner bitmap path.
     */
    private val magnifierPaint = Paint().apply {
        color = Int.MIN_VALUE
        alpha = 0
    }
    /**
     * Only showCursorHandles assigns it; while it is null, onDraw skips the selection path.
     */
    private var cursorInfo: CursorInfo? = null
    private val tag = "TextSelectionComponentsView"

    private val selectionPath = Path()
    private val magnifierPath = Path()
    private val shaderMatrix = Matrix()

    private var magnifierInfo: MagnifierInfo? = null
    /**
     * Animates integer alpha from the current paint alpha up to 0xFF, so a fade-in started midway
     * continues from where the fade-out left off.
     */
    private val magnifierFadeInAnim = ValueAnimator().apply {
        interpolator = animationInterpolator
        addUpdateListener {
            val alpha = it.animatedValue as Int
            magnifierPaint.alpha = alpha
            invalidate()
        }
    }
    /**
     * Its end listener clears magnifierInfo, which stops onDraw from drawing the magnifier;
     * Android also calls onAnimationEnd after a cancel.
     */
    private val magnifierFadeOutAnim = ValueAnimator().apply {
        interpolator = animationInterpolator
        addUpdateListener {
            val alpha = it.animatedValue as Int
            magnifierPaint.alpha = alpha
            invalidate()
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                magnifierInfo = null
                invalidate()
            }
        })
    }
    private val menuFadeInAnim = ValueAnimator().apply {
        interpolator = animationInterpolator
        addUpdateListener {
            val alpha = it.animatedValue as Float
            popupMenuView?.alpha = alpha
            invalidate()
        }
        addListener(object : Animator.AnimatorListener {
            // The listener object is reused on every start, so the flag must be reset in
            // onAnimationStart or a single cancel would block every later notification.
            private var canceled = false
            override fun onAnimationStart(animation: Animator) {
                canceled = false
            }
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {
                canceled = true
            }
            override fun onAnimationEnd(animation: Animator) {
                // This also fires when hidePopupMenu cancels the fade-in; the host is only told
                // when the fade-in completes.
                if (!canceled) {
                    selectionHost.onPopupMenuShown()
                }
            }
        })
    }
    /**
     * Ending, including through a cancel, makes the menu INVISIBLE, so callers that show the menu
     * must cancel this before setting VISIBLE.
     */
    private val menuFadeOutAnim = ValueAnimator().apply {
        interpolator = animationInterpolator
        addUpdateListener {
            val alpha = it.animatedValue as Float
            popupMenuView?.alpha = alpha
            invalidate()
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                popupMenuView?.visibility = INVISIBLE
            }
        })
    }

    /**
     * Set from outside; when true, onDraw still draws the cursor handles but skips the magnifier,
     * and dispatchDraw skips every child, including the popup menu.
     */
    var screenshotMode = false

    init {
        // FrameLayout skips onDraw by default; without this call neither the handles nor the
        // magnifier would ever be drawn.
        setWillNotDraw(false)
    }

    private fun getOrCreatePopupMenuView(): View {
        if (popupMenuView == null) {
            val view = popupMenuViewCache ?: LayoutInflater.from(context).inflate(
                R.layout.text_selection_menu,
                null,
                false
            )
            addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            view.alpha = 0f
            popupMenuView = view
        }
        return popupMenuView!!
    }

    /**
     * 先销毁，后重新创建 popupMenuView
     */
    fun recreatePopupMenuView() {
        // Removing the old view first keeps only one menu view as a child.
        if (popupMenuView != null) {
            removeView(popupMenuView)
        }
        // 重新创建 popupMenuView
        val view = LayoutInflater.from(context).inflate(
            R.layout.text_selection_menu,
            null,
            false
        )
        // The fresh view starts at alpha 0 and INVISIBLE, so getPopupMenuRectWhenShown returns
        // null and showPopupMenu fades it in over the full 200 ms.
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        view.alpha = 0f
        view.visibility = INVISIBLE
        popupMenuView = view
    }

    /**
     * UNSPECIFIED on both axes gives the menu's natural content size, not a size limited by this
     * overlay; with no menu view the result is 0 by 0.
     */
    fun measurePopupMenu(force: Boolean): Size {
        if (popupMenuView == null) {
            return Size(0, 0)
        }
        popupMenuView!!.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        return Size(popupMenuView!!.measuredWidth, popupMenuView!!.measuredHeight)
    }

    fun showMagnifier(magnifierRectF: RectF, bitmap: Bitmap) {
        // If a fade-out is running, cancelling it fires its end listener, which nulls
        // magnifierInfo, so the check below then restarts the fade-in from the current alpha.
        magnifierFadeOutAnim.cancel()
        if (magnifierInfo == null) {
            magnifierFadeInAnim.setIntValues(magnifierPaint.alpha, 0xFF)
            // Duration scales with the alpha still to cover; for example alpha 0 gives 200 ms and
            // alpha 128 gives 200 × 127/255, about 99 ms.
            magnifierFadeInAnim.duration = (200 * ((0xFF - magnifierPaint.alpha) / 255f)).toLong()
            magnifierFadeInAnim.start()
        }
        // The inner rect is inset on every side, so the band between it and the outer rect shows
        // only magnifierPaint's color around the bitmap.
        val magnifierInnerRect = RectF(magnifierRectF).apply {
            inset(outlineWidth, outlineWidth)
        }
        val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shaderMatrix.reset()
        // Translating the shader to the rect's top-left puts the bitmap's origin at the
        // magnifier's corner; CLAMP repeats edge pixels wherever the bitmap is smaller than the
        // rect.
        shaderMatrix.setTranslate(magnifierRectF.left, magnifierRectF.top)
        bitmapShader.setLocalMatrix(shaderMatrix)
        magnifierInfo = MagnifierInfo(magnifierRectF, magnifierInnerRect, bitmapShader)
        invalidate()
    }

    fun showPopupMenu(x: Float, y: Float, height: Float) {
        val popupMenuView = popupMenuView ?: return
        // This cancel must come before setting VISIBLE, because the fade-out's end listener, which
        // also runs on cancel, sets the view INVISIBLE.
        menuFadeOutAnim.cancel()
        popupMenuView.x = x
        popupMenuView.y = y
        popupMenuView.visibility = VISIBLE
        menuFadeInAnim.setFloatValues(popupMenuView.alpha, 1f)
        // For example alpha 0.5 gives 100 ms; a menu already at alpha 1 gets a zero duration and
        // finishes at once.
        menuFadeInAnim.duration = (200 * (1f - popupMenuView.alpha)).toLong()
        menuFadeInAnim.start()
    }

    @Suppress("KotlinConstantConditions")
    override fun dispatchDraw(canvas: Canvas) {
        if (screenshotMode) {
            return
        }
        super.dispatchDraw(canvas)
    }

    fun getPopupMenuRectWhenShown(): RectF? {
        val popupMenuView = popupMenuView ?: return null
        // Alpha 0 counts as hidden; a menu still fading in or out counts as shown and returns its
        // bounds from the last layout.
        if (popupMenuView.alpha == 0f) {
            return null
        }
        return RectF(
            popupMenuView.x,
            popupMenuView.y,
            popupMenuView.x + popupMenuView.width,
            popupMenuView.y + popupMenuView.height
        )
    }

    fun attachToHost(selectionHost: TextSelectionHost) {
        this.selectionHost = selectionHost
        val rootView = selectionHost.rootContentView
        // The view is only inserted when it has no parent, so a repeat call just replaces the
        // host.
        if (this.parent == null) {
            // 优先附加到 root_layout，找不到时附加到根视图
            val insertTarget = findInsertParent(rootView)
            insertTarget.addView(
                this,
                findInsertIndex(insertTarget),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            // With clicking disabled, super.onTouchEvent usually returns false, so onTouchEvent
            // hands events on to the host.
            isClickable = false
            isFocusable = false
        }
    }

    private fun findInsertParent(root: ViewGroup): ViewGroup {
        return findRootLayout(root) ?: root
    }

    /**
     * For example, children [header, refreshLayout, bottom_layout] give 1 + 1 = 2; with no named
     * match, 0 children give 0 and 1 or more give 1.
     */
    private fun findInsertIndex(parent: ViewGroup): Int {
        // 优先：放在 refreshLayout 之后
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)!!
            if (getViewIdName(child) == "refreshLayout") {
                return i + 1
            }
        }
        // 其次：放在 bottom_layout / voice_layout / rcl_top_drawer_layout 之前
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)!!
            val idName = getViewIdName(child)
            when (idName) {
                "bottom_layout", "voice_layout", "rcl_top_drawer_layout" -> return i
            }
        }
        // 兜底：靠后，但不超过 1
        return if (childCount > 1) 1 else childCount
    }

    private fun getViewIdName(v: View): String {
        return try {
            // getResourceEntryName throws for ids that have no resource entry, such as generated
            // ones; the catch turns that into "unknown_id", so the name checks simply fail to
            // match.
            if (v.id != View.NO_ID) v.context.resources.getResourceEntryName(v.id) else "no_id"
        } catch (_: Exception) {
            "unknown_id"
        }
    }

    /**
     * 在指定的根部局中查找名为 "root_layout" 的 ViewGroup
     * @param root 根 ViewGroup
     * @return 找到的 root_layout ViewGroup，如果未找到则返回 null
     */
    private fun findRootLayout(root: ViewGroup): ViewGroup? {
        // 检查当前 ViewGroup 是否是目标
        if (getViewIdName(root) == "root_layout") {
            // The search is depth-first in child order, and the first ViewGroup named root_layout
            // wins.
            return root
        }
        // 遍历所有子 View 进行递归搜索
        for (i in 0 until root.childCount) {
            val child = root.getChildAt(i)
            if (child is ViewGroup) {
                if (getViewIdName(child) == "root_layout") {
                    return child
                }
                // 递归调用，在子视图中继续查找
                val result = findRootLayout(child)
                if (result != null) {
                    return result
                }
            }
        }
        return null
    }

    fun detachFromParent() {
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * The selection path is drawn before the screenshotMode check, so the handles stay visible in
     * that mode while the magnifier does not.
     */
    override fun onDraw(canvas: Canvas) {
        if (cursorInfo != null) {
            canvas.drawPath(selectionPath, fillPaint)
        }

        if (screenshotMode) {
            return
        }

        val magnifierInfo = magnifierInfo
        if (magnifierInfo != null) {
            canvas.drawRoundRect(
                magnifierInfo.magnifierRect,
                MAGNIFIER_RADIUS,
                MAGNIFIER_RADIUS,
                magnifierPaint
            )
            // The shader is attached only for the inner path and cleared afterwards, so the outer
            // rect of the next frame is drawn in the plain color.
            magnifierPaint.shader = magnifierInfo.bitmapShader
            magnifierPath.reset()
            magnifierPath.addRoundRect(
                magnifierInfo.magnifierInnerRect,
                magnifierRadii,
                Path.Direction.CW
            )
            canvas.drawPath(magnifierPath, magnifierPaint)
            magnifierPaint.shader = null
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The host only sees events that the FrameLayout itself does not consume.
        if (super.onTouchEvent(event)) {
            return true
        }
        if (selectionHost.handleTouchEvent(event)) {
            // After the host takes an event, ancestors are asked not to intercept, so a drag that
            // starts on a handle keeps reaching this view.
            parent.requestDisallowInterceptTouchEvent(true)
            return true
        }
        return false
    }

    fun showCursorHandles(cursorInfo: CursorInfo) {
        this.cursorInfo = cursorInfo

        // The start handle sits above the top of the start line and the end handle below the
        // bottom of the end line, each offset by handleRadius.
        val startHandlePath = Path()
        startHandlePath.addCircle(
            cursorInfo.start.x,
            cursorInfo.start.y - handleRadius,
            handleStrokeWidth.toFloat(),
            Path.Direction.CW
        )
        val endHandlePath = Path()
        endHandlePath.addCircle(
            cursorInfo.end.x,
            cursorInfo.end.y + cursorInfo.end.height + handleRadius,
            handleStrokeWidth.toFloat(),
            Path.Direction.CW
        )

        val cursorLinePath = Path()
        cursorLinePath.addRect(
            cursorInfo.start.x - hairlineWidth,
            cursorInfo.start.y,
            cursorInfo.start.x + hairlineWidth,
            cursorInfo.start.y + cursorInfo.start.height,
            Path.Direction.CW
        )
        cursorLinePath.addRect(
            cursorInfo.end.x - hairlineWidth,
            cursorInfo.end.y,
            cursorInfo.end.x + hairlineWidth,
            cursorInfo.end.y + cursorInfo.end.height,
            Path.Direction.CW
        )

        // Union-ing the pieces into one path lets overlapping parts fill once in a single drawPath
        // call.
        selectionPath.reset()
        selectionPath.op(startHandlePath, Path.Op.UNION)
        selectionPath.op(endHandlePath, Path.Op.UNION)
        selectionPath.op(cursorLinePath, Path.Op.UNION)

        invalidate()
    }

    fun setMenus(menus: List<MenuItem>) {
        try {
            XHSLog.r(tag, "setMenus: menus size = ${menus.size}")
            // Recreating the view drops the old items and resets it to hidden at alpha 0, so a
            // menu that was showing disappears until showPopupMenu runs again.
            recreatePopupMenuView()
            val view = popupMenuView ?: return

            // 按照 layoutType 分组菜单项
            val normalMenuItems = mutableListOf<MenuItem>()
            val fullWidthMenuItems = mutableListOf<MenuItem>()
            // Only ProjectMenuItemAdapter items marked FULL_WIDTH go to the full-width list; every
            // other item is normal, and each list keeps the input order.
            for (menu in menus) {
                if (menu is ProjectMenuItemAdapter) {
                    if (menu.projectMenuItem.layoutType == LayoutType.FULL_WIDTH) {
                        fullWidthMenuItems.add(menu)
                    } else {
                        normalMenuItems.add(menu)
                    }
                } else {
                    normalMenuItems.add(menu)
                }
            }

            // 处理普通布局
            val menuContainer = view.findViewById<ViewGroup>(R.id.menu_container)
            if (menuContainer != null) {
                menuContainer.removeAllViews()
                for (menu in normalMenuItems) {
                    val itemLayout = createItemView(menu)
                    menuContainer.addView(itemLayout)
                }
                // dp are converted with system display metrics; for example at density 3, 10 dp
                // becomes 30 px and 8 dp becomes 24 px.
                val horizontalPadding =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f,
                        Resources.getSystem().displayMetrics
                    ).toInt()
                val verticalPadding =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f,
                        Resources.getSystem().displayMetrics
                    ).toInt()
                menuContainer.setPadding(
                    horizontalPadding,
                    verticalPadding,
                    horizontalPadding,
                    verticalPadding
                )
            }

            // 处理独占行布局
            val fullWidthMenuContainer = view.findViewById<ViewGroup>(R.id.full_width_menu_container)
            val divider = view.findViewById<View>(R.id.divider)

            // The divider and full-width container are shown only when at least one full-width
            // item exists; otherwise both are GONE and take no space.
            if (fullWidthMenuItems.isNotEmpty()) {
                // 显示分割线和独占行容器
                divider?.visibility = View.VISIBLE
                fullWidthMenuContainer?.visibility = View.VISIBLE
                fullWidthMenuContainer?.removeAllViews()

                for (menu in fullWidthMenuItems) {
                    val fullWidthItemLayout = createFullWidthItemView(menu)
                    fullWidthMenuContainer?.addView(fullWidthItemLayout)
                }
            } else {
                // 隐藏分割线和独占行容器
                divider?.visibility = View.GONE
                fullWidthMenuContainer?.visibility = View.GONE
            }
        } catch (e: Exception) {
            // Any exception is logged and swallowed, so a bad item cannot crash the caller.
            XHSLog.errorAppLogWithThrowable(tag, "setMenus error", e)
            popupMenuView?.visibility = if (menus.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun createItemView(menu: MenuItem): View {
        val itemBinding = ChatMenuItemLayoutBinding.inflate(LayoutInflater.from(context), null, false)
        itemBinding.title.text = menu.text
        itemBinding.icon.setImageDrawable(menu.icon)
        itemBinding.layout.setOnClickListener {
            // The selection text and start index are read when the item is clicked, not when it is
            // created, so they reflect the current selection.
            val text = selectionHost.selectionText
            if (menu.performAction(text, selectionHost.startIndex)) {
                selectionHost.refreshSelection()
            }
        }
        // The listener returns false, so the click listener still fires; it only dims the item to
        // 0.6 while pressed and restores it on up or cancel.
        itemBinding.layout.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
            }
            false
        }
        // Each normal item gets a fixed 50 by 68 dp cell in the LinearLayout container.
        val width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            50.0f,
            Resources.getSystem().displayMetrics
        ).toInt()
        val height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            68.0f,
            Resources.getSystem().displayMetrics
        ).toInt()
        itemBinding.root.layoutParams = LinearLayout.LayoutParams(width, height)
        return itemBinding.root
    }

    private fun createFullWidthItemView(menu: MenuItem): View {
        val fullWidthItemBinding = ChatMenuFullWidthItemLayoutBinding.inflate(LayoutInflater.from(context), null, false)
        fullWidthItemBinding.title.text = menu.text
        fullWidthItemBinding.icon.setImageDrawable(menu.icon)

        // 设置点击事件
        fullWidthItemBinding.layout.setOnClickListener {
            val text = selectionHost.selectionText
            if (menu.performAction(text, selectionHost.startIndex)) {
                selectionHost.refreshSelection()
            }
        }

        // 设置触摸反馈
        fullWidthItemBinding.layout.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
            }
            false
        }

        // 设置布局参数，占满父容器宽度
        fullWidthItemBinding.root.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                40.0f,
                Resources.getSystem().displayMetrics
            ).toInt()
        )

        return fullWidthItemBinding.root
    }

    fun hideMagnifier() {
        // Returning while a fade-out runs keeps repeated calls from restarting it at a shorter
        // duration.
        if (magnifierFadeOutAnim.isRunning) {
            return
        }
        if (magnifierInfo != null) {
            magnifierFadeInAnim.cancel()
            magnifierFadeOutAnim.setIntValues(magnifierPaint.alpha, 0)
            // For example alpha 255 gives 200 ms; with magnifierInfo already null nothing is
            // animated.
            magnifierFadeOutAnim.duration = (200 * (magnifierPaint.alpha / 255f)).toLong()
            magnifierFadeOutAnim.start()
        }
    }

    fun hidePopupMenu() {
        if (menuFadeOutAnim.isRunning) {
            return
        }
        val popupMenuView = popupMenuView
        if (popupMenuView != null) {
            // Cancelling the fade-in fires its end listener with the canceled flag set, so the
            // host is not told the menu was shown.
            menuFadeInAnim.cancel()
            menuFadeOutAnim.setFloatValues(popupMenuView.alpha, 0f)
            // For example alpha 1 gives 200 ms; alpha 0 gives a zero-length fade whose end still
            // sets the view INVISIBLE.
            menuFadeOutAnim.duration = (200 * popupMenuView.alpha).toLong()
            menuFadeOutAnim.start()
        }
    }

    fun offsetPopupMenuY(dy: Float) {
        val popupMenuView = popupMenuView
        if (popupMenuView != null) {
            // Adds dy to the current position; for example y 300 and dy -20 give 280.
            popupMenuView.y += dy
        }
    }
}
