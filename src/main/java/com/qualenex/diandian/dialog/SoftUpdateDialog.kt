/*
 * Shows a small floating prompt near the top of the screen that offers an update, does not dim the
 * page, and hides itself after eight seconds. onCreate sets up the window, binds the text and
 * button, starts the timer and then reports creation. Every way of closing, whether a tap outside,
 * a cancel or the timer, goes through dismiss. dismiss stops the timer and fires the dismiss
 * callback at most once, and not at all after the update button was used. The handler holds the
 * dialog only through a weak reference, so a pending message does not keep the dialog alive.
 */
package com.qualenex.diandian.dialog

import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.ViewGroup
import android.view.WindowManager
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogSoftUpdateBinding
import com.lorvodex.xhs.log.XHSLog
import java.lang.ref.WeakReference

/**
 * 更新提示浮窗样式弹窗。
 *
 * @param activity 页面上下文。
 * @param description 新版本描述文案。
 * @param onUpdateClick 用户点击“更新”后的回调。
 * @param onCreatedCallback 弹窗成功创建后的回调。
 */
internal class SoftUpdateDialog(
    private val activity: Activity,
    private val description: String,
    private val onUpdateClick: () -> Unit,
    private val onDismissCallback: () -> Unit,
    private val onCreatedCallback: (() -> Unit)?,
) : Dialog(activity, R.style.FloatingNoDimDialog) {

    private lateinit var binding: DialogSoftUpdateBinding
    private val tag = "dian-SoftUpdateDialog"
    /**
     * Set before dismiss in the click handler so that dismiss skips onDismissCallback when the
     * user chose to update.
     */
    private var updateClicked = false
    /**
     * Stops onDismissCallback from firing again when dismiss is called more than once.
     */
    private var dismissCallbackSent = false
    private val autoHideHandler = AutoHideHandler(WeakReference(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogSoftUpdateBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        window?.apply {
            // 浮窗贴近状态栏，不遮挡主要视图。
            setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            // NOT_TOUCH_MODAL lets touches outside the window reach the activity below, so the
            // page stays usable while the prompt shows.
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Moves the window 19dp down from the top. At a system density of 3.0 this becomes 57
            // pixels.
            y = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                19f,
                Resources.getSystem().displayMetrics
            ).toInt()
        }?.let { attributes ->
            window?.attributes = attributes
        }

        setCanceledOnTouchOutside(true)
        setCancelable(true)

        bindContent()
        scheduleAutoHide()
        onCreatedCallback?.invoke()
    }

    private fun bindContent() {
        // A blank description, including one of only whitespace, falls back to the default string.
        binding.updateHint.text = description.ifBlank {
            activity.getString(R.string.update_hint_default)
        }
        binding.updateAction.setOnClickListener {
            XHSLog.r(tag, "user clicked update button")
            // The flag is set before dismiss so that dismiss sees it. onUpdateClick runs only
            // after the dialog has been closed.
            updateClicked = true
            dismiss()
            onUpdateClick()
        }
        // 稍微放大按钮的可点击区域，避免误触时需要精准点击文字区域。
        val expandDp = 7f
        val expandPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            expandDp,
            Resources.getSystem().displayMetrics
        ).toInt()
        (binding.updateAction.parent as? ViewGroup)?.apply {
            // Posted so the hit rect is read after layout, when the button has its real bounds.
            // The delegate is installed on the parent because the parent is the view that receives
            // the touches around the button.
            post {
                val hitRect = Rect()
                binding.updateAction.getHitRect(hitRect)
                // Each side grows by 7dp. At density 2.0 that is 14px, so a 60x20 px button gets
                // an 88x48 px touch area.
                hitRect.left -= expandPx
                hitRect.top -= expandPx
                hitRect.right += expandPx
                hitRect.bottom += expandPx
                touchDelegate = TouchDelegate(hitRect, binding.updateAction)
            }
        }
    }

    override fun dismiss() {
        // Removes any pending timer message so it cannot fire after the dialog was closed some
        // other way.
        autoHideHandler.removeMessages(AUTO_HIDE_MSG_ID)
        if (!dismissCallbackSent && !updateClicked) {
            dismissCallbackSent = true
            XHSLog.r(tag, "dismiss callback triggered for frequency control")
            onDismissCallback()
        }
        // When the activity is going away the window is not removed here, but the callback above
        // has already fired.
        if (activity.isFinishing || activity.isDestroyed) {
            XHSLog.warnAppLog(tag, "dismiss: activity is finishing or destroyed, skip super.dismiss()")
            return
        }
        super.dismiss()
    }

    /**
     * [AutoHideHandler] is mainly used to auto dismiss the dialog after a specific duration.
     *
     * @param dialogRef is the weak reference to the dialog.
     */
    private class AutoHideHandler(
        private val dialogRef: WeakReference<SoftUpdateDialog>,
    ) : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            // The isShowing check makes a late message do nothing once the dialog is closed or has
            // been collected.
            if (msg.what != AUTO_HIDE_MSG_ID) return
            dialogRef.get()?.takeIf { it.isShowing }?.let { dialog ->
                XHSLog.r(dialog.tag, "auto hide after ${AUTO_HIDE_DELAY_MS / 1000}s")
                dialog.dismiss()
            }
        }

        companion object {
            /** [AUTO_HIDE_MSG_ID] is the message id of auto hide. */
            private const val AUTO_HIDE_MSG_ID = 1

            /** [AUTO_HIDE_DELAY_MS] is the delay time (milliseconds) of auto hide. */
            private const val AUTO_HIDE_DELAY_MS = 8 * 1000L
        }

    }

    private fun scheduleAutoHide() {
        // The eight-second delay is counted from onCreate, not from when the dialog becomes
        // visible.
        autoHideHandler.sendEmptyMessageDelayed(AUTO_HIDE_MSG_ID, AUTO_HIDE_DELAY_MS)
        XHSLog.r(tag, "scheduled auto hide in ${AUTO_HIDE_DELAY_MS}ms")
    }

    companion object {
        private const val AUTO_HIDE_MSG_ID = 1

        /** 8 seconds */
        private const val AUTO_HIDE_DELAY_MS = 8 * 1000L
    }
}
