package com.lorvodex.widgets.toast

import androidx.annotation.StringRes
import com.lorvodex.utils.XYUtilsCenter

/**
 * Toast entry of the app: every text or string resource goes through ToastUtils, which shows it on
 * the UI thread, so callers may be on any thread.
 */
object XHSToast {

    @JvmStatic
    fun show(message: CharSequence?) {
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
}
