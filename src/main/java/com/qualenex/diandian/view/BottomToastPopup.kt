/*
 * Shows one short-lived bubble, an icon plus text, at the bottom centre of the current top
 * activity. The bubble goes away after a delay, when it is clicked, or when that activity is
 * destroyed. Both show overloads move to the main thread, check the activity and pass into
 * showInternal. showInternal first dismisses any earlier bubble, so at most one popup is tracked
 * at a time. The popup, its content view and the lifecycle owner are held as weak references
 * beside one observer, and dismiss clears all of them before fading the view out.
 */
package com.qualenex.diandian.view

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.qualenex.diandian.R
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import java.lang.ref.WeakReference

/**
 * 全局可复用的底部气泡提示 PopupWindow
 *
 * 在 Activity 底部中央短暂显示提示，N秒后自动消失。
 */
object BottomToastPopup {

    private const val TAG = "dian-BottomToastPopup"

    /**
     * Set only after showAtLocation succeeds and cleared together in dismiss, so the singleton
     * never keeps the popup or its content view alive past the activity.
     */
    private var popupRef: WeakReference<PopupWindow>? = null
    private var anchorViewRef: WeakReference<View>? = null
    private var lifecycleOwnerRef: WeakReference<LifecycleOwner>? = null
    private var lifecycleObserver: DefaultLifecycleObserver? = null

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One shared runnable instance, so removeCallbacks can cancel a pending auto-dismiss before a
     * new one is scheduled.
     */
    private val dismissRunnable = Runnable { dismiss() }

    /**
     * 显示底部气泡提示
     *
     * @param messageResId 提示文案字符串资源ID
     * @param iconResId 图标资源ID
     * @param offsetDp 距离底部的偏移量（dp），向下为负数
     * @param durationMillis 显示时长（毫秒），默认 3000ms
     * @param onClick 点击回调，点击后自动消失
     */
    @JvmOverloads
    fun show(
        @StringRes messageResId: Int,
        @DrawableRes iconResId: Int = R.drawable.ic_img_copy_guide,
        offsetDp: Int = -48,
        durationMillis: Long = 3000L,
        onClick: (() -> Unit)? = null
    ) {
        // Off the main thread the call reposts itself with the same arguments, so the string
        // lookup and all view work run on the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { show(messageResId, iconResId, offsetDp, durationMillis, onClick) }
            return
        }

