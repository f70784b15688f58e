/*
 * A bottom sheet overlay: once attached to a container, it fades in a black dim layer and slides a
 * panel with rounded top corners up from the bottom edge, then reverses both to remove itself.
 * showIn attaches the view and can register a back-press callback. show builds the subclass
 * content on first use and sizes the panel. dismiss, a back press or a drag release all run the
 * same exit animation. The animating flag blocks overlapping show and dismiss calls. The inner
 * container turns a downward drag into panel movement and dim fading, then decides on release
 * whether to close or spring back.
 */
package com.qualenex.diandian.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.annotation.ColorInt
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.qualenex.diandian.R

/**
 * 半屏View基类
 *
 * 提供遮罩 + 淡入淡出 + 滑出供子类使用。
 * 子类只需实现 [createContentView] 返回自己的内容布局，选择性覆写生命周期与配置。
 */
abstract class BaseHalfScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * The dim layer starts fully transparent. Its alpha is animated up to getDimAmount on show and
     * follows drag progress afterwards.
     */
    private val dimView: View = View(context).apply {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(Color.BLACK)
        alpha = 0f
    }.also { addView(it) }

    /**
     * The panel is anchored to the bottom. updateSheetLayout replaces WRAP_CONTENT with a fixed
     * height before every show.
     */
    private val sheet = DraggableSheetContainer(context).apply {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.BOTTOM }
    }.also { addView(it) }

    /**
     * The subclass content sits inside the sheet, so it moves and is clipped together with the
     * sheet.
     */
    private val contentContainer = FrameLayout(context).apply {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    }.also { sheet.addView(it) }

    /**
     * Ensures createContentView runs only once per instance, even across repeated show and dismiss
     * cycles.
     */
    private var contentAdded = false
    private var animating = false
    private var backCallback: OnBackPressedCallback? = null

    init {
        // Starts GONE because show returns early when the view is already VISIBLE.
        visibility = View.GONE
        dimView.setOnClickListener {
            if (isDismissible() && !animating) {
                dismiss()
            }
        }
    }

    /**
     * 构造内容视图：子类自由实现并返回布局
     */
    abstract fun createContentView(context: Context): View

    /**
     * 半屏高度占比（0.0-1.0），默认0.7
     */
    protected open fun getHeightRatio(): Float = 0.7f

    /**
     * 背景遮罩透明度（0.0-1.0），默认0.4
     */
    protected open fun getDimAmount(): Float = 0.4f

    /**
     * 半屏顶部圆角半径（dp），默认38dp
     */
    protected open fun getCornerRadiusDp(): Float = 38f

    /**
     * 半屏背景色，默认使用 half_screen_bg
     */
    @ColorInt
    protected open fun getBackgroundColor(): Int? = null

    /**
     * 点击遮罩是否关闭，默认 false
     */
    protected open fun isDismissible(): Boolean = false

    /**
     * 是否开启底部下拉关闭，默认false
     */
    protected open fun isDragEnabled(): Boolean = false

    /**
     * 显示动画结束后调用
     */
    protected open fun onShown() {}

    /**
     * 退出动画结束后调用
     */
    protected open fun onDismissed() {}

    /**
     * 显示到父容器
     * @param container 父容器
     * @param dispatcher 返回键分发器
     * @param owner 生命周期持有者
     */
    fun showIn(
        container: ViewGroup,
        dispatcher: OnBackPressedDispatcher? = null,
        owner: LifecycleOwner? = null
    ) {
        // Ignored while an animation runs or while already attached, so repeated calls never add
        // the view twice.
        if (animating) return
        if (this.parent != null) return

        if (dispatcher != null && owner != null) {
            // Created disabled. It is enabled only after the entry animation ends and disabled
            // again when the exit starts, so a back press during an animation goes to other
            // handlers.
            backCallback = object : OnBackPressedCallback(false) {
                override fun handleOnBackPressed() {
                    dismiss()
                }
            }.also { cb ->
                dispatcher.addCallback(owner, cb)
            }
        }

        // The container is made visible here because the exit path hides it once its last child is
        // removed.
        container.visibility = View.VISIBLE
        container.addView(this, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        show()
    }

    private fun show() {
        if (animating) return
        if (visibility == View.VISIBLE) return

        if (!contentAdded) {
            contentAdded = true
            contentContainer.addView(createContentView(context))
        }

        updateSheetLayout()
        visibility = View.VISIBLE
        animating = true
        // Starts the panel offset by its full target height. For example, a 1680 px panel begins
        // 1680 px down, entirely below the bottom edge.
        sheet.translationY = sheet.layoutParams.height.toFloat()

        val fadeIn = ObjectAnimator.ofFloat(dimView, View.ALPHA, 0f, getDimAmount())
        val slideUp = ObjectAnimator.ofFloat(
            sheet,
            View.TRANSLATION_Y,
            sheet.translationY,
            0f
        )
        AnimatorSet().apply {
            playTogether(fadeIn, slideUp)
            duration = 250
            interpolator = DecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                    backCallback?.isEnabled = true
                    onShown()
                }
            })
        }.start()
    }

    fun dismiss() {
        if (animating) return
        if (visibility != View.VISIBLE) return
        animateOut()
    }

    private fun animateOut() {
        animating = true
        backCallback?.isEnabled = false
        // Both animations start from the current values, so a drag dismissal continues from where
        // the finger released the sheet.
        val fadeOut = ObjectAnimator.ofFloat(dimView, View.ALPHA, dimView.alpha, 0f)
        val slideDown = ObjectAnimator.ofFloat(
            sheet,
            View.TRANSLATION_Y,
            sheet.translationY,
            sheet.height.toFloat()
        )
        AnimatorSet().apply {
            playTogether(fadeOut, slideDown)
            duration = 250
            interpolator = AccelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                    // The callback is removed from the dispatcher here; the next showIn creates a
                    // new one.
                    backCallback?.remove()
                    backCallback = null
                    // Hidden again so the next show is not skipped.
                    visibility = View.GONE
                    (parent as? ViewGroup)?.apply {
                        removeView(this@BaseHalfScreenView)
                        // Hides the container only if no other overlays remain in it, undoing the
                        // visibility change made in showIn.
                        if (childCount == 0) {
                            visibility = View.GONE
                        }
                    }
                    onDismissed()
                }
            })
        }.start()
    }

    private fun updateSheetLayout() {
        val ratio = getHeightRatio()
        // For example, a 2400 px tall display with ratio 0.7 gives a 1680 px panel.
        val targetHeight = (resources.displayMetrics.heightPixels * ratio).toInt()
        val density = resources.displayMetrics.density
        // Converts dp to px; for example, 38 dp at density 3 becomes 114 px.
        val radiusPx = getCornerRadiusDp() * density

        // A null from the subclass falls back to the half_screen_bg resource color.
        val bgColor = getBackgroundColor() ?: context.getColor(R.color.half_screen_bg)

        sheet.layoutParams = (sheet.layoutParams as LayoutParams).apply {
            height = targetHeight
        }
        // 仅顶部圆角，用 Material 处理
        val shapeModel = ShapeAppearanceModel.builder()
            .setTopLeftCorner(CornerFamily.ROUNDED, radiusPx)
            .setTopRightCorner(CornerFamily.ROUNDED, radiusPx)
            .build()
        // The shape drawable provides the outline that clipToOutline uses, so the content is
        // clipped to the rounded top corners.
        val materialBg = MaterialShapeDrawable(shapeModel).apply {
            setTint(bgColor)
        }
        sheet.background = materialBg
        sheet.clipToOutline = true
        sheet.setDragEnabled(isDragEnabled())
        // These callbacks are reassigned on every show. A drag release calls animateOut directly,
        // skipping the checks that dismiss performs.
        sheet.onDragDismiss = {
            dismissFromDrag()
        }
        // Progress from 0 to 1 fades the dim from full to zero; for example, progress 0.5 with dim
        // 0.4 gives alpha 0.2.
        sheet.onDragUpdate = { progress ->
            dimView.alpha = getDimAmount() * (1f - progress)
        }
    }

    private fun dismissFromDrag() {
        animateOut()
    }

    /**
     * 半屏容器，处理下拉关闭手势
     */
    private class DraggableSheetContainer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr) {

        /**
         * True from the first qualifying downward move until the release.
         */
        private var dragEnabled: Boolean = false
        private var dragging = false
        /**
         * Measured in rawY screen coordinates, so it stays valid while the sheet itself is
         * translated.
         */
        private var touchStartY: Float = 0f
        private var velocityTracker: VelocityTracker? = null

        var onDragDismiss: (() -> Unit)? = null
        var onDragUpdate: ((progress: Float) -> Unit)? = null

        fun setDragEnabled(enabled: Boolean) {
            dragEnabled = enabled
        }

        /**
         * The gesture is taken from child views only on a downward move while no nested scrollable
         * view can still scroll up. Otherwise the children keep receiving it.
         */
        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            if (!dragEnabled) return super.onInterceptTouchEvent(ev)

            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartY = ev.rawY
                    velocityTracker?.recycle()
                    velocityTracker = VelocityTracker.obtain().also { it.addMovement(ev) }
                    dragging = false
                }

                MotionEvent.ACTION_MOVE -> {
                    velocityTracker?.addMovement(ev)
                    val dy = ev.rawY - touchStartY
                    // Any positive distance qualifies.
                    if (dy > 0 && !canChildScrollUp()) {
                        dragging = true
                        return true
                    }
                }

                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    velocityTracker?.recycle()
                    velocityTracker = null
                }
            }
            return super.onInterceptTouchEvent(ev)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(ev: MotionEvent): Boolean {
            // Outside a drag, touches on the sheet itself are consumed so they never reach the
            // dim layer; a downward move starts a drag as interception does.
            if (!dragEnabled || !dragging) {
                // This handles gestures that reach onTouchEvent directly because no child consumed
                // ACTION_DOWN, so interception never ran.
                if (dragEnabled && ev.actionMasked == MotionEvent.ACTION_MOVE &&
                    ev.rawY - touchStartY > 0 && !canChildScrollUp()
                ) {
                    dragging = true
                } else {
                    super.onTouchEvent(ev)
                    return true
                }
            }

            velocityTracker?.addMovement(ev)
            when (ev.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    // Upward movement is clamped to zero, so the sheet cannot rise above its
                    // resting position.
                    val dy = (ev.rawY - touchStartY).coerceAtLeast(0f)
                    translationY = dy
                    // For example, a 300 px drag on a 1200 px sheet gives progress 0.25.
                    val progress = (dy / height).coerceIn(0f, 1f)
                    onDragUpdate?.invoke(progress)
                    return true
                }

                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    // A unit of 1000 makes yVelocity measured in pixels per second.
                    velocityTracker?.computeCurrentVelocity(1000)
                    val vy = velocityTracker?.yVelocity ?: 0f
                    velocityTracker?.recycle()
                    velocityTracker = null

                    // Dismisses when the sheet is dragged past 30% of its height or flung down
                    // faster than 1500 px/s. For example, 400 of 1200 px gives 0.33, which
                    // dismisses.
                    val shouldDismiss = translationY / height > 0.3f || vy > 1500f

                    if (shouldDismiss) {
                        onDragDismiss?.invoke()
                    } else {
                        animate()
                            .translationY(0f)
                            .setDuration(250)
                            .setInterpolator(DecelerateInterpolator())
                            .withEndAction {
                                // Restores the dim to full strength once the sheet has sprung
                                // back.
                                onDragUpdate?.invoke(0f)
                            }
                            .start()
                    }
                    // Reset so the next gesture must qualify as a drag again.
                    dragging = false
                    return true
                }
            }
            // 拖动中其余事件一律消费
            return true
        }

        /**
         * Only the first scrollable view found in depth-first order is checked.
         */
        private fun canChildScrollUp(): Boolean {
            val scrollChild = findScrollableChild(this)
            return scrollChild?.canScrollVertically(-1) ?: false
        }

        private fun findScrollableChild(view: View): View? {
            // A view counts if it can scroll in either direction. The sheet itself is checked
            // before its children.
            if (view.canScrollVertically(-1) || view.canScrollVertically(1)) return view
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val found = findScrollableChild(view.getChildAt(i))
                    if (found != null) return found
                }
            }
            return null
        }
    }

}
