/*
 * Turns window-inset animations into keyboard direction and height events. Calling start()
 * attaches one animation callback to the activity's content view, and stop() removes it and clears
 * the state. During an IME animation, onStart guesses the direction from the animation bounds.
 * Each onProgress frame then corrects that guess from the change in height against
 * lastKeyboardHeight and reports the height to onProgressListener. onEnd settles the final
 * direction from actual IME visibility, emits any missing final height, calls onEndListener and
 * resets the direction to UNKNOWN for the next animation.
 */
package com.qualenex.common.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import androidx.annotation.RequiresApi
import androidx.core.view.WindowInsetsCompat
import com.lorvodex.xhs.log.XHSLog

/**
 * 现代键盘检测器 (Android 11+)
 * 使用 WindowInsetsAnimation 进行实时检测
 */
@RequiresApi(Build.VERSION_CODES.R)
class ModernRealTimeKeyboardDetector(
    private val activity: Activity
) : RealTimeKeyboardDetector() {

    /**
     * Kept so stop() can drop the reference after detaching it from the view.
     */
    private var animationCallback: WindowInsetsAnimation.Callback? = null
    /**
     * The android.R.id.content view; it is null before start() and after stop(), and every use
     * goes through a null-safe call.
     */
    private var rootView: View? = null
    /**
     * Keyboard height in px above the navigation bar at the last progress frame or end fix-up; it
     * is compared against each new frame to find the direction.
     */
    private var lastKeyboardHeight = 0
    /**
     * Shared by onStart, onProgress and onEnd for one IME animation; it goes back to UNKNOWN after
     * each IME onEnd and in stop().
     */
    private var keyboardDirection = KeyboardDirection.UNKNOWN

    /**
     * 获取键盘高度
     */
    private fun getKeyboardHeight(view: View?): Int {
        // Returning -1 makes the `actualHeight > 0` check in the posted end block reject a missing
        // view.
        if (view == null) return -1
        val windowInsets = WindowInsetsCompat.toWindowInsetsCompat(view.rootWindowInsets, view)
        val imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
        val navInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
        // Subtracts the navigation bar, e.g. an IME bottom of 900 with a nav bar of 48 gives 852;
        // with the keyboard hidden, 0 - 48 gives -48.
        return imeInsets.bottom - navInsets.bottom
    }

    /**
     * 在动画结束时更新键盘状态（不触发回调）
     */
    private fun updateKeyboardDirectionOnEnd(view: View) {
        val windowInsets = WindowInsetsCompat.toWindowInsetsCompat(view.rootWindowInsets, view)
        val isVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
        XHSLog.infoAppLog(TAG,
            "updateKeyboardDirectionOnEnd - 最终方向: $keyboardDirection, imeVisible: $isVisible"
        )
        if (isVisible) {
            keyboardDirection = KeyboardDirection.SHOWING
            return
        }
        keyboardDirection = KeyboardDirection.HIDING
    }

    override fun start() {
        rootView = activity.findViewById(android.R.id.content)

        // Read once at start; progress values are computed against this fixed height, not the
        // per-frame nav insets.
        val navigationBarHeight = NavigationBarUtil.getNavigationBarCurrentHeight(activity)
        // DISPATCH_MODE_STOP keeps the animation callbacks from being dispatched to the content
        // view's children.
        animationCallback = object : WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP) {

            override fun onPrepare(animation: WindowInsetsAnimation) {
                super.onPrepare(animation)
                if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0) {
                    XHSLog.debugAppLog(TAG, "检测到键盘动画准备开始")
                }
            }

            override fun onStart(
                animation: WindowInsetsAnimation,
                bounds: WindowInsetsAnimation.Bounds
            ): WindowInsetsAnimation.Bounds {
                if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0) {
                    // Uses the root view's current insets to decide whether the IME ends up
                    // visible, which picks which bound is the start.
                    val imeShownAtEnd = rootView?.rootWindowInsets?.isVisible(WindowInsets.Type.ime()) == true
                    // E.g. bounds lower 0 and upper 800 with the IME shown at the end give start 0
                    // and end 800, which is SHOWING; when it is hidden they swap to 800 → 0, which
                    // is HIDING.
                    val startTop = if (imeShownAtEnd) bounds.lowerBound.bottom else bounds.upperBound.bottom
                    val endTop = if (imeShownAtEnd) bounds.upperBound.bottom else bounds.lowerBound.bottom

                    keyboardDirection = when {
                        endTop > startTop -> KeyboardDirection.SHOWING
                        endTop < startTop -> KeyboardDirection.HIDING
                        else -> KeyboardDirection.UNKNOWN
                    }

                    XHSLog.debugAppLog("ModernKeyboardDetector",
                        "键盘动画开始 - 方向: $keyboardDirection, 起始高度: ${startTop}px, 结束高度: ${endTop}px")
                }
                // Bounds pass through unchanged; the callback only observes.
                return bounds
            }

            override fun onProgress(
                insets: WindowInsets,
                list: MutableList<WindowInsetsAnimation>
            ): WindowInsets {
                // Frames of animations that don't involve the IME, such as system bars alone, are
                // ignored.
                if (list.none { it.typeMask and WindowInsetsCompat.Type.ime() != 0 }) return insets
                val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

                val keyboardHeight = imeInsets.bottom - navInsets.bottom

                // 根据高度变化判断键盘方向（而非仅依赖动画预判断）
                val isVisible = keyboardHeight > 0

                // E.g. last 0 and now 252 gives SHOWING; 252 then 120 gives HIDING. The final else
                // can't be reached, because the three comparisons cover every case.
                val newDirection = when {
                    keyboardHeight > lastKeyboardHeight -> {
                        // 高度增加，键盘在弹起
                        KeyboardDirection.SHOWING
                    }

                    keyboardHeight < lastKeyboardHeight -> {
                        // 高度减少，键盘在收起
                        KeyboardDirection.HIDING
                    }

                    keyboardHeight == lastKeyboardHeight -> {
                        // 高度不变，继承之前的状态
                        when (keyboardDirection) {
                            KeyboardDirection.SHOWING,
                            KeyboardDirection.HIDING -> keyboardDirection

                            else -> KeyboardDirection.STABLE
                        }
                    }

                    else -> KeyboardDirection.UNKNOWN
                }

                // 更新方向（如果方向有变化）
                when (newDirection) {
                    // Matches UNKNOWN, the current direction, or STABLE. In these cases the stored
                    // direction only changes when it is still UNKNOWN, so an UNKNOWN start
                    // followed by an unchanged height becomes STABLE.
                    KeyboardDirection.UNKNOWN,
                    keyboardDirection,
                    KeyboardDirection.STABLE -> {
                        if (keyboardDirection == KeyboardDirection.UNKNOWN) {
                            // 首次状态设置，静默更新
                            keyboardDirection = newDirection
                        }
                    }

                    else -> {
                        // Reached only when the measured direction contradicts the current guess,
                        // e.g. onStart predicted SHOWING but the height dropped.
                        XHSLog.warnAppLog(
                            TAG,
                            "方向修正: 预判=$keyboardDirection -> 实际=$newDirection (高度: $lastKeyboardHeight -> $keyboardHeight)"
                        )
                        keyboardDirection = newDirection
                    }
                }

                // The reported progress is a pixel height clamped at 0, e.g. an IME bottom of 300
                // minus a 48 nav bar gives 252f.
                val finalHeight = imeInsets.bottom.toFloat() - navigationBarHeight
                val progress = finalHeight.coerceAtLeast(0f)
                onProgressListener?.invoke(keyboardDirection, progress, false)

                XHSLog.debugAppLog(
                    TAG,
                    "键盘状态更新 - 高度: ${keyboardHeight}px(${lastKeyboardHeight}->${keyboardHeight}), 显示: $isVisible, 方向: $keyboardDirection, 进度: $progress"
                )

                // 更新上次键盘高度
                lastKeyboardHeight = keyboardHeight

                return insets
            }

            // Runs after the last progress frame, so lastKeyboardHeight holds the height of the
            // final frame seen.
            override fun onEnd(animation: WindowInsetsAnimation) {
                super.onEnd(animation)
                if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0) {
                    rootView?.let {
                        // Overwrites the direction with SHOWING or HIDING from final IME
                        // visibility, so the checks below don't depend on the onStart guess.
                        updateKeyboardDirectionOnEnd(it)
                    }
                    XHSLog.debugAppLog(
                        TAG,
                        "键盘动画结束 - 最终方向: $keyboardDirection, 最终高度: ${lastKeyboardHeight}px"
                    )

                    // 特殊处理：如果是隐藏动画刚结束且方向仍是HIDING，强制完成hide
                    // 用于处理键盘隐藏动画被中断的情况
                    if (keyboardDirection == KeyboardDirection.HIDING && lastKeyboardHeight > 0) {
                        XHSLog.warnAppLog(
                            TAG,
                            "键盘隐藏动画被中断，强制完成hide剩余动画：${lastKeyboardHeight}px -> 0px"
                        )
                        // Emits a final 0 height so a listener left at a partial height still
                        // reaches closed.
                        onProgressListener?.invoke(KeyboardDirection.HIDING, 0f, false)
                        lastKeyboardHeight = 0
                    }

                    if (keyboardDirection == KeyboardDirection.SHOWING) {
                        rootView?.let { view ->
                            // 保存当前方向，post 执行时 keyboardDirection 已被重置
                            val currentDirection = keyboardDirection
                            view.post {
                                val actualHeight = getKeyboardHeight(rootView)
                                // The height is only re-emitted when a real keyboard height
                                // differs from the last reported one; onEndListener fires either
                                // way.
                                if (actualHeight > 0 && actualHeight != lastKeyboardHeight) {
                                    XHSLog.warnAppLog(
                                        TAG,
                                        "键盘高度变化，强制完成show剩余动画：${lastKeyboardHeight}px -> ${actualHeight}px"
                                    )
                                    onProgressListener?.invoke(
                                        KeyboardDirection.SHOWING,
                                        actualHeight.toFloat(),
                                        false
                                    )
                                    lastKeyboardHeight = actualHeight
                                }
                                // 调用结束回调
                                onEndListener?.invoke(currentDirection, false)
                            }
                        }
                    } else {
                        onEndListener?.invoke(keyboardDirection, false)
                    }
                    // Runs before the posted block, so the next IME animation starts from UNKNOWN.
                    keyboardDirection = KeyboardDirection.UNKNOWN
                }
            }
        }

        // The callback is attached only if the content view was found.
        rootView?.setWindowInsetsAnimationCallback(animationCallback)
    }

    /**
     * Detaches the callback first so no frame arrives after the state below is cleared; start()
     * can be called again afterwards.
     */
    override fun stop() {
        // 停止动画回调
        rootView?.setWindowInsetsAnimationCallback(null)
        animationCallback = null
        rootView = null
        lastKeyboardHeight = 0
        keyboardDirection = KeyboardDirection.UNKNOWN

        XHSLog.debugAppLog(TAG, "键盘检测器已停止，所有资源已释放")
    }


}
