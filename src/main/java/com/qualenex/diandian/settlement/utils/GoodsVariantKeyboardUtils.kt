/*
 * Detects the soft keyboard being shown and hidden on a dialog by comparing the window's visible
 * frame with the screen height on every global layout pass. addKeyboardListener keeps per-dialog
 * state in two BooleanRefs captured by the listener closure. The listener it returns must be
 * handed to removeKeyboardListener to detach it. The last measured keyboard height is held in the
 * object, shared by all dialogs, and feeds the shown threshold.
 */
package com.qualenex.diandian.settlement.utils

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver

import com.lorvodex.utils.core.BarUtils
import com.lorvodex.utils.core.UIUtil

import kotlin.jvm.internal.Ref

/**
 * 软键盘状态监听工具类。
 */
object GoodsVariantKeyboardUtils {
    /**
     * Last positive keyboard height seen, shared by every dialog; it stays 0 until a keyboard is
     * first detected.
     */
    private var keyboardHeight = 0
    /**
     * Fallback height, 275dp converted to pixels with the system display metrics.
     */
    private val defaultKeyboardHeight = with(Resources.getSystem().displayMetrics) {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            275f,
            this
        ).toInt()
    }

    /**
     * 添加一个对于软键盘的监听器，软键盘展开或收起时回调
     * @param dialog 需要监听软键盘的弹窗
     * @param listener 软键盘状态变化回调方法，isShow参数是键盘当前的展示与隐藏状态；如果isShow为true，height参数携带键盘展示的高度
     */
    fun addKeyboardListener(dialog: Dialog, listener: (isShow: Boolean, height: Int) -> Unit) : ViewTreeObserver.OnGlobalLayoutListener? {
        val decorView = dialog.window?.decorView ?: return null
        // hasShowKeyboard records whether a keyboard was ever seen; keyboardShowing is the last
        // state reported to the listener.
        val hasShowKeyboard = Ref.BooleanRef()
        val keyboardShowing = Ref.BooleanRef()
        val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            checkKeyboardState(decorView, hasShowKeyboard, keyboardShowing, listener)
        }
        decorView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        return onGlobalLayoutListener
    }

    fun removeKeyboardListener(dialog: Dialog, listener: ViewTreeObserver.OnGlobalLayoutListener?) {
        listener ?: return
        dialog.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
    }

    private fun checkKeyboardState(
        decorView: View,
        hasShowKeyboard: Ref.BooleanRef,
        keyboardShowing: Ref.BooleanRef,
        listener: (isShow: Boolean, height: Int) -> Unit
    ) {
        val rect = Rect()
        decorView.getWindowVisibleDisplayFrame(rect)
        // dialog也有状态栏，需要减掉
        val diff = (UIUtil.getScreenHeight(decorView.context) - BarUtils.getStatusBarHeight()) - (rect.bottom - rect.top)
        // 没有展示过键盘时，不会做监听回调
        if (diff < 0 && !hasShowKeyboard.element) return
        // Infix shr binds tighter than the comparison, so the test is against half the known
        // keyboard height. With the 275dp default at density 3 (825px), diff must exceed 412px and
        // also the navigation bar height.
        val isShow = diff > BarUtils.getNavBarHeight() && diff > getKeyboardHeight() shr 1
        if (keyboardShowing.element xor isShow) {
            // 键盘状态发生变化时，才去回调
            if (isShow) {
                // The measured diff becomes the shared height used for later thresholds.
                setKeyboardHeight(diff)
                hasShowKeyboard.element = true
                keyboardShowing.element = true
                listener(true, diff)
            } else {
                keyboardShowing.element = false
                listener(false, 0)
            }
        }
    }

    fun setKeyboardHeight(height: Int) {
        // Non-positive heights are ignored, so once a height is stored it is never reset to 0.
        if (height > 0) {
            if (keyboardHeight != height) {
                keyboardHeight = height
            }
        }
    }

    fun getKeyboardHeight() : Int {
        return positiveOrNull(keyboardHeight) ?: defaultKeyboardHeight
    }
}
