/*
 * Measures the soft keyboard height live with an invisible, zero-width, full-height PopupWindow
 * that resizes with the input method, and compares its visible frame with the activity's. start
 * builds the view, a layout listener and the popup, and shows the popup once the decor view is
 * attached. Each layout pass reports height changes through onProgressListener, and reports
 * onEndListener once the height stops changing. stop detaches everything and resets the saved
 * height and direction so start can run again.
 */
package com.qualenex.common.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import com.lorvodex.xhs.log.XHSLog
import com.qualenex.common.utils.RealTimeKeyboardDetector.KeyboardDirection

/**
 * Android 11以下版本的实时键盘检测器
 * 使用PopupWindow技术实现实时键盘高度监听
 */
class PopupWindowKeyboardDetector(
    private val activity: Activity
) : RealTimeKeyboardDetector() {
    
    // PopupWindow 相关
    private var popupWindow: PopupWindow? = null
    private var popupView: View? = null
    /**
     * Kept so that stop removes the same instance from the popup view's tree observer.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    
    // 状态管理
    private var lastKeyboardHeight = 0
    /**
     * Holds SHOWING or HIDING while the height moves, and goes back to UNKNOWN once onEndListener
     * has fired.
     */
    private var keyboardDirection = KeyboardDirection.UNKNOWN
    
    /**
     * 安全显示PopupWindow
     */
    private fun showPopupWindowSafely() {
        // Exceptions are logged and not rethrown, so a failed show does not crash start or the
        // deferred layout callback.
        try {
            popupWindow?.showAtLocation(activity.window.decorView, Gravity.NO_GRAVITY, 0, 0)
            XHSLog.debugAppLog(TAG, "PopupWindow 已显示")
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG,"PopupWindow 显示失败: ${e.message}", e)
        }
    }
    
    override fun start() {
        XHSLog.debugAppLog(TAG, "启动 PopupWindow 键盘检测器")
        
        // 创建PopupWindow内容视图
        popupView = View(activity).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        
        // 创建全局布局监听器
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            popupView?.also { view ->
                val rect = Rect()
                // 获取屏幕的可见区域 (this.rootView)
                activity.window.decorView.rootView.getWindowVisibleDisplayFrame(rect)
                
                // 获取 PopupWindow 内容视图的可见区域 (view)
                // 这个区域的底部不会包含键盘高度
                val viewFrameRect = Rect()
                // Example: a root frame bottom of 2000 and a popup frame bottom of 1200 give a raw
                // height of 800 px; a negative difference is clamped to 0 below.
                view.getWindowVisibleDisplayFrame(viewFrameRect)
                
                // 计算根视图底部和 PopupWindow 视图底部之间的差异
                val rawKeyboardHeight = rect.bottom - viewFrameRect.bottom
                // 高度不能小于0
                val keyboardHeight = rawKeyboardHeight.coerceAtLeast(0)
                
                // This becomes the progress value, so listeners receive pixels, not a 0-to-1
                // fraction.
                val keyboardHeightFloat = keyboardHeight.toFloat()
                
                // Only a changed height is reported; an unchanged height is treated as the end of
                // the keyboard movement.
                if (keyboardHeight != lastKeyboardHeight) {
                    XHSLog.debugAppLog(TAG, "键盘高度变化: $lastKeyboardHeight -> $keyboardHeight")
                    
                    // 检测键盘方向变化
                    val newDirection = when {
                        keyboardHeight > lastKeyboardHeight -> KeyboardDirection.SHOWING
                        keyboardHeight < lastKeyboardHeight -> KeyboardDirection.HIDING
                        else -> KeyboardDirection.STABLE
                    }
                    
                    // The direction only switches to SHOWING or HIDING. Example: heights 0, 300,
                    // 700 stay SHOWING, and a following 500 switches to HIDING.
                    if (newDirection != keyboardDirection && newDirection != KeyboardDirection.STABLE) {
                        keyboardDirection = newDirection
                        XHSLog.debugAppLog(TAG, "键盘方向变化: $keyboardDirection")
                    } else if (keyboardDirection == KeyboardDirection.UNKNOWN) {
                        keyboardDirection = newDirection
                    }
                    
                    val isKeyboardVisible = keyboardHeight > 0
                    
                    // 通知进度变化
                    onProgressListener?.invoke(keyboardDirection, keyboardHeightFloat, false)
                    
                    XHSLog.debugAppLog(TAG, "键盘状态更新 - 高度: ${keyboardHeight}px, 显示: $isKeyboardVisible, " +
                            "方向: $keyboardDirection, 进度: $keyboardHeightFloat")
                    
                    // Saved after notifying, so the next pass compares against this height.
                    lastKeyboardHeight = keyboardHeight
                } else {
                    // 高度没有变化，可能是动画结束
                    if (keyboardDirection != KeyboardDirection.UNKNOWN && keyboardDirection != KeyboardDirection.STABLE) {
                        // Fires once per movement, because the reset to UNKNOWN below stops
                        // repeated end events on later unchanged passes.
                        XHSLog.debugAppLog(TAG, "键盘动画结束 - 最终方向: $keyboardDirection, 最终高度: ${lastKeyboardHeight}px")
                        onEndListener?.invoke(keyboardDirection, false)
                        keyboardDirection = KeyboardDirection.UNKNOWN
                    }
                }
            }
        }
        
        // 创建 PopupWindow
        popupWindow = PopupWindow(
            popupView,
            0,
            WindowManager.LayoutParams.MATCH_PARENT
        ).apply {
            // ADJUST_RESIZE lets the popup window shrink when the keyboard opens, which makes its
            // visible frame differ from the activity's.
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = false
            // The popup has zero width, a transparent background and no focus, so it stays
            // invisible and does not take focus from the activity's views.
            isFocusable = false
        }
        
        // 添加 PopupWindow 内容视图的监听器
        popupView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        
        // decorView 附加到窗口后再显示
        val targetView = activity.window.decorView
        // showAtLocation needs the decor view to be attached. Until then, the show waits for the
        // decor view's first layout pass through a self-removing listener, so it happens only
        // once.
        if (targetView.isAttachedToWindow) {
            // 已经附加到窗口，立即显示
            showPopupWindowSafely()
        } else {
            // 仍在附加过程中，延迟显示
            targetView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    targetView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    showPopupWindowSafely()
                }
            })
        }
    }
    
    override fun stop() {
        XHSLog.debugAppLog(TAG, "PopupWindow 键盘检测器正在停止...")
        
        // 移除监听器
        layoutListener?.let {
            try {
                // Removed before dismissing so that no measurement runs against a dismissed popup;
                // a failure is logged and cleanup continues.
                popupView?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
            } catch (e: Exception) {
                XHSLog.errorAppLog(TAG, "移除监听器失败: ${e.message}")
            }
        }
        
        // 关闭 PopupWindow
        try {
            popupWindow?.dismiss()
        } catch (e: Exception) {
            XHSLog.errorAppLog(TAG, "关闭 PopupWindow 失败: ${e.message}")
        }
        
        // 清理引用
        layoutListener = null
        popupWindow = null
        popupView = null
        // Resetting lets a later start begin from height 0 with no stale direction.
        lastKeyboardHeight = 0
        keyboardDirection = KeyboardDirection.UNKNOWN
        
        XHSLog.debugAppLog(TAG, "PopupWindow 键盘检测器已停止，所有资源已释放")
    }
}
