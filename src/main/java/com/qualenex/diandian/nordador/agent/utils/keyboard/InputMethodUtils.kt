/*
 * Detects the soft keyboard opening and closing by comparing the window's visible frame with the
 * screen height minus the status bar on each global layout. The keyboard height, ever-shown flag
 * and showing flag live in this singleton, and other listeners share them through its accessors.
 * detectKeyboard resets that state, registers the listener and returns an unregister lambda, which
 * must be called on destroy.
 */
package com.qualenex.diandian.nordador.agent.utils.keyboard

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.lorvodex.utils.core.BarUtils
import com.lorvodex.utils.core.UIUtil

object InputMethodUtils {

    /**
     * Last measured keyboard height in pixels. Half of it is the open threshold, so while it is 0
     * any positive difference counts as open.
     */
    private var keyboardHeight = 0
    private var hasShowKeyboard = false
    private var keyboardShowing = false

    @JvmStatic
    fun getKeyboardHeight(): Int = keyboardHeight
    @JvmStatic
    fun getHasShowKeyboard(): Boolean = hasShowKeyboard
    @JvmStatic
    fun setKeyboardHeight(height: Int) {
        keyboardHeight = height
    }
    @JvmStatic
    fun setHasShowKeyboard(show: Boolean) {
        hasShowKeyboard = show
    }
    @JvmStatic
    fun setKeyboardShowing(showing: Boolean) {
        keyboardShowing = showing
    }


    /**
     * 键盘事件回调
     */
    interface OnKeyboardEventListener {
        fun onKeyboardOpened()
        fun onKeyboardClosed()
    }

    /**
     * 键盘高度变化回调
     */
    interface OnKeyboardInteractListener {
        fun onKeyboardOpenedWithHeight(height: Int)
        fun onKeyboardHeightChanged(height: Int)
    }

    @JvmStatic
    fun getNavBarHeight(utils: InputMethodUtils, context: Context): Int {
        return utils.queryNavBarHeight(context)
    }


    @JvmStatic
    fun getScreenHeight(utils: InputMethodUtils, activity: Activity): Int {
        return utils.queryScreenHeight(activity)
    }

    private fun queryNavBarHeight(context: Context): Int {
        // Always 0, so the navigation bar subtracts nothing from any height difference.
        return 0
    }

    private fun queryScreenHeight(activity: Activity): Int = UIUtil.getScreenHeight(activity)

    /*判断键盘是否显示*/
    fun isKeyboardShowing(): Boolean = keyboardShowing

    /**
     * 本方法适用于在Activity中添加，实现键盘弹起和收起的回调
     * @return 返回的销毁回调，需要在destroy时调用本方法通知，否则出现内存泄露
     */
    fun detectKeyboard(
        activity: Activity,
        eventListener: OnKeyboardEventListener?,
        interactListener: OnKeyboardInteractListener?
    ): () -> Unit {

        val content = activity.findViewById<View>(android.R.id.content)
        // Falls back to the content view itself when it has no first child.
        val rootView = (content as ViewGroup).getChildAt(0) ?: content ?: return {}

        keyboardHeight = 0
        hasShowKeyboard = false

        // A showing flag left over from earlier use is measured again. It stays true only if the
        // visible frame is shorter than the screen minus the status bar.
        if (keyboardShowing) {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)

            val screenHeight = UIUtil.getScreenHeight(activity)
            val statusBarHeight = BarUtils.getStatusBarHeight()
            keyboardShowing = (screenHeight - statusBarHeight - (r.bottom - r.top)) > 0
        }

        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)
                val screenHeight = UIUtil.getScreenHeight(activity)
                val statusBarHeight = BarUtils.getStatusBarHeight()
                val heightDiff = screenHeight - statusBarHeight - (r.bottom - r.top)
                // Negative differences are ignored until a keyboard has been shown. After that
                // they fall through and read as closed.
                if (heightDiff < 0 && !hasShowKeyboard) {
                    return
                }

                // Example: screen 2400, status bar 80 and frame 1520 give 800, which is above 0/2,
                // so the keyboard is open and 800 is stored. A later frame of 2250 gives 70, which
                // is not above 400, so it reads as closed.
                val isShowing = heightDiff > keyboardHeight / 2
                // Acts only on a change of state, so repeated layouts with the same state send no
                // callbacks.
                if (isKeyboardShowing() xor isShowing) {
                    if (isShowing) {
                        heightDiff.takeIf { it > 0 }?.let {
                            keyboardHeight = it
                            interactListener?.onKeyboardHeightChanged(it)
                            keyboardShowing = true
                            hasShowKeyboard = true
                            eventListener?.onKeyboardOpened()
                        }
                    } else {
                        keyboardShowing = false
                        eventListener?.onKeyboardClosed()
                    }
                }
            }
        }

        val observerHolder = rootView.viewTreeObserver
        observerHolder.addOnGlobalLayoutListener(layoutListener)
        // Removes the listener only while the captured observer is alive, since a dead observer
        // throws on removal.
        return {
            observerHolder.takeIf { it.isAlive }
                ?.removeOnGlobalLayoutListener(layoutListener)
        }
    }
}
