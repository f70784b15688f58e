/*
 * Tracks at most one CommonDialog at a time and shows dialogs only on the main thread. A new
 * dialog replaces a showing one only when its priority value is strictly higher. show records the
 * dialog and its priority before displaying it. Callers report dismissals through
 * onDialogDismissed to clear that state.
 */
package com.qualenex.diandian.manager

import android.os.Handler
import android.os.Looper
import com.qualenex.diandian.dialog.CommonDialog
import io.sentry.android.core.SentryLogcatAdapter

/**
 * 全局弹窗管理器，维护单弹窗约束，防止多个 Dialog 同时显示。
 */
object DialogManager {
    private val mainHandler = Handler(Looper.getMainLooper())

    private var currentDialog: CommonDialog? = null
    private var currentPriority = DialogPriority.LOW

    /**
     * 为弹窗按优先级排序和单弹窗约束进行展示。
     *
     * 约束规则：
     * 1. 同一时刻只显示一个弹窗。
     * 2. 只有更高优先级的弹窗可以替换当前弹窗。
     *
     * @return true 表示弹窗已被展示，false 表示被优先级规则拦截或已转到主线程处理。
     */
    fun show(dialog: CommonDialog, priority: DialogPriority): Boolean {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            SentryLogcatAdapter.w("DialogManager", "show() called from non-main thread, posting to main thread. Return value is unavailable in this case.")
            // The whole check reruns later on the main thread, so the caller gets false even if
            // the dialog is then shown.
            mainHandler.post { show(dialog, priority) }
            return false
        }

        val existingDialog = currentDialog
        // 如果当前已有弹窗正在显示。
        if (existingDialog != null && existingDialog.isShowing) {
            // Strictly higher only: for example, a NORMAL (1) request while a NORMAL (1) dialog is
            // showing is refused.
            if (priority.value > currentPriority.value) {
                dismissCurrent()
            } else {
                return false
            }
        }

        currentDialog = dialog
        currentPriority = priority

        CommonDialog.showNow(dialog)
        return true
    }

    fun dismissCurrent() {
        currentDialog?.dismiss()
    }

    fun onDialogDismissed(dialog: CommonDialog) {
        // The identity check stops a late dismissal of a replaced dialog from clearing the newer
        // dialog's state.
        if (currentDialog === dialog) {
            reset()
        }
    }

    fun reset() {
        currentDialog = null
        currentPriority = DialogPriority.LOW
    }
}
