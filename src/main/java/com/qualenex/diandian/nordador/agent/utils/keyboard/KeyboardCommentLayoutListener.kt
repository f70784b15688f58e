/*
 * Applies the same visible-frame keyboard detection as InputMethodUtils.detectKeyboard, but it
 * reads and writes the shared state in InputMethodUtils instead of keeping its own. It also
 * subtracts the navigation bar height and logs each decision. rootView and activity must be set
 * before the first layout callback, and floatKeyboardFlag before the first close. While the
 * float-keyboard flag is true, close transitions are suppressed.
 */
package com.qualenex.diandian.nordador.agent.utils.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.lorvodex.utils.core.BarUtils
import com.lorvodex.xhs.log.XHSLog
import kotlin.jvm.internal.Ref

/**
 * 键盘状态监听器，监听键盘弹出和键盘收起的动作。
 * 如果是浮键，则不执行键盘收起的动作
 */
class KeyboardCommentLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {

    lateinit var rootView: View
    lateinit var activity: Activity
    var eventListener: InputMethodUtils.OnKeyboardEventListener? = null
    var interactListener: InputMethodUtils.OnKeyboardInteractListener? = null
    /**
     * A shared mutable flag that the caller can flip at any time. While it is true, a close leaves
     * the showing state true, so every later layout retries the close until the flag is cleared.
     */
    lateinit var floatKeyboardFlag: Ref.BooleanRef


    override fun onGlobalLayout() {
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val screenHeight = InputMethodUtils.getScreenHeight(InputMethodUtils, activity)
        val statusBarHeight = BarUtils.getStatusBarHeight()
        // Always 0, since InputMethodUtils.queryNavBarHeight returns 0.
        val navBarHeight = InputMethodUtils.getNavBarHeight(InputMethodUtils, activity)
        val heightDiff =
            screenHeight - statusBarHeight - (r.bottom - r.top) - navBarHeight
        XHSLog.debugAppLog(
            TAG,
            "[onGlobalLayout] heightDiff=$heightDiff, sKeyBoardHeight=${InputMethodUtils.getKeyboardHeight()}, isKeyboardShowing=${InputMethodUtils.isKeyboardShowing()}, hasShowKeyboard=${InputMethodUtils.getHasShowKeyboard()}, screenHeight=${
                InputMethodUtils.getScreenHeight(
                    InputMethodUtils,
                    activity
                )
            }, statusBarHeight=${BarUtils.getStatusBarHeight()}, navBarHeight=${
                InputMethodUtils.getNavBarHeight(
                    InputMethodUtils,
                    activity
                )
            }, r.bottom=${r.bottom}, r.top=${r.top}"
        )
        // A negative difference is skipped only while no keyboard has ever been shown through the
        // shared state.
        if (heightDiff < 0 && !InputMethodUtils.getHasShowKeyboard()) {
            XHSLog.debugAppLog(TAG, "[onGlobalLayout] skip: heightDiff<0 and keyboard never shown")
            return
        }

        // Example: with a stored height of 800 the threshold is 400, so a difference of 450 still
        // reads as open and 300 reads as closed.
        val isShowing = heightDiff > InputMethodUtils.getKeyboardHeight() / 2

        //避免多次回调
        if (InputMethodUtils.isKeyboardShowing() xor isShowing) {
            if (isShowing) {
                // Only a positive difference is stored as the new height. Otherwise nothing
                // changes and no callback runs.
                heightDiff.takeIf { it > 0 }?.let {
                    InputMethodUtils.setKeyboardHeight(it)
                    interactListener?.onKeyboardHeightChanged(it)
                    InputMethodUtils.setKeyboardShowing(true)
                    InputMethodUtils.setHasShowKeyboard(true)
                    XHSLog.infoAppLog(TAG, "[onGlobalLayout] keyboard opened {heightDiff=$heightDiff}")
                    eventListener?.onKeyboardOpened()
                }
            } else {
                //浮键事件没有keyboardClosed事件
                if (floatKeyboardFlag.element) {
                    XHSLog.infoAppLog(TAG, "[onGlobalLayout] skip close: float keyboard, intercept close callback")
                    return
                }
                InputMethodUtils.setKeyboardShowing(false)
                XHSLog.infoAppLog(TAG, "[onGlobalLayout] keyboard closed")
                eventListener?.onKeyboardClosed()
            }
        } else {
            XHSLog.debugAppLog(
                TAG,
                "[onGlobalLayout] skip: keyboard state unchanged {show=$isShowing, isKeyboardShowing=${InputMethodUtils.isKeyboardShowing()}}"
            )
        }
    }

    companion object {
        /**
         * Log tag used by every message in this listener.
         */
        const val TAG = "DetectKeyboard"
    }
}
