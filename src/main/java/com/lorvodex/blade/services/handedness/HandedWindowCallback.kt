/*
 * Wraps an existing Window.Callback so that touch events are also offered to the handedness
 * listener. Every callback, touches included, is still passed to the delegate unchanged.
 * dispatchTouchEvent runs handleTouch before delegating, so the listener sees each event before
 * the view hierarchy does. Gestures are sampled as a whole: startGesture decides once on
 * ACTION_DOWN and stores the decision in sampled. forwardEvent then applies that decision to the
 * moves that follow and clears it on up or cancel. The listener is looked up on every event and is
 * absent until HandednessManager reports itself initialized.
 */
package com.lorvodex.blade.services.handedness

import android.content.ComponentName
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import com.lorvodex.blade.logging.InternalLogging
import kotlin.random.Random

class HandedWindowCallback(
    private val delegate: Window.Callback,
    private val componentName: ComponentName,
    private val samplingRate: Float,
) : Window.Callback {

    /**
     * If sampled is false, or null because no down was seen (for example, the manager became ready
     * mid-gesture), nothing is forwarded. The flag is still reset on up or cancel, so the next
     * gesture draws afresh.
     */
    fun forwardEvent(listener: TouchEventListener, ev: MotionEvent) {
        if (sampled == true) listener.onTouchEvent(componentName, ev)
        if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
            sampled = null
        }
    }

    /** 手势开始: 决定本次手势是否采样 */
    fun startGesture(listener: TouchEventListener, ev: MotionEvent) {
        // do sampling
        sampled = Random.nextFloat() < samplingRate

        // nextFloat() is in [0, 1). With samplingRate 0.2 roughly one gesture in five is sampled;
        // a rate of 1 samples every gesture. The down event itself is forwarded so the listener
        // can start a session.
        if (sampled == true) {
            InternalLogging.debug(TAG, "New gesture sampled: ${componentName.shortClassName}")
            listener.onTouchEvent(componentName, ev)
        } else InternalLogging.debug(TAG, "Skip gesture: ${componentName.shortClassName}")
    }

    fun handleTouch(ev: MotionEvent) {
        // Without a listener the event is ignored entirely and sampled is left as it was.
        val listener = currentListener() ?: return
        // Pointer down and up events for extra fingers fall through and are not forwarded.
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> startGesture(listener, ev)
            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> forwardEvent(listener, ev)
        }

    }

    /**
     * requireInstance is reached only after isInitialized returns true.
     */
    fun currentListener(): TouchEventListener? =
        if (HandednessManager.isInitialized()) HandednessManager.requireInstance() else null


    // 采样标记: 从down到up, 是否是采样点
    private var sampled: Boolean? = null


    /**
     * The listener is handled first, and the delegate's return value is returned unchanged, so
     * observing never alters dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let(::handleTouch)
        return delegate.dispatchTouchEvent(ev)
    }

    /**
     * This and all the following overrides forward to the delegate without extra work.
     */
    override fun onSearchRequested(): Boolean = delegate.onSearchRequested()

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? {
        return delegate.onWindowStartingActionMode(callback)
    }

    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean {
        return delegate.onSearchRequested(searchEvent)
    }

    override fun onWindowStartingActionMode(
        callback: ActionMode.Callback?,
        type: Int
    ): ActionMode? {
        return delegate.onWindowStartingActionMode(callback, type)
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        return delegate.dispatchGenericMotionEvent(event)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return delegate.dispatchKeyEvent(event)
    }

    override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean {
        return delegate.dispatchKeyShortcutEvent(event)
    }

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
        return delegate.dispatchPopulateAccessibilityEvent(event)
    }

    override fun dispatchTrackballEvent(event: MotionEvent?): Boolean {
        return delegate.dispatchTrackballEvent(event)
    }

    override fun onActionModeFinished(mode: ActionMode?) {
        delegate.onActionModeFinished(mode)
    }

    override fun onActionModeStarted(mode: ActionMode?) {
        delegate.onActionModeStarted(mode)
    }

    override fun onAttachedToWindow() {
        delegate.onAttachedToWindow()
    }

    override fun onContentChanged() {
        delegate.onContentChanged()
    }

    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        return delegate.onCreatePanelMenu(featureId, menu)
    }

    override fun onCreatePanelView(featureId: Int): View? {
        return delegate.onCreatePanelView(featureId)
    }

    override fun onDetachedFromWindow() {
        delegate.onDetachedFromWindow()
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        return delegate.onMenuItemSelected(featureId, item)
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        return delegate.onMenuOpened(featureId, menu)
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        delegate.onPanelClosed(featureId, menu)
    }

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        return delegate.onPreparePanel(featureId, view, menu)
    }

    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) {
        delegate.onWindowAttributesChanged(attrs)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        delegate.onWindowFocusChanged(hasFocus)
    }

    companion object {
        private const val TAG = "Handedness"
    }
}
