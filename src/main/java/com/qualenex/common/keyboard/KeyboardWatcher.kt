/*
 * Detects the soft keyboard by showing a zero-width, full-height popup window that resizes above
 * the input method. On every global layout of the popup's content, it measures the gap between the
 * screen height and the bottom of the visible frame. The last height is cached per orientation,
 * and Callback fires only when that value changes. start() needs the activity's content view to be
 * attached to a window, and stop() undoes it.
 */
package com.qualenex.common.keyboard

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import com.qualenex.common.R

/**
 * Does nothing until start() shows the popup, so constructing it does not depend on the activity
 * window being attached.
 */
class KeyboardWatcher (private val activity: Activity, private val callback: Callback) {
    /**
     * onKeyboardHide fires when the gap drops to zero after a nonzero height. onKeyboardShow
     * receives the new height minus initKeyBoardAdjustHeight.
     */
    interface Callback {
        fun onKeyboardHide()
        fun onKeyboardShow(heightx: Int)
    }

    private val popupWindow: PopupWindow
    /**
     * The last reported height per orientation, with zero meaning hidden. Comparing against these
     * suppresses repeat callbacks on layouts that leave the gap unchanged.
     */
    private var keyboardLandscapeHeight: Int = 0
    private var keyboardPortraitHeight: Int = 0
    /**
     * Written only on the hide path and subtracted from every height passed to onKeyboardShow.
     */
    private var initKeyBoardAdjustHeight: Int = 0 // 软键盘弹框高度差

    /**
     * Kept in a field so stop() removes the same listener instance that start() added.
     */
    private val onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        handleOnGlobalLayout()
    }

    init {
        popupWindow = PopupWindow(activity)
        popupWindow.contentView =
            activity.layoutInflater.inflate(
                R.layout.ru_keyboard_detect_popupwindow,
                null,
                false
            )

        // 键盘弹出方式
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
            // Resize mode makes the popup shrink when the keyboard opens, which is what moves the
            // visible frame's bottom edge.
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE

        // 键盘弹出时 popwindow高度调整
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        // Zero width means the popup takes no horizontal space on screen. Full height makes its
        // frame span the screen, so the keyboard shortens it.
        popupWindow.width = 0
        popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    private fun handleOnGlobalLayout() {
        val orientation: Int = activity.getResources().getConfiguration().orientation

        val screenSize = Point()
        activity.getWindowManager().defaultDisplay.getSize(screenSize)

        val rect = Rect()
        popupWindow.contentView.getWindowVisibleDisplayFrame(rect)

        // Example: a screen height of 2340 with rect.bottom at 1440 gives 900. With no keyboard,
        // the bottom equals the screen height and the result is 0.
        val keyboardHeight = screenSize.y - rect.bottom

        // Zero clears both orientation caches, so the next show in either orientation counts as a
        // change.
        if (keyboardHeight == 0) {
            val isChanged = keyboardPortraitHeight != 0 || keyboardLandscapeHeight != 0
            keyboardPortraitHeight = 0
            keyboardLandscapeHeight = 0
            if (isChanged) {
                notifyKeyboardHeightChanged(0, orientation)
            }
        } else {
            // Only the current orientation's cache is compared. Rotating with the keyboard open
            // therefore reports the new orientation's height once.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                val isChanged = keyboardPortraitHeight != keyboardHeight
                keyboardPortraitHeight = keyboardHeight
                if (isChanged) {
                    notifyKeyboardHeightChanged(keyboardPortraitHeight, orientation)
                }
            } else {
                val isChanged = keyboardLandscapeHeight != keyboardHeight
                keyboardLandscapeHeight = keyboardHeight
                if (isChanged) {
                    notifyKeyboardHeightChanged(keyboardLandscapeHeight, orientation)
                }
            }
        }
    }

    /**
     * Example: for height 900 with initKeyBoardAdjustHeight 0, onKeyboardShow(900) is called. The
     * orientation argument is not read here.
     */
    private fun notifyKeyboardHeightChanged(height: Int, orientation: Int) {
        if (height <= 0) {
            initKeyBoardAdjustHeight = height
            callback.onKeyboardHide()
        } else {
            callback.onKeyboardShow(height - initKeyBoardAdjustHeight)
        }
    }

    fun start() {
        val parentView = activity.findViewById<View>(android.R.id.content)
        // The isShowing check keeps the listener from being added twice. The token check skips
        // showing the popup before the activity window exists, where Android rejects the popup's
        // window.
        if (!popupWindow.isShowing && parentView.windowToken != null) {
            popupWindow.contentView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener)
            // A transparent background keeps the popup from drawing anything over the activity.
            popupWindow.setBackgroundDrawable(ColorDrawable(0))
            popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    /**
     * Cached heights are not reset. After a restart, a keyboard still at an already-reported
     * height fires no callback until it hides.
     */
    fun stop() {
        popupWindow.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener)
        popupWindow.dismiss()
    }
}
