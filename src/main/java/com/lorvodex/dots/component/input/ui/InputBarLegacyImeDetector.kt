/*
 * Detects whether the soft keyboard is shown, and how tall it is, on Android versions before R. It
 * shows an invisible zero-width popup that the IME resizes, then compares the popup's visible
 * frame with the activity's decor view. One detector per activity is cached in a decor view tag,
 * and callers subscribe through observe to receive State updates. Showing and measuring are posted
 * to the decor view and triggered by resume, attach, global layout and focus changes. Stop, detach
 * or removal of the last listener dismisses the popup; destroy also drops listeners and the tag.
 */
package com.lorvodex.dots.component.input.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.annotation.MainThread
import androidx.core.view.ViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R
import com.lorvodex.dots.util.dotsLogger
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The constructor is private, so instances come only from getOrCreate. None of the mutable fields
 * are synchronized, so every call must happen on the main thread.
 */
@MainThread
internal class InputBarLegacyImeDetector private constructor(
    private val activity: Activity,
    private val lifecycle: Lifecycle,
) {
    companion object {
        /**
         * Enabled only below API 30 and only when the config module allows it.
         */
        internal fun isLegacyImeSupported(): Boolean =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.R && DotsModuleCenter.configModule.isLegacyImeDetectorEnabled()

        /**
         * Returns null if the feature is off, the activity is finishing or destroyed, is not a
         * LifecycleOwner, or its lifecycle is already destroyed. Otherwise it reuses the detector
         * stored in the decor view tag, so all callers on one activity share a single popup.
         */
        internal fun getOrCreate(activity: Activity): InputBarLegacyImeDetector? {
            if (!isLegacyImeSupported()) {
                return null
            }
            if (activity.isFinishing || activity.isDestroyed) {
                return null
            }
            val owner = activity as? LifecycleOwner ?: return null
            val lifecycle = owner.lifecycle ?: return null
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                return null
            }
            val decorView = activity.window.decorView
            val key = R.id.dots_input_bar_legacy_ime_detector
            val existing = decorView.getTag(key) as? InputBarLegacyImeDetector
            if (existing != null) {
                return existing
            }
            val detector = InputBarLegacyImeDetector(activity, lifecycle)
            decorView.setTag(key, detector)
            return detector
        }

        /**
         * For example, top=0, hostBottom=2000, visibleBottom=1200, cachedBottom=100 and
         * minHeight=200 give rawBottom=800 and adjusted=700, so the IME is visible with
         * imeBottom=800. If visibleBottom=1900 instead, rawBottom=100 and adjusted=0, so it is
         * hidden with imeBottom=0.
         */
        internal fun computeState(
            top: Int,
            hostBottom: Int,
            visibleBottom: Int,
            cachedBottom: Int,
            minHeight: Int,
        ): State {
            val height = (hostBottom - top).coerceAtLeast(0)
            // Clamping keeps a frame that reaches outside the host within 0..height.
            val rawBottom = (hostBottom - visibleBottom).coerceIn(0, height)
            val adjustedBottom = rawBottom - cachedBottom.coerceIn(0, height)
            val isVisible = adjustedBottom > minHeight
            return State(isVisible = isVisible, imeBottom = if (isVisible) rawBottom else 0)
        }
    }

    private val decorView: View = activity.window.decorView
    /**
     * Keeps registration order, and the same lambda instance is stored only once.
     */
    private val listeners = LinkedHashSet<(State) -> Unit>()
    private val anchorView: View = View(activity)

    // Zero-width, full-height popup that resizes with the IME; its visible frame reveals the keyboard bottom.
    private val popup = PopupWindow(activity).apply {
        contentView = anchorView
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = false
        isTouchable = false
        isOutsideTouchable = false
        // Lets the IME resize the popup's window, while the non-focusable, non-touchable flags
        // keep it from taking input.
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    /**
     * Null until the first measure; observe replays it to new listeners.
     */
    private var state: State? = null
    /**
     * Read from the lifecycle because the detector may be created after onResume has already run.
     */
    private var resumed = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    private var destroyed = false
    private var updatePosted = false
    private var detectPosted = false
    /**
     * While true, the next measure notifies listeners even if the state has not changed.
     */
    private var firstReport = true
    /**
     * Remembers the exact observer each listener was added to, since a view's ViewTreeObserver
     * instance can be replaced.
     */
    private var popupObserver: ViewTreeObserver? = null
    private var decorObserver: ViewTreeObserver? = null
    private var lastGeometry: GeometryKey? = null
    /**
     * The baseline bottom gap, such as a navigation bar, learned while no keyboard is shown. It is
     * cleared whenever the geometry changes.
     */
    private var cachedImeBottom: Int? = null
    private val location = IntArray(2)
    private val windowFrame = Rect()
    private val visibleFrame = Rect()
    private val showRunnable = Runnable {
        updatePosted = false
        showPopup()
    }
    private val measureRunnable = Runnable {
        detectPosted = false
        measure()
    }
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        scheduleMeasure()
    }
    private val focusListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, _ ->
        onFocusChanged()
    }
    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            scheduleShow()
        }

        override fun onViewDetachedFromWindow(v: View) {
            detachAll()
        }
    }
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            resumed = true
            firstReport = true
            scheduleShow()
        }

        override fun onStop(owner: LifecycleOwner) {
            resumed = false
            detachAll()
        }

        // Destruction is final. The tag is cleared only if it still points to this instance.
        override fun onDestroy(owner: LifecycleOwner) {
            destroyed = true
            detachAll()
            listeners.clear()
            decorView.removeOnAttachStateChangeListener(attachListener)
            lifecycle.removeObserver(this)
            val key = R.id.dots_input_bar_legacy_ime_detector
            if (decorView.getTag(key) === this@InputBarLegacyImeDetector) {
                decorView.setTag(key, null)
            }
        }
    }

    init {
        decorView.addOnAttachStateChangeListener(attachListener)
        lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * Returns a no-op unsubscriber if the activity is already gone. Otherwise the last known state
     * is replayed right away, and the returned function tears the popup down once the last
     * listener is removed.
     */
    internal fun observe(listener: (State) -> Unit): () -> Unit {
        if (destroyed || activity.isFinishing || activity.isDestroyed || lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return { }
        }
        listeners.add(listener)
        state?.let { listener(it) }
        scheduleShow()
        return {
            listeners.remove(listener)
            if (listeners.isEmpty()) {
                detachAll()
            }
        }
    }

    /**
     * showAtLocation needs an attached decor view with a window token.
     */
    private fun canShowPopup(): Boolean =
        !destroyed &&
            resumed &&
            listeners.isNotEmpty() &&
            !activity.isFinishing &&
            !activity.isDestroyed &&
            decorView.isAttachedToWindow &&
            decorView.windowToken != null

    /**
     * The flag merges repeated triggers into a single posted show.
     */
    private fun scheduleShow() {
        if (!canShowPopup() || updatePosted) {
            return
        }
        updatePosted = true
        decorView.post(showRunnable)
    }

    private fun scheduleMeasure() {
        if (!canShowPopup() || !popup.isShowing || detectPosted) {
            return
        }
        detectPosted = true
        decorView.post(measureRunnable)
    }

    private fun onFocusChanged() {
        if (destroyed || activity.isFinishing || activity.isDestroyed) {
            return
        }
        firstReport = true
        scheduleShow()
    }

    /**
     * If the popup is already showing, this only remeasures. Listeners are registered before the
     * popup is shown, so layout passes caused by showing it are caught.
     */
    private fun showPopup() {
        if (!canShowPopup()) {
            return
        }
        if (popup.isShowing) {
            scheduleMeasure()
            return
        }
        firstReport = true
        anchorView.viewTreeObserver.also {
            it.addOnGlobalLayoutListener(layoutListener)
            popupObserver = it
        }
        decorView.viewTreeObserver.also {
            it.addOnGlobalLayoutListener(layoutListener)
            it.addOnGlobalFocusChangeListener(focusListener)
            decorObserver = it
        }
        // Any exception from showAtLocation, such as a stale window token, triggers a teardown.
        // The scheduleMeasure that follows then does nothing, because the popup is not showing.
        runCatching {
            popup.showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0)
        }.onFailure {
            detachAll()
            dotsLogger.w("InputBarLegacyImeDetector", "Cannot attach legacy IME detector: ${it.javaClass.simpleName}")
        }
        scheduleMeasure()
    }

    private fun measure() {
        if (!canShowPopup() || !popup.isShowing || !anchorView.isAttachedToWindow) {
            return
        }
        // Skips views that have not been laid out yet.
        if (anchorView.height <= 0 || decorView.height <= 0) {
            return
        }
        // The popup's visible frame ends at the top of the keyboard.
        anchorView.getWindowVisibleDisplayFrame(windowFrame)
        if (windowFrame.bottom <= 0 || windowFrame.bottom <= windowFrame.top) {
            return
        }
        decorView.getLocationOnScreen(location)
        val hostTop = location[1]
        val hostBottom = hostTop + decorView.height
        // The stable bottom inset is used as the navigation bar height, or 0 when there are no
        // insets.
        val navBarHeight = ViewCompat.getRootWindowInsets(decorView)?.stableInsetBottom ?: 0
        val geometry = GeometryKey(
            left = location[0],
            top = hostTop,
            width = decorView.width,
            height = decorView.height,
            nav = navBarHeight,
        )
        // Rotation, a window resize or a change in the navigation bar invalidates the cached
        // baseline.
        if (lastGeometry != geometry) {
            lastGeometry = geometry
            cachedImeBottom = null
        }
        // 80dp, capped at a quarter of the host height and kept at least 1. At density 2.75 and a
        // height of 2200, this gives min(220, 550) = 220.
        val minHeight = min((80f * decorView.resources.displayMetrics.density).roundToInt(), decorView.height / 4)
            .coerceAtLeast(1)
        val navBarTolerance = (8f * decorView.resources.displayMetrics.density).roundToInt()
        decorView.getWindowVisibleDisplayFrame(visibleFrame)
        // The decor's own bottom gap counts only if it is no larger than the nav bar plus
        // tolerance, then it is raised to at least the nav bar height. With hostBottom=2200,
        // nav=126 and tolerance=22, a visible bottom of 2074 gives 126. A visible bottom of 1400
        // gives 800, which is rejected, so the result is 126.
        val oldImeBottom = (hostBottom - visibleFrame.bottom)
            .coerceIn(0, decorView.height)
            .takeIf { it <= navBarHeight + navBarTolerance }
            .let { (it ?: 0).coerceAtLeast(navBarHeight) }
            .coerceIn(0, decorView.height)
        // The popup gap is accepted as the new baseline only when it is close to oldImeBottom,
        // meaning no keyboard. While a keyboard is shown, the previous baseline is kept.
        cachedImeBottom = (hostBottom - windowFrame.bottom)
            .coerceIn(0, decorView.height)
            .takeIf { it <= navBarTolerance + oldImeBottom }
            ?: cachedImeBottom
        val imeBottom = cachedImeBottom ?: oldImeBottom
        // With hostBottom=2200, windowFrame.bottom=1300, a baseline of 126 and minHeight=220:
        // rawBottom=900 and adjusted=774, so the keyboard is visible with bottom 900.
        val next = computeState(hostTop, hostBottom, windowFrame.bottom, imeBottom, minHeight)
        // Logging fires only on a real change, but listeners are also notified on a forced first
        // report.
        val changed = firstReport || state != next
        if (state != next) {
            dotsLogger.d(
                "InputBarLegacyImeDetector",
                "IME visible=${next.isVisible}, bottom=${next.imeBottom}, hostBottom=$hostBottom, visibleBottom=${windowFrame.bottom}",
            )
        }
        firstReport = false
        state = next
        if (changed) {
            // Iterates over a copy so listeners can unsubscribe during a callback; a listener
            // removed by an earlier callback is skipped.
            listeners.toList().forEach { listener ->
                if (listener in listeners) {
                    listener(next)
                }
            }
        }
    }

    /**
     * Clears posted work and flags so a later show starts fresh. Listeners are removed from both
     * the remembered observers and the current ones, because either may be the one that holds
     * them. The isAlive checks are needed because a dead ViewTreeObserver throws when it is used.
     */
    private fun detachAll() {
        decorView.removeCallbacks(showRunnable)
        decorView.removeCallbacks(measureRunnable)
        updatePosted = false
        detectPosted = false
        firstReport = true
        popupObserver?.takeIf { it.isAlive }?.removeOnGlobalLayoutListener(layoutListener)
        anchorView.viewTreeObserver.takeIf { it.isAlive }?.removeOnGlobalLayoutListener(layoutListener)
        decorObserver?.takeIf { it.isAlive }?.removeOnGlobalLayoutListener(layoutListener)
        decorObserver?.takeIf { it.isAlive }?.removeOnGlobalFocusChangeListener(focusListener)
        decorView.viewTreeObserver.takeIf { it.isAlive }?.removeOnGlobalLayoutListener(layoutListener)
        decorView.viewTreeObserver.takeIf { it.isAlive }?.removeOnGlobalFocusChangeListener(focusListener)
        popupObserver = null
        decorObserver = null
        if (popup.isShowing) {
            popup.dismiss()
        }
    }

    /**
     * imeBottom is the distance in pixels from the host bottom to the keyboard top, including the
     * baseline, or 0 when hidden.
     */
    internal data class State(
        val imeBottom: Int,
        val isVisible: Boolean,
    )

    /**
     * Position, size and nav-bar inset that the cached baseline depends on.
     */
    private data class GeometryKey(
        val left: Int,
        val top: Int,
        val width: Int,
        val height: Int,
        val nav: Int,
    )
}
