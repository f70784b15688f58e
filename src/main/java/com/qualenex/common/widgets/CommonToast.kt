/*
 * Shows short messages and can cover an activity with a touch-blocking overlay while a message is
 * visible. Messages go to XHSToast when CommonConfig.enableXhsToast is set, and otherwise to
 * Toasty on the main thread. showToastWithMask posts to a main-looper Handler, shows the message,
 * then schedules adding the overlay and later removing it. The pending runnables and weak
 * references to the overlay and its activity are shared singleton state, with overlay changes
 * guarded by maskLock; config sets global Toasty options.
 */
package com.qualenex.common.widgets

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qualenex.common.config.CommonConfig
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.widgets.toast.XHSToast
import es.dmoral.toasty.Toasty
import java.lang.ref.WeakReference

/**
 * 统一处理 Toast 展示，根据配置分流 Toasty 与 XHSToast。
 */
object CommonToast {
    /**
     * Default duration used only to time the mask; it is not passed to either toast library.
     */
    private const val TOAST_DURATION = 2000L
    private const val MASK_SHOW_DELAY = 50L
    /**
     * The mask is removed this long before the requested duration ends.
     */
    private const val MASK_REMOVE_TIME = 100L
    private val HANDLER = Handler(Looper.getMainLooper())

    /**
     * Weak references keep the singleton from holding a finished activity or its views.
     */
    @Volatile
    private var maskViewRef: WeakReference<View>? = null
    @Volatile
    private var activityRef: WeakReference<Activity>? = null

    private val maskLock = Any()

    private var showMaskRunnable: Runnable? = null
    private var removeMaskRunnable: Runnable? = null

    fun config() {
        Toasty.Config
            .getInstance()
            .tintIcon(false)
            .setTextSize(13)
            .allowQueue(false)
            .setGravity(Gravity.CENTER)
            .supportDarkTheme(false)
            .apply()
    }

    @JvmStatic
    fun clearAllMasks() {
        // Both pending steps are cancelled before the mask is removed, so a queued show cannot add
        // a new mask after this call.
        synchronized(maskLock) {
            showMaskRunnable?.let { HANDLER.removeCallbacks(it) }
            showMaskRunnable = null

            removeMaskRunnable?.let { HANDLER.removeCallbacks(it) }
            removeMaskRunnable = null

            removeMaskInternal()
        }
    }

    fun showToast(msg: String) {
        if (CommonConfig.enableXhsToast) {
            XHSToast.i(msg)
            return
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastMessage(msg)
        } else {
            // From a background thread, the Toasty call moves to the main thread, ahead of
            // messages already queued.
            HANDLER.postAtFrontOfQueue {
                showToastMessage(msg)
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun showToastWithMask(
        activity: Activity?,
        msg: String,
        duration: Long = TOAST_DURATION,
    ) {
        if (activity == null || !isActivityAvailable(activity)) {
            return
        }

        // The work is posted even on the main thread, and the activity is checked again because it
        // may finish before the post runs.
        HANDLER.post {
            if (isActivityAvailable(activity)) {
                showToast(msg)

                // Cancelling the earlier runnables lets a new call replace the previous schedule,
                // so only the latest duration controls removal.
                showMaskRunnable?.let { HANDLER.removeCallbacks(it) }
                showMaskRunnable = Runnable {
                    if (isActivityAvailable(activity)) {
                        showMask(activity)
                    }
                }
                HANDLER.postDelayed(showMaskRunnable!!, MASK_SHOW_DELAY)

                removeMaskRunnable?.let { HANDLER.removeCallbacks(it) }
                removeMaskRunnable = Runnable {
                    removeMask()
                }
                // With the default duration, removal runs 50 + 2000 - 100 = 1950 ms after this
                // point, so the mask is shown for about 1900 ms.
                val removeTime = MASK_SHOW_DELAY + duration - MASK_REMOVE_TIME
                HANDLER.postDelayed(removeMaskRunnable!!, removeTime)
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun showToastWithMask(
        activity: Activity?,
        resId: Int,
        msgDuration: Long = TOAST_DURATION,
    ) {
        if (!isActivityAvailable(activity)) {
            return
        }
        // The check above ensures activity is non-null here.
        val msg = activity!!.getString(resId)
        showToastWithMask(activity, msg, msgDuration)
    }

    private fun showToastMessage(msg: String) {
        Toasty.custom(
            XYUtilsCenter.getApp(),
            msg,
            null,
            -16777216,
            -1,
            0,
            false,
            false
        ).show()
    }

    private fun showMask(activity: Activity) {
        synchronized(maskLock) {
            // Any earlier mask is removed first, so at most one mask exists at a time.
            removeMaskInternal()

            if (!isActivityAvailable(activity)) return

            try {
                val decorView = activity.window?.decorView
                val rootView = decorView as? ViewGroup ?: return

                val maskView = View(activity).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    setBackgroundColor(Color.parseColor("#66000000"))
                    // Clickable and focusable, so touches and focus stop at the mask instead of
                    // reaching the views beneath it.
                    isClickable = true
                    isFocusable = true
                }

                rootView.addView(maskView)
                maskViewRef = WeakReference(maskView)
                activityRef = WeakReference(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun removeMask() {
        synchronized(maskLock) {
            removeMaskInternal()
        }
    }

    /**
     * Called only while maskLock is held; if the view was already collected, the references are
     * just cleared.
     */
    private fun removeMaskInternal() {
        try {
            val maskView = maskViewRef?.get()
            val activity = activityRef?.get()

            maskView?.let { view ->
                val parent = view.parent
                (parent as? ViewGroup)?.removeView(view)
            }

            maskViewRef?.clear()
            maskViewRef = null
            activityRef?.clear()
            activityRef = null
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    private fun isActivityAvailable(activity: Activity?): Boolean {
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }
}
