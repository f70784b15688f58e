/*
 * Keeps a plain View in a FrameLayout over the area above the input container while the keyboard
 * is visible and text is not expanded, and calls onDismiss on a tap or on a drag past touch slop.
 * The view sits just below the container in child order and starts hidden. It is resized to the
 * container's top offset on every pre-draw and on each setLayoutState call. close unregisters the
 * pre-draw listener, clears both touch listeners, hides the view, and removes it only if this
 * instance added it.
 */
package com.lorvodex.dots.component.input.ui

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import kotlin.math.abs

/**
 * 键盘面板遮罩，点击或滑动输入栏上方区域时回调 onDismiss。
 */
internal class InputBarKeyboardDismissMask(
    private val parentLayout: FrameLayout,
    private val inputContainer: View,
    private val onDismiss: () -> Unit,
    dismissViewOverride: View? = null,
) : InputBarBindingHandle {
    private val dismissView: View = dismissViewOverride ?: View(parentLayout.context)
    /**
     * Ownership is taken before init adds the view, so a supplied view with no parent is also
     * owned and removed on close, while one already in parentLayout is kept.
     */
    private val ownsDismissView: Boolean = this.dismissView.parent == null
    private val visibleRect = Rect()
    private var layoutState: InputBarLayoutState = InputBarLayoutState()
    private val touchSlop: Int = ViewConfiguration.get(parentLayout.context).scaledTouchSlop
    private var downRawX: Float = 0f
    private var downRawY: Float = 0f
    private var moved: Boolean = false
    /** 父容器的预绘制观察者，预绘制时同步遮罩显隐与高度。 */
    private val observer = parentLayout.viewTreeObserver
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        updateDismissView()
        // Returning true lets the frame draw after the mask is resized.
        true
    }

    init {
        require(inputContainer.parent === parentLayout)
        require(this.dismissView.parent == null || this.dismissView.parent === parentLayout)
        if (this.dismissView.parent == null) {
            // Inserting at the container's index places the mask before it, so the container draws
            // above it and receives touches first.
            parentLayout.addView(
                this.dismissView,
                parentLayout.indexOfChild(inputContainer),
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    0,
                ),
            )
        }
        dismissView.visibility = View.GONE
        dismissView.isFocusable = false
        dismissView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

        dismissView.setOnClickListener {
            onDismiss()
        }
        // The listener returns moved, so until slop is crossed events reach the view's own
        // handling and a tap becomes a click. With touchSlop 8, a 10px drag sets moved and calls
        // onDismiss once. Later moves and the UP event are then consumed, so no click follows.
        dismissView.setOnTouchListener { pressedView, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downRawX = event.rawX
                    downRawY = event.rawY
                    moved = false
                }

                MotionEvent.ACTION_MOVE -> {
                    if (!moved) {
                        val deltaX = abs(event.rawX - downRawX)
                        val deltaY = abs(event.rawY - downRawY)
                        if (deltaX > touchSlop || deltaY > touchSlop) {
                            moved = true
                            // The view's own handling marked it pressed on DOWN.
                            pressedView.isPressed = false
                            onDismiss()
                        }
                    }
                }

                MotionEvent.ACTION_UP -> {
                    if (moved) {
                        pressedView.isPressed = false
                    }
                }

                MotionEvent.ACTION_CANCEL -> {
                    pressedView.isPressed = false
                }
            }
            moved
        }
        observer.addOnPreDrawListener(preDrawListener)
    }

    /** 更新输入栏运行时状态并刷新遮罩显隐与高度。 */
    fun setLayoutState(state: InputBarLayoutState) {
        layoutState = state
        updateDismissView()
    }

    /** 关闭遮罩并释放观察者，使所有权为遮罩的 View 不留在父容器。 */
    override fun close() {
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(preDrawListener)
        }
        // A floating observer is merged into the window's observer at attach, so the listener may
        // now live in the parent's current observer.
        val currentObserver = parentLayout.viewTreeObserver
        if (currentObserver !== observer && currentObserver.isAlive) {
            currentObserver.removeOnPreDrawListener(preDrawListener)
        }
        dismissView.setOnClickListener(null)
        dismissView.setOnTouchListener(null)
        dismissView.visibility = View.GONE
        if (ownsDismissView) {
            parentLayout.removeView(dismissView)
        }
    }

    /** 计算遮罩可见性并将其高度与输入容器顶部对齐。 */
    fun updateDismissView() {
        // isShown is false when the container or any ancestor is not visible or not attached.
        val shouldShow =
            layoutState.imeVisible &&
                !layoutState.textExpanded &&
                inputContainer.isShown
        dismissView.visibility = if (shouldShow) View.VISIBLE else View.GONE
        if (!shouldShow) return
        visibleRect.set(0, 0, inputContainer.width, inputContainer.height)
        // If the container sits at y=1200 in the parent, the mask becomes 1200px tall; a negative
        // top is clamped to 0.
        parentLayout.offsetDescendantRectToMyCoords(inputContainer, visibleRect)
        val height = visibleRect.top.coerceAtLeast(0)
        // Layout params are reassigned only on a change, because assigning them requests a new
        // layout.
        if (dismissView.layoutParams.height != height) {
            dismissView.layoutParams = dismissView.layoutParams.apply {
                this.height = height
            }
        }
    }
}
