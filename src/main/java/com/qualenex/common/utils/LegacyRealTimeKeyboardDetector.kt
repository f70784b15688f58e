/*
 * Reports on-screen keyboard movement frame by frame through a window insets animation callback on
 * the activity's content view. start sets the window to adjust-resize, reads the navigation bar
 * height once and registers the callback, and stop unregisters it and clears all state. Inside the
 * callback, onStart makes a first guess at the direction. onProgress corrects that guess from the
 * change in ime inset height between frames and sends an offset, adjusted for the navigation bar,
 * to the progress listener, and onEnd fires the end listener. lastKeyboardHeight and
 * keyboardDirection are shared by these callbacks and carry over from frame to frame.
 */
package com.qualenex.common.utils

import android.app.Activity
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

/**
 * Its outputs are the inherited onProgressListener and onEndListener. stop resets every field, so
 * the same instance can be started again.
 */
class LegacyRealTimeKeyboardDetector(private val activity: Activity) : RealTimeKeyboardDetector() {

    private var animationCallback: WindowInsetsAnimationCompat.Callback? = null
    /**
     * stop needs this view to unregister the callback, so it is kept until stop clears it.
     */
    private var rootView: View? = null

    // 跟踪上一次的键盘状态
    private var lastKeyboardHeight = 0

    // 跟踪当前动画方向
    private var keyboardDirection: KeyboardDirection = KeyboardDirection.UNKNOWN

    override fun start() {
        // When PatchProxy reports the call as handled, the body is skipped and its result is used;
        // every method in this document begins with the same check.
        if (PatchProxy.proxyVoid0Para(this, LegacyRealTimeKeyboardDetector::class.java, 12623)) {
            return
        }
        // 设置软键盘调整模式
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // 获取根视图
        rootView = activity.findViewById<View>(android.R.id.content)

        // 导航栏的状态只需获取一次
        val navigationBarHeight = NavigationBarUtil.getNavigationBarCurrentHeight(activity)

        // DISPATCH_MODE_STOP keeps these animation events from being dispatched on to the content
        // view's children.
        animationCallback = object : WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {

            override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                if (PatchProxy.proxyVoid1Para(animation, this, this::class.java, 12592)) {
                    return
                }
                super.onPrepare(animation)
                // Only animations whose type mask includes the ime type are logged here; other
                // inset animations pass through.
                if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0) {
                    XHSLog.debugAppLog(TAG, "检测到键盘动画准备开始")
                }
            }

