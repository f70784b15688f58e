/*
 * Hides the soft keyboard for a view, choosing the mechanism by API level. Up to Android 10 (Q),
 * with no window, or when reflection fails, it uses InputMethodManager through hideSoftInput. On
 * newer versions it reaches the window's insets controller by reflection and hides the IME type.
 */
@file:JvmName("GoodsVariantKeyboardUtilsKt")

package com.qualenex.diandian.settlement.utils

import android.content.Context
import android.os.Build
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed

@TryCatchReviewed
fun hideKeyboard(view: View?, window: Window?) {
    if (view == null) return
    // An EditText loses focus first, so it no longer holds input focus once the keyboard is
    // hidden.
    if (view is EditText) {
        view.clearFocus()
    }
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
        hideSoftInput(view)
        return
    }
    if (window != null) {
        // Any reflection failure falls back to InputMethodManager. With a null window, InputMethodManager
        // is used directly.
        runCatching {
            // The insets controller is found and its hide(int) called by reflection rather than
            // through a direct call.
            val method = window.javaClass.getMethod("getInsetsController")
            method.isAccessible = true
            val insetsController = method.invoke(window)
            val methodHide = insetsController.javaClass.getDeclaredMethod("hide", Int::class.java)
            methodHide.isAccessible = true
            // 8 为 WindowInsets.Type.ime()
            methodHide.invoke(insetsController, 8)
        }.onFailure {
            hideSoftInput(view)
        }
    } else {
        hideSoftInput(view)
    }
}

fun hideSoftInput(view: View) {
    // Uses the application context's service; the view only supplies its window token, and flags 0
    // request no special hide conditions.
    val inputMethodManager = XYUtilsCenter.getApp().applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}
