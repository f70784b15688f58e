/*
 * Gates haptic feedback behind both an A/B switch and a remote config flag, then fires a throttled
 * vibration. Each getter and call first lets the patch proxy take over and return its own result.
 */
package com.qualenex.diandian.nordador.util

import android.content.Context
import com.lorvodex.rn.common.utils.VibrateUtils
import com.lorvodex.dots.DotsAbTestCenter
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.robust.PatchProxy

/**
 * 相机交互触感反馈工具类
 */
object DotsCameraHaptic {
    
    /**
     * 是否开启触感反馈（结合 AB 和云端配置）
     */
    val isHapticEnable:Boolean
        get() {
            val patchResult = PatchProxy.proxy0Para(
                this,
                DotsCameraHaptic::class.java,
                90503
            )
            if (patchResult.isSupported) {
                return patchResult.result as Boolean
            }
            // Both sources are read on every access with no caching, so a changed flag takes
            // effect on the next trigger.
            return DotsAbTestCenter.isHapticAbEnabled() && RebekaDotsConfigCenter.isDotsVoiceHapticEnabled()
        }
    
    /**
     * 触发触感反馈（如果开关开启）
     * @param context 上下文
     */
    fun triggerHaptic(context: Context?) {
        if (PatchProxy.proxyVoid1Para(
                context,
                this,
                DotsCameraHaptic::class.java,
                90504
            )
        ) {
            return
        }
        // A null context, or either flag being off, makes the call do nothing.
        if (context == null || !isHapticEnable) return
        VibrateUtils.throttleVibrate(context)
    }
}
