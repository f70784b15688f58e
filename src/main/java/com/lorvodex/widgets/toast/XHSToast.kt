package com.lorvodex.widgets.toast

import android.view.View
import androidx.annotation.StringRes
import com.lorvodex.utils.XYUtilsCenter

/**
 * Toast entry of the app: every text or string resource goes through ToastUtils, which shows it on
 * the UI thread, so callers may be on any thread.
 */
object XHSToast {

    /**
     * Text of the last toast, and where and why it was shown (no caller names those two yet);
     * ToastUtils hands them to its callback when the toast leaves the screen.
     */
    @JvmStatic
    var content: String? = null
        private set

    @JvmStatic
    var direction: String? = null
        private set

    @JvmStatic
    var reason: Throwable? = null
        private set

    @JvmStatic
    fun show(message: CharSequence?) {
        content = message?.toString()
        ToastUtils.showText(message)
    }

    @JvmStatic
    fun show(@StringRes resId: Int) {
        showRes(resId)
    }

    @JvmStatic
    fun showText(message: CharSequence?) {
        show(message)
    }

    @JvmStatic
    fun showRes(@StringRes resId: Int) {
        show(XYUtilsCenter.getApp().getString(resId))
    }

    @JvmStatic
    fun showResource(@StringRes resId: Int) {
        showRes(resId)
    }

    @JvmStatic
    fun showByResId(@StringRes resId: Int) {
        showRes(resId)
    }

    @JvmStatic
    fun showToast(message: CharSequence?) {
        show(message)
    }

    @JvmStatic
    fun showToast(@StringRes resId: Int) {
        showRes(resId)
    }

    @JvmStatic
    fun showToastText(message: CharSequence?) {
        show(message)
    }

    @JvmStatic
    fun h(@StringRes resId: Int) {
        showRes(resId)
    }

    @JvmStatic
    fun i(message: CharSequence?) {
        show(message)
    }

    @JvmStatic
    fun j(message: CharSequence?) {
        show(message)
    }

    /**
     * For a toast shown as a custom view (ToastUtils.showView): records its text as show() does.
     */
    @JvmStatic
    fun k(view: View, message: CharSequence?) {
        content = message?.toString()
    }
}