        val activity = getValidTopActivity() ?: return
        showInternal(activity, iconResId, activity.getString(messageResId), offsetDp, durationMillis, onClick)
    }

    /**
     * 显示底部气泡提示
     *
     * @param message 提示文案字符串
     * @param iconResId 图标资源ID
     * @param offsetDp 距离底部的偏移量（dp），向下为负数
     * @param durationMillis 显示时长（毫秒），默认 3000ms
     * @param onClick 点击回调，点击后自动消失
     */
    @JvmOverloads
    fun show(
        message: String,
        @DrawableRes iconResId: Int = R.drawable.ic_img_copy_guide,
        offsetDp: Int = -48,
        durationMillis: Long = 3000L,
        onClick: (() -> Unit)? = null
    ) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { show(message, iconResId, offsetDp, durationMillis, onClick) }
            return
        }

        val activity = getValidTopActivity() ?: return
        showInternal(activity, iconResId, message, offsetDp, durationMillis, onClick)
    }

    /**
     * 手动关闭当前显示的气泡
     */
    fun dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { dismiss() }
            return
        }

        // The pending timer is cancelled first, so a manual dismiss is not followed by a late
        // timed dismiss that would close a newer bubble.
        mainHandler.removeCallbacks(dismissRunnable)

        val popup = popupRef?.get()
        val anchorView = anchorViewRef?.get()
        // References are cleared before the fade, so a show that arrives during the 300 ms
        // animation builds a new popup instead of dismissing this one again.
        popupRef = null
        anchorViewRef = null
        detachLifecycle()

        if (popup?.isShowing == true) {
            // If the content view has already been collected, the safe-call chain gives null and
            // the elvis branch dismisses at once without a fade. Cancelling first stops a running
            // fade-in from competing with the fade-out.
            anchorView?.animate()?.cancel()
            anchorView?.animate()
                ?.alpha(0f)
                ?.setDuration(300)
                ?.withEndAction {
                    safeDismissPopup(popup)
                }
                ?.start() ?: safeDismissPopup(popup)
        }
    }

    private fun getTopActivity(): Activity? {
        return XYUtilsCenter.f() as? Activity
    }

    private fun showInternal(
        activity: Activity,
        @DrawableRes iconResId: Int,
        message: String,
        offsetDp: Int,
        durationMillis: Long,
        onClick: (() -> Unit)?
    ) {
        // Removes any current bubble, with its timer and observer, before the new one is built.
        dismiss()

        val inflater = LayoutInflater.from(activity)
        // Inflated with a null parent because the PopupWindow supplies its own window.
        val contentView = inflater.inflate(R.layout.popup_bottom_toast, null)

        contentView.findViewById<ImageView>(R.id.iv_toast_icon).setImageResource(iconResId)
        contentView.findViewById<TextView>(R.id.tv_toast_message).text = message

        val popup = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Not focusable and not outside-touchable, so the bubble takes no key focus and does
            // not catch touches outside its bounds.
            isOutsideTouchable = false
            isFocusable = false
            elevation = dpToPx(8f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Starts fully transparent; the fade to 1 begins only after the popup is shown.
        contentView.alpha = 0f

        if (onClick != null) {
            // The click dismisses before it runs the callback, so the callback sees no bubble
            // state left.
            contentView.findViewById<View>(R.id.ll_container).setOnClickListener {
                dismiss()
                onClick.invoke()
            }
        }

        val decorView = activity.window?.decorView
        // This early return comes before any state is stored, so there is nothing to clean up.
        if (decorView == null || !decorView.isAttachedToWindow) {
            XHSLog.errorAppLog(TAG, "showInternal: decorView is null or not attached, abort")
            return
        }

        // With the default -48 dp at density 2.75 this gives -132 px. With BOTTOM gravity a
        // negative y moves the bubble down toward the bottom edge.
        val offsetPx = dpToPx(offsetDp.toFloat()).toInt()
        try {
            popup.showAtLocation(decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, offsetPx)
        } catch (e: WindowManager.BadTokenException) {
            XHSLog.errorAppLogWithThrowable(TAG, "showInternal: showAtLocation failed", e)
            return
        }

        popupRef = WeakReference(popup)
        anchorViewRef = WeakReference(contentView)

        contentView.animate().alpha(1f).setDuration(300).start()
        mainHandler.removeCallbacks(dismissRunnable)
        // The delay runs from the moment the popup is shown. With the 3000 ms default plus the 300
        // ms fade, the bubble is gone about 3.3 s later.
        mainHandler.postDelayed(dismissRunnable, durationMillis)

        // Registered only after a successful show, so a destroyed activity triggers dismiss.
        attachLifecycle(activity)
    }

    private fun getValidTopActivity(): Activity? {
        // Returns null when the result of f() is null or is not an Activity.
        val activity = getTopActivity() ?: run {
            XHSLog.errorAppLog(TAG, "getValidTopActivity: top activity is null or not an Activity")
            return null
        }
        // Rejects an activity that is finishing or destroyed, so no bubble is attached to a window
        // that is being torn down.
        if (activity.isFinishing || activity.isDestroyed) {
            XHSLog.errorAppLog(TAG, "getValidTopActivity: activity is finishing or destroyed")
            return null
        }
        return activity
    }

    private fun safeDismissPopup(popup: PopupWindow) {
        try {
            popup.dismiss()
        } catch (e: IllegalArgumentException) {
            XHSLog.errorAppLogWithThrowable(TAG, "safeDismissPopup: dismiss failed", e)
        }
    }

    private fun dpToPx(dp: Float): Float {
        // Uses the system display density; for example, 8 dp at density 3.0 is 24 px.
        return dp * Resources.getSystem().displayMetrics.density
    }

    private fun attachLifecycle(activity: Activity) {
        // Activities that are not a LifecycleOwner get no observer; their bubble ends only by
        // timer, click or a later show.
        if (activity !is LifecycleOwner) return
        // Prevents a second registration on the same owner.
        if (lifecycleOwnerRef?.get() === activity && lifecycleObserver != null) return

        val observer = object : DefaultLifecycleObserver {
            // Destruction calls dismiss, and detachLifecycle then skips removeObserver because the
            // state is already DESTROYED.
            override fun onDestroy(owner: LifecycleOwner) {
                dismiss()
            }
        }
        // addObserver 抛出 IllegalStateException 时仅记录日志，其余异常继续抛出
        val safeAddObserver = runCatching { activity.lifecycle.addObserver(observer) }
        val cause = safeAddObserver.exceptionOrNull()
        if (cause != null) {
            if (cause is IllegalStateException) {
                XHSLog.errorAppLogWithThrowable(TAG, "attachLifecycle: addObserver failed", cause)
                return
            }
            throw cause
        }
        // Stored only after addObserver succeeded, so detachLifecycle never removes an observer
        // that was not added.
        lifecycleOwnerRef = WeakReference(activity)
        lifecycleObserver = observer
    }

    private fun detachLifecycle() {
        val activity = lifecycleOwnerRef?.get()
        val observer = lifecycleObserver
        lifecycleOwnerRef = null
        lifecycleObserver = null

        if (activity != null && observer != null && activity.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            activity.lifecycle.removeObserver(observer)
        }
    }
}
