/*
 * Shows messages as system Toasts on the main thread, using FortunaAgentic's application context.
 * A position other than MIDDLE is only noted in a trace log, and the duration in seconds is
 * reduced to either short or long length.
 */
package com.lorvodex.fortuna.host

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.log.FortunaLogger

/**
 * 默认Toast实现
 *
 * 使用Android系统Toast显示提示。
 *
 * 注意：不支持位置控制，[ToastPosition.MIDDLE] 以外的位置会被忽略并打印日志。
 * 如需位置控制或更丰富的Toast样式，请使用自定义 [IToast] 实现。
 */
class DefaultToast : IToast {
    /**
     * 显示 Toast
     *
     * 在主线程使用系统Toast显示消息，时长超过 2 秒时使用长时显示。
     *
     * @param message 提示消息
     * @param position 显示位置
     * @param duration 显示时长（秒）
     */
    override fun showToast(message: String, position: ToastPosition, duration: Double) {
        if (position != ToastPosition.MIDDLE) {
            FortunaLogger.trace(
                "DefaultToast",
                "DefaultToast does not support position control, position=$position is ignored. Inject a custom IToast to support this."
            )
        }
        // Posting to the main looper lets showToast be called from any thread, since a Toast needs
        // a looper thread.
        Handler(Looper.getMainLooper()).post {
            showMessageToast(duration = duration, message = message)
        }
    }

    private fun showMessageToast(duration: Double, message: String) {
        // Only values strictly above 2 switch length: 2.0 seconds gives LENGTH_SHORT, 2.5 gives
        // LENGTH_LONG.
        val length = if (duration > 2) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        Toast.makeText(FortunaAgentic.appContext, message, length).show()
    }

    companion object
}
