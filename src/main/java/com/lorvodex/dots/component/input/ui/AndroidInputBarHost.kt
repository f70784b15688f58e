/*
 * Binds an input bar's views to the soft keyboard once, on the first read of bindingHandle.
 * Binding switches the activity to adjust-nothing, records the content view's padding and installs
 * layout, pre-draw and inset listeners. Keyboard height comes either from a legacy detector, when
 * an Activity is found, or from window insets and IME inset animations. Each source feeds
 * applyImeInsets, which pads the content by a keyboard-derived amount, resizes the main slot while
 * expanded and publishes the visibility and layout flows. detach, reached through the returned
 * handle, removes the listeners and restores padding, height and state.
 */
package com.lorvodex.dots.component.input.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class AndroidInputBarHost(
    private val rootView: View,
    override val slots: InputBarSlots,
    override val coroutineScope: CoroutineScope,
) : InputBarHost {

    companion object {
        /**
         * Follows baseContext through the ContextWrapper chain until it reaches an Activity. It
         * returns null at the first context that is neither an Activity nor a wrapper.
         */
        fun Context.findActivity(): Activity? {
            var ctx = this
            while (ctx !is Activity) {
                if (ctx !is ContextWrapper) return null
                ctx = ctx.baseContext
            }
            return ctx
        }
    }

    /**
     * Set by bind and cleared by detach. It also chooses whether isVisible reads the tracked flow
     * or queries root insets directly.
     */
    private var attached = false
    /**
     * Content padding recorded at bind time; keyboard padding is always added on top of this base.
     * Null means not bound, which turns applyImeInsets into a no-op.
     */
    private var padding: InputBarViewPadding? = null
    /**
     * While true, the safety tip height is left out of the padding calculation and adjustHeight
     * resizes the main slot.
     */
    private var expanded = false
    /**
     * Height of the main slot's layoutParams from before expansion, put back on collapse or
     * detach.
     */
    private var savedHeight: Int? = null
    /**
     * Last keyboard padding added below imeAwareContent; it is 0 whenever the keyboard counts as
     * hidden.
     */
    private var imePadding = 0
    /**
     * Last insets given to applyImeInsets, reused by callers that recompute without fresh insets.
     */
    private var windowInsets = InputBarWindowInsets(0, 0)
    /**
     * IME animations in progress. While the set is non-empty the plain insets listener skips its
     * updates, so the animation frames drive the padding.
     */
    private val animatingInsets = mutableSetOf<WindowInsetsAnimationCompat>()
    private var imeDetachCallback: (() -> Unit)? = null

    private val imeVisibleState = MutableStateFlow(false)
    private val mutableLayoutState = MutableStateFlow(InputBarLayoutState())

    override val layoutState: StateFlow<InputBarLayoutState> = mutableLayoutState.asStateFlow()

    override val visibilityFlow: Flow<Boolean> = imeVisibleState.asStateFlow()

    override val keyboardController: KeyboardController = object : KeyboardController {
        // Each request bumps the sequence so that a stale posted request is ignored.
        private var sequence = 0L

        override fun show() {
            // The mode is set before showing so the window does not resize or pan by itself while
            // this class pads the content.
            configureSoftInputMode()
            val current = ++sequence
            rootView.post { showIme(current) }
        }

        override fun hide() {
            val current = ++sequence
            rootView.post { hideIme(current) }
        }

        override val isVisible: Boolean
            get() {
                return if (attached) {
                    imeVisibleState.value
                } else {
                    ViewCompat.getRootWindowInsets(rootView)
                        ?.isVisible(WindowInsetsCompat.Type.ime()) == true
                }
            }

        private fun showIme(current: Long) {
            if (current != sequence) return
            ViewCompat.getWindowInsetsController(rootView)?.show(WindowInsetsCompat.Type.ime())
        }

        private fun hideIme(current: Long) {
            if (current != sequence) return
            // An exception thrown by the insets controller is swallowed here rather than escaping
            // the posted runnable.
            runCatching {
                ViewCompat.getWindowInsetsController(rootView)?.hide(WindowInsetsCompat.Type.ime())
            }
        }
    }

    override fun setKeyboardVisible(visible: Boolean) {
        // The early return means savedHeight is captured only once per expansion, before
        // adjustHeight overwrites it. Insets are then re-applied with the last known values,
        // because the safety tip term and adjustHeight both depend on expanded.
        if (expanded == visible) return
        expanded = visible
        if (visible) {
            savedHeight = slots.main.layoutParams.height
        } else {
            restoreHeight()
        }
        applyImeInsets(
            visible = imeVisibleState.value,
            imeBottom = windowInsets.imeBottom,
            navigationBottom = windowInsets.navigationBarBottom,
        )
        rootView.requestLayout()
    }

    /**
     * Fires on size changes of either the root or the main slot, keeping the expanded height and
     * the published layout state in step.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        adjustHeight()
        updateLayoutState()
    }

    // Lets the frame draw only when the bottom padding did not change.
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        // Padding is read before and after, so the comparison below reflects only what
        // applyImeInsets changed on this frame.
        val previousPadding = slots.imeAwareContent.paddingBottom
        applyImeInsets(
            visible = imeVisibleState.value,
            imeBottom = windowInsets.imeBottom,
            navigationBottom = windowInsets.navigationBarBottom,
        )
        previousPadding == slots.imeAwareContent.paddingBottom
    }

    private var preDrawObserver: ViewTreeObserver? = null

    override val bindingHandle: InputBarBindingHandle by lazy { bind() }

    private fun bind(): InputBarBindingHandle {
        // Throws if the host is already attached.
        check(!attached) { "输入框宿主不能重复挂载" }
        attached = true
        padding = InputBarViewPadding.from(slots.imeAwareContent)
        configureSoftInputMode()

        rootView.addOnLayoutChangeListener(layoutChangeListener)
        slots.main.addOnLayoutChangeListener(layoutChangeListener)
        preDrawObserver = rootView.viewTreeObserver.also { observer ->
            observer.addOnPreDrawListener(preDrawListener)
        }

        val activity = rootView.context.findActivity()
        // With an Activity, keyboard state comes from the detector callback. The navigation bar
        // height is read fresh from root insets, since the callback supplies only visibility and
        // IME bottom.
        val legacyDetector = if (activity != null) InputBarLegacyImeDetector.getOrCreate(activity) else null

        if (legacyDetector != null) {
            imeDetachCallback = legacyDetector.observe { state ->
                val navBottom = windowInsetsReader.current().navigationBarBottom
                applyImeInsets(
                    visible = state.isVisible,
                    imeBottom = state.imeBottom,
                    navigationBottom = navBottom,
                )
            }
        } else {
            // Without a detector, system insets drive the padding. The insets are returned
            // unconsumed so children still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
                if (animatingInsets.isEmpty()) {
                    applyWindowInsets(insets)
                }
                insets
            }
            ViewCompat.setWindowInsetsAnimationCallback(rootView, object : WindowInsetsAnimationCompat.Callback(
                WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE,
            ) {
                override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                    // Only animations that include the IME are tracked. A navigation-bar-only
                    // animation leaves the set empty, so the listener keeps applying insets.
                    if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0) {
                        animatingInsets.add(animation)
                    }
                }

                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: List<WindowInsetsAnimationCompat>,
                ): WindowInsetsCompat {
                    if (runningAnimations.any { it in animatingInsets }) {
                        // Forcing visibility from imeBottom > 0 makes the padding follow the
                        // animated height on each frame until it reaches 0.
                        applyWindowInsets(insets, forceVisible = true)
                    }
                    return insets
                }

                override fun onEnd(animation: WindowInsetsAnimationCompat) {
                    // Untracked animations are ignored. After the last tracked one ends, final
                    // root insets are applied once, because the listener skipped updates during
                    // the animation.
                    if (!animatingInsets.remove(animation)) return
                    if (animatingInsets.isEmpty()) {
                        ViewCompat.getRootWindowInsets(rootView)?.let(::applyWindowInsets)
                    }
                }
            })
            // Requests a first dispatch so padding is set without waiting for an inset change.
            ViewCompat.requestApplyInsets(rootView)
        }

        return InputBarBindingHandle(::detach)
    }

    /**
     * Reports current IME and navigation bar bottoms, each 0 when the view has no root insets.
     */
    val windowInsetsReader: InputBarWindowInsetsReader = object : InputBarWindowInsetsReader {
        override fun current(): InputBarWindowInsets {
            val insets = ViewCompat.getRootWindowInsets(rootView)
            val imeBottom = insets?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0
            val navBottom = insets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
            return InputBarWindowInsets(imeBottom, navBottom)
        }
    }

    private fun applyWindowInsets(insets: WindowInsetsCompat, forceVisible: Boolean = false) {
        val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val visible = if (forceVisible) imeBottom > 0 else insets.isVisible(WindowInsetsCompat.Type.ime())
        applyImeInsets(visible = visible, imeBottom = imeBottom, navigationBottom = navBottom)
    }

    private fun applyImeInsets(visible: Boolean, imeBottom: Int, navigationBottom: Int) {
        val basePadding = padding ?: return
        windowInsets = InputBarWindowInsets(imeBottom, navigationBottom)

        // A view that is GONE contributes 0, and the safety tip is ignored while expanded.
        val safetyTipHeight = if (!expanded && slots.safetyTip.visibility != View.GONE) {
            slots.safetyTip.height
        } else 0
        val panelHeight = if (slots.panel.visibility != View.GONE) {
            slots.panel.height
        } else 0

        imePadding = if (visible) {
            computeAvailableHeight(
                imeBottom,
                navigationBottom,
                safetyTipHeight,
                panelHeight,
            )
        } else {
            0
        }

        // For example, a base bottom of 16 and imePadding of 800 give 816. Padding is only set
        // when it differs, because the pre-draw listener calls this before every frame.
        val newBottom = basePadding.bottom + imePadding
        if (slots.imeAwareContent.paddingBottom != newBottom) {
            slots.imeAwareContent.setPaddingRelative(
                basePadding.start,
                basePadding.top,
                basePadding.end,
                newBottom,
            )
        }

        // Runs after the padding change, because adjustHeight reads the new bottom padding.
        adjustHeight(navigationBottom)
        imeVisibleState.value = visible
        mutableLayoutState.value = mutableLayoutState.value.copy(
            keyboardHeight = imePadding,
            imeVisible = visible,
        )
    }

    private fun restoreHeight() {
        savedHeight?.let { height ->
            slots.main.layoutParams = slots.main.layoutParams.apply { this.height = height }
        }
        savedHeight = null
    }

    /**
     * Only active when expanded. The target is root height minus navigation bar, content bottom
     * padding, status bar top and a 56dp toolbar, with a 160dp floor. For example, 2400 − 48 − 816
     * − 96 = 1440, minus 168 at density 3 gives 1272, above the 480 floor.
     */
    private fun adjustHeight(navigationBarBottom: Int = windowInsets.navigationBarBottom) {
        if (!expanded) return

        val systemBarTop = ViewCompat.getRootWindowInsets(rootView)
            ?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0

        val currentPadding = navigationBarBottom + slots.imeAwareContent.paddingBottom
        val totalHeight = rootView.rootView.height - currentPadding - systemBarTop

        val toolbarHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            56f,
            Resources.getSystem().displayMetrics,
        ).toInt()
        val minInputHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            160f,
            Resources.getSystem().displayMetrics,
        ).toInt()
        val maxHeight = totalHeight - toolbarHeight
        val targetHeight = maxHeight.coerceAtLeast(minInputHeight)

        // Assigning layoutParams requests a new layout, which re-enters this method through
        // layoutChangeListener. Writing only on a change stops that from repeating.
        if (slots.main.layoutParams.height != targetHeight) {
            slots.main.layoutParams = slots.main.layoutParams.apply {
                height = targetHeight
            }
        }
    }

    /**
     * Rebuilds the whole state. inputHeight is root height minus keyboard padding, clamped at 0; a
     * root of 2400 and padding of 800 give 1600.
     */
    private fun updateLayoutState() {
        val totalHeight = rootView.height
        val keyboardH = imePadding
        val available = (totalHeight - keyboardH).coerceAtLeast(0)
        mutableLayoutState.value = InputBarLayoutState(
            inputHeight = available,
            keyboardHeight = keyboardH,
            imeVisible = imeVisibleState.value,
            textExpanded = expanded,
        )
    }

    private fun detach() {
        // The attached flag makes a second call a no-op.
        if (!attached) return
        attached = false

        rootView.removeOnLayoutChangeListener(layoutChangeListener)
        slots.main.removeOnLayoutChangeListener(layoutChangeListener)
        // Removal is tried on both the observer saved at bind and the current one, since the view
        // may hold a different observer by now.
        preDrawObserver?.takeIf { it.isAlive }?.removeOnPreDrawListener(preDrawListener)
        preDrawObserver = null
        rootView.viewTreeObserver.takeIf { it.isAlive }?.removeOnPreDrawListener(preDrawListener)
        imeDetachCallback?.invoke()
        imeDetachCallback = null

        ViewCompat.setOnApplyWindowInsetsListener(rootView, null)
        ViewCompat.setWindowInsetsAnimationCallback(rootView, null)
        animatingInsets.clear()

        // Restores the recorded padding, then resets every field so the flows report a hidden
        // keyboard and the default layout.
        padding?.let { basePadding ->
            slots.imeAwareContent.setPaddingRelative(
                basePadding.start,
                basePadding.top,
                basePadding.end,
                basePadding.bottom,
            )
        }
        padding = null
        restoreHeight()
        imeVisibleState.value = false
        imePadding = 0
        windowInsets = InputBarWindowInsets(0, 0)
        expanded = false
        mutableLayoutState.value = InputBarLayoutState()
    }

    private fun configureSoftInputMode() {
        val window = rootView.context.findActivity()?.window ?: return
        // Only the adjust bits are compared, so mode already set to adjust-nothing returns without
        // touching the window.
        val currentMode = window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST
        if (currentMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) return
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    /**
     * Snapshot of a view's relative padding, taken once at bind and used as the base for every
     * later padding write.
     */
    private data class InputBarViewPadding(
        val start: Int,
        val top: Int,
        val end: Int,
        val bottom: Int,
    ) {
        companion object {
            fun from(view: View): InputBarViewPadding = InputBarViewPadding(
                start = view.paddingStart,
                top = view.paddingTop,
                end = view.paddingEnd,
                bottom = view.paddingBottom,
            )
        }
    }
}