            override fun onStart(
                animation: WindowInsetsAnimationCompat,
                bounds: WindowInsetsAnimationCompat.BoundsCompat
            ): WindowInsetsAnimationCompat.BoundsCompat {
                val patchproxy = PatchProxy.proxy2Para(animation, bounds, this, this::class.java, 12595)
                if (patchproxy.isSupported) {
                    return patchproxy.result as WindowInsetsAnimationCompat.BoundsCompat
                }
                if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0) {
                    val initialBottom = bounds.lowerBound.bottom
                    val finalBottom = bounds.upperBound.bottom

                    // This is only a first guess from the end-state insets. onProgress corrects it
                    // from the real height change between frames.
                    val imeVisibleAtEnd = rootView?.let { ViewCompat.getRootWindowInsets(it) }
                        ?.isVisible(WindowInsetsCompat.Type.ime())
                    // A null means rootView is unset or has no root insets yet; onProgress then
                    // takes the first direction it computes.
                    keyboardDirection = when (imeVisibleAtEnd) {
                        true -> KeyboardDirection.SHOWING
                        false -> KeyboardDirection.HIDING
                        null -> KeyboardDirection.UNKNOWN
                    }
                    XHSLog.debugAppLog(
                        TAG,
                        "键盘动画开始 - 方向: $keyboardDirection, " +
                                "起始高度: ${initialBottom}px, 结束高度: ${finalBottom}px"
                    )
                }
                // The bounds are returned unchanged, so the animation itself is not altered.
                return bounds
            }

            override fun onProgress(
                insets: WindowInsetsCompat,
                runningAnimations: MutableList<WindowInsetsAnimationCompat>
            ): WindowInsetsCompat {
                val patchproxy = PatchProxy.proxy2Para(insets, runningAnimations, this, this::class.java, 12603)
                if (patchproxy.isSupported) {
                    return patchproxy.result as WindowInsetsCompat
                }
                //获取当前键盘高度
                val keyboardInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                // This method has no ime type check, but the height is always read from the ime
                // insets. The offset sent on subtracts the navigation bar height and clamps at
                // zero: bottom 250 with a 120 bar gives 130, and bottom 80 gives 0.
                val currentKeyboardHeight = keyboardInsets.bottom
                val isKeyboardVisible = currentKeyboardHeight > 0
                // 基于高度变化确定动画方向
                val calculatedDirection = when {
                    // Example: last 300 and current 250 give HIDING. If onStart guessed SHOWING,
                    // the block below logs a correction and switches keyboardDirection to HIDING.
                    currentKeyboardHeight > lastKeyboardHeight -> KeyboardDirection.SHOWING
                    currentKeyboardHeight < lastKeyboardHeight -> KeyboardDirection.HIDING
                    // 高度未变化，沿用当前方向，否则视为稳定
                    currentKeyboardHeight == lastKeyboardHeight -> {
                        // Equal heights keep an active SHOWING or HIDING, so a repeated frame in
                        // mid-animation does not drop the direction.
                        if (keyboardDirection == KeyboardDirection.SHOWING || keyboardDirection == KeyboardDirection.HIDING) {
                            keyboardDirection
                        } else {
                            KeyboardDirection.STABLE
                        }
                    }
                    else -> KeyboardDirection.UNKNOWN
                }

                // 验证并修正方向判断
                if (calculatedDirection != KeyboardDirection.UNKNOWN &&
                    calculatedDirection != keyboardDirection &&
                    calculatedDirection != KeyboardDirection.STABLE) {
                    // STABLE never overrides a known direction; it is only taken through the
                    // UNKNOWN branch below.
                    XHSLog.warnAppLog(TAG,
                        "方向修正: 预判=$keyboardDirection -> 实际=$calculatedDirection " +
                                "(高度: $lastKeyboardHeight -> $currentKeyboardHeight)"
                    )
                    keyboardDirection = calculatedDirection
                } else if (keyboardDirection == KeyboardDirection.UNKNOWN) {
                    // 如果方向仍然未知，使用计算结果
                    keyboardDirection = calculatedDirection
                }

                // 计算键盘偏移量（减去导航栏高度）
                val keyboardOffset = (keyboardInsets.bottom.toFloat() - navigationBarHeight).coerceAtLeast(0f)

                // 发送进度回调，传递方向信息
                onProgressListener?.invoke(keyboardDirection, keyboardOffset, true)

                // 添加调试日志
                XHSLog.debugAppLog(TAG,
                    "键盘状态更新 - 高度: ${currentKeyboardHeight}px" +
                            "($lastKeyboardHeight->$currentKeyboardHeight), " +
                            "显示: $isKeyboardVisible, 方向: $keyboardDirection, 进度: $keyboardOffset"
                )

                // 更新上一次的状态
                lastKeyboardHeight = currentKeyboardHeight

                // The height is stored only after the listener and the log, so the log shows
                // old->new and the next frame compares against this one. It is not reset between
                // animations, except after a cut-short hide, so the next animation starts from the
                // last height seen.
                return insets
            }

            override fun onEnd(animation: WindowInsetsAnimationCompat) {
                if (PatchProxy.proxyVoid1Para(animation, this, this::class.java, 12610)) {
                    return
                }
                super.onEnd(animation)
                // The end listener gets the direction left by the last frame. The direction then
                // returns to UNKNOWN so the next onStart guess starts fresh.
                if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0) {
                    XHSLog.debugAppLog(TAG, "键盘动画结束 - 最终方向: $keyboardDirection, 最终高度: ${lastKeyboardHeight}px")

                    // 隐藏动画结束时高度仍未归零，强制完成最后的进度回调
                    if (keyboardDirection == KeyboardDirection.HIDING && lastKeyboardHeight > 0) {
                        // Resetting the height to 0 here lets the next show animation compare its
                        // first frame against zero.
                        XHSLog.warnAppLog(TAG, "键盘隐藏动画被中断，强制完成剩余动画：${lastKeyboardHeight}px -> 0px")
                        // 发送最后的关闭进度0，确保动画完成
                        onProgressListener?.invoke(KeyboardDirection.HIDING, 0f, true)
                        // 重置键盘高度
                        lastKeyboardHeight = 0
                    }

                    // 调用监听器
                    onEndListener?.invoke(keyboardDirection, true)
                    // 重置方向状态
                    keyboardDirection = KeyboardDirection.UNKNOWN
                }
            }
        }

        // 设置动画回调
        rootView?.let {
            // Without this registration none of the overrides above run; it replaces any callback
            // already set on this view.
            ViewCompat.setWindowInsetsAnimationCallback(it, animationCallback)
        }
    }

    /**
     * Unregistering must come before rootView is cleared; once it is null the callback can no
     * longer be removed from the view.
     */
    override fun stop() {
        if (PatchProxy.proxyVoid0Para(this, LegacyRealTimeKeyboardDetector::class.java, 12624)) {
            return
        }
        rootView?.let {
            ViewCompat.setWindowInsetsAnimationCallback(it, null)
        }
        animationCallback = null
        rootView = null

        // 重置状态
        lastKeyboardHeight = 0
        keyboardDirection = KeyboardDirection.UNKNOWN

        XHSLog.debugAppLog(TAG, "键盘检测器已停止，所有资源已释放")
    }

    companion object {
        private const val TAG = "PollingKeyboardDetector"
    }
}
